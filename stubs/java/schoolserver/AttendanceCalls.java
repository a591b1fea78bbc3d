/*
 * The school server replacement's attendance call (J15) and the "Absentee" unread count: one
 * record per student and school day in attendance.json, dated daysAgo before today; unseen
 * records are the unread ones. range(), inRange(), forStudent() and unseen() serve other
 * modules' calls too.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import models.AttendanceBean;

class AttendanceCalls {

    static void register(final SchoolServer s) {
        // AttendanceReport_Activity sends the range's start as currentDate and its end as lastDate.
        s.route("mobile_GetStudentAttendanceInfo", r -> {
            String[] range = range(r.param("currentDate"), r.param("lastDate"));
            List<AttendanceBean.TableBean> rows = new ArrayList<>();
            if (range == null) {
                rows.add(SchoolServer.bean(AttendanceBean.TableBean.class, "InvalidDate", "Invalid Date"));
            } else if (AccountCalls.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
                for (JsonObject day : forStudent(s, "attendance.json", "attendance", r.param("studentid"))) {
                    if (inRange(range, day.get("daysAgo").getAsInt())) {
                        rows.add(SchoolServer.bean(AttendanceBean.TableBean.class,
                                "AddedOn", SchoolServer.date(-day.get("daysAgo").getAsInt(), "dd-MM-yyyy"),
                                "AttendanceStatus", day.get("status"), "InvalidDate", ""));
                    }
                }
            }
            return SchoolServer.bean(AttendanceBean.class, "Table", rows);
        });
        s.unread("Absentee", studentId -> unseen(s, "attendance.json", "attendance", studentId).size(),
                studentId -> {
                    for (JsonObject day : unseen(s, "attendance.json", "attendance", studentId)) {
                        day.addProperty("seen", true);
                    }
                });
    }

    /**
     * The sent yyyy-MM-dd dates as {start, end}, or null (the app's "Invalid Date") when one is
     * missing or no date, or the range runs backwards.
     */
    static String[] range(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        if (start == null || end == null) {
            return null;
        }
        try {
            f.parse(start);
            f.parse(end);
        } catch (ParseException e) {
            return null;
        }
        return start.compareTo(end) <= 0 ? new String[]{start, end} : null;
    }

    /** Whether the day daysAgo before today lies in the range (both ends included). */
    static boolean inRange(String[] range, int daysAgo) {
        String day = SchoolServer.date(-daysAgo, "yyyy-MM-dd");
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }

    /** The records of the file's array that belong to the student, in the file's order. */
    static List<JsonObject> forStudent(SchoolServer s, String file, String array, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data(file).getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("studentid").getAsString().equals(studentId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The student's records whose "seen" is false. */
    static List<JsonObject> unseen(SchoolServer s, String file, String array, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : forStudent(s, file, array, studentId)) {
            if (!o.get("seen").getAsBoolean()) {
                list.add(o);
            }
        }
        return list;
    }
}
