package models;

import java.util.List;

/**
 * Attendance of a date range under "Table", one row per day with its status.
 */
public class AttendanceBean {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        private String AddedOn;
        private String AttendanceStatus;
        private String InvalidDate;

        public String getAddedOn() {
            return AddedOn;
        }

        public String getAttendanceStatus() {
            return AttendanceStatus;
        }

        public String getInvalidDate() {
            return InvalidDate;
        }
    }
}
