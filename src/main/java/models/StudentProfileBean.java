/*
 * Each row of the mobile_GetStudentProfileInformations list parses into one of these. The contact
 * fields carry the same names as the emailid, currentaddress and primarymobile parameters of
 * editParentProfile. All nine values stay strings, and a key missing from the reply leaves its
 * field null.
 */
package models;

/**
 * The student's profile.
 */
public class StudentProfileBean {

    private String firstname;
    private String middlename;
    private String lastname;
    private String classname;
    private String divisionname;
    private String primarymobile;
    private String emailid;
    private String currentaddress;
    private String photoname;

    public String getFirstname() {
        return firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public String getClassname() {
        return classname;
    }

    public String getDivisionname() {
        return divisionname;
    }

    public String getPrimarymobile() {
        return primarymobile;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getCurrentaddress() {
        return currentaddress;
    }

    public String getPhotoname() {
        return photoname;
    }
}
