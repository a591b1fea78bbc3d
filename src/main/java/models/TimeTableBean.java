/*
 * Parses the mobile_GetStudentTimeTable reply: a wrapper whose Table array has one row per time
 * period. Each row carries a subject and a staff value for every weekday from Monday to Saturday,
 * twelve strings besides timePeriod. A single day's schedule therefore comes from reading that
 * day's pair of columns across all rows.
 */
package models;

import java.util.List;

/**
 * Timetable under "Table": one row per period with each weekday's subject and staff.
 */
public class TimeTableBean {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        private String timePeriod;
        /**
         * Each day is a subject field followed by a staff field with the same prefix, from mon and
         * monstaff through sat and satstaff. There is no Sunday pair.
         */
        private String mon;
        private String monstaff;
        private String tue;
        private String tuestaff;
        private String wed;
        private String wedstaff;
        private String thu;
        private String thustaff;
        private String fri;
        private String fristaff;
        private String sat;
        private String satstaff;

        public String getTimePeriod() {
            return timePeriod;
        }

        public String getMon() {
            return mon;
        }

        public String getMonstaff() {
            return monstaff;
        }

        public String getTue() {
            return tue;
        }

        public String getTuestaff() {
            return tuestaff;
        }

        public String getWed() {
            return wed;
        }

        public String getWedstaff() {
            return wedstaff;
        }

        public String getThu() {
            return thu;
        }

        public String getThustaff() {
            return thustaff;
        }

        public String getFri() {
            return fri;
        }

        public String getFristaff() {
            return fristaff;
        }

        public String getSat() {
            return sat;
        }

        public String getSatstaff() {
            return satstaff;
        }
    }
}
