package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Attendance, through AttendanceReport_Activity as the grid opens it. */
public class AttendanceTest extends AppTestBase {

    AttendanceReport_Activity activity;

    private ListView open(String callType) {
        Intent intent = new Intent(context, AttendanceReport_Activity.class).putExtra("CALL_TYPE", callType);
        activity = Robolectric.buildActivity(AttendanceReport_Activity.class, intent).setup().get();
        return (ListView) activity.findViewById(R.id.list3);
    }

    /** The visible texts of each row the list's adapter shows, joined by " | ". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(adapter.getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String day(int days) {
        return SchoolServer.date(days, "dd-MM-yyyy");
    }

    @Test
    public void recentShowsTodayClearsTheAbsenteeCountAndOpensTheCalendar() throws Exception {
        signIn("101");
        ImageAdapter.ABSEN = "1";
        ListView list = open("RECENT");
        waitFor(() -> list.getAdapter() != null && "0".equals(ImageAdapter.ABSEN), 5000);

        assertEquals(Arrays.asList(day(0) + " | Present"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.tbl_login).getVisibility());
        for (JsonElement record : server.data("attendance.json").getAsJsonArray("attendance")) {
            assertEquals(true, record.getAsJsonObject().get("seen").getAsBoolean());
        }

        activity.findViewById(R.id.btn_clickme).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarView.class.getName(), calendar.getComponent().getClassName());
        Robolectric.buildActivity(CalendarView.class, calendar).setup();
    }

    @Test
    public void reportRefusesFutureDatesThenSearchesThePickedRangeAndViewPreviousTheYear() throws Exception {
        signIn("101");
        ListView list = open("REPORT");
        TextView report = (TextView) activity.findViewById(R.id.tv_report);
        assertEquals("Attendance Report", report.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tbl_login).getVisibility());

        pickDate(activity.findViewById(R.id.et_to_date), 1);
        assertEquals("Please check the date", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.et_to_date));
        activity.findViewById(R.id.btn_attendance_search).performClick();
        assertEquals(context.getString(R.string.msg_select_date), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        pickDate(activity.findViewById(R.id.et_from_date), -6);
        pickDate(activity.findViewById(R.id.et_to_date), -1);
        activity.findViewById(R.id.btn_attendance_search).performClick();
        waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(Arrays.asList(day(-1) + " | Absent", day(-2) + " | Present", day(-6) + " | Present"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.tbl_login).getVisibility());

        ListAdapter searched = list.getAdapter();
        activity.findViewById(R.id.btnViewPrevious).performClick();
        waitFor(() -> list.getAdapter() != searched, 5000);
        assertEquals(5, rows(list).size());
        assertEquals(day(-40) + " | Absent", rows(list).get(4));
    }

    @Test
    public void noRecordsForTheDayIsTold() throws Exception {
        signIn("102");
        ListView list = open("RECENT");
        TextView report = (TextView) activity.findViewById(R.id.tv_report);
        waitFor(() -> context.getString(R.string.str_no_records).equals(report.getText().toString()), 5000);

        assertNull(list.getAdapter());
        assertFalse(activity.isFinishing());
    }
}
