/*
 * Tests the meal calendar reached through MealReport_Activity, which looks up the meals, starts a
 * calendar screen and finishes. openCalendar builds the report with CALL_TYPE RECENT, waits for it
 * to finish, checks which calendar class it started and builds that class from the same intent.
 * markedDays walks every grid cell through the adapter and collects the days whose background
 * colour is not 0, and the tests compare these with the server's meal dates.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meal calendar, as the grid's "Meal" opens MealReport_Activity. */
public class MealTest extends AppTestBase {

    /** The calendar MealReport_Activity opened for the signed-in student, after it closed itself. */
    private CalendarView openCalendar(Class<? extends CalendarView> screen) throws InterruptedException {
        Intent intent = new Intent(context, MealReport_Activity.class).putExtra("CALL_TYPE", "RECENT");
        MealReport_Activity report = Robolectric.buildActivity(MealReport_Activity.class, intent).setup().get();
        // The report closes itself once it has started a calendar, so finishing marks that the
        // meals answer was handled.
        waitFor(report::isFinishing, 5000);
        Intent calendar = shadowOf(report).getNextStartedActivity();
        assertEquals(screen.getName(), calendar.getComponent().getClassName());
        // The class depends on the data: meals lead to CalendarView, no meals to CalendarViewNew.
        return Robolectric.buildActivity(screen, calendar).setup().get();
    }

    /** The dd-MM-yyyy days the calendar shows marked. */
    private List<String> markedDays(CalendarView calendar) {
        GridView grid = calendar.findViewById(R.id.gvCalendar);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes every cell freshly, so cells off screen are checked too.
            View cell = grid.getAdapter().getView(i, null, grid);
            // Every cell is assumed to have a ColorDrawable background; colour 0 counts as
            // unmarked.
            if (((ColorDrawable) cell.getBackground()).getColor() != 0) {
                marked.add(new SimpleDateFormat("dd-MM-yyyy").format((Date) grid.getAdapter().getItem(i)));
            }
        }
        return marked;
    }

    @Test
    public void mealDaysAreMarkedAndADayOpensItsMeals() throws Exception {
        signIn("101");
        CalendarView calendar = openCalendar(CalendarView.class);
        // The title must be today's month and year in the server's MMMM yyyy form.
        assertEquals(SchoolServer.date(0, "MMMM yyyy"), text(calendar, R.id.tvMonthTitle));
        // Student 101's class has meals yesterday, today and tomorrow (when the six weeks show them).
        List<String> expected = new ArrayList<>();
        // Expected days are drawn from the calendar's own days list, so near a month edge a
        // yesterday or tomorrow outside the shown weeks is simply left out.
        for (Date day : calendar.days) {
            String shown = calendar.dayFormat.format(day);
            for (int days = -1; days <= 1; days++) {
                if (shown.equals(SchoolServer.date(days, "dd-MM-yyyy"))) {
                    expected.add(shown);
                }
            }
        }
        // Today must be among them, or the comparison below could pass on an empty list.
        assertTrue(expected.contains(SchoolServer.date(0, "dd-MM-yyyy")));
        assertEquals(expected, markedDays(calendar));

        GridView grid = calendar.findViewById(R.id.gvCalendar);
        int today = 0;
        // Finds today's index, which the check above guarantees exists.
        while (!calendar.dayFormat.format(calendar.days.get(today)).equals(SchoolServer.date(0, "dd-MM-yyyy"))) {
            today++;
        }
        // A week away has no meals.
        grid.performItemClick(null, today < 35 ? today + 7 : today - 7, 0);
        // From index 35 on, the click steps back a week, which keeps the target inside the 42
        // cells: today at 38 picks 31. No screen must open for a day without meals.
        assertNull(shadowOf(calendar).getNextStartedActivity());
        // Clicking today opens MealDetails_Activity, built here straight from the intent the
        // calendar started.
        grid.performItemClick(null, today, today);
        MealDetails_Activity meals = Robolectric.buildActivity(MealDetails_Activity.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_diary_titleV, R.id.tv_diary_descV, R.id.tv_diary_postedbyV, R.id.tv_diary_catV, R.id.tv_addedOnV}) {
            shown.add(text(meals, id));
        }
        // The five detail fields, in this order, hold the meal names the test data gives for
        // today.
        assertEquals(Arrays.asList("Poha", "Banana", "Biscuits", "Dal rice", "Khichdi"), shown);
    }

    @Test
    public void noMealsOpenTheEmptyCalendar() throws Exception {
        signIn("101");
        // Removes meals 2, 1 and 0 from the back, so each index still points at its intended entry
        // after the earlier removals.
        server.data("meals.json").getAsJsonArray("meals").remove(2);
        server.data("meals.json").getAsJsonArray("meals").remove(1);
        server.data("meals.json").getAsJsonArray("meals").remove(0);
        CalendarView calendar = openCalendar(CalendarViewNew.class);
        // With no meals the report shows "Record not found" and opens CalendarViewNew with nothing
        // marked.
        assertEquals("Record not found", ShadowToast.getTextOfLatestToast());
        assertTrue(markedDays(calendar).isEmpty());
    }
}
