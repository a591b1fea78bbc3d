/*
 * Opens Timetable_Activity for signed-in student "101" with CALL_TYPE "RECENT". It checks that the
 * weekday spinner starts on today and that the first row's subject matches the server's
 * timetable.json. It then picks another day and checks that the list shows that day's periods with
 * their staff. periods() renders the adapter's rows into strings that can be compared.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The timetable: the chosen weekday's periods, as the grid's "Time Table" opens it. */
public class TimetableTest extends AppTestBase {

    /**
     * Each row is built through the adapter with no recycled view, so it reflects the adapter's
     * current data even before the ListView lays out. Each entry reads "time | subject | staff".
     */
    private List<String> periods(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tvPeriodTime) + " | " + text(row, R.id.tvPeriodSubject) + " | " + text(row, R.id.tvPeriodStaff));
        }
        return rows;
    }

    @Test
    public void todayIsPreselectedAndADayShowsItsPeriodsWithStaff() throws Exception {
        signIn("101");
        Intent intent = new Intent(context, Timetable_Activity.class).putExtra("CALL_TYPE", "RECENT");
        Timetable_Activity activity = Robolectric.buildActivity(Timetable_Activity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_timeTable);
        // The list fills asynchronously after setup. Each day in the expected data has two
        // periods, so a count of 2 marks the first load as done.
        waitFor(() -> list.getAdapter().getCount() == 2, 5000);

        // Monday..Saturday are positions 0..5; on Sunday Monday stays selected.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so Monday gives 2 - 2 = 0 and Saturday
        // gives 7 - 2 = 5.
        int position = today == Calendar.SUNDAY ? 0 : today - Calendar.MONDAY;
        Spinner day = activity.findViewById(R.id.sp_select_day);
        assertEquals(position, day.getSelectedItemPosition());
        // The fixture stores each period's subject under a day key. The first period of the first
        // timetable should appear as the list's first row.
        String key = new String[]{"mon", "tue", "wed", "thu", "fri", "sat"}[position];
        String subject = server.data("timetable.json").getAsJsonArray("timetables").get(0).getAsJsonObject()
                .getAsJsonArray("periods").get(0).getAsJsonObject().get(key).getAsString();
        assertEquals(subject, text(list.getAdapter().getView(0, null, list), R.id.tvPeriodSubject));

        // This selects Friday (4), or Tuesday (1) when today is already Friday, so the selection
        // always changes and the list must reload.
        day.setSelection(position == 4 ? 1 : 4);
        List<String> expected = position == 4
                ? Arrays.asList("09:00 - 09:45 | Numbers | Anita Sharma", "10:00 - 10:45 | Music | Farah Khan")
                : Arrays.asList("09:00 - 09:45 | Music | Farah Khan", "10:00 - 10:45 | Colours | Anita Sharma");
        // The reload is asynchronous, so the test polls until the whole rendered list matches
        // instead of checking once.
        waitFor(() -> periods(list).equals(expected), 2000);
    }
}
