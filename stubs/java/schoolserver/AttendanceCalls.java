/*
 * The school server replacement's attendance call and the "Absentee" unread count: one
 * record per student and school day in attendance.json, dated daysAgo before today; unseen
 * records are the unread ones.
 */
package schoolserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import models.AttendanceBean;

class AttendanceCalls {

    static void register(final SchoolServer s) {
        // AttendanceReport_Activity sends the range's start as currentDate and its end as lastDate.
        s.route("mobile_GetStudentAttendanceInfo", r -> {
            String[] range = SchoolServer.range(r.param("currentDate"), r.param("lastDate"));
            List<AttendanceBean.TableBean> rows = new ArrayList<>();
            if (range == null) {
                rows.add(SchoolServer.bean(AttendanceBean.TableBean.class, "InvalidDate", "Invalid Date"));
            } else if (SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
                for (JsonObject day : SchoolServer.forStudent(s, "attendance.json", "attendance", r.param("studentid"))) {
                    if (SchoolServer.inRange(range, day.get("daysAgo").getAsInt())) {
                        rows.add(SchoolServer.bean(AttendanceBean.TableBean.class,
                                "AddedOn", SchoolServer.date(-day.get("daysAgo").getAsInt(), "dd-MM-yyyy"),
                                "AttendanceStatus", day.get("status"), "InvalidDate", ""));
                    }
                }
            }
            return SchoolServer.bean(AttendanceBean.class, "Table", rows);
        });
        s.unread("Absentee", studentId -> SchoolServer.unseen(s, "attendance.json", "attendance", studentId).size(),
                studentId -> {
                    for (JsonObject day : SchoolServer.unseen(s, "attendance.json", "attendance", studentId)) {
                        day.addProperty("seen", true);
                    }
                });
    }

}
