package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
        server = SchoolServer.start(0);
        CommunicationManager.finalUrl = server.apiUrl();
        context = RuntimeEnvironment.getApplication();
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
}
