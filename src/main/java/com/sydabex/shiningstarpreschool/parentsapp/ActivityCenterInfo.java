/*
 * Holds one timeline row as a mutable bean of text fields with plain setters and getters. Whether
 * the row is a day header or an activity is told only by the isOnlyDate text, so a reader must
 * compare that string and then use the header or the activity fields. Nothing is validated or
 * converted here.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

/**
 * One row of the School Diary timeline: either a day's header (isOnlyDate "true", with the
 * student's name and picture and the page count) or one activity of that day (isOnlyDate "false").
 * Every value is kept as text.
 */
public class ActivityCenterInfo {

    /**
     * Every field starts as "", so an unset field reads as empty text rather than null; passing
     * null to a setter replaces that.
     */
    String date = "";
    String studentName = "";
    String studentPic = "";
    /**
     * Text, not a number: a reader that needs the count must parse it, and the "" default does not
     * parse.
     */
    String totalPageCount = "";
    /**
     * Only the exact texts the caller stores mark the row kind; nothing here checks for other
     * values.
     */
    String isOnlyDate = "";
    String activityName = "";
    /**
     * Stored as given; nothing here turns it into a boolean, so its case is whatever the source
     * supplied.
     */
    String isLike = "";
    String icon = "";
    String activityText = "";
    String activityId = "";
    String templateId = "";
    String rating_Count = "";
    String attachment = "";
    String time = "";
    /**
     * Kept as the source wrote it; no time parsing happens in this class.
     */
    String wakeupTime = "";
    String file_text_type = "";
    /**
     * Text as received, with no percent sign added or checked.
     */
    String food_Percentage = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPic() {
        return studentPic;
    }

    public void setStudentPic(String studentPic) {
        this.studentPic = studentPic;
    }

    public String getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(String totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public String getIsOnlyDate() {
        return isOnlyDate;
    }

    public void setIsOnlyDate(String isOnlyDate) {
        this.isOnlyDate = isOnlyDate;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActivityText() {
        return activityText;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getRating_Count() {
        return rating_Count;
    }

    public void setRating_Count(String rating_Count) {
        this.rating_Count = rating_Count;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public String getFile_text_type() {
        return file_text_type;
    }

    public void setFile_text_type(String file_text_type) {
        this.file_text_type = file_text_type;
    }

    public String getFood_Percentage() {
        return food_Percentage;
    }

    public void setFood_Percentage(String food_Percentage) {
        this.food_Percentage = food_Percentage;
    }
}
