/*
 * The school server replacement's meal calendar call: the meals planned for the student's
 * class, Addedon1 a dd-MM-yyyy date (CalendarView reads it so) relative to today. Data: meals.json.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import models.MealCalenderBean;

class MealCalls {

    static void register(final SchoolServer s) {
        s.route("mobile_GetStudentMealCalender", r -> {
            List<MealCalenderBean> rows = new ArrayList<>();
            JsonObject student = s.student(r.param("studentid"));
            if (student != null && SchoolServer.ownSchool(s, r.param("schoolid"), r.param("branchid"))) {
                for (JsonElement e : s.data("meals.json").getAsJsonArray("meals")) {
                    JsonObject meal = e.getAsJsonObject().deepCopy();
                    if (meal.remove("classid").equals(student.get("classid"))) {
                        meal.addProperty("Addedon1", SchoolServer.date(-meal.remove("daysAgo").getAsInt(), "dd-MM-yyyy"));
                        rows.add(SchoolServer.bean(MealCalenderBean.class, meal));
                    }
                }
            }
            return rows;
        });
    }
}
