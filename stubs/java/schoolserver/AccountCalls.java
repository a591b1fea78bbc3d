/*
 * The school server replacement's sign-in and account calls and the unread
 * counts of all modules. Parents, students and the year come from school.json; device
 * registrations are kept in its "devices" list.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import models.GcmBean;
import models.NotificationCountBean;
import models.ParentStatusBean;
import models.ResponseBean;

class AccountCalls {

    static void register(final SchoolServer s) {
        s.route("postUserLogin", r -> login(s, r));
        s.route("updateYearIdForParent", r -> {
            JsonObject student = s.student(r.param("studentid"));
            return SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid")) && student != null
                    ? ids(s, student, "success") : SchoolServer.reply("failure");
        });
        s.route("mobile_RegisterDeviceForNotification", r -> registerDevice(s, r.json()));
        s.route("mobile_GetParentstatusPass", r -> {
            JsonObject sent = r.json();
            return Collections.singletonList(SchoolServer.bean(ParentStatusBean.class, "result", status(s, sent),
                    "PlanID", s.data("school.json").getAsJsonObject("school").get("planid")));
        });
        s.route("mobile_ParentLogout", r -> {
            if (s.student(r.param("studentid")) == null) {
                return SchoolServer.reply("failure");
            }
            removeDevices(s, r.param("studentid"), r.param("deviceuniqueid"));
            return SchoolServer.reply("success");
        });
        s.route("mobile_GetNotificationCount", r -> {
            List<NotificationCountBean> list = new ArrayList<>();
            for (int i = 0; i < SchoolServer.MODULES.length; i++) {
                list.add(SchoolServer.bean(NotificationCountBean.class, "modulename", SchoolServer.MODULES[i],
                        "notificationCount", String.valueOf(s.count(i, r.param("studentid")))));
            }
            return list;
        });
        s.route("mobile_ClearNotificationCount", r ->
                SchoolServer.reply(s.clear(r.param("modulename"), r.param("studentid")) ? "success" : "failure"));
    }

    /** The parent's user name and password name a student of this school and branch. */
    static List<ResponseBean> login(SchoolServer s, SchoolServer.Request r) {
        if (SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
            for (JsonElement e : s.data("school.json").getAsJsonArray("students")) {
                JsonObject student = e.getAsJsonObject();
                JsonObject parent = student.getAsJsonObject("parent");
                if (parent.get("username").getAsString().equals(r.param("username"))
                        && parent.get("password").getAsString().equals(r.param("password"))) {
                    return student.get("active").getAsBoolean() ? ids(s, student, "success") : SchoolServer.reply("Inactive Student");
                }
            }
        }
        return SchoolServer.reply("Invalid Data");
    }

    /** The student's ids, year, class and division, as sign-in and the year refresh answer them. */
    static List<ResponseBean> ids(SchoolServer s, JsonObject student, String result) {
        JsonObject school = s.data("school.json");
        return Collections.singletonList(SchoolServer.bean(ResponseBean.class, "message", result, "result", result,
                "studentid", student.get("studentid"), "yearid", school.getAsJsonObject("year").get("yearid"),
                "planid", school.getAsJsonObject("school").get("planid"), "classid", student.get("classid"),
                "divisionid", student.get("divisionid"), "classname", s.className(student),
                "divisionname", s.divisionName(student)));
    }

    static List<GcmBean> registerDevice(SchoolServer s, JsonObject device) {
        String studentId = SchoolServer.text(device, "studentid");
        String result = "failure";
        if (s.student(studentId) != null) {
            removeDevices(s, studentId, device.has("deviceUniqueId") ? device.get("deviceUniqueId").getAsString() : null);
            s.data("school.json").getAsJsonArray("devices").add(device);
            result = "success";
        }
        return Collections.singletonList(SchoolServer.bean(GcmBean.class, "result", result));
    }

    /** "true" for an active parent whose password is the one sent, else why the parent must sign in again. */
    static String status(SchoolServer s, JsonObject sent) {
        JsonObject student = s.student(SchoolServer.text(sent, "studentid"));
        if (student == null || !SchoolServer.ownSchool(s, SchoolServer.text(sent, "schoolid"), SchoolServer.text(sent, "branchid"))) {
            return "failure";
        }
        if (!student.get("active").getAsBoolean()) {
            return "false";
        }
        boolean same = student.getAsJsonObject("parent").get("password").getAsString().equals(SchoolServer.text(sent, "password"));
        return same ? "true" : "password has been changed.";
    }

    static void removeDevices(SchoolServer s, String studentId, String deviceUniqueId) {
        JsonArray devices = s.data("school.json").getAsJsonArray("devices");
        for (Iterator<JsonElement> it = devices.iterator(); it.hasNext(); ) {
            JsonObject d = it.next().getAsJsonObject();
            if (d.get("studentid").getAsString().equals(studentId) && Objects.equals(deviceUniqueId,
                    d.has("deviceUniqueId") ? d.get("deviceUniqueId").getAsString() : null)) {
                it.remove();
            }
        }
    }

}
