/*
 * Drives the home screen activity under Robolectric against the fake school server, with student
 * 101 signed in before every test. Each test first shapes the server's data or routes, then builds
 * the activity through openHome. It then waits for one of three things: the activity finishing,
 * ImageAdapter.FEEDBACK being filled, or the OkHttp dispatcher and main looper falling quiet.
 * Assertions read the grid view and badge fields GridViewActivity1 holds at class level, the next
 * start the shadow recorded, the server's JSON and SharedValues. Because those grid and badge
 * fields belong to the class, each check sees whatever the latest openHome built.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import schoolserver.SchoolServer;
import support.RetrofitBuilder;
import support.SharedValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (GridViewActivity1) as sign-in opens it, against the school server replacement. */
public class HomeScreenTest extends AppTestBase {

    /**
     * Set by openHome, and each call replaces it, so helpers such as started and statusDialog
     * always work on the most recently built screen.
     */
    GridViewActivity1 home;

    @Before
    public void signedIn() {
        // Every test starts signed in as 101; inactiveUnknownOrSignedOutParentIsToldWhy switches
        // to 102 partway through.
        signIn("101");
    }

    private void openHome() {
        // setup() runs create, start and resume, but the answers to the calls the screen makes
        // arrive later, so callers follow this with one of the waits below.
        home = Robolectric.buildActivity(GridViewActivity1.class).setup().get();
    }

    /** Opens home and waits for the active parent's counts. */
    private void openHomeWithCounts() throws InterruptedException {
        openHome();
        // A non-empty FEEDBACK is taken as the sign that the counts answer was handled; the wait
        // gives up after 10000 ms.
        waitFor(() -> !ImageAdapter.FEEDBACK.equals(""), 10000);
    }

    /** Runs the main looper until no call of the app is on its way and every answer has been handled. */
    private void waitForCalls() throws InterruptedException {
        // Casts the call factory of the app's Retrofit instance for the server's URL to
        // OkHttpClient, to reach the dispatcher that tracks its calls.
        Dispatcher calls = ((OkHttpClient) RetrofitBuilder.getInstance().getRetrofit(server.apiUrl()).callFactory()).dispatcher();
        // Both halves are needed: a call can finish on its network thread while its callback still
        // waits on the main looper, and an idle looper says nothing about calls still running.
        // Tests use this where no visible change marks the end, as with empty or dropped answers.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 10000);
    }

    private Intent started() {
        // getNextStartedActivity pops the oldest recorded start, so each call uses one up; null
        // means nothing more was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen) {
        // Uses up one recorded start; if none is left, started() returns null and this throws
        // instead of comparing.
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /** The StatusDialog home opened instead of itself, after checking the status it was given. */
    private StatusDialog statusDialog(String status) throws InterruptedException {
        // The status check answers asynchronously, so home finishing is the sign that it has
        // handed over to the dialog.
        waitFor(() -> home.isFinishing(), 10000);
        Intent intent = started();
        assertEquals(StatusDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals(status, intent.getStringExtra("status"));
        // A forced logout must set firstTime back to true, the same flag a successful sign-in
        // clears.
        assertTrue(SharedValues.getInstance(context).getBooleanData(SharedValues.firstTime));
        // Built from the very intent home sent, so the dialog reads the same status extra.
        return Robolectric.buildActivity(StatusDialog.class, intent).setup().get();
    }

    private String message(StatusDialog dialog) {
        return text(dialog, R.id.str_status);
    }

    @Test
    public void changedPasswordEndsTheSessionAndRestartsAtSplash() throws Exception {
        // A new password on the server leaves the app's saved one stale, which home is expected to
        // report as logout_pswd_change.
        server.student("101").getAsJsonObject("parent").addProperty("password", "new456");
        openHome();
        StatusDialog dialog = statusDialog("logout_pswd_change");
        assertEquals(context.getString(R.string.str_logout_pswdchange), message(dialog));

        // The dialog's button must start the splash in a new, cleared task; assertEquals on the
        // flags fails if any other flag is set too.
        dialog.findViewById(R.id.btn_status).performClick();
        Intent splash = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SplashScreen_Activity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void inactiveUnknownOrSignedOutParentIsToldWhy() throws Exception {
        // Three cases, each reopening home: a deactivated student, a student missing from the
        // server data, then parent 102 with a wrong stored password.
        server.student("101").addProperty("active", false);
        openHome();
        assertEquals(context.getString(R.string.str_status_inactive), message(statusDialog("inactive")));

        // A student the server no longer knows gets the same inactive status as a deactivated one.
        server.data("school.json").getAsJsonArray("students").remove(server.student("101"));
        openHome();
        assertEquals(context.getString(R.string.str_status_inactive), message(statusDialog("inactive")));

        signIn("102");
        // Overwriting the stored password yields logout_first here, unlike the server-side change
        // above, which yields logout_pswd_change.
        SharedValues.getInstance(context).saveData(SharedValues.password, "NO");
        openHome();
        assertEquals(context.getString(R.string.str_logout_firsttime), message(statusDialog("logout_first")));
    }

    @Test
    public void emptyStatusAnswerLeavesHomeAsItIs() throws Exception {
        // With an empty list as the status answer, home must neither finish nor keep its progress
        // dialog up, and only waitForCalls shows that the answer was handled.
        server.route("mobile_GetParentstatusPass", r -> new ArrayList<>());
        openHome();
        waitForCalls();
        assertFalse(home.isFinishing());
        assertFalse(home.m_progressDialog.isShowing());
    }

    @Test
    public void failedDeviceRegistrationStaysPending() throws Exception {
        // Two failing answers in turn, an empty list and a handler that throws; after each one
        // isFcmRegister must still be true.
        SchoolServer.Handler[] answers = {r -> new ArrayList<>(), r -> { throw new IllegalStateException("server error"); }};
        for (SchoolServer.Handler answer : answers) {
            server.route("mobile_RegisterDeviceForNotification", answer);
            openHome();
            waitForCalls();
            assertFalse(home.isFinishing());
            assertTrue(SharedValues.getInstance(context).getBooleanData(SharedValues.isFcmRegister));
        }
    }

    private BadgeView gridBadge(int position) {
        // getChildAt counts only laid-out children, so the position must be a cell on screen; 1
        // and 4 are the diary and alert items in gridItemsOpenTheirModules.
        return cellBadge(GridViewActivity1.gridView.getChildAt(position));
    }

    private static BadgeView cellBadge(View cell) {
        View icon = cell.findViewById(R.id.grid_item_image);
        // Relies on the badge sitting beside the icon as child 1 of the icon's parent.
        return (BadgeView) ((ViewGroup) icon.getParent()).getChildAt(1);
    }

    private void assertBadge(int count, BadgeView badge) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The text must be the plain decimal count, so 3 must read "3".
        assertEquals(String.valueOf(count), badge.getText().toString());
    }

    @Test
    public void unreadCountsShowAsBadgesAndOpeningAPageClearsItsCount() throws Exception {
        // The expected numbers are read from the server before home opens, so they follow the data
        // instead of being fixed here.
        int alerts = serverCount(3), diary = serverCount(6);
        // Without unread items there would be no badge to see, so the test fails early with a
        // message pointing at the data.
        assertTrue("the data gives student 101 unread alerts and diary activities", alerts > 0 && diary > 0);
        openHomeWithCounts();

        // Each count is checked twice: on the badges of the dashboard buttons and on the matching
        // grid cells.
        assertBadge(diary, GridViewActivity1.badgeSchoolDiary);
        assertBadge(alerts, GridViewActivity1.badgeAlerts);
        assertBadge(diary, gridBadge(1));
        assertBadge(alerts, gridBadge(4));
        // The Todays page lists each module's count (the rows past the page's height by its adapter).
        Map<?, ?> alertRow = (Map<?, ?>) ((ListView) home.findViewById(R.id.lvModuleCounts)).getAdapter().getItem(4);
        assertEquals("Alert", alertRow.get("module"));
        assertEquals("Unread: " + alerts, alertRow.get("count"));
        // Showing the counts also starts UpdateWidgetService; getNextStartedService pops the first
        // recorded service start.
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        // Opening the diary page marks its items read on the server, so the wait polls the server
        // count, not the badge.
        home.btnSchoolDiary.performClick();
        waitFor(() -> serverCount(6) == 0, 10000);
        assertEquals(View.GONE, GridViewActivity1.badgeSchoolDiary.getVisibility());
        // Clearing the diary must leave the alerts count untouched.
        assertEquals(alerts, serverCount(3));

        home.btnAlerts.performClick();
        waitFor(() -> serverCount(3) == 0, 10000);
        assertEquals(View.GONE, GridViewActivity1.badgeAlerts.getVisibility());
    }

    @Test
    public void aCellRecycledFromAnotherItemShowsItsOwnItem() throws Exception {
        openHomeWithCounts();
        ListAdapter adapter = GridViewActivity1.gridView.getAdapter();
        // A null convertView makes the adapter inflate a fresh cell for position 4, the Alert
        // item.
        View cell = adapter.getView(4, null, GridViewActivity1.gridView);
        assertBadge(serverCount(3), cellBadge(cell));

        // Scrolling, the grid hands the Alert cell to the Profile item.
        cell = adapter.getView(9, cell, GridViewActivity1.gridView);
        assertEquals("Profile", text(cell, R.id.grid_item_label));
        ImageView icon = (ImageView) cell.findViewById(R.id.grid_item_image);
        assertEquals(R.drawable.profile, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Profile has no count, so a cell taken over from Alert must hide the badge it carried.
        assertEquals(View.GONE, cellBadge(cell).getVisibility());
    }

    @Test
    public void nullCountsAreDropped() throws Exception {
        // The count route answers null; the broadcast below makes home ask again, so the null
        // answer is handled twice.
        server.route("mobile_GetNotificationCount", r -> null);
        openHome();
        waitForCalls();
        // A new message asks for the counts again.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.sydabex.shiningstarpreschool.parentsapp.DISPLAY_MESSAGE"));
        // A dropped answer changes nothing visible, so only the idle calls and looper mark the
        // end.
        waitForCalls();
        // ALERT stays the empty string, the alerts badge stays hidden and home keeps running.
        assertEquals("", ImageAdapter.ALERT);
        assertEquals(View.GONE, GridViewActivity1.badgeAlerts.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void gridItemsOpenTheirModules() throws Exception {
        openHomeWithCounts();
        // Positions follow the grid items in order; null marks the one item that turns the pager
        // instead of starting a screen.
        Class<?>[] screens = {AttendanceReport_Activity.class, null, PersonalComment_Activity.class, Timetable_Activity.class,
                Alert_Activity.class, Event_Activity.class, GalleryListActivity.class, MealReport_Activity.class,
                SendFile_Activity.class, StudentProfile_Activity.class, DayCareActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick is given the child at i, so all 11 cells must be laid out.
            GridViewActivity1.gridView.performItemClick(GridViewActivity1.gridView.getChildAt(i), i, 0);
            if (screens[i] == null) {
                // Item 1 only turns the pager to page 1, the page that swiping left selects along
                // with the diary button.
                assertEquals(1, home.vpPager.getCurrentItem());
                // A null started() confirms that click opened no screen.
                assertNull(started());
                continue;
            }
            Intent intent = started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // What the screens that read CALL_TYPE need to load their recent records at once.
            assertEquals("RECENT", intent.getStringExtra("CALL_TYPE"));
        }
    }

    private void assertSelected(Button selected) {
        for (Button b : new Button[]{home.btnTodays, home.btnSchoolDiary, home.btnAlerts}) {
            // Buttons are told apart by the drawable resource their background came from: the
            // selected one must show the selected background, the other two the plain one.
            assertEquals(b == selected ? R.drawable.dashboard_button_bg_selected : R.drawable.dashboard_button_bg,
                    shadowOf(b.getBackground()).getCreatedFromResId());
        }
    }

    private void swipe(View pager, float fromX, float toX) {
        // Builds one drag: a down at fromX, ten moves 10 ms apart in equal steps, then an up at
        // 110 ms. For width 1000 swiping from 900 to 100, the moves land at 820, 740 and so on
        // down to 100.
        long t = SystemClock.uptimeMillis();
        // Holding y at mid-height keeps the drag purely horizontal.
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The up event repeats toX, 10 ms after the last move at 100 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void pagesSwitchByButtonsAndSwipes() throws Exception {
        openHomeWithCounts();
        assertSelected(home.btnTodays);

        // Buttons pick pages directly, Alerts page 2 and Todays page 0, and the selected
        // background follows.
        home.btnAlerts.performClick();
        assertEquals(2, home.vpPager.getCurrentItem());
        assertSelected(home.btnAlerts);
        home.btnTodays.performClick();
        assertEquals(0, home.vpPager.getCurrentItem());
        assertSelected(home.btnTodays);

        int width = home.vpPager.getWidth();
        // Dragging right to left across 80% of the width moves one page on, to page 1, which
        // selects the diary button.
        swipe(home.vpPager, width * 0.9f, width * 0.1f);
        assertEquals(1, home.vpPager.getCurrentItem());
        assertSelected(home.btnSchoolDiary);
        swipe(home.vpPager, width * 0.1f, width * 0.9f);
        assertEquals(0, home.vpPager.getCurrentItem());
        assertSelected(home.btnTodays);
    }

    /** Taps a button of the popup the header icon opens, which closes it; returns the button's text. */
    private String tapInPopup(View headerIcon, int button) {
        // getLatestDialog returns the dialog shown most recently, so this relies on the icon's
        // popup being the last one opened.
        headerIcon.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView tapped = (TextView) popup.findViewById(button);
        tapped.performClick();
        // Every popup button must close the popup as well as do its job.
        assertFalse(popup.isShowing());
        return tapped.getText().toString();
    }

    @Test
    public void headerPopupsOpenTheirScreens() throws Exception {
        // The expected feedback count comes from the server data, and the popup label must embed
        // it: with 2 it reads "View Feedback (2)".
        int feedback = serverCount(10);
        assertTrue("the data gives student 101 unread feedback replies", feedback > 0);
        openHomeWithCounts();

        tapInPopup(home.ivMenu, R.id.btnProfile);
        assertOpens(StudentProfile_Activity.class);
        tapInPopup(home.ivMenu, R.id.btnHolidayList);
        assertOpens(HolidayList.class);
        tapInPopup(home.ivMenu, R.id.btnViewAbsenteeForm);
        assertOpens(AbsenteeFormList_Activity.class);

        assertEquals("View Feedback (" + feedback + ")", tapInPopup(home.ivAdd, R.id.btnViewFeedbackBox));
        assertOpens(ViewFeedbackActivity.class);
        tapInPopup(home.ivAdd, R.id.btnAddAbsenteeForm);
        assertOpens(AbsenteeForm_Activity.class);
        tapInPopup(home.ivAdd, R.id.btnFeedbackBox);
        // The feedback box button opens SendFile_Activity, the same screen as grid item 8.
        assertOpens(SendFile_Activity.class);
    }

    private boolean deviceRegistered() {
        // Scans school.json's devices for any entry whose studentid is "101", returning true on
        // the first match.
        for (JsonElement d : server.data("school.json").getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("studentid").getAsString().equals("101")) {
                return true;
            }
        }
        return false;
    }

    private void confirmLogout() {
        // Logout takes two taps: the menu popup's button, then the positive button of the
        // confirmation alert.
        tapInPopup(home.ivMenu, R.id.btnLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void confirmedLogoutSignsOutOnServerClearsStoredValuesAndRestarts() throws Exception {
        openHomeWithCounts();
        // Home's own device registration must reach the server first; only then does the later
        // false check show that logout removed it.
        waitFor(this::deviceRegistered, 10000);

        confirmLogout();
        waitFor(() -> home.isFinishing(), 10000);
        assertOpens(SplashScreen_Activity.class);
        assertFalse(deviceRegistered());
        // Logout leaves studentId empty and firstTime true in SharedValues.
        assertEquals("", SharedValues.getInstance(context).getData(SharedValues.studentId));
        assertTrue(SharedValues.getInstance(context).getBooleanData(SharedValues.firstTime));
    }

    @Test
    public void refusedLogoutSaysSoAndKeepsTheParentSignedIn() throws Exception {
        openHomeWithCounts();
        JsonObject student = server.student("101");
        // With the student gone from the server data, the logout is refused, and the parent must
        // stay signed in on the device.
        server.data("school.json").getAsJsonArray("students").remove(student);

        confirmLogout();
        waitFor(() -> "Logout failed try again.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // No screen is started, home stays open and studentId is still "101".
        assertNull(started());
        assertFalse(home.isFinishing());
        assertEquals("101", SharedValues.getInstance(context).getData(SharedValues.studentId));
    }
}
