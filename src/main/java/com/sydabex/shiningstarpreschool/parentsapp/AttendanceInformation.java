/*
 * Holds one attendance record's added-on text and status, both empty by default.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class AttendanceInformation {

	String AddedOn = "";
	String AttendanceStatus = "";
}
