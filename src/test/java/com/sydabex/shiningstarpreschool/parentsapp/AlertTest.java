/*
 * Tests the alerts a parent sees, in two places: the Alerts page of the home screen, read from the
 * server, and the Alert report screen, whose rows come from a local table that each search
 * refills. openHome signs in, builds the home screen and waits until the static ImageAdapter.ALERT
 * count has been filled; closeHome then tears the screen down after each test. rows turns each
 * shown row into a pipe-joined string, and row builds the expected string from a day offset, so
 * the two compare directly. alert(id) reads the server's stored alert to check side effects such
 * as seenBy and cleared.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Alerts page of the home screen and the alert report (Alert_Activity, grid "Alert"). */
public class AlertTest extends AppTestBase {

    ActivityController<GridViewActivity1> controller;
    GridViewActivity1 home;

    /** Opens the home screen of the parent of student 101, once its counts have arrived. */
    private void openHome() throws InterruptedException {
        signIn("101");
        controller = Robolectric.buildActivity(GridViewActivity1.class).setup();
        home = controller.get();
        // ALERT stays empty until the home screen's counts have arrived from the server.
        waitFor(() -> !ImageAdapter.ALERT.equals(""), 5000);
    }

    /** Closes the home screen, so its pages stop listening to the app's broadcasts. */
    @After
    public void closeHome() {
        if (controller != null) {
            // Follows the lifecycle order pause, stop, destroy.
            controller.pause().stop().destroy();
        }
    }

    /** Selects the Alerts page and returns its view. */
    private View alertsPage() {
        home.findViewById(R.id.btnAlerts1).performClick();
        // The click selects the page; the loop returns the first AlertFragment whose view has been
        // created, or null if none has.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Each row as shown: category, text, poster, date and the seen mark (for server rows). */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter is re-checked on each pass, so a list with no adapter yields an empty list
        // rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            String row = "";
            for (int id : new int[]{R.id.tvAlertCategory, R.id.tvAlertComment, R.id.tvAlertPostedBy, R.id.tvAlertDate}) {
                row += ((TextView) v.findViewById(id)).getText() + " | ";
            }
            View seen = v.findViewById(R.id.ivAlertSeen);
            // The seen text comes from the mark's content description only when it is visible, so
            // rows without a mark end in "| ".
            rows.add(row + (seen.getVisibility() == View.VISIBLE ? seen.getContentDescription() : ""));
        }
        return rows;
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * For example, row(1, "09:15:00", ...) puts yesterday's date as "EEEE dd MMM yyyy", a space
     * and 09:15:00 in the date column, matching the page's layout.
     */
    private static String row(int daysAgo, String time, String category, String comment, String postedBy, String seen) {
        return category + " | " + comment + " | Posted by - " + postedBy + " | "
                + SchoolServer.date(-daysAgo, "EEEE dd MMM yyyy") + " " + time + " | " + seen;
    }

    /**
     * Linear search over the server's stored alerts; returns null when no alert has that id.
     */
    private JsonObject alert(int id) {
        for (JsonElement e : server.data("alerts.json").getAsJsonArray("alerts")) {
            if (e.getAsJsonObject().get("alertid").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Checks that the intent targets the details screen, then builds that screen from it and
     * compares its five fields.
     */
    private void assertDetails(Intent intent, String category, String comment, String postedBy, String date, String time) {
        assertEquals(AlertDetailsActivity.class.getName(), intent.getComponent().getClassName());
        AlertDetailsActivity details = Robolectric.buildActivity(AlertDetailsActivity.class, intent).setup().get();
        assertEquals(category, text(details, R.id.tv_diary_catV));
        assertEquals(comment, text(details, R.id.tv_diary_descV));
        assertEquals(postedBy, text(details, R.id.tv_AddedBy));
        assertEquals(date, text(details, R.id.tv_DateAdded));
        assertEquals(time, text(details, R.id.tv_Time));
    }

    @Test
    public void alertsPageShowsRecentAlertsAndATapMarksOneSeen() throws Exception {
        openHome();
        assertEquals("2", ImageAdapter.ALERT);
        View page = alertsPage();
        ListView list = (ListView) page.findViewById(R.id.list1);
        waitFor(() -> count(list) == 2, 5000);
        assertEquals(Arrays.asList(row(1, "09:15:00", "Holiday", "School stays closed on Friday for the festival", "Anita Sharma", "Not seen"),
                row(6, "11:40:00", "Fees", "Second term fees are due next week", "Meera Kapoor", "Seen")), rows(list));
        // Opening the page cleared the Alerts count on the server.
        waitFor(() -> alert(1).getAsJsonArray("cleared").contains(new JsonPrimitive("101")), 5000);

        // Clicking the first row marks it seen on the server, and the row's mark changes only
        // after that answer returns, hence the wait.
        list.performItemClick(null, 0, 0);
        waitFor(() -> rows(list).get(0).endsWith("| Seen"), 5000);
        assertTrue(alert(1).getAsJsonArray("seenBy").contains(new JsonPrimitive("101")));
        assertDetails(shadowOf(home).getNextStartedActivity(), "Holiday", "School stays closed on Friday for the festival",
                "Anita Sharma", SchoolServer.date(-1, "EEEE dd MMM yyyy"), "09:15:00");
    }

    @Test
    public void viewPreviousShowsThePastYearAndAPullDownReloads() throws Exception {
        openHome();
        View page = alertsPage();
        ListView list = (ListView) page.findViewById(R.id.list1);
        waitFor(() -> count(list) == 2, 5000);
        // View previous widens the range to the past year, adding the alert from 40 days ago as
        // the last row.
        page.findViewById(R.id.btnViewPrevious).performClick();
        waitFor(() -> count(list) == 3, 5000);
        assertEquals(row(40, "14:05:00", "Event", "Sports day practice starts on Monday", "Anita Sharma", "Not seen"), rows(list).get(2));

        // A copy of alert 3 under a new id and dated today; the pull-down must fetch it, making
        // four rows.
        JsonObject added = alert(3).deepCopy();
        added.addProperty("alertid", 5);
        added.addProperty("daysAgo", 0);
        server.data("alerts.json").getAsJsonArray("alerts").add(added);
        pullDown(page.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> count(list) == 4, 5000);
    }

    @Test
    public void aPullDownFindingNoAlertsKeepsTheShownRowsOpenable() throws Exception {
        openHome();
        View page = alertsPage();
        ListView list = (ListView) page.findViewById(R.id.list1);
        waitFor(() -> count(list) == 2, 5000);
        // Empties the server's alerts, so the pull-down finds none and shows the no-records text.
        server.data("alerts.json").add("alerts", new JsonArray());
        pullDown(page.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> page.findViewById(R.id.tv_report).getVisibility() == View.VISIBLE, 5000);
        // Position 1 still opens the alert from 6 days ago, so the rows shown before the empty
        // reload stay in the adapter.
        list.performItemClick(null, 1, 0);
        assertDetails(shadowOf(home).getNextStartedActivity(), "Fees", "Second term fees are due next week",
                "Meera Kapoor", SchoolServer.date(-6, "EEEE dd MMM yyyy"), "11:40:00");
    }

    @Test
    public void anAnswerArrivingAfterTheHomeScreenClosedIsDropped() throws Exception {
        openHome();
        View page = alertsPage();
        ListView list = (ListView) page.findViewById(R.id.list1);
        waitFor(() -> count(list) == 2, 5000);
        AtomicBoolean asked = new AtomicBoolean();
        // Flags that the request arrived, then fails it, so a failed answer is still on its way
        // after the screen is destroyed.
        server.route("mobile_GetStudentAlert", request -> {
            asked.set(true);
            throw new IllegalStateException("server down");
        });
        pullDown(page.findViewById(R.id.swipeRefreshLayout));
        controller.pause().stop().destroy();
        // Prevents the @After method from destroying the screen a second time.
        controller = null;
        waitFor(asked::get, 5000);
        // Lets the answer reach the main looper; the page must drop it rather than crash.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            waitFor(() -> true, 0);
        }
    }

    @Test
    public void alertsPageWithoutAlertsShowsNoRecords() throws Exception {
        // Emptied before the home screen opens, so the first load already finds nothing.
        server.data("alerts.json").add("alerts", new JsonArray());
        openHome();
        View page = alertsPage();
        TextView report = (TextView) page.findViewById(R.id.tv_report);
        waitFor(() -> report.getVisibility() == View.VISIBLE, 5000);
        assertEquals("No records found.", report.getText().toString());
        assertEquals(0, count((ListView) page.findViewById(R.id.list1)));
    }

    /** Opens the Alert screen as the grid's "Alert" item does. */
    private Alert_Activity openAlertReport() throws InterruptedException {
        openHome();
        // Position 4 of the static grid is the one that opens the Alert report.
        GridViewActivity1.gridView.performItemClick(null, 4, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Alert_Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Alert_Activity.class, intent).setup().get();
    }

    private void search(Alert_Activity screen, int fromDaysAgo, int toDaysAgo) {
        // Day counts are negated into offsets from today: fromDaysAgo 10 picks the date ten days
        // back.
        pickDate(screen.findViewById(R.id.et_from_date), -fromDaysAgo);
        pickDate(screen.findViewById(R.id.et_to_date), -toDaysAgo);
        screen.findViewById(R.id.btn_attendance_search).performClick();
    }

    @Test
    public void alertReportShowsTheYearsAlertsFromTheLocalTableAndARange() throws Exception {
        Alert_Activity screen = openAlertReport();
        ListView list = (ListView) screen.findViewById(R.id.list1);
        waitFor(() -> count(list) == 3, 5000);
        // Rows of the local table carry no seen mark.
        String holiday = row(1, "09:15:00", "Holiday", "School stays closed on Friday for the festival", "Anita Sharma", "");
        assertEquals(Arrays.asList(holiday, row(6, "11:40:00", "Fees", "Second term fees are due next week", "Meera Kapoor", ""),
                row(40, "14:05:00", "Event", "Sports day practice starts on Monday", "Anita Sharma", "")), rows(list));
        // The report's three rows also fill the local table.
        assertEquals(3, DatabaseManager.getInstance(context).populateAlert().size());

        list.performItemClick(null, 2, 0);
        assertDetails(shadowOf(screen).getNextStartedActivity(), "Event", "Sports day practice starts on Monday",
                "Anita Sharma", SchoolServer.date(-40, "EEEE dd MMM yyyy"), "14:05:00");

        // From 10 days ago to today keeps the alerts from 1 and 6 days ago and drops the one from
        // 40 days ago; the local table then holds only those 2.
        search(screen, 10, 0);
        waitFor(() -> count(list) == 2, 5000);
        assertEquals(holiday, rows(list).get(0));
        assertEquals(2, DatabaseManager.getInstance(context).populateAlert().size());
    }

    @Test
    public void alertReportForARangeWithoutAlertsShowsNoRecords() throws Exception {
        Alert_Activity screen = openAlertReport();
        ListView list = (ListView) screen.findViewById(R.id.list1);
        waitFor(() -> count(list) == 3, 5000);
        // Twenty to thirty days ago matches none of the alerts from 1, 6 or 40 days ago, so the
        // list and the local table both end up empty.
        search(screen, 30, 20);
        TextView report = (TextView) screen.findViewById(R.id.tv_report);
        waitFor(() -> report.getText().toString().equals("No records found."), 5000);
        assertEquals(0, count(list));
        assertEquals(0, DatabaseManager.getInstance(context).populateAlert().size());
    }
}
