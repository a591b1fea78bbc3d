/*
 * Holds one staff member's id, name and photo path as strings, each starting empty.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class StaffInformation {

    String staffid = "";
    String StaffName = "";
    String photopath = "";
}
