/*
 * Parses the mobile_GetStudentPersonalComment reply: a wrapper whose Table array has one row per
 * teacher comment in the requested range. The ids in each row are ints and the other values are
 * strings. InvalidDate is capitalised to match its JSON key.
 */
package models;

import java.util.List;

/**
 * Teacher comments of a date range under "Table".
 */
public class TeacherCommentBean {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        /**
         * Typed int, while the staffid and comentid parameters of the comment-thread calls in
         * WebApi are strings, so passing these on means converting them first.
         */
        private int commentid;
        private int staffid;
        private String staffname;
        private String comment;
        private String addedon1;
        private String photoURL;
        private String studentname1;
        private String photoname;
        private String InvalidDate;

        public int getCommentid() {
            return commentid;
        }

        public int getStaffid() {
            return staffid;
        }

        public String getStaffname() {
            return staffname;
        }

        public String getComment() {
            return comment;
        }

        public String getAddedon1() {
            return addedon1;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public String getStudentname1() {
            return studentname1;
        }

        public String getPhotoname() {
            return photoname;
        }

        public String getInvalidDate() {
            return InvalidDate;
        }
    }
}
