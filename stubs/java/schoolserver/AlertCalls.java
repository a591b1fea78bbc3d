/*
 * The school server replacement's alerts: the alerts of a student's class and division
 * (alerts.json, each dated daysAgo) within the range Sdate..Edate (yyyy-MM-dd), with the student's
 * seen mark (seenBy); the unseen ones not yet cleared (cleared) behind the "Alert" count. A range
 * that finds none, or is no range, is answered as the school's server does: one row whose
 * InvalidDate reads "Invalid Date".
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import models.StudentAlertBean;

class AlertCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentAlert", r -> alerts(s, r));
        s.route("mobile_SeenAlertByStudentId", r -> SchoolServer.reply(seen(s, r) ? "success" : "failure"));
        s.unread("Alert", studentId -> unseen(s, studentId).size(), studentId -> {
            for (JsonObject a : unseen(s, studentId)) {
                a.getAsJsonArray("cleared").add(studentId);
            }
        });
    }

    /** The alerts of the student's class and division; none for an unknown student. */
    static List<JsonObject> forStudent(SchoolServer s, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject student = s.student(studentId);
        for (JsonElement e : s.data("alerts.json").getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (student != null && a.get("classid").getAsString().equals(student.get("classid").getAsString())
                    && a.get("divisionid").getAsString().equals(student.get("divisionid").getAsString())) {
                list.add(a);
            }
        }
        return list;
    }

    /** The student's alerts neither seen nor counted before the count was last cleared. */
    static List<JsonObject> unseen(SchoolServer s, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : forStudent(s, studentId)) {
            JsonPrimitive id = new JsonPrimitive(studentId);
            if (!a.getAsJsonArray("seenBy").contains(id) && !a.getAsJsonArray("cleared").contains(id)) {
                list.add(a);
            }
        }
        return list;
    }

    static StudentAlertBean alerts(SchoolServer s, SchoolServer.Request r) {
        List<StudentAlertBean.TableBean> rows = new ArrayList<>();
        String[] range = SchoolServer.range(r.param("Sdate"), r.param("Edate"));
        if (range != null && SchoolServer.ours(s, r.param("schoolid"), r.param("branchid"), r.param("yearid"))) {
            String studentId = r.param("studentid");
            for (JsonObject a : forStudent(s, studentId)) {
                int daysAgo = a.get("daysAgo").getAsInt();
                if (SchoolServer.inRange(range, daysAgo)) {
                    rows.add(SchoolServer.bean(StudentAlertBean.TableBean.class, "alertid", a.get("alertid"),
                            "yearid", r.param("yearid"), "comment", a.get("comment"), "staffid", a.get("staffid"),
                            "AddedOn1", SchoolServer.date(-daysAgo, "EEEE dd MMM yyyy") + " " + a.get("time").getAsString(),
                            "categoryname", a.get("categoryname"), "classid", a.get("classid"),
                            "divisionid", a.get("divisionid"), "categoryid", a.get("categoryid"),
                            "postedBy", s.staff(a.get("staffid").getAsString()).get("name"),
                            "isseen", a.getAsJsonArray("seenBy").contains(new JsonPrimitive(studentId)) ? "1" : "0",
                            "InvalidDate", ""));
                }
            }
        }
        if (rows.isEmpty()) {
            rows.add(SchoolServer.bean(StudentAlertBean.TableBean.class, "InvalidDate", "Invalid Date"));
        }
        return SchoolServer.bean(StudentAlertBean.class, "Table", rows);
    }

    static boolean seen(SchoolServer s, SchoolServer.Request r) {
        if (!SchoolServer.own(s, r.param("schoolid"))) {
            return false;
        }
        JsonPrimitive studentId = new JsonPrimitive(String.valueOf(r.param("studentid")));
        for (JsonObject a : forStudent(s, studentId.getAsString())) {
            if (a.get("alertid").getAsString().equals(r.param("alertid"))) {
                if (!a.getAsJsonArray("seenBy").contains(studentId)) {
                    a.getAsJsonArray("seenBy").add(studentId);
                }
                return true;
            }
        }
        return false;
    }
}
