/*
 * The school server replacement's timetable call: the periods of the student's class and
 * division, each weekday's staff named from school.json. Data: timetable.json.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import models.TimeTableBean;

class TimetableCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentTimeTable", r -> {
            List<TimeTableBean.TableBean> rows = new ArrayList<>();
            JsonObject student = s.student(r.param("studentid"));
            if (student != null && SchoolServer.ours(s, r.param("schoolid"), r.param("branchid"), r.param("yearid"))) {
                for (JsonElement e : s.data("timetable.json").getAsJsonArray("timetables")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("classid").equals(student.get("classid")) && t.get("divisionid").equals(student.get("divisionid"))) {
                        for (JsonElement period : t.getAsJsonArray("periods")) {
                            rows.add(SchoolServer.bean(TimeTableBean.TableBean.class, withStaffNames(s, period.getAsJsonObject())));
                        }
                    }
                }
            }
            return SchoolServer.bean(TimeTableBean.class, "Table", rows);
        });
    }

    /** The period with each "...staff" id replaced by that staff member's name. */
    static JsonObject withStaffNames(SchoolServer s, JsonObject period) {
        JsonObject row = period.deepCopy();
        for (String key : period.keySet()) {
            if (key.endsWith("staff")) {
                row.add(key, s.staff(period.get(key).getAsString()).get("name"));
            }
        }
        return row;
    }
}
