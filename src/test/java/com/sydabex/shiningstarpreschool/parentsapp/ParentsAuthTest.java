/*
 * Tests sign-in through ParentsAuth_Activity opened with caller SplashScreen, against the fake
 * school server. A test either types a user name and password and taps enter, or, for a returning
 * parent, signs in beforehand and lets the activity refresh the stored class on its own.
 * screensOpened drains the shadow's recorded starts into the screens field. That list grows across
 * calls and must be cleared whenever a test reopens the activity. Outcomes are read from toasts,
 * the text fields, SharedValues and the server's devices array.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import schoolserver.SchoolServer;
import support.SharedValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and a returning parent, through ParentsAuth_Activity as the splash opens it. */
public class ParentsAuthTest extends AppTestBase {

    ParentsAuth_Activity activity;
    /**
     * Collects across screensOpened calls within one test;
     * refusedOrFailedDeviceRegistrationStillOpensHome clears it each round.
     */
    List<String> screens = new ArrayList<>();

    private void openFromSplash() {
        Intent intent = new Intent(context, ParentsAuth_Activity.class).putExtra("caller", "SplashScreen");
        // setup() runs the whole start, so a returning parent's refresh begins here without any
        // tap.
        activity = Robolectric.buildActivity(ParentsAuth_Activity.class, intent).setup().get();
    }

    private void enter(String userName, String password) {
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) activity.findViewById(R.id.et_user_password)).setText(password);
        activity.findViewById(R.id.btn_enter).performClick();
    }

    /** The screens the activity opened so far (the permission request it also starts is no screen of the app). */
    private List<String> screensOpened() {
        // Loops until getNextStartedActivity returns null, so each start is moved into screens
        // once and later calls add only newer starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                screens.add(i.getComponent().getClassName());
            }
        }
        return screens;
    }

    private void waitForHomeScreen() throws InterruptedException {
        // Waits until any screen is recorded, then requires exactly one, the home screen, with the
        // sign-in activity finishing.
        waitFor(() -> !screensOpened().isEmpty(), 5000);
        assertEquals(Collections.singletonList(GridViewActivity1.class.getName()), screensOpened());
        assertTrue(activity.isFinishing());
    }

    private String stored(String key) {
        return SharedValues.getInstance(context).getData(key);
    }

    @Test
    public void validSignInStoresIdsRegistersDeviceAndOpensHome() throws Exception {
        openFromSplash();
        enter("aarav.mehta", "star123");
        waitForHomeScreen();

        // The ids, class division and password stored on sign-in must match student 101's record
        // in the server data.
        assertEquals("101", stored(SharedValues.studentId));
        assertEquals("5", stored(SharedValues.yearId));
        assertEquals("21", stored(SharedValues.classId));
        assertEquals("31", stored(SharedValues.divisionId));
        assertEquals("Nursery A", stored(SharedValues.classDivision));
        assertEquals("star123", stored(SharedValues.password));
        // A completed sign-in leaves firstTime false; logout sets it back to true.
        assertEquals(false, SharedValues.getInstance(context).getBooleanData(SharedValues.firstTime));

        // get(0) takes the first device entry, so the devices array must start empty for this
        // check to mean student 101's registration.
        JsonElement device = server.data("school.json").getAsJsonArray("devices").get(0);
        assertEquals("101", device.getAsJsonObject().get("studentid").getAsString());
        assertEquals("Android", device.getAsJsonObject().get("devicetype").getAsString());
    }

    @Test
    public void refusedOrFailedDeviceRegistrationStillOpensHome() throws Exception {
        // Three failing answers in turn: a reply of "failure", an empty list and a thrown error.
        SchoolServer.Handler[] answers = {r -> SchoolServer.reply("failure"), r -> new ArrayList<>(),
                r -> { throw new IllegalStateException("server error"); }};
        for (SchoolServer.Handler answer : answers) {
            server.route("mobile_RegisterDeviceForNotification", answer);
            // Resets firstTime and the screens list, so each round starts like a fresh sign-in.
            SharedValues.getInstance(context).saveBooleanData(SharedValues.firstTime, true);
            screens.clear();
            openFromSplash();
            enter("aarav.mehta", "star123");
            waitForHomeScreen();
            // Home registers the device again.
            assertTrue(SharedValues.getInstance(context).getBooleanData(SharedValues.isFcmRegister));
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndClearsTheFields() throws Exception {
        openFromSplash();
        enter("aarav.mehta", "wrong");
        // A wrong password gives this toast, empties both fields, opens no screen and stores no
        // student id.
        waitFor(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("", ((EditText) activity.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_user_password)).getText().toString());
        assertTrue(screensOpened().isEmpty());
        assertEquals("", stored(SharedValues.studentId));
    }

    @Test
    public void inactiveStudentIsTold() throws Exception {
        openFromSplash();
        enter("kabir.singh", "kabir2020");
        // kabir.singh's account is expected to be deactivated; only the user name field is checked
        // for clearing.
        waitFor(() -> "Account Deactivated.Please Contact Administrator".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("", ((EditText) activity.findViewById(R.id.et_user_name)).getText().toString());
        assertTrue(screensOpened().isEmpty());
    }

    @Test
    public void emptyFieldIsMandatory() {
        openFromSplash();
        enter("aarav.mehta", "");

        // Checked without a wait: the empty password is refused before any answer has to come
        // back.
        assertEquals("Username and Password are mandatory", ShadowToast.getTextOfLatestToast());
        assertTrue(screensOpened().isEmpty());
    }

    @Test
    public void returningParentGetsClassRefreshedAndOpensHome() throws Exception {
        signIn("101");
        // The school moved the student to Junior KG A since the last sign-in.
        server.student("101").addProperty("classid", 22);
        server.student("101").addProperty("divisionid", 33);

        // No typing: with a stored sign-in the activity refreshes the class and goes home by
        // itself, storing the new class and division names while keeping year 5.
        openFromSplash();
        waitForHomeScreen();

        assertEquals("22", stored(SharedValues.classId));
        assertEquals("33", stored(SharedValues.divisionId));
        assertEquals("Junior KG", stored(SharedValues.className));
        assertEquals("A", stored(SharedValues.divisionName));
        assertEquals("5", stored(SharedValues.yearId));
    }

    @Test
    public void returningParentPullsDownToRetryAfterAFailedRefresh() throws Exception {
        signIn("101");
        JsonObject student = server.student("101");
        // Without the student on the server the refresh fails; after the student is put back,
        // pulling down must reach home.
        server.data("school.json").getAsJsonArray("students").remove(student);

        openFromSplash();
        waitFor(() -> "Data not fetched please pull down to refresh".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(screensOpened().isEmpty());

        server.data("school.json").getAsJsonArray("students").add(student);
        pullDown(activity.findViewById(R.id.swipeRefreshLayout));
        waitForHomeScreen();
    }
}
