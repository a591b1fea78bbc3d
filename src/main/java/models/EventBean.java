/*
 * Maps an events answer by JSON key, so the field names keep the server's mixed capitals, such as
 * Title, Addedon and postedBy. It has getters only, because nothing sets a row after parsing.
 * Start and end times stay strings in whatever format the server sends.
 */
package models;

import java.util.List;

/**
 * Events of a date range under "Table".
 */
public class EventBean {

    private List<TableBean> Table;

    public List<TableBean> getTable() {
        return Table;
    }

    public static class TableBean {

        /**
         * These names must match the JSON keys exactly, capitals included, or Gson leaves the
         * fields null.
         */
        private String Title;
        private String CategoryName;
        private String description;
        private String Addedon;
        private String StartEvent;
        private String EndEvent;
        private String postedBy;
        private String InvalidDate;

        public String getTitle() {
            return Title;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public String getDescription() {
            return description;
        }

        public String getAddedon() {
            return Addedon;
        }

        public String getStartEvent() {
            return StartEvent;
        }

        public String getEndEvent() {
            return EndEvent;
        }

        public String getPostedBy() {
            return postedBy;
        }

        public String getInvalidDate() {
            return InvalidDate;
        }
    }
}
