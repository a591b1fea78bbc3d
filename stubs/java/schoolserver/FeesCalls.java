/*
 * The school server replacement's fees: each class's payment schedule and the payments made
 * per student (fees.json). The total is the sum of the class's instalments; a bounced payment
 * counts as not received.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.FeesBean;
import models.FeesScheduleBean;

class FeesCalls {

    static final String DATE = "dd/MM/yyyy";

    static void register(final SchoolServer s) {
        s.route("mobile_FeesListParent", r -> {
            JsonObject student = s.student(r.param("studentid"));
            if (student == null || !SchoolServer.own(s, r.param("schoolid"))) {
                return Collections.emptyList();
            }
            return fees(s, student);
        });
        s.route("mobile_FeeSchedule", r -> {
            List<FeesScheduleBean> list = new ArrayList<>();
            if (s.student(r.param("studentid")) != null && SchoolServer.own(s, r.param("schoolid"))) {
                for (JsonObject i : schedule(s, r.param("classid"))) {
                    list.add(SchoolServer.bean(FeesScheduleBean.class, "installmentNo", i.get("installmentNo"),
                            "dueDate", SchoolServer.date(i.get("dueInDays").getAsInt(), DATE), "amount", i.get("amount")));
                }
            }
            return list;
        });
    }

    /** The totals with the student's payments, newest first; none when the class has no schedule. */
    static List<FeesBean> fees(SchoolServer s, JsonObject student) {
        int total = 0;
        for (JsonObject i : schedule(s, student.get("classid").getAsString())) {
            total += i.get("amount").getAsInt();
        }
        if (total == 0) {
            return Collections.emptyList();
        }
        int received = 0;
        List<FeesBean.LstBean> payments = new ArrayList<>();
        for (JsonElement e : s.data("fees.json").getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("studentid").equals(student.get("studentid"))) {
                if (!"Bounced".equals(p.get("isBounce").getAsString())) {
                    received += p.get("amount").getAsInt();
                }
                String chequeDate = p.has("chequeDaysAgo") ? SchoolServer.date(-p.get("chequeDaysAgo").getAsInt(), DATE) : "";
                payments.add(0, SchoolServer.bean(FeesBean.LstBean.class, "amount", p.get("amount"),
                        "paymentModeText", p.get("paymentModeText"), "chequeNo", p.has("chequeNo") ? p.get("chequeNo") : "",
                        "chequedate", chequeDate, "addedOn", SchoolServer.date(-p.get("daysAgo").getAsInt(), DATE),
                        "isBounce", p.get("isBounce")));
            }
        }
        return Collections.singletonList(SchoolServer.bean(FeesBean.class, "totalFeesAmount", total,
                "totalFeesReceiveAmount", received, "pendingFeesAmount", total - received, "lst", payments));
    }

    static List<JsonObject> schedule(SchoolServer s, String classId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data("fees.json").getAsJsonArray("schedule")) {
            if (e.getAsJsonObject().get("classid").getAsString().equals(classId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

}
