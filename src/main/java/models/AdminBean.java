package models;

/**
 * An admin an absentee form can be sent to.
 */
public class AdminBean {

    private String staffid;
    private String adminName;

    public String getStaffid() {
        return staffid;
    }

    public String getAdminName() {
        return adminName;
    }
}
