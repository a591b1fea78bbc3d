/*
 * Groups a class id, an added-on value and five meal texts as strings that default to empty.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class MealInformation {
    String classId = "",Addedon1 ="" ,brunch = "", snacks = "", lunch = "", bfast = "", dinner = "";
}
