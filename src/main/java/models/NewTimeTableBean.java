/*
 * Unlike TimeTableBean, it holds a single day's values: one time, subject and staff, each with a
 * setter. A list of these can therefore be built from the per-weekday columns of TimeTableBean
 * rows.
 */
package models;

/**
 * One period of the chosen weekday, as Timetable_Activity lists it.
 */
public class NewTimeTableBean {

    private String time;
    private String subject;
    private String staff;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }
}
