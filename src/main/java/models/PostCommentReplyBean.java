package models;

/**
 * The values of a reply to a comment; only logged as JSON, the reply itself goes as
 * multipart parts.
 */
public class PostCommentReplyBean {

    private String schoolid;
    private String branchid;
    private String yearid;
    private String staffid;
    private String comentid;
    private String studentid;
    private String strComment;

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public void setYearid(String yearid) {
        this.yearid = yearid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setComentid(String comentid) {
        this.comentid = comentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setStrComment(String strComment) {
        this.strComment = strComment;
    }
}
