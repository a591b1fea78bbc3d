/*
 * Parses the mobile_GetStudentAlert reply: a wrapper whose Table array has one row per alert. Only
 * alertid is typed as an int, and every other id is kept as a string. That int is the type
 * mobileSeenAlertByStudentId takes for its alertid parameter.
 */
package models;

import java.util.List;

/**
 * Alerts of a date range under "Table". A single row whose InvalidDate reads
 * "Invalid Date" stands for a rejected range.
 */
public class StudentAlertBean {

    /**
     * The name matches the JSON key Table; Gson leaves it null if the key is missing.
     */
    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        private int alertid;
        private String yearid;
        private String comment;
        private String staffid;
        private String AddedOn1;
        private String categoryname;
        private String classid;
        private String divisionid;
        private String categoryid;
        private String postedBy;
        private String isseen;
        /**
         * The capital letter matches its JSON key, as with AddedOn1.
         */
        private String InvalidDate;

        public int getAlertid() {
            return alertid;
        }

        public String getYearid() {
            return yearid;
        }

        public String getComment() {
            return comment;
        }

        public String getStaffid() {
            return staffid;
        }

        public String getAddedOn1() {
            return AddedOn1;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getClassid() {
            return classid;
        }

        public String getDivisionid() {
            return divisionid;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public String getPostedBy() {
            return postedBy;
        }

        public String getIsseen() {
            return isseen;
        }

        /**
         * The only setter in the row, so a row's seen state can be changed on the client without
         * parsing the reply again.
         */
        public void setIsseen(String isseen) {
            this.isseen = isseen;
        }

        public String getInvalidDate() {
            return InvalidDate;
        }
    }
}
