/*
 * The school server replacement's student profile: the student and parent records of
 * school.json, with the parent's edits and the uploaded photo kept per student in profile.json
 * "edits" (they override the school.json values in later answers).
 */
package schoolserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import models.StudentProfileBean;

class ProfileCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentProfileInformations", r -> profile(s, r));
        s.route("editParentProfile", r -> {
            if (!known(s, r)) {
                return SchoolServer.reply("failure");
            }
            JsonObject edit = edits(s, r.param("studentid"));
            edit.addProperty("primarymobile", r.param("primarymobile"));
            edit.addProperty("emailid", r.param("emailid"));
            edit.addProperty("currentaddress", r.param("currentaddress"));
            return SchoolServer.reply("Success");
        });
        s.route("updateStudentTeacherProfilePic", r -> {
            SchoolServer.Part file = r.part("file");
            if (!known(s, r) || !"true".equals(r.param("isstudent")) || file == null || file.bytes.length == 0) {
                return SchoolServer.reply("failure");
            }
            edits(s, r.param("studentid")).addProperty("photoname", s.storeFile(file.filename, file.bytes));
            return SchoolServer.reply("success");
        });
    }

    static List<StudentProfileBean> profile(SchoolServer s, SchoolServer.Request r) {
        if (!known(s, r)) {
            return Collections.emptyList();
        }
        JsonObject student = s.student(r.param("studentid"));
        JsonObject parent = student.getAsJsonObject("parent");
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"firstname", "middlename", "lastname"}) {
            profile.add(key, student.get(key));
        }
        profile.addProperty("classname", s.className(student));
        profile.addProperty("divisionname", s.divisionName(student));
        for (String key : new String[]{"primarymobile", "emailid", "currentaddress"}) {
            profile.add(key, parent.get(key));
        }
        profile.addProperty("photoname", s.fileUrl(student.get("photo").getAsString()));
        JsonObject edit = s.data("profile.json").getAsJsonObject("edits").getAsJsonObject(r.param("studentid"));
        for (String key : edit != null ? edit.keySet() : Collections.<String>emptySet()) {
            profile.add(key, edit.get(key));
        }
        return Collections.singletonList(SchoolServer.bean(StudentProfileBean.class, profile));
    }

    /** A student of this school and branch. */
    static boolean known(SchoolServer s, SchoolServer.Request r) {
        return SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid")) && s.student(r.param("studentid")) != null;
    }

    /** The stored edits of the student (created empty at first use). */
    static JsonObject edits(SchoolServer s, String studentId) {
        JsonObject edits = s.data("profile.json").getAsJsonObject("edits");
        if (!edits.has(studentId)) {
            edits.add(studentId, new JsonObject());
        }
        return edits.getAsJsonObject(studentId);
    }
}
