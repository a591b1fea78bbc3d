/*
 * Sends a comment with an attached file through SendFile_Activity, then opens ViewFeedbackActivity
 * to check the list, the unseen-reply badges and the reply dialog. Server effects are read from
 * server.data("feedback.json"). The array is fetched once, and the later wait on parentstatus can
 * only pass if the server changes that same object in place. The steps must run in order: the new
 * entry has to be stored before the list loads, and the list has to load before a row can be
 * tapped.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Feedback Box sends a feedback with a file; View Feedback lists it with the school's replies. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void sentFeedbackIsListedAndTapShowsTheReplyAndMarksItSeen() throws Exception {
        signIn("101");
        SendFile_Activity send = Robolectric.buildActivity(SendFile_Activity.class, new Intent(context, SendFile_Activity.class)).setup().get();
        // Only the file's name and its upload are checked, so its four bytes are arbitrary.
        File picked = new File(context.getCacheDir(), "note.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        // The button starts an ACTION_GET_CONTENT intent. It is captured, and receiveResult hands
        // back a file Uri as if the user had picked it.
        send.findViewById(R.id.btn_choose_file).performClick();
        Intent chooser = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("note.png", text(send, R.id.tv_file_name));
        ((EditText) send.findViewById(R.id.et_feedback)).setText("Please add more outdoor play.");
        send.findViewById(R.id.btn_send_feedback).performClick();
        // Sending runs in the background, so the test waits until the confirmation screen has been
        // started.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null, 5000);

        Intent confirm = shadowOf(send).getNextStartedActivity();
        assertEquals(CustomDialog.class.getName(), confirm.getComponent().getClassName());
        // The DisplayMessage extra carries the sending screen's name.
        assertEquals("SendFile_Activity", confirm.getStringExtra("DisplayMessage"));
        JsonArray stored = server.data("feedback.json").getAsJsonArray("feedback");
        // The new comment is at index 3. The list below counts three rows, so at least one stored
        // entry is left out for this parent.
        JsonObject sent = stored.get(3).getAsJsonObject();
        assertEquals("Please add more outdoor play.", sent.get("comment").getAsString());
        // The server stores the upload under a name prefixed by its upload number.
        assertEquals(server.fileUrl("upload1_note.png"), sent.get("file").getAsString());

        // GridViewActivity1 keeps the server's FeedBack_Box count (one unseen reply) here.
        ImageAdapter.FEEDBACK = "1";
        ViewFeedbackActivity view = Robolectric.buildActivity(ViewFeedbackActivity.class,
                new Intent(context, ViewFeedbackActivity.class)).setup().get();
        ListView list = (ListView) view.findViewById(R.id.feedbackListView);
        // Loading the list also clears ImageAdapter.FEEDBACK from "1" to "".
        waitFor(() -> list.getAdapter() != null && "".equals(ImageAdapter.FEEDBACK), 5000);
        JsonObject replied = stored.get(1).getAsJsonObject();
        // Index 1 is the entry with a reply, and loading the list marks it cleared on the server.
        assertTrue(replied.get("cleared").getAsBoolean());

        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the comment just sent, dated today. It has no reply, so its badge is hidden.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Please add more outdoor play.", text(newest, R.id.commentTextView));
        assertEquals(SchoolServer.date(0, "dd-MM-yyyy"), text(newest, R.id.dateTextView));
        assertEquals(View.GONE, badge(newest).getVisibility());
        View unseen = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, badge(unseen).getVisibility());

        // The dialog is opened by a click on the row's table layout, not by a list item click.
        unseen.findViewById(R.id.feedbackTableLayout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("The bus came late twice this week.", text(dialog, R.id.parentCommentTextView));
        assertEquals("We have spoken to the driver, sorry.", text(dialog, R.id.teacherCommentTextView));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.showTeacherImageView).getVisibility());
        // The tap also reports the reply as seen, setting parentstatus to "0". A freshly drawn row
        // then hides its badge.
        waitFor(() -> replied.get("parentstatus").getAsString().equals("0"), 5000);
        assertEquals(View.GONE, badge(list.getAdapter().getView(1, null, list)).getVisibility());

        // The new feedback has no reply yet.
        newest.findViewById(R.id.feedbackTableLayout).performClick();
        // This reads the decor view captured at the first tap, so the second tap must reuse that
        // dialog and refresh its text.
        assertEquals("Teacher comment not available", text(dialog, R.id.teacherCommentTextView));
        assertEquals(View.GONE, dialog.findViewById(R.id.showTeacherImageView).getVisibility());
    }

    /**
     * The badge is the second child of the table layout's parent, so this depends on the row
     * layout's order.
     */
    private View badge(View row) {
        return ((ViewGroup) row.findViewById(R.id.feedbackTableLayout).getParent()).getChildAt(1);
    }
}
