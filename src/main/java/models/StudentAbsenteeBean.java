/*
 * One row of the mobile_GetStudentAbsenteeList reply, parsed by Gson with the field names as JSON
 * keys. All nine values are strings, including the date in addedOn and the read flag. Any check of
 * isread is therefore a string comparison against the text the server sends.
 */
package models;

/**
 * A sent absentee form; isread is "false" until the teacher has seen it.
 */
public class StudentAbsenteeBean {

    private String teacher;
    private String studentName;
    private String classname;
    private String divisionname;
    private String parentname;
    private String reason;
    private String addedOn;
    private String photoname;
    private String isread;

    public String getTeacher() {
        return teacher;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassname() {
        return classname;
    }

    public String getDivisionname() {
        return divisionname;
    }

    public String getParentname() {
        return parentname;
    }

    public String getReason() {
        return reason;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getPhotoname() {
        return photoname;
    }

    public String getIsread() {
        return isread;
    }
}
