/*
 * Holds one holiday entry: its name, start, end and total day count. All four are kept as strings
 * with plain getters and setters, with no parsing or checks.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public class Pojo_HolidayCalendar {

    /**
     * Kept as text rather than a number, so any arithmetic needs parsing first.
     */
    String totalDays;

    String holidayName;

    String endHoliday;

    String startHoliday;

    public String getHolidayName ()
    {
        return holidayName;
    }

    public String getEndHoliday ()
    {
        return endHoliday;
    }

    public String getTotalDays ()
    {
        return totalDays;
    }

    public void setHolidayName (String holidayName)
    {
        this.holidayName = holidayName;
    }

    public String getStartHoliday ()
    {
        return startHoliday;
    }

    public void setStartHoliday (String startHoliday)
    {
        this.startHoliday = startHoliday;
    }

    public void setEndHoliday (String endHoliday)
    {
        this.endHoliday = endHoliday;
    }

    public void setTotalDays (String totalDays)
    {
        this.totalDays = totalDays;
    }

}
