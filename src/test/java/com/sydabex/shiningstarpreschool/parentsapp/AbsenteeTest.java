/*
 * Tests the parent's absentee form and the list of sent forms by driving the real activities and
 * then checking both what the screen did (toasts, started activities, finishing) and what the
 * server stored. openForm must run first, since fill and the assertions act on the form field it
 * sets. Tests may edit the server's form array through forms() before opening a screen, and the
 * app then sees those edits. Three forms are stored at the start: a refused send leaves the count
 * at 3, and an accepted one raises it to 4.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The absentee form, as the add popup opens it, and the list of sent forms, as the menu opens it. */
public class AbsenteeTest extends AppTestBase {

    /**
     * Set by openForm or directly by a test; fill reads it, so it must be built before fill is
     * called.
     */
    AbsenteeForm_Activity form;

    /** Opens the form and waits for the admins: the placeholder, Meera Kapoor (14), David Dsouza (15). */
    private void openForm() throws InterruptedException {
        signIn("101");
        form = Robolectric.buildActivity(AbsenteeForm_Activity.class, new Intent(context, AbsenteeForm_Activity.class)).setup().get();
        Spinner admins = (Spinner) form.findViewById(R.id.sp_teacher_name);
        // The spinner's adapter arrives asynchronously, so this waits until it exists and also
        // holds all three entries before position 2 is read.
        waitFor(() -> admins.getAdapter() != null && admins.getAdapter().getCount() == 3, 5000);
        assertEquals("David Dsouza", admins.getAdapter().getItem(2));
    }

    /**
     * admin is a spinner position: 0 is the placeholder, which the form refuses with "Select
     * admin"; 2 is stored as staff id "15".
     */
    private void fill(int admin, String name, String reason) throws InterruptedException {
        ((Spinner) form.findViewById(R.id.sp_teacher_name)).setSelection(admin);
        ((EditText) form.findViewById(R.id.et_parent_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_reason)).setText(reason);
        // Runs the main looper's pending work so the spinner's selection and the text changes are
        // in place before submit reads them.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_abs_submit).performClick();
    }

    private JsonArray forms() {
        // Returns the live array held by the server, not a copy, so adding or removing elements
        // changes what the app receives.
        return server.data("absentee.json").getAsJsonArray("forms");
    }

    @Test
    public void sentFormIsStoredAndConfirmed() throws Exception {
        openForm();
        fill(2, "Rohan Mehta", "Fever since last night.");
        // The send is asynchronous; success shows up as a started activity.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 5000);

        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(CustomDialog.class.getName(), confirm.getComponent().getClassName());
        assertTrue(form.isFinishing());
        CustomDialog dialog = Robolectric.buildActivity(CustomDialog.class, confirm).setup().get();
        assertEquals("Your absentee form has been sent.", text(dialog, R.id.tvDisplayMessage));

        // The newest form is appended at the end, so the last element is the one just sent.
        JsonObject stored = forms().get(forms().size() - 1).getAsJsonObject();
        assertEquals(4, forms().size());
        assertEquals("101", stored.get("studentid").getAsString());
        assertEquals("15", stored.get("staffid").getAsString());
        assertEquals("Rohan Mehta", stored.get("parentname").getAsString());
        assertEquals("Fever since last night.", stored.get("reason").getAsString());
        assertEquals(0, stored.get("daysAgo").getAsInt());
    }

    @Test
    public void formRefusesMissingReasonOrAdmin() throws Exception {
        openForm();
        // A reason of spaces only counts as missing even though an admin is chosen.
        fill(1, "Rohan Mehta", "   ");
        assertEquals("Fill all fields.", ShadowToast.getTextOfLatestToast());

        fill(0, "Rohan Mehta", "Fever.");
        assertEquals("Select admin", ShadowToast.getTextOfLatestToast());

        // Flushes any work still queued so that a late store would show up in the count below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, forms().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void formWithoutAdminsStillAsksForOne() throws Exception {
        signIn("101");
        // Makes the admin lookup fail; the spinner still gets an adapter, holding only the
        // placeholder.
        server.route("getAllAdminDetalis", request -> { throw new IllegalStateException("down"); });
        form = Robolectric.buildActivity(AbsenteeForm_Activity.class, new Intent(context, AbsenteeForm_Activity.class)).setup().get();
        Spinner admins = (Spinner) form.findViewById(R.id.sp_teacher_name);
        waitFor(() -> admins.getAdapter() != null, 5000);
        assertEquals(1, admins.getAdapter().getCount());
        fill(0, "Rohan Mehta", "Fever.");
        assertEquals("Select admin", ShadowToast.getTextOfLatestToast());

        // The server cannot be reached at all: no admins are offered.
        server.stop();
        form = Robolectric.buildActivity(AbsenteeForm_Activity.class, new Intent(context, AbsenteeForm_Activity.class)).setup().get();
        // Waits until a dialog has been shown and dismissed, which marks the failed load as done
        // before submitting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000);
        fill(0, "Rohan Mehta", "Fever.");
        assertEquals("Select admin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondFormOnTheSameDayIsTold() throws Exception {
        // Copies the second stored form and dates it today, so one already exists for today; the
        // count is 4 before the form opens and must stay 4.
        JsonObject today = forms().get(1).deepCopy().getAsJsonObject();
        today.addProperty("daysAgo", 0);
        forms().add(today);
        openForm();
        fill(1, "Rohan Mehta", "Still unwell.");
        waitFor(() -> "Already Post Absentee".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals(4, forms().size());
        assertFalse(form.isFinishing());
        // Unlike a successful send, no confirmation screen is started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void listShowsSentFormsAndTapOpensDetails() throws Exception {
        signIn("101");
        AbsenteeFormList_Activity list = Robolectric.buildActivity(AbsenteeFormList_Activity.class,
                new Intent(context, AbsenteeFormList_Activity.class)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_absentee);
        waitFor(() -> lv.getAdapter() != null, 5000);

        // Student 101 has two of the stored forms, shown newest first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_noRecords).getVisibility());
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("David Dsouza", text(newest, R.id.tv));
        assertEquals(SchoolServer.date(-3, "dd-MM-yyyy"), text(newest, R.id.tv_preasentV));
        assertEquals("Family wedding out of town.", text(newest, R.id.tvReason));
        // The gray mark matches the "Not seen yet" text in the details; the older form carries the
        // blue mark.
        assertEquals(R.drawable.check_gray, seenMark(newest));
        View older = lv.getAdapter().getView(1, null, lv);
        assertEquals("Meera Kapoor", text(older, R.id.tv));
        assertEquals(R.drawable.check_blue, seenMark(older));

        lv.performItemClick(newest, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Absentee_Form_Details.class.getName(), open.getComponent().getClassName());
        Absentee_Form_Details details = Robolectric.buildActivity(Absentee_Form_Details.class, open).setup().get();
        assertEquals("Aarav Mehta", text(details, R.id.tvAbsStudentName));
        assertEquals("Nursery - A", text(details, R.id.tvAbsClass));
        assertEquals("Priya Mehta", text(details, R.id.tvAbsParentName));
        assertEquals("Family wedding out of town.", text(details, R.id.tvAbsReason));
        assertEquals("Not seen yet", text(details, R.id.tvAbsSeen));
    }

    @Test
    public void noFormsShowsNoRecords() throws Exception {
        signIn("102");
        // Removing the third stored form leaves this student with none, so the list is hidden and
        // the no-records text shown.
        forms().remove(2);
        AbsenteeFormList_Activity list = Robolectric.buildActivity(AbsenteeFormList_Activity.class,
                new Intent(context, AbsenteeFormList_Activity.class)).setup().get();
        waitFor(() -> list.findViewById(R.id.tv_noRecords).getVisibility() == View.VISIBLE, 5000);

        assertEquals("No records found.", text(list, R.id.tv_noRecords));
        assertEquals(View.GONE, list.findViewById(R.id.lv_absentee).getVisibility());
    }

    private int seenMark(View row) {
        // Robolectric's shadow gives the resource id the drawable was created from, so rows can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.ivSeenUnseen)).getDrawable()).getCreatedFromResId();
    }
}
