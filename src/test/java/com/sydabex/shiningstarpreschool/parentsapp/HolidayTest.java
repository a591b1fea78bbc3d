/*
 * Covers two holiday screens. HolidayList shows the year's holidays, or a toast when there are
 * none. HolidayCalendarActivity puts a month grid fragment in fragment_place. The grid checks
 * build a map from MM/dd/yyyy dates to holiday titles and compare it cell by cell with each cell's
 * content description, through the static HolidayCalendarAdapter.dayString. That list runs
 * parallel to the grid's positions, so the checks read it again after every month change. The last
 * test recreates the activity and checks that the calendar fragment is not added twice.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;
import support.SharedValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The holiday list (menu Holiday List) and the holiday calendar (started by its intent). */
public class HolidayTest extends AppTestBase {

    /**
     * Waits for either outcome: a filled adapter, or the toast an empty year shows while the
     * adapter stays null.
     */
    private ListView openList() throws InterruptedException {
        HolidayList activity = Robolectric.buildActivity(HolidayList.class, new Intent(context, HolidayList.class)).setup().get();
        ListView list = activity.findViewById(R.id.lvHolidayList);
        waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null, 5000);
        return list;
    }

    @Test
    public void holidaysOfTheYearWithDayCountsAndDates() throws Exception {
        signIn("101");
        ListView list = openList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is read as title, day count and date range.
            rows.add(text(row, R.id.tvHolidayTitle) + " | " + text(row, R.id.tvTotalDays) + " | " + text(row, R.id.tvStartEndDate));
        }
        // Last year's holiday is not sent.
        assertEquals(Arrays.asList("Founders Day | 1 day | " + SchoolServer.date(0, "MM/dd/yyyy"),
                "Winter Break | 5 days | " + SchoolServer.date(9, "MM/dd/yyyy") + " - " + SchoolServer.date(13, "MM/dd/yyyy"),
                "Sports Holiday | 2 days | " + SchoolServer.date(-20, "MM/dd/yyyy") + " - " + SchoolServer.date(-19, "MM/dd/yyyy")), rows);
    }

    @Test
    public void aYearWithoutHolidaysHasNoRecords() throws Exception {
        signIn("101");
        // Switches the stored year id to one with no holidays on the server.
        SharedValues.getInstance(context).saveData(SharedValues.yearId, "6");
        ListView list = openList();
        assertEquals("Record not found", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    /** Each cell's holiday (its description), checked against the server's holidays by day. */
    private void assertHolidaysMarked(GridView grid, Map<String, String> holidays) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Cells with no holiday must have a null description, which map.get returns for dates
            // not in the map.
            assertEquals(holidays.get(HolidayCalendarAdapter.dayString.get(i)), cell.getContentDescription());
        }
    }

    /**
     * Expects the fragment title to show the month that lies the given number of months from
     * today, as "MMMM yyyy"; for example, -1 gives last month, with the year changing across
     * January.
     */
    private void assertTitle(View fragment, int months) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, months);
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", month).toString(), text(fragment, R.id.title));
    }

    @Test
    public void monthGridMarksHolidaysAndMovesBetweenMonths() throws Exception {
        signIn("101");
        HolidayCalendarActivity activity = Robolectric.buildActivity(HolidayCalendarActivity.class,
                new Intent(context, HolidayCalendarActivity.class)).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place) != null, 5000);
        waitFor(() -> true, 0);
        View fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getView();
        GridView grid = fragment.findViewById(R.id.gridview);

        // The map is keyed in the dayString format. Its dates span several months, so the same map
        // holds after each month change.
        Map<String, String> holidays = new HashMap<>();
        holidays.put(SchoolServer.date(0, "MM/dd/yyyy"), "Founders Day");
        for (int day = 9; day <= 13; day++) {
            holidays.put(SchoolServer.date(day, "MM/dd/yyyy"), "Winter Break");
        }
        holidays.put(SchoolServer.date(-20, "MM/dd/yyyy"), "Sports Holiday");
        holidays.put(SchoolServer.date(-19, "MM/dd/yyyy"), "Sports Holiday");
        assertTitle(fragment, 0);
        // Today's date among the cells shows the grid opens on the current month.
        assertTrue(HolidayCalendarAdapter.dayString.contains(SchoolServer.date(0, "MM/dd/yyyy")));
        assertHolidaysMarked(grid, holidays);

        fragment.findViewById(R.id.next).performClick();
        assertTitle(fragment, 1);
        assertHolidaysMarked(grid, holidays);
        // Two presses from next month land on the month before the current one.
        fragment.findViewById(R.id.previous).performClick();
        fragment.findViewById(R.id.previous).performClick();
        assertTitle(fragment, -1);
        assertHolidaysMarked(grid, holidays);

        // A tap on a day of the following month (in the last rows) moves there.
        int position = 29;
        while (HolidayCalendarAdapter.dayString.get(position).startsWith(HolidayCalendarAdapter.dayString.get(14).substring(0, 3))) {
            position++;
        }
        // The cell view itself is passed as the clicked view.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTitle(fragment, 0);
        assertHolidaysMarked(grid, holidays);
    }

    @Test
    public void rotatedCalendarIsShownOnce() throws Exception {
        signIn("101");
        ActivityController<HolidayCalendarActivity> controller = Robolectric.buildActivity(HolidayCalendarActivity.class,
                new Intent(context, HolidayCalendarActivity.class)).setup();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_place) != null, 5000);
        // Recreating acts like a rotation. After the loading dialog hides, the fragment manager
        // and the container must each hold exactly one calendar.
        controller.recreate();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        waitFor(() -> true, 0);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_place)).getChildCount());
    }
}
