/*
 * Opens Event_Activity under Robolectric with a CALL_TYPE extra and compares the list rows it
 * shows against dates counted back from today. In RECENT mode, loading clears the
 * ImageAdapter.EVENT counter and takes student 101 out of the first event's unreadBy on the
 * server, and a tap on a row leads to EventDetailsActivity. In REPORT mode, a date form is
 * searched three times: a range with no events, one with an event, then one with none again. Back
 * presses switch from the result view to the form, and a press on the form finishes the activity.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, through Event_Activity as the grid opens it. */
public class EventTest extends AppTestBase {

    /**
     * Kept in a field so intents, back presses and view lookups after open act on the same
     * instance; each open replaces it.
     */
    Event_Activity activity;

    /**
     * setup runs create, start and resume, so the returned list1 already belongs to a live
     * activity.
     */
    private ListView open(String callType) {
        Intent intent = new Intent(context, Event_Activity.class).putExtra("CALL_TYPE", callType);
        activity = Robolectric.buildActivity(Event_Activity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.list1);
    }

    /**
     * For example, day(-4) is four days before today in the row format. Calendar.add carries
     * across month and year ends, so day(-200) is correct too. Locale.ENGLISH fixes the day and
     * month names.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void recentListsThePastYearsEventsAndATapShowsTheDetails() throws Exception {
        signIn("101");
        // Setting the counter first lets the wait below see the activity reset it to "0" once
        // loading is done.
        ImageAdapter.EVENT = "1";
        ListView list = open("RECENT");
        waitFor(() -> list.getAdapter() != null && "0".equals(ImageAdapter.EVENT), 5000);

        // Rows run newest first, as date, time, title and inviter joined by pipes.
        assertEquals(Arrays.asList(day(-4) + " | 09:00AM | Annual Sports Day | Invited by - Meera Kapoor",
                day(-30) + " | 10:00AM | Parents Meeting | Invited by - Meera Kapoor",
                day(-200) + " | 11:00AM | Diwali Celebration | Invited by - David Dsouza"), AttendanceTest.rows(list));
        // Reads the server's stored events, so this checks that opening the list marked the event
        // read on the server, not just on screen.
        assertFalse(server.data("events.json").getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonArray("unreadBy").toString().contains("101"));

        list.performItemClick(null, 0, 0);
        // Robolectric records the started intent but does not launch it, so the details screen is
        // built from that intent by hand with the same extras.
        Intent details = shadowOf(activity).getNextStartedActivity();
        EventDetailsActivity shown = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();
        assertEquals("Annual Sports Day", text(shown, R.id.tvEventTitle));
        assertEquals("Sports", text(shown, R.id.tvEventCategory));
        assertEquals("Races and games on the school ground. Wear the house T-shirt.", text(shown, R.id.tvEventDesc));
        // Unlike the list's 09:00AM, the details screen puts a space before AM and PM.
        assertEquals(day(-4) + " 09:00 AM", text(shown, R.id.tvEventStart));
        assertEquals(day(-4) + " 12:30 PM", text(shown, R.id.tvEventEnd));
        assertEquals("Meera Kapoor", text(shown, R.id.tvEventPostedBy));
    }

    @Test
    public void reportSearchesARangeWithoutEventsThenOneWithThenOneWithoutAndBackReturnsToTheForm() throws Exception {
        signIn("101");
        ListView list = open("REPORT");
        // tbl_list is the search form and is visible before any search.
        View form = activity.findViewById(R.id.tbl_list);
        assertEquals(View.VISIBLE, form.getVisibility());

        // From three days ago to yesterday holds none of the events, which fall 4, 30 and 200 days
        // back.
        pickDate(activity.findViewById(R.id.et_from_date), -3);
        pickDate(activity.findViewById(R.id.et_to_date), -1);
        activity.findViewById(R.id.btn_attendance_search).performClick();
        waitFor(() -> context.getString(R.string.str_no_records).equals(text(activity, R.id.tv_report)), 5000);
        assertNull(list.getAdapter());

        // The first back after a search returns to the form and does not finish the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(activity.isFinishing());

        // Moving the start to ten days back takes in the four-day-old event; the end date stays at
        // yesterday.
        pickDate(activity.findViewById(R.id.et_from_date), -10);
        activity.findViewById(R.id.btn_attendance_search).performClick();
        waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(Arrays.asList(day(-4) + " | 09:00AM | Annual Sports Day | Invited by - Meera Kapoor"),
                AttendanceTest.rows(list));
        assertEquals("", text(activity, R.id.tv_report));
        assertEquals(View.GONE, form.getVisibility());

        activity.onBackPressed();
        pickDate(activity.findViewById(R.id.et_from_date), -3);
        activity.findViewById(R.id.btn_attendance_search).performClick();
        waitFor(() -> context.getString(R.string.str_no_records).equals(text(activity, R.id.tv_report)), 5000);
        // The list had an adapter from the previous search, so this shows that a search with no
        // results removes it.
        assertNull(list.getAdapter());

        activity.onBackPressed();
        // One back leaves the result view; the second, from the form, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
