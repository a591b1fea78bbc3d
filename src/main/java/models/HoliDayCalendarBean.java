/*
 * Each row of the mobile_GetHolidayDetails list parses into one of these. totalDays arrives as a
 * JSON number and becomes 0 if absent, while missing string fields stay null.
 */
package models;

/**
 * One holiday; dates are MM/dd/yyyy and result is "Success".
 */
public class HoliDayCalendarBean {

    private String result;
    private String holidayName;
    private String startDate;
    private String endDate;
    private int totalDays;

    public String getResult() {
        return result;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTotalDays() {
        return totalDays;
    }
}
