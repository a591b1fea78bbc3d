/*
 * Maps a day-care answer as Gson reads it: netHours at the top level and a list under lst. Each
 * list row holds one visit's date, in and out times and its hours, all kept as strings.
 */
package models;

import java.util.List;

/**
 * Day-care in/out records (lst) of a date range with their total hours.
 */
public class DayCareBean {

    private String netHours;
    private List<LstBean> lst;

    public String getNetHours() {
        return netHours;
    }

    public List<LstBean> getLst() {
        return lst;
    }

    public static class LstBean {

        private String inDateTime;
        private String inTime;
        private String outTime;
        private String totalHours;

        public String getInDateTime() {
            return inDateTime;
        }

        public String getInTime() {
            return inTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getTotalHours() {
            return totalHours;
        }
    }
}
