package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import models.NotificationCountBean;
import schoolserver.SchoolServer;
import support.SharedValues;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets its own school server replacement (fresh data) on a
 * free port, and the app talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // Singletons outlive a test under Robolectric: screens of earlier tests would still get
        // this test's local broadcasts, and the database would stay on the earlier test's file.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        DatabaseManager.m_instance = null;
        // The app keeps the home screen's counts and the splash's device id in static fields too.
        ImageAdapter.ABSEN = ImageAdapter.DIARY = ImageAdapter.COMMENT = ImageAdapter.ALERT = ImageAdapter.EVALA = "";
        ImageAdapter.EVENT = ImageAdapter.GALLERY = ImageAdapter.DAYCARE = ImageAdapter.FEEDBACK = "";
        server = SchoolServer.start(0);
        CommunicationManager.finalUrl = server.apiUrl();
        context = RuntimeEnvironment.getApplication();
        SplashScreen_Activity.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores what ParentsAuth_Activity stores after a successful sign-in of the parent of this
     * student of the server's data.
     */
    protected void signIn(String studentId) {
        JsonObject student = server.student(studentId);
        JsonObject school = server.data("school.json");
        SharedValues v = SharedValues.getInstance(context);
        v.saveBooleanData(SharedValues.firstTime, false);
        v.saveData(SharedValues.schoolId, school.getAsJsonObject("school").get("schoolid").getAsString());
        v.saveData(SharedValues.schoolName, school.getAsJsonObject("school").get("schoolname").getAsString());
        v.saveData(SharedValues.branchId, school.getAsJsonObject("school").get("branchid").getAsString());
        v.saveData(SharedValues.branchName, school.getAsJsonObject("school").get("branchname").getAsString());
        v.saveData(SharedValues.studentId, studentId);
        v.saveData(SharedValues.yearId, school.getAsJsonObject("year").get("yearid").getAsString());
        v.saveData(SharedValues.classId, student.get("classid").getAsString());
        v.saveData(SharedValues.divisionId, student.get("divisionid").getAsString());
        v.saveData(SharedValues.className, server.className(student));
        v.saveData(SharedValues.divisionName, server.divisionName(student));
        v.saveData(SharedValues.classDivision, server.className(student) + " " + server.divisionName(student));
        v.saveData(SharedValues.password, student.getAsJsonObject("parent").get("password").getAsString());
        v.saveBooleanData(SharedValues.callWebservice, true);
    }

    /** Runs the main looper (where the server's answers arrive) until the condition holds. */
    protected void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** The unread count of the module at this position, as the server gives student 101 now. */
    protected int serverCount(int position) {
        try (InputStreamReader in = new InputStreamReader(new URL(server.apiUrl()
                + "mobile_GetNotificationCount?schoolid=1&branchid=1&studentid=101&yearid=5").openStream(), "UTF-8")) {
            return Integer.parseInt(SchoolServer.GSON.fromJson(in, NotificationCountBean[].class)[position].getNotificationCount());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the TextView with this id in the view (a list row, a dialog's window). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the date field and sets the date days from today in its picker. */
    protected static void pickDate(View field, int days) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull-down gesture on the layout, which ends in its refresh listener. */
    protected static void pullDown(View swipeRefreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }
}
