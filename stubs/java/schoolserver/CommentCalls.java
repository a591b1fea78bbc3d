/*
 * The school server replacement's teacher comment calls and the "Comment" unread count.
 * comments.json holds each comment a teacher wrote about a student (daysAgo before today, an
 * optional picture, "seen" by the parent) with its thread of replies; a parent's reply is stored
 * there with its uploaded picture, so the next load of the thread shows it.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import models.CommentsReplyBean;
import models.TeacherCommentBean;

class CommentCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentPersonalComment", r -> {
            String[] range = SchoolServer.range(r.param("Sdate"), r.param("Edate"));
            List<TeacherCommentBean.TableBean> rows = new ArrayList<>();
            if (range == null) {
                rows.add(SchoolServer.bean(TeacherCommentBean.TableBean.class, "InvalidDate", "Invalid Date"));
            } else if (SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
                for (JsonObject c : SchoolServer.forStudent(s, "comments.json", "comments", r.param("studentid"))) {
                    if (SchoolServer.inRange(range, c.get("daysAgo").getAsInt())) {
                        JsonObject staff = s.staff(c.get("staffid").getAsString());
                        JsonObject student = s.student(c.get("studentid").getAsString());
                        rows.add(SchoolServer.bean(TeacherCommentBean.TableBean.class, "commentid", c.get("commentid"),
                                "staffid", c.get("staffid"), "staffname", staff.get("name"), "comment", c.get("comment"),
                                "addedon1", SchoolServer.date(-c.get("daysAgo").getAsInt(), "dd-MM-yyyy"),
                                "photoURL", s.fileUrl(staff.get("photo").getAsString()), "studentname1", SchoolServer.name(student),
                                "photoname", s.fileUrl(student.get("photo").getAsString()), "InvalidDate", ""));
                    }
                }
            }
            return SchoolServer.bean(TeacherCommentBean.class, "Table", rows);
        });
        s.route("mobile_GetCommentsfromPersonalComment", r -> {
            JsonObject c = comment(s, r.param("comentid"), r.param("staffid"));
            List<CommentsReplyBean.TableBean> rows = new ArrayList<>();
            if (c != null && SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
                JsonObject first = new JsonObject();
                first.addProperty("parent", false);
                first.add("text", c.get("comment"));
                first.add("image", c.get("image"));
                rows.add(row(s, c, first));
                for (JsonElement reply : c.getAsJsonArray("replies")) {
                    rows.add(row(s, c, reply.getAsJsonObject()));
                }
            }
            return SchoolServer.bean(CommentsReplyBean.class, "Table", rows);
        });
        s.route("mobile_PostCommentsReplyNew", r -> {
            JsonObject c = comment(s, r.param("comentid"), r.param("staffid"));
            String text = r.param("strComment");
            if (c == null || !c.get("studentid").getAsString().equals(r.param("studentid")) || text == null
                    || text.trim().isEmpty()) {
                return SchoolServer.reply("failure");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("parent", true);
            reply.addProperty("text", text);
            SchoolServer.Part file = r.part("file");
            String image = "";
            if ("1".equals(r.param("fileuploadstatus")) && file != null && file.bytes.length > 0) {
                String url = s.storeFile(file.filename, file.bytes);
                image = url.substring(url.lastIndexOf('/') + 1);
            }
            reply.addProperty("image", image);
            // The teacher has not read it yet.
            reply.addProperty("read", false);
            c.getAsJsonArray("replies").add(reply);
            return SchoolServer.reply("success");
        });
        s.unread("Comment", studentId -> SchoolServer.unseen(s, "comments.json", "comments", studentId).size(),
                studentId -> {
                    for (JsonObject c : SchoolServer.unseen(s, "comments.json", "comments", studentId)) {
                        c.addProperty("seen", true);
                    }
                });
    }

    static JsonObject comment(SchoolServer s, String commentId, String staffId) {
        for (JsonElement e : s.data("comments.json").getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("commentid").getAsString().equals(commentId) && c.get("staffid").getAsString().equals(staffId)) {
                return c;
            }
        }
        return null;
    }

    /** A message of the thread: the parent's (comentStatus 1, with the teacher's read mark) or the teacher's. */
    static CommentsReplyBean.TableBean row(SchoolServer s, JsonObject c, JsonObject message) {
        boolean parent = message.get("parent").getAsBoolean();
        JsonObject writer = parent ? s.student(c.get("studentid").getAsString()) : s.staff(c.get("staffid").getAsString());
        String image = message.get("image").getAsString();
        return SchoolServer.bean(CommentsReplyBean.TableBean.class, "comentStatus", parent ? 1 : 0,
                "staffid", c.get("staffid"), "staffname", parent ? SchoolServer.name(writer) : writer.get("name").getAsString(),
                "PCcomment", message.get("text"), "staffphotoName", s.fileUrl(writer.get("photo").getAsString()),
                "parentCheck", parent && message.get("read").getAsBoolean() ? "Read" : parent ? "Unread" : "",
                "imagestatus", image.isEmpty() ? "0" : "1", "imagename", image.isEmpty() ? "" : s.fileUrl(image));
    }

}
