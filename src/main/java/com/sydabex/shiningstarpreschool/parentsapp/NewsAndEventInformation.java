/*
 * Plain holder for one news or event entry; every field starts as an empty string, not null.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class NewsAndEventInformation
{
	String EventID = "";
	String Title = "";
	String CatID = "";
	String description = "";
	String CategoryName = "";
	String Addedon = "";
	String StartEvent = "";
	String EndEvent = "";
	String postedBy = "";
	String photoURL = "";
}
