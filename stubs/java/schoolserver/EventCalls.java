/*
 * The school server replacement's event call and the "Events" unread count. The school's
 * events are in events.json, each on the day daysAgo before today, posted postedDaysAgo before
 * today by a staff member; "unreadBy" holds the students who have not seen it yet.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import models.EventBean;

class EventCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentEvent", r -> {
            String[] range = SchoolServer.range(r.param("Sdate"), r.param("Edate"));
            List<EventBean.TableBean> rows = new ArrayList<>();
            if (range == null) {
                rows.add(SchoolServer.bean(EventBean.TableBean.class, "InvalidDate", "Invalid Date"));
            } else if (SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))
                    && s.student(r.param("studentid")) != null) {
                for (JsonElement e : s.data("events.json").getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    int daysAgo = event.get("daysAgo").getAsInt();
                    if (SchoolServer.inRange(range, daysAgo)) {
                        // Event_Activity splits the start at spaces: four parts of date, then time and AM/PM.
                        String day = SchoolServer.date(-daysAgo, "EEE dd MMM yyyy") + " ";
                        rows.add(SchoolServer.bean(EventBean.TableBean.class, "Title", event.get("title"),
                                "CategoryName", event.get("category"), "description", event.get("description"),
                                "Addedon", SchoolServer.date(-event.get("postedDaysAgo").getAsInt(), "dd-MM-yyyy"),
                                "StartEvent", day + event.get("start").getAsString(),
                                "EndEvent", day + event.get("end").getAsString(),
                                "postedBy", s.staff(event.get("staffid").getAsString()).get("name"), "InvalidDate", ""));
                    }
                }
            }
            return SchoolServer.bean(EventBean.class, "Table", rows);
        });
        s.unread("Events", studentId -> {
            int count = 0;
            for (JsonElement e : s.data("events.json").getAsJsonArray("events")) {
                count += e.getAsJsonObject().getAsJsonArray("unreadBy").contains(new JsonPrimitive(studentId)) ? 1 : 0;
            }
            return count;
        }, studentId -> {
            for (JsonElement e : s.data("events.json").getAsJsonArray("events")) {
                e.getAsJsonObject().getAsJsonArray("unreadBy").remove(new JsonPrimitive(studentId));
            }
        });
    }
}
