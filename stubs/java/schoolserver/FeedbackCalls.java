/*
 * The school server replacement's Feedback Box: feedback.json "feedback" holds what parents
 * sent, with the school's reply and picture; parentstatus "1" marks a reply the parent has not seen,
 * and "cleared" whether the FeedBack_Box count still counts it.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import models.FeedbackBean;
import models.ResponseBean;

class FeedbackCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentFeedBackListByStudentId", r -> list(s, r));
        s.route("mobile_SeenFeedBakByIdForParent", r -> {
            JsonObject f = s.find("feedback.json", "feedback", "sendfileid", r.param("sendfileid"));
            JsonObject school = s.data("school.json");
            if (f == null || !SchoolServer.own(s, r.param("schoolid"))
                    || !school.getAsJsonObject("year").get("yearid").getAsString().equals(r.param("yearid"))) {
                return SchoolServer.reply("failure");
            }
            f.addProperty("parentstatus", "0");
            return SchoolServer.reply("success");
        });
        s.route("mobile_PostFeedbackByParent", r -> SchoolServer.bean(ResponseBean.class, "message", post(s, r)));
        s.unread("FeedBack_Box", studentId -> unread(s, studentId).size(), studentId -> {
            for (JsonObject f : unread(s, studentId)) {
                f.addProperty("cleared", true);
            }
        });
    }

    /** The student's feedback, newest first. */
    static List<FeedbackBean> list(SchoolServer s, SchoolServer.Request r) {
        List<FeedbackBean> list = new ArrayList<>();
        if (!SchoolServer.ours(s, r.param("schoolid"), r.param("branchid"), r.param("yearid"))) {
            return list;
        }
        List<JsonObject> sent = SchoolServer.forStudent(s, "feedback.json", "feedback", r.param("studentid"));
        sent.sort(Comparator.comparingInt(f -> f.get("daysAgo").getAsInt()));
        for (JsonObject f : sent) {
            String image = f.get("replyImage").getAsString();
            list.add(SchoolServer.bean(FeedbackBean.class, "sendfileid", f.get("sendfileid"), "comment", f.get("comment"),
                    "addedon", SchoolServer.date(-f.get("daysAgo").getAsInt(), "dd-MM-yyyy"), "replayComment", f.get("reply"),
                    "imageUrl", image.isEmpty() ? "" : s.fileUrl(image), "parentstatus", f.get("parentstatus")));
        }
        return list;
    }

    /** Stores the feedback text and, when a file came with it, the file. */
    static String post(SchoolServer s, SchoolServer.Request r) {
        String text = r.param("feedback");
        if (!SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid")) || s.student(r.param("studentid")) == null
                || text == null || text.trim().isEmpty()) {
            return "failure";
        }
        int id = 0;
        for (JsonElement e : feedback(s)) {
            id = Math.max(id, e.getAsJsonObject().get("sendfileid").getAsInt());
        }
        SchoolServer.Part file = r.part("file");
        JsonObject f = new JsonObject();
        f.addProperty("sendfileid", id + 1);
        f.addProperty("studentid", r.param("studentid"));
        f.addProperty("comment", text);
        f.addProperty("daysAgo", 0);
        f.addProperty("file", file == null || file.bytes.length == 0 ? "" : s.storeFile(file.filename, file.bytes));
        f.addProperty("reply", "");
        f.addProperty("replyImage", "");
        f.addProperty("parentstatus", "0");
        f.addProperty("cleared", true);
        feedback(s).add(f);
        return "success";
    }

    /** The student's replies not seen and still counted. */
    static List<JsonObject> unread(SchoolServer s, String studentId) {
        List<JsonObject> list = SchoolServer.forStudent(s, "feedback.json", "feedback", studentId);
        list.removeIf(f -> !f.get("parentstatus").getAsString().equals("1") || f.get("cleared").getAsBoolean());
        return list;
    }

    static JsonArray feedback(SchoolServer s) {
        return s.data("feedback.json").getAsJsonArray("feedback");
    }
}
