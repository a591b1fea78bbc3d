/*
 * Holds a comment thread as Gson reads it: a list of message rows whose field names match the
 * server's keys. The setters let the app add a row of its own, such as a reply just sent, before
 * the thread is loaded again.
 */
package models;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * The messages of one comment thread under "Table". comentStatus 1 marks a parent's
 * message. Rows go to NewFullScreenViewActivity in an Intent, hence Serializable;
 * localImageName (a reply's picture before the next reload) is transient so Gson
 * leaves it out.
 */
public class CommentsReplyBean {

    /**
     * Spelled with a capital T to match the JSON key; it stays null when the answer has no "Table"
     * key.
     */
    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean implements Serializable {

        /**
         * This is an int even though its getter is named like a boolean's, so callers compare the
         * result with 1.
         */
        private int comentStatus;
        private int staffid;
        private String staffname;
        private String PCcomment;
        private String staffphotoName;
        private String parentCheck;
        private String imagestatus;
        private String imagename;
        /**
         * Being transient also leaves it out of Java serialization, so a row sent through an
         * Intent arrives with this field null.
         */
        private transient File localImageName;

        public int isComentStatus() {
            return comentStatus;
        }

        public void setComentStatus(int comentStatus) {
            this.comentStatus = comentStatus;
        }

        public void setStaffid(int staffid) {
            this.staffid = staffid;
        }

        public String getStaffname() {
            return staffname;
        }

        public void setStaffname(String staffname) {
            this.staffname = staffname;
        }

        public String getPCcomment() {
            return PCcomment;
        }

        public void setPCcomment(String PCcomment) {
            this.PCcomment = PCcomment;
        }

        public String getStaffphotoName() {
            return staffphotoName;
        }

        public void setStaffphotoName(String staffphotoName) {
            this.staffphotoName = staffphotoName;
        }

        public String getParentCheck() {
            return parentCheck;
        }

        public void setParentCheck(String parentCheck) {
            this.parentCheck = parentCheck;
        }

        public String getImagestatus() {
            return imagestatus;
        }

        public void setImagestatus(String imagestatus) {
            this.imagestatus = imagestatus;
        }

        public String getImagename() {
            return imagename;
        }

        public File getLocalImageName() {
            return localImageName;
        }

        public void setLocalImageName(File localImageName) {
            this.localImageName = localImageName;
        }
    }
}
