/*
 * The school server replacement's absentee forms: the admins a form can be sent to
 * (school.json staff marked admin), the forms sent (absentee.json "forms", at most one per student
 * and day) and their list with the admin's seen mark.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import models.AdminBean;
import models.StudentAbsenteeBean;

class AbsenteeCalls {

    static void register(final SchoolServer s) {
        s.route("getAllAdminDetalis", r -> admins(s, r));
        s.route("mobile_PostStudentAbsentee", r -> SchoolServer.reply(post(s, r.json())));
        s.route("mobile_GetStudentAbsenteeList", r -> list(s, r));
    }

    static List<AdminBean> admins(SchoolServer s, SchoolServer.Request r) {
        List<AdminBean> list = new ArrayList<>();
        if (SchoolServer.ours(s, r.param("schoolid"), r.param("branchid"), r.param("yearid"))) {
            for (JsonElement e : s.data("school.json").getAsJsonArray("staff")) {
                JsonObject staff = e.getAsJsonObject();
                if (staff.get("admin").getAsBoolean()) {
                    list.add(SchoolServer.bean(AdminBean.class, "staffid", staff.get("staffid"), "adminName", staff.get("name")));
                }
            }
        }
        return list;
    }

    /** Stores the form. It carries no date: it is for the day it is sent. */
    static String post(SchoolServer s, JsonObject form) {
        String studentId = SchoolServer.text(form, "studentid");
        JsonObject admin = s.staff(SchoolServer.text(form, "staffid"));
        if (!SchoolServer.ours(s, SchoolServer.text(form, "schoolid"), SchoolServer.text(form, "branchid"), SchoolServer.text(form, "yearid")) || s.student(studentId) == null
                || admin == null || !admin.get("admin").getAsBoolean() || SchoolServer.text(form, "comment").trim().isEmpty()) {
            return "Error";
        }
        for (JsonObject sent : SchoolServer.forStudent(s, "absentee.json", "forms", studentId)) {
            if (sent.get("daysAgo").getAsInt() == 0) {
                return "Already Post Absentee";
            }
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("studentid", studentId);
        stored.addProperty("staffid", SchoolServer.text(form, "staffid"));
        stored.addProperty("parentname", SchoolServer.text(form, "parentname"));
        stored.addProperty("reason", SchoolServer.text(form, "comment"));
        stored.addProperty("daysAgo", 0);
        stored.addProperty("isread", false);
        s.data("absentee.json").getAsJsonArray("forms").add(stored);
        return "success";
    }

    /** The student's forms, newest first. */
    static List<StudentAbsenteeBean> list(SchoolServer s, SchoolServer.Request r) {
        List<StudentAbsenteeBean> list = new ArrayList<>();
        JsonObject student = s.student(r.param("studentid"));
        if (student == null || !SchoolServer.ours(s, r.param("schoolid"), r.param("branchid"), r.param("yearid"))) {
            return list;
        }
        List<JsonObject> forms = SchoolServer.forStudent(s, "absentee.json", "forms", r.param("studentid"));
        forms.sort(Comparator.comparingInt(f -> f.get("daysAgo").getAsInt()));
        for (JsonObject f : forms) {
            list.add(SchoolServer.bean(StudentAbsenteeBean.class, "teacher", s.staff(f.get("staffid").getAsString()).get("name"),
                    "studentName", SchoolServer.name(student),
                    "classname", s.className(student), "divisionname", s.divisionName(student),
                    "parentname", f.get("parentname"), "reason", f.get("reason"),
                    "addedOn", SchoolServer.date(-f.get("daysAgo").getAsInt(), "dd-MM-yyyy"),
                    "photoname", s.fileUrl(student.get("photo").getAsString()),
                    "isread", String.valueOf(f.get("isread").getAsBoolean())));
        }
        return list;
    }

}
