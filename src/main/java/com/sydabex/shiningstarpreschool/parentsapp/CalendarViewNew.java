package com.sydabex.shiningstarpreschool.parentsapp;

/**
 * The meal calendar when there are no meals: MealReport_Activity opens it without the "meal"
 * extra, so no day is marked.
 */
public class CalendarViewNew extends CalendarView {
}
