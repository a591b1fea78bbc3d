/*
 * Tests the student profile screen: the shown record, field edits through the edit dialog, and new
 * photos from the gallery. open builds StudentProfile_Activity and waits until the student's name
 * is filled in. tapEditIcon sends a touch at a field's right edge to open the edit dialog, and
 * enter types a value and taps update. pickPhoto fakes the gallery with a content provider for the
 * media store authority and a cached picture, then returns a media URI as the activity result.
 * Results are read from toasts and from the edits profile.json records per student.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student profile, through StudentProfile_Activity as the grid opens it. */
public class ProfileTest extends AppTestBase {

    StudentProfile_Activity activity;

    /**
     * Builds home, clicks the item with the given label and returns the first start aimed at
     * StudentProfile_Activity, passing over any other starts.
     */
    private Intent startedByGrid(String item) {
        Activity home = Robolectric.buildActivity(GridViewActivity1.class).setup().get();
        // The position is the label's index in GridItems.
        int position = Arrays.asList(GridViewActivity1.GridItems).indexOf(item);
        GridViewActivity1.gridView.performItemClick(null, position, position);
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(StudentProfile_Activity.class.getName())) {
                return i;
            }
        }
        throw new AssertionError("the grid started no profile");
    }

    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(StudentProfile_Activity.class, intent).setup().get();
        // A non-empty name marks that the profile answer has been shown.
        waitFor(() -> activity.tv_std_name.getText().length() > 0, 5000);
    }

    /** A tap on the edit icon at the right end of the field. */
    private Dialog tapEditIcon(TextView field) {
        long now = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at x = width - 1, y = 1, with no ACTION_DOWN; the screen must
        // open the edit dialog from that touch at the right edge.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        // The dialog is found as the most recently shown one, not by reference.
        return ShadowDialog.getLatestDialog();
    }

    private String enter(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.etEditProfile)).setText(value);
        dialog.findViewById(R.id.btnUpdateProfile).performClick();
        // For a refused value the newest toast is the validation message; an accepted value's
        // answer comes later and needs a wait.
        return ShadowToast.getTextOfLatestToast();
    }

    private JsonObject edits() {
        // The edits the server stored for student 101; there is no entry until a change is
        // accepted, so the refusal tests check has("101") instead.
        return server.data("profile.json").getAsJsonObject("edits").getAsJsonObject("101");
    }

    /** The device's media store, as far as a gallery pick needs it: the picked picture's file. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers any query with one row whose DATA is the cache file named after the URI's
            // last segment, so a URI ending in 7 gives 7.png, the file pickPhoto copies.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png").getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** A cloud gallery: its pictures have no file path. */
    public static class CloudProvider extends MediaProvider {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Gives only DISPLAY_NAME and no DATA column, so no file path can be read from the
            // row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment() + ".png"});
            return cursor;
        }
    }

    /** Picks a picture of the gallery (one of the server's placeholders). */
    private void pickPhoto() throws Exception {
        pickPhoto(MediaProvider.class);
    }

    private void pickPhoto(Class<? extends ContentProvider> provider) throws Exception {
        // All three permissions are granted first, so the pick reaches the gallery without a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registering under MediaStore.AUTHORITY makes the media URI returned below resolve to
        // this provider.
        Robolectric.setupContentProvider(provider, MediaStore.AUTHORITY);
        // REPLACE_EXISTING lets a second pick in the same test copy into the same cache file
        // again.
        Files.copy(new File("stubs/files/photo1.png").toPath(), new File(context.getCacheDir(), "7.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        activity.iv_std_photo.performClick();
        // Item 1 of the photo chooser is the gallery; item 0, used in cameraNeedsItsOwnPermission,
        // is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returns RESULT_OK with media id 7, which matches the 7.png copied above.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
    }

    @Test
    public void profileIsShownEditedAndGetsANewPhoto() throws Exception {
        signIn("101");
        Intent intent = startedByGrid("Profile");
        open(intent);

        assertEquals("Aarav Mehta", activity.tv_std_name.getText().toString());
        assertEquals("Nursery (Class)", activity.tv_classV.getText().toString());
        assertEquals("A (Division)", activity.tv_divisionV.getText().toString());
        assertEquals("Rohan Mehta", activity.tv_father_nameV.getText().toString());
        assertEquals("9876543210", activity.tv_primarymobile_noV.getText().toString());
        assertEquals("rohan.mehta@example.com", activity.tv_emailV.getText().toString());
        assertEquals("12 Rose Lane, Pune", activity.tv_addressV.getText().toString());
        // photoUrl must point at the server's file for student101.png.
        assertEquals(server.fileUrl("student101.png"), activity.photoUrl);

        enter(tapEditIcon(activity.tv_primarymobile_noV), "9000012345");
        waitFor(() -> "Student profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("9000012345", edits().get("primarymobile").getAsString());
        // Only the edited field changes; the email sent along with it keeps its old value.
        assertEquals("rohan.mehta@example.com", edits().get("emailid").getAsString());

        pickPhoto();
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String photoUrl = edits().get("photoname").getAsString();
        // The uploaded photo's URL lies under the server's upload files.
        assertTrue(photoUrl.startsWith(server.fileUrl("upload")));

        // Reopening with the same intent must show the saved phone and photo, which shows that the
        // edits were kept on the server.
        open(intent);
        assertEquals(photoUrl, activity.photoUrl);
        assertEquals("9000012345", activity.tv_primarymobile_noV.getText().toString());
    }

    @Test
    public void emailWithSeveralDomainPartsIsSaved() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));

        // The trailing space must be trimmed while the mixed case is kept.
        enter(tapEditIcon(activity.tv_emailV), "Rohan.Mehta@Mail.Example.CO.IN ");
        waitFor(() -> "Student profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("Rohan.Mehta@Mail.Example.CO.IN", edits().get("emailid").getAsString());
    }

    @Test
    public void failedEditShowsTheSavedValueAgain() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));
        // The edit route throws; after the failure toast, the field must return to its saved
        // value.
        server.route("editParentProfile", request -> { throw new IllegalStateException("down"); });

        enter(tapEditIcon(activity.tv_primarymobile_noV), "9000012345");
        waitFor(() -> "Profile not updated".equals(ShadowToast.getTextOfLatestToast()), 5000);
        waitFor(() -> "9876543210".equals(activity.tv_primarymobile_noV.getText().toString()), 5000);
    }

    @Test
    public void editDialogRefusesBadValues() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));

        Dialog dialog = tapEditIcon(activity.tv_primarymobile_noV);
        // Refused values keep the dialog open and leave the field unchanged, so the same dialog
        // takes a second value.
        assertEquals("Enter 10 digit phone number.", enter(dialog, "98765"));
        assertEquals("Phone number is required.", enter(dialog, ""));
        assertTrue(dialog.isShowing());
        assertEquals("9876543210", activity.tv_primarymobile_noV.getText().toString());

        assertEquals("Enter valid email id.", enter(tapEditIcon(activity.tv_emailV), "rohan.mehta@example"));
        assertEquals("Address is required.", enter(tapEditIcon(activity.tv_addressV), "  "));
        waitFor(() -> true, 0);
        // No refused value may reach the server, so profile.json gets no edits entry for 101.
        assertFalse(server.data("profile.json").getAsJsonObject("edits").has("101"));
    }

    @Test
    public void failedUploadOffersToTryAgain() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));
        JsonObject student = server.student("101");
        // Without the student, the upload fails and a retry alert appears; after the student is
        // put back, its positive button must upload again.
        server.data("school.json").getAsJsonArray("students").remove(student);

        pickPhoto();
        waitFor(() -> "Profile not updated".equals(ShadowToast.getTextOfLatestToast()), 10000);
        android.app.AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your profile image not updated\nDo you want to try again?", shadowOf(retry).getMessage().toString());

        server.data("school.json").getAsJsonArray("students").add(student);
        retry.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(edits().has("photoname"));
    }

    @Test
    public void pictureWithoutFilePathIsRefused() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));

        pickPhoto(CloudProvider.class);
        // The cloud picture is refused at once, with no wait, and no edit reaches the server.
        assertEquals("This image cannot be upload please select another image", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true, 0);
        assertFalse(server.data("profile.json").getAsJsonObject("edits").has("101"));
    }

    @Test
    public void cameraNeedsItsOwnPermission() throws Exception {
        signIn("101");
        open(new Intent(context, StudentProfile_Activity.class));
        activity.iv_std_photo.performClick();
        // Item 0 is the camera; with no permissions granted, the screen first starts a permission
        // request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Storage is allowed, the camera refused.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new int[]{0, 0, -1});
        // Grant results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; a denied camera
        // alone must bring this toast and start no camera.
        assertEquals("Permission is compulsory", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
