/*
 * The school server replacement's day care: each student's in/out records (daycare.json,
 * dates as days before today, times as HH:mm) for the range the app sends (MM-dd-yyyy, both days
 * included), with each record's hours and their sum. Records the parent has not seen yet make the
 * "Day_Care" count.
 */
package schoolserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import models.DayCareBean;

class DayCareCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_INOutTranscationListParent", r -> records(s, r));
        s.unread("Day_Care", studentId -> SchoolServer.unseen(s, "daycare.json", "records", studentId).size(),
                studentId -> {
                    for (JsonObject record : SchoolServer.unseen(s, "daycare.json", "records", studentId)) {
                        record.addProperty("seen", true);
                    }
                });
    }

    /** One DayCareBean with the records of the range, newest first; none when the range has none. */
    static List<DayCareBean> records(SchoolServer s, SchoolServer.Request r) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("MM-dd-yyyy");
        day.setLenient(false);
        Date start = day.parse(r.param("startdate"));
        Date end = day.parse(r.param("enddate"));
        List<DayCareBean.LstBean> list = new ArrayList<>();
        int net = 0;
        if (SchoolServer.own(s, r.param("schoolid"))) {
            List<JsonObject> records = SchoolServer.forStudent(s, "daycare.json", "records", r.param("studentid"));
            records.sort(Comparator.comparingInt(record -> record.get("daysAgo").getAsInt()));
            for (JsonObject record : records) {
                String date = SchoolServer.date(-record.get("daysAgo").getAsInt(), "MM-dd-yyyy");
                if (!day.parse(date).before(start) && !day.parse(date).after(end)) {
                    int minutes = minutes(record.get("out").getAsString()) - minutes(record.get("in").getAsString());
                    net += minutes;
                    list.add(SchoolServer.bean(DayCareBean.LstBean.class, "inDateTime", date,
                            "inTime", time(record.get("in").getAsString()), "outTime", time(record.get("out").getAsString()),
                            "totalHours", hours(minutes)));
                }
            }
        }
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(SchoolServer.bean(DayCareBean.class, "netHours", hours(net), "lst", list));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** "13:45" as "01:45 PM". */
    static String time(String hhmm) throws Exception {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new SimpleDateFormat("HH:mm").parse(hhmm));
    }

    static String hours(int minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }
}
