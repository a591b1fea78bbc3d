package models;

/**
 * Account status request and reply. result is "true" for an active parent, or the
 * reason the parent has to sign in again.
 */
public class ParentStatusBean {

    private String schoolid;
    private String branchid;
    private String yearid;
    private String studentid;
    private String password;
    private String PlanID;
    private String result;

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public void setYearid(String yearid) {
        this.yearid = yearid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlanID() {
        return PlanID;
    }

    public void setPlanID(String PlanID) {
        this.PlanID = PlanID;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
