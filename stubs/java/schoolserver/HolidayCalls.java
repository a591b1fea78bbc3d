/*
 * The school server replacement's holiday call: the school's holidays of the year, dates
 * MM/dd/yyyy relative to today, each row with result "Success". Data: holidays.json.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import models.HoliDayCalendarBean;

class HolidayCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetHolidayDetails", r -> {
            List<HoliDayCalendarBean> rows = new ArrayList<>();
            for (JsonElement e : s.data("holidays.json").getAsJsonArray("holidays")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("schoolid").getAsString().equals(r.param("schoolid")) && h.get("yearid").getAsString().equals(r.param("yearid"))) {
                    int start = h.get("startIn").getAsInt(), days = h.get("days").getAsInt();
                    rows.add(SchoolServer.bean(HoliDayCalendarBean.class, "result", "Success", "holidayName", h.get("holidayName"),
                            "startDate", SchoolServer.date(start, "MM/dd/yyyy"),
                            "endDate", SchoolServer.date(start + days - 1, "MM/dd/yyyy"), "totalDays", days));
                }
            }
            return rows;
        });
    }
}
