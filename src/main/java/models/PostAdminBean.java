/*
 * Sent by mobilePostStudentAbsentee as its JSON body, with each field written under its own name
 * and the ids as JSON numbers. There are no getters, so an id never set goes out as 0, and a
 * string never set is left out of the body.
 */
package models;

/**
 * An absentee form, sent as the JSON body.
 */
public class PostAdminBean {

    private int schoolid;
    private int branchid;
    private int yearid;
    private int studentid;
    private int staffid;
    private String parentname;
    private String comment;

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public void setBranchid(int branchid) {
        this.branchid = branchid;
    }

    public void setYearid(int yearid) {
        this.yearid = yearid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public void setStaffid(int staffid) {
        this.staffid = staffid;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
