/*
 * The school server replacement's School Diary: a student's timeline (timeline.json
 * "activities", each dated daysAgo), one entry per day, newest first, daysPerPage days a page; the
 * like mark of each activity; the unread activities behind the "Activity_Timeline" count.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import models.TimeLineParent;

class TimelineCalls {

    static void register(final SchoolServer s) {
        s.route("Mobile_getTimelinedatebyParentId", r -> page(s, r));
        s.route("Mobile_LikeUnlikeTimeline", r -> SchoolServer.reply(like(s, r) ? "success" : "failure"));
        s.unread("Activity_Timeline", studentId -> activities(s, studentId, true).size(), studentId -> {
            for (JsonObject a : activities(s, studentId, true)) {
                a.addProperty("unread", false);
            }
        });
    }

    /** The student's activity records (only the unread ones when asked). */
    static List<JsonObject> activities(SchoolServer s, String studentId, boolean unreadOnly) {
        List<JsonObject> list = SchoolServer.forStudent(s, "timeline.json", "activities", studentId);
        if (unreadOnly) {
            list.removeIf(a -> !a.get("unread").getAsBoolean());
        }
        return list;
    }

    /** The page asked for (from 1) of the student's days; past the last page, none. */
    static List<TimeLineParent> page(SchoolServer s, SchoolServer.Request r) throws Exception {
        List<TimeLineParent> list = new ArrayList<>();
        JsonObject school = s.data("school.json");
        JsonObject student = s.student(r.param("parentid"));
        if (student == null || !SchoolServer.own(s, r.param("schoolid"))
                || !school.getAsJsonObject("year").get("yearid").getAsString().equals(r.param("yearId"))) {
            return list;
        }
        TreeMap<Integer, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject a : activities(s, r.param("parentid"), false)) {
            days.computeIfAbsent(a.get("daysAgo").getAsInt(), d -> new ArrayList<>()).add(a);
        }
        List<Integer> daysAgo = new ArrayList<>(days.keySet());
        int perPage = s.data("timeline.json").get("daysPerPage").getAsInt();
        int page = Integer.parseInt(r.param("pagenumber"));
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(daysAgo.size(), page * perPage); i++) {
            List<TimeLineParent.LstBean> lst = new ArrayList<>();
            for (JsonObject a : days.get(daysAgo.get(i))) {
                JsonObject fields = a.getAsJsonObject("activity").deepCopy();
                String file = fields.get("attachment").getAsString();
                if (!file.isEmpty()) {
                    // The school's server keeps the path with a Windows separator before the file
                    // name; the app turns it into a slash and names the saved file after it.
                    String url = s.fileUrl(file);
                    fields.addProperty("attachment", url.substring(0, url.lastIndexOf('/')) + "\\" + file);
                }
                lst.add(SchoolServer.bean(TimeLineParent.LstBean.class, fields));
            }
            list.add(SchoolServer.bean(TimeLineParent.class, "reportdate", SchoolServer.date(-daysAgo.get(i), "MMM dd, yyyy"),
                    "studentname", SchoolServer.name(student),
                    "studentpic", s.fileUrl(student.get("photo").getAsString()),
                    "total_pagecount", (daysAgo.size() + perPage - 1) / perPage, "lst", lst));
        }
        return list;
    }

    /** flag "1" likes the activity, "0" unlikes it. */
    static boolean like(SchoolServer s, SchoolServer.Request r) {
        String flag = r.param("flag");
        if (!SchoolServer.own(s, r.param("schoolid")) || !"1".equals(flag) && !"0".equals(flag)) {
            return false;
        }
        for (JsonElement e : s.data("timeline.json").getAsJsonArray("activities")) {
            JsonObject activity = e.getAsJsonObject().getAsJsonObject("activity");
            if (activity.get("activityid").getAsString().equals(r.param("Activityid"))) {
                activity.addProperty("islike", flag.equals("1") ? "True" : "False");
                return true;
            }
        }
        return false;
    }
}
