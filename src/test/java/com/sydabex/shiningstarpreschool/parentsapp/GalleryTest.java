/*
 * Drives the gallery screens one after another: the home grid, the album list with its category
 * filter, an album's photo grid with its choice dialog, and the full-screen pager for liking and
 * sharing. A further test covers download. Robolectric only records started intents, so each next
 * screen is built by hand from the captured intent, and open first checks that the intent targets
 * the expected class. Likes are checked both on screen, through the heart drawable's resource id,
 * and in the server's gallery.json likes. Every test starts signed in as student 101 with storage
 * permissions granted.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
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

/** The gallery: albums, an album's photos, full screen with like and share, download. */
public class GalleryTest extends AppTestBase {

    @Before
    public void signedIn() {
        // Granted before each test so screens that check storage permissions find them held; the
        // download test writes to external storage.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn("101");
    }

    /**
     * Checking the component first makes a wrong navigation fail here, instead of building a
     * screen the intent never asked for.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The album rows: title, date, category and like count. */
    private List<String> albums(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_title) + " | " + text(row, R.id.tv_date) + " | " + text(row, R.id.tv_category)
                    + " | " + text(row, R.id.tvLikeCount));
        }
        return rows;
    }

    private ListView openAlbums(Intent intent) throws InterruptedException {
        // The generic findViewById infers ListView from the assignment.
        ListView list = open(GalleryListActivity.class, intent).findViewById(R.id.gallerylist);
        waitFor(() -> list.getAdapter() != null, 5000);
        return list;
    }

    /**
     * Only albumId and title are set, unlike the intent the album list sends, which also carries
     * category and date.
     */
    private Intent albumIntent(String albumId, String title) {
        return new Intent(context, GalleryDiaplay_Activity.class).putExtra("albumId", albumId).putExtra("title", title);
    }

    /** Opens the album's photos, taps the photo and picks the dialog's item (0 Download, 1 View Image). */
    private GalleryDiaplay_Activity tapPhoto(Intent album, int position, int item) throws InterruptedException {
        GalleryDiaplay_Activity photos = open(GalleryDiaplay_Activity.class, album);
        GridView grid = photos.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null, 5000);
        // The position is also passed as the item id.
        grid.performItemClick(null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return photos;
    }

    /** The page of the full screen pager showing the photo with this title. */
    private View page(FullScreenViewActivity full, String title) {
        // A ViewPager only keeps child views for the pages it has laid out, in no fixed order, so
        // the page is found by its photoName text; an AssertionError means the title was not among
        // them.
        ViewPager pager = full.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.photoName).equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private FullScreenViewActivity viewPhoto(Intent album, int position) throws InterruptedException {
        Intent intent = shadowOf(tapPhoto(album, position, 1)).getNextStartedActivity();
        // The default of -1 makes a missing position extra fail this check.
        assertEquals(position, intent.getIntExtra("position", -1));
        return open(FullScreenViewActivity.class, intent);
    }

    private int heart(View page) {
        // The heart's state is read from the resource id its drawable was made from.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A linear scan of the server's likes for this photo and student pair, comparing both ids as
     * strings.
     */
    private boolean liked(String photoId, String studentId) {
        for (JsonElement e : server.data("gallery.json").getAsJsonArray("likes")) {
            if (e.getAsJsonObject().get("photoid").getAsString().equals(photoId)
                    && e.getAsJsonObject().get("studentid").getAsString().equals(studentId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void albumsByCategoryPhotosAndALikeTheNextLoadShows() throws Exception {
        // Built without an intent. It loads the unseen counts, and ImageAdapter.GALLERY stays ""
        // until they arrive.
        GridViewActivity1 home = Robolectric.buildActivity(GridViewActivity1.class).setup().get();
        waitFor(() -> !ImageAdapter.GALLERY.equals(""), 5000);
        assertEquals("2", ImageAdapter.GALLERY);
        // Cell 6 of the static home grid opens the album list.
        GridViewActivity1.gridView.performItemClick(null, 6, 6);
        ListView list = openAlbums(shadowOf(home).getNextStartedActivity());
        // The list's context is the GalleryListActivity built by openAlbums.
        GalleryListActivity albums = (GalleryListActivity) list.getContext();

        // The other branch's album is not listed; likes count every student's.
        assertEquals(Arrays.asList("Annual Day | " + SchoolServer.date(-12, "dd-MM-yyyy") + " | Events | 1",
                "Finger Painting | " + SchoolServer.date(-6, "dd-MM-yyyy") + " | Activities | 0",
                "Sports Day | " + SchoolServer.date(-2, "dd-MM-yyyy") + " | Events | 1"), albums(list));
        // Opening the album list resets the gallery counter, and the server's count for index 7
        // reads 0.
        waitFor(() -> ImageAdapter.GALLERY.equals("0"), 5000);
        assertEquals(0, serverCount(7));

        Spinner category = albums.findViewById(R.id.category_selection);
        assertEquals(3, category.getCount());
        // Selection 2 narrows the list to the one Activities album and selection 1 to the two
        // Events albums. The filter is applied after the selection, hence the waits.
        category.setSelection(2);
        waitFor(() -> list.getAdapter().getCount() == 1, 2000);
        assertTrue(albums(list).get(0).startsWith("Finger Painting"));
        category.setSelection(1);
        waitFor(() -> list.getAdapter().getCount() == 2, 2000);
        // Position 1 of the Events list is Sports Day, since Annual Day comes before it.
        list.performItemClick(null, 1, 1);
        Intent album = shadowOf(albums).getNextStartedActivity();
        assertEquals("3", album.getStringExtra("albumId"));
        assertEquals("Sports Day", album.getStringExtra("title"));
        assertEquals("Events", album.getStringExtra("categoryName"));
        assertEquals(SchoolServer.date(-2, "dd-MM-yyyy"), album.getStringExtra("dateAdded"));
        // The album list finishes itself after starting an album.
        assertTrue(albums.isFinishing());

        // Photo 1 of album 3 is Medals, photo id 305.
        FullScreenViewActivity full = viewPhoto(album, 1);
        View medals = page(full, "Medals");
        assertEquals(R.drawable.heart_unlike, heart(medals));
        // The heart changes at once, but the server write happens later, hence the wait on liked.
        medals.findViewById(R.id.iv_like).performClick();
        assertEquals(R.drawable.heart_like, heart(medals));
        waitFor(() -> liked("305", "101"), 5000);

        medals.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        // The share is wrapped in a chooser, so the ACTION_SEND intent is its EXTRA_INTENT, and
        // the attached file must not be empty.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // The next loads: the album's like count and the photo's heart.
        GalleryDiaplay_Activity photos = open(GalleryDiaplay_Activity.class, album);
        // Back from the photo grid starts the album list again. Its Sports Day row now counts 2
        // likes, up from 1.
        photos.onBackPressed();
        assertEquals("Sports Day | " + SchoolServer.date(-2, "dd-MM-yyyy") + " | Events | 2",
                albums(openAlbums(shadowOf(photos).getNextStartedActivity())).get(2));
        // A fresh full-screen view takes the heart state from the server's stored like.
        assertEquals(R.drawable.heart_like, heart(page(viewPhoto(album, 1), "Medals")));
    }

    @Test
    public void aRecycledRowOfAnAlbumWithoutPhotosDropsTheEarlierAlbumsPicture() throws Exception {
        // Finger Painting loses its only photo, so the album has no cover picture.
        server.data("gallery.json").getAsJsonArray("photos").remove(2);
        ListView list = openAlbums(new Intent(context, GalleryListActivity.class));
        // The row for position 0 is passed back as convertView for position 1, Finger Painting. A
        // recycled row for an album with no cover must then show the default thumbnail, not the
        // previous album's picture.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        ImageView cover = row.findViewById(R.id.list_image);
        assertEquals(R.drawable.default_imagethumb, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unlikeIsStoredAndTheAlbumCountFollows() throws Exception {
        // Signing in again switches to student 102, whose like on Medals is already stored, so the
        // heart starts filled.
        signIn("102");
        View medals = page(viewPhoto(albumIntent("3", "Sports Day"), 1), "Medals");
        assertEquals(R.drawable.heart_like, heart(medals));
        medals.findViewById(R.id.iv_like).performClick();
        assertEquals(R.drawable.heart_unlike, heart(medals));
        waitFor(() -> !liked("305", "102"), 5000);
        // The count is the fourth pipe-separated field. Sports Day falls from 1 to 0, so its
        // earlier single like was student 102's.
        assertEquals("0", albums(openAlbums(new Intent(context, GalleryListActivity.class))).get(2).split(" \\| ")[3]);
    }

    @Test
    public void downloadSavesThePhotoInTheAttachmentFolderWithANotification() throws Exception {
        // Item 0 of the dialog downloads photo 0 of Annual Day.
        tapPhoto(albumIntent("1", "Annual Day"), 0, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download ends by posting a notification; the longer 10000 ms allows for the file
        // transfer.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);

        // Exactly one file must exist: the photo title plus a suffix and .png, with the same bytes
        // as the file the server sends.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ShiningStarPreschool").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("On stage_") && saved[0].getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/photo1.png").toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Completed."));
    }
}
