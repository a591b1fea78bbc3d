package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school diary, through the School Diary page of the home screen. */
public class DiaryTest extends AppTestBase {

    ActivityController<GridViewActivity1> controller;
    GridViewActivity1 home;
    View page;
    ListView list;

    /** Opens the home screen of the student's parent and selects the School Diary page. */
    private void openDiary(String studentId) throws InterruptedException {
        signIn(studentId);
        controller = Robolectric.buildActivity(GridViewActivity1.class).setup();
        home = controller.get();
        waitFor(() -> !ImageAdapter.EVALA.equals(""), 5000);
        home.findViewById(R.id.btnSchoolDiary1).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolDiaryFragment && f.getView() != null) {
                page = f.getView();
                list = (ListView) page.findViewById(R.id.lv_activity);
            }
        }
    }

    /** Closes the home screen, so its pages stop listening to the app's broadcasts. */
    @After
    public void closeHome() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void waitForRows(int count) throws InterruptedException {
        waitFor(() -> list.getAdapter().getCount() >= count, 5000);
    }

    /** What a row shows: the day of a date row, or an activity's name, time and text. */
    private String row(int position) {
        View v = list.getAdapter().getView(position, null, list);
        if (v.findViewById(R.id.ll_daterow).getVisibility() == View.VISIBLE) {
            return text(v, R.id.txt_date);
        }
        String text = ((TextView) v.findViewById(R.id.activity_title)).getText() + " " + ((TextView) v.findViewById(R.id.activity_time)).getText();
        TextView description = (TextView) v.findViewById(R.id.activity_descrption);
        return description.getVisibility() == View.VISIBLE ? text + " " + description.getText() : text;
    }

    private List<String> rows(int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(row(i));
        }
        return rows;
    }

    private static String day(int daysAgo) {
        return SchoolServer.date(-daysAgo, "MMMM dd, yyyy");
    }

    private JsonObject activity(String id) {
        for (JsonElement e : server.data("timeline.json").getAsJsonArray("activities")) {
            if (e.getAsJsonObject().getAsJsonObject("activity").get("activityid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int likeIcon(int position) {
        ImageView like = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.like_img);
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void diaryShowsDaysPageByPageAndOpensAnActivity() throws Exception {
        openDiary("101");
        waitForRows(5);
        assertEquals(Arrays.asList(day(0), "Activities 10:30 AM Painted a sunflower with water colours",
                "Naps 01:15 PM Slept well after lunch", day(1), "Attachment 11:00 AM .png"), rows(5));
        assertEquals("Aarav Mehta", text(page, R.id.txt_studentName));
        RatingBar rating = (RatingBar) list.getAdapter().getView(1, null, list).findViewById(R.id.ratingbar);
        assertEquals(4f, rating.getRating(), 0f);

        // Scrolling to the last row asks for the next page; past the last page nothing more comes.
        list.setSelection(4);
        waitForRows(9);
        assertEquals(Arrays.asList(day(3), "Food 12:30 PM Finished the whole lunch box", day(6),
                "Note 03:00 PM Please send a raincoat tomorrow"), rows(9).subList(5, 9));
        // The list stays at the row the user had reached, above the new page.
        assertEquals(4, list.getFirstVisiblePosition());
        list.setSelection(8);
        Thread.sleep(300);
        waitFor(() -> true, 0);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoRecords).getVisibility());
        // Opening the page cleared the School Diary count on the server.
        waitFor(() -> !activity("501").get("unread").getAsBoolean() && !activity("502").get("unread").getAsBoolean(), 5000);

        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityCenterDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("502", intent.getStringExtra("ActivityId"));
        ActivityCenterDetailActivity details = Robolectric.buildActivity(ActivityCenterDetailActivity.class, intent).setup().get();
        assertEquals("Naps", text(details, R.id.tvActivityName));
        assertEquals(SchoolServer.date(0, "MMM dd, yyyy") + "  01:15 PM", text(details, R.id.tvActivityDate));
        assertEquals("Slept well after lunch", text(details, R.id.tvActivityDesc));
        assertEquals("Wake up time: 02:30 PM", text(details, R.id.tvActivityInfo));
    }

    @Test
    public void likeAndUnlikeAreStoredAndAPullDownShowsThem() throws Exception {
        openDiary("101");
        waitForRows(5);
        assertEquals(R.drawable.graylike_inactive, likeIcon(1));
        assertEquals(R.drawable.bluelike_active, likeIcon(2));

        list.getAdapter().getView(1, null, list).findViewById(R.id.like_img).performClick();
        waitFor(() -> likeIcon(1) == R.drawable.bluelike_active, 5000);
        assertEquals("True", activity("501").getAsJsonObject("activity").get("islike").getAsString());
        list.getAdapter().getView(2, null, list).findViewById(R.id.like_img).performClick();
        waitFor(() -> likeIcon(2) == R.drawable.graylike_inactive, 5000);
        assertEquals("False", activity("502").getAsJsonObject("activity").get("islike").getAsString());

        // A pull-down reloads from the first page what the server now has.
        JsonObject added = activity("505").deepCopy();
        added.addProperty("daysAgo", 0);
        added.getAsJsonObject("activity").addProperty("activityid", "506");
        server.data("timeline.json").getAsJsonArray("activities").add(added);
        pullDown(page.findViewById(R.id.swipeRefreshLayout));
        // The list is laid out again (here: resized) before the server answers.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        waitFor(() -> list.getAdapter().getCount() >= 6 && row(3).startsWith("Note"), 5000);
        assertEquals(R.drawable.bluelike_active, likeIcon(1));
        assertEquals(R.drawable.graylike_inactive, likeIcon(2));
    }

    @Test
    public void attachmentIsDownloadedIntoTheAttachmentFolderWithANotification() throws Exception {
        openDiary("101");
        waitForRows(5);
        list.getAdapter().getView(4, null, list).findViewById(R.id.ivDownload).performClick();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);

        File file = new File(Environment.getExternalStorageDirectory(), "ShiningStarPreschool/ShiningStarPreschoolattachment1.png");
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/attachment1.png").toPath()), Files.readAllBytes(file.toPath()));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("File saved in ShiningStarPreschool folder", shadowOf(notification).getContentText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Completed."));
    }

    @Test
    public void noTimelineShowsNoRecords() throws Exception {
        server.data("timeline.json").add("activities", new JsonArray());
        openDiary("101");
        waitFor(() -> page.findViewById(R.id.tvNoRecords).getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, list.getAdapter().getCount());
    }
}
