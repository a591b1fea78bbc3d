/*
 * Holds one alert's fields as strings, with a getter and setter for each and no other logic. Every
 * field starts as "", so a getter returns null only after its setter was given null.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class AlertInformation {

    /**
     * All ids are kept as text here. By contrast, AlertFragment stores
     * StudentAlertBean.TableBean's alert id in an int.
     */
    String alertid = "", yearid = "", comment = "", staffid = "", AddedOn1 = "",
            categoryname = "", classid = "", divisionid = "", categoryid = "", postedBy = "", AlertURL = "";

    public String getAlertid() {
        return alertid;
    }

    public void setAlertid(String alertid) {
        this.alertid = alertid;
    }

    public String getYearid() {
        return yearid;
    }

    public void setYearid(String yearid) {
        this.yearid = yearid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getAddedOn1() {
        return AddedOn1;
    }

    /**
     * AddedOn1 and AlertURL have no clash with their parameter names, so these two setters assign
     * without "this".
     */
    public void setAddedOn1(String addedOn1) {
        AddedOn1 = addedOn1;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getDivisionid() {
        return divisionid;
    }

    public void setDivisionid(String divisionid) {
        this.divisionid = divisionid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getAlertURL() {
        return AlertURL;
    }

    public void setAlertURL(String alertURL) {
        AlertURL = alertURL;
    }
}
