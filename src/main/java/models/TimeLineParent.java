/*
 * Each element of the Mobile_getTimelinedatebyParentId list parses into one of these: a day's
 * date, the student's name and picture, a page count and that day's activity rows. Pages are
 * fetched through the pagenumber query parameter. Every activity value, ids and counts included,
 * stays a string.
 */
package models;

import java.util.List;

/**
 * One day of the School Diary timeline: the day's header values and its activities (lst).
 */
public class TimeLineParent {

    private String reportdate;
    private String studentname;
    private String studentpic;
    /**
     * The page total as the server reports it; the name, underscore included, must match the JSON
     * key for Gson to fill it.
     */
    private int total_pagecount;
    private List<LstBean> lst;

    public String getReportdate() {
        return reportdate;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getStudentpic() {
        return studentpic;
    }

    public int getTotal_pagecount() {
        return total_pagecount;
    }

    /**
     * Named getList while the field is lst; Gson reads the field, not the getter, so only the
     * field name is tied to the JSON key.
     */
    public List<LstBean> getList() {
        return lst;
    }

    public static class LstBean {

        /**
         * The mixed naming, as in TemplateId, WakeupTime and Food_Percentage, follows the JSON
         * keys, so none of these fields can be renamed without breaking parsing.
         */
        private String activityid;
        private String activityname;
        private String activitytext;
        private String icon;
        private String islike;
        private String TemplateId;
        private String rating_count;
        private String attachment;
        private String time;
        private String WakeupTime;
        private String file_text_type;
        private String Food_Percentage;

        public String getActivityid() {
            return activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getActivitytext() {
            return activitytext;
        }

        public String getIcon() {
            return icon;
        }

        public String getIslike() {
            return islike;
        }

        public String getTemplateId() {
            return TemplateId;
        }

        public String getRating_count() {
            return rating_count;
        }

        public String getAttachment() {
            return attachment;
        }

        public String getTime() {
            return time;
        }

        public String getWakeupTime() {
            return WakeupTime;
        }

        public String getFile_text_type() {
            return file_text_type;
        }

        public String getFood_Percentage() {
            return Food_Percentage;
        }
    }
}
