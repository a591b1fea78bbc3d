package models;

/**
 * Common reply of the write calls and of sign-in: a status in message or result, and
 * after a sign-in or year refresh the student's year, class and division.
 */
public class ResponseBean {

    private String message;
    private String result;
    private int studentid;
    private int yearid;
    private int planid;
    private int classid;
    private int divisionid;
    private String classname;
    private String divisionname;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public int getStudentid() {
        return studentid;
    }

    public int getYearid() {
        return yearid;
    }

    public int getPlanid() {
        return planid;
    }

    public int getClassid() {
        return classid;
    }

    public int getDivisionid() {
        return divisionid;
    }

    public String getClassname() {
        return classname;
    }

    public String getDivisionname() {
        return divisionname;
    }
}
