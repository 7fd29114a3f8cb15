/*
 * Exercises the user-upload screens against the stub server: the latest and tag-search feeds,
 * trending strips, the photo screen with save, report and delete, login, and crop and upload.
 * Server replies are handled on the main looper, so each step that waits on the server uses
 * TestServer.await until a field of the activity changes, a screen finishes or a toast appears.
 * login() puts the login state straight into default shared preferences. The photo screen takes
 * its image from DPApp's selected image, which photo() or a tapped cell sets before the screen is
 * built.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renlerel.model.MediaItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** User uploads: latest and trending feeds, photo view, login, tag search, crop and upload. */
@RunWith(RobolectricTestRunner.class)
public class UserUploadsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void resetFileProvider() throws Exception {
        // Clears FileProvider's cached roots before each test.
        TestServer.resetFileProvider();
    }

    static LatestUserActivity open(Intent intent) {
        LatestUserActivity feed = Robolectric.buildActivity(LatestUserActivity.class, intent).setup().get();
        // Returns only once the first load has filled items, so a feed that loads nothing times
        // out here after 10 s.
        TestServer.await(() -> !feed.items.isEmpty());
        return feed;
    }

    static LatestUserActivity latest() {
        return open(new Intent(DPApp.getInstance(), LatestUserActivity.class)
                .putExtra("url", "v2/latestuser.php").putExtra("title", "User Uploads"));
    }

    static UserFullScreenActivity photo(MediaItem item) {
        // The selected image has to be set before the screen is built, because the screen is built
        // with no intent.
        DPApp.getInstance().setSelectedImage(item);
        return Robolectric.buildActivity(UserFullScreenActivity.class).setup().get();
    }

    static void login(String username) {
        // commit() writes synchronously, so a screen built right after sees the login.
        PreferenceManager.getDefaultSharedPreferences(DPApp.getInstance()).edit()
                .putBoolean("login", true).putString("username", username).commit();
    }

    /** Lays the list out and returns the view of the row at position. */
    static View cell(RecyclerView list, int position) {
        // A fixed 1080 by 1920 measure and layout makes the list bind its visible rows; a position
        // outside them has no holder, and the line below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean contains(LatestUserActivity feed, int id) {
        for (MediaItem item : feed.items) {
            // Null entries are skipped, since the list can hold them.
            if (item != null && item.getId() == id) return true;
        }
        return false;
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void latestUploadsLoadAndReloadAfterDelete() {
        LatestUserActivity feed = latest();
        int count = feed.items.size();
        // fewer than a page: paging ends, no loading row
        assertTrue(feed.endReached);
        // Once paging has ended, the last entry is a real item, not a null placeholder.
        assertNotNull(feed.items.get(count - 1));
        MediaItem first = feed.items.get(0);
        // Logging in as the first item's author makes its photo screen offer delete.
        login(first.getAuthor());

        cell(feed.recyclerView, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(feed).getNextStartedActivityForResult();
        // Tapping a cell opens the photo screen for a result, with request code 2.
        assertEquals(2, opened.requestCode);
        // The same object must arrive, passed through DPApp, not a copy.
        assertSame(first, DPApp.getInstance().getSelectedImage());
        UserFullScreenActivity photo = Robolectric.buildActivity(UserFullScreenActivity.class, opened.intent).setup().get();
        assertEquals("DELETE", photo.reportButton.getText().toString());
        photo.reportButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // isFinishing works as the Callable here; delete closes the screen once the server has
        // replied.
        TestServer.await(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());

        // Passing RESULT_OK back to the feed makes it reload, and the reload must hold one item
        // fewer, say 7 before and 6 after, without the deleted id.
        shadowOf(feed).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> feed.items.size() == count - 1);
        assertFalse(contains(feed, first.getId()));
    }

    @Test
    public void deletingATagsOnlyUploadEmptiesItsFeed() {
        LatestUserActivity feed = open(new Intent(DPApp.getInstance(), LatestUserActivity.class)
                .putExtra("search", true).putExtra("tag", "sky").putExtra("url", "v2/searchtag.php?tag=sky"));
        assertEquals(1, feed.items.size());
        login(feed.items.get(0).getAuthor());
        cell(feed.recyclerView, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(feed).getNextStartedActivityForResult();
        UserFullScreenActivity photo = Robolectric.buildActivity(UserFullScreenActivity.class, opened.intent).setup().get();
        photo.reportButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(photo::isFinishing);

        shadowOf(feed).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // With its only item deleted, the reload comes back empty and paging ends; the idle after
        // it lets the RecyclerView remove its last row.
        TestServer.await(() -> feed.items.isEmpty() && feed.endReached);
        TestServer.idle();
        assertEquals(0, feed.recyclerView.getChildCount());
    }

    @Test
    public void trendingUploadsShowStripsAndViewAll() {
        TrendingUserCategoryActivity trending = Robolectric.buildActivity(TrendingUserCategoryActivity.class).setup().get();
        // Waits for at least two categories, because the test uses the strip at index 1.
        TestServer.await(() -> trending.categories.size() > 1);
        RecyclerView list = (RecyclerView) trending.findViewById(R.id.list);
        RecyclerView strip = (RecyclerView) cell(list, 0).findViewById(R.id.card_recycler_view);
        // Each row holds a nested horizontal strip that lists that category's images.
        assertEquals(trending.categories.get(0).getImages().size(), strip.getAdapter().getItemCount());
        cell(strip, 0).performClick();
        assertEquals(UserFullScreenActivity.class.getName(),
                shadowOf(trending).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The tapped thumbnail becomes the selected image for the photo screen.
        assertSame(trending.categories.get(0).getImages().get(0), DPApp.getInstance().getSelectedImage());

        TrendingCategory tag = trending.categories.get(1);
        // View all on the second row opens that category's full photo list.
        cell(list, 1).findViewById(R.id.viewall).performClick();
        Intent all = shadowOf(trending).getNextStartedActivity();
        TrendingUserActivity allPhotos = Robolectric.buildActivity(TrendingUserActivity.class, all).setup().get();
        TestServer.await(() -> !allPhotos.items.isEmpty());
        assertEquals(tag.getName(), allPhotos.getSupportActionBar().getTitle());
        for (MediaItem item : allPhotos.items) {
            // Every photo in that list carries the category's cname as a hashtag.
            assertTrue(item.getTags().contains("#" + tag.getCname()));
        }
    }

    @Test
    public void userPhotoSavesCountsAndReports() {
        MediaItem item = latest().items.get(0);
        login("reviewer");
        UserFullScreenActivity photo = photo(item);
        assertEquals(item.getDownloads() + " Downloads", photo.downloadsText.getText().toString());
        Spanned tags = (Spanned) photo.categoryNameText.getText();
        // Tags are shown with colour spans.
        assertTrue(tags.getSpans(0, tags.length(), ForegroundColorSpan.class).length > 0);

        // The download is only pressed after the image has loaded.
        TestServer.await(() -> photo.imageLoaded);
        photo.downloadButton.performClick();
        // the save ends with the download counted on the server
        TestServer.await(() -> {
            // Each pass moves the main clock on 400 ms and fetches the latest feed again, until
            // the server counts one more download for this item than before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            for (MediaItem i : latest().items) if (i != null && i.getId() == item.getId()) return i.getDownloads() == item.getDownloads() + 1;
            return false;
        });
        // The saved image lands in DP Images under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DP Images").list().length > 0);

        photo.reportButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report dialog's text field is the first child of AppCompat's custom panel.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        input.setText("not mine");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful report shows this toast and closes the dialog.
        awaitToast("Thanks, the photo will be reviewed");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportWhenLoggedOutOpensLoginWhichRefusesEmptyName() {
        // No login() call here, so the user starts logged out.
        UserFullScreenActivity photo = photo(latest().items.get(0));
        photo.reportButton.performClick();
        Intent next = shadowOf(photo).getNextStartedActivity();
        assertEquals(LoginMenuDialogActivity.class.getName(), next.getComponent().getClassName());

        LoginMenuDialogActivity login = Robolectric.buildActivity(LoginMenuDialogActivity.class, next).setup().get();
        login.findViewById(R.id.login).performClick();
        // An empty name shows a toast, and the login screen stays open and logged out.
        assertEquals("Enter a username", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(DPApp.getInstance().isLoggedIn());
        ((EditText) login.findViewById(R.id.username)).setText("tester");
        login.findViewById(R.id.login).performClick();
        assertTrue(login.isFinishing());
        assertTrue(DPApp.getInstance().isLoggedIn());
        assertEquals("tester", DPApp.getInstance().getUsername());

        // Once logged in, report opens its dialog and starts no other screen.
        photo.reportButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(photo).getNextStartedActivity());
    }

    @Test
    public void tagSearchShowsTaggedUploads() {
        UserFullScreenActivity photo = photo(latest().items.get(0));
        Spanned text = (Spanned) photo.categoryNameText.getText();
        // Clicking the first tag span opens a tag search, carrying the tag without its hash in the
        // tag extra.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(photo.categoryNameText);
        Intent search = shadowOf(photo).getNextStartedActivity();
        String tag = search.getStringExtra("tag");

        LatestUserActivity found = open(search);
        // The search screen's title is the tag with its hash.
        assertEquals("#" + tag, found.getSupportActionBar().getTitle());
        for (MediaItem item : found.items) {
            assertTrue(item.getTags().contains("#" + tag));
        }
        cell(found.recyclerView, 0).performClick();
        assertEquals(UserFullScreenActivity.class.getName(),
                shadowOf(found).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cropAndUploadPutsPhotoInLatestFeed() throws Exception {
        login("uploader");
        // The crop screen gets the sample PNG as its data Uri.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class,
                new Intent().setData(LauncherTest.sampleImage())).setup().get();
        cropper.tagsInput.setText("#mytag here");
        // In "#mytag here" only the hashtag gets a colour span within the 11 characters.
        assertEquals(1, cropper.tagsInput.getText().getSpans(0, 11, ForegroundColorSpan.class).length);
        cropper.findViewById(R.id.crop).performClick();
        // The crop is square.
        assertEquals(cropper.croppedBitmap.getWidth(), cropper.croppedBitmap.getHeight());
        // The upload finishes the screen with RESULT_OK once the server has replied.
        TestServer.await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // The new upload comes first in the latest feed, with its author and tag text.
        MediaItem first = latest().items.get(0);
        assertEquals("uploader", first.getAuthor());
        assertEquals("#mytag here", first.getTags());

        TrendingUserCategoryActivity trending = Robolectric.buildActivity(TrendingUserCategoryActivity.class).setup().get();
        TestServer.await(() -> trending.categories.size() > 1);
        List<String> strips = new ArrayList<>();
        for (TrendingCategory c : trending.categories) strips.add(c.getName());
        assertTrue(strips.contains("#mytag"));
        assertFalse(strips.contains("#here")); // a plain word is no tag
    }

    @Test
    public void uploadRefusedWhenLoggedOutToastsMessage() throws Exception {
        // Not logged in, so the upload is refused.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class,
                new Intent().setData(LauncherTest.sampleImage())).setup().get();
        cropper.findViewById(R.id.crop).performClick();
        awaitToast("Please login to upload");
        // The screen stays open after the refusal.
        assertFalse(cropper.isFinishing());
    }

    @Test
    public void failedReportAndDeleteKeepTheScreen() {
        // The id 987654 stands for a photo the server does not have; the toasts below show it
        // refusing both the report and the delete.
        MediaItem gone = new MediaItem();
        gone.setId(987654);
        gone.setName("uploads/gone.jpg");
        gone.setAuthor("someone");
        gone.setTags("#gone");
        login("reviewer");
        UserFullScreenActivity photo = photo(gone);
        photo.reportButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("spam");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Photo not found");
        // A failed report keeps the dialog open.
        assertTrue(dialog.isShowing());

        // Logging in as the author turns report into delete for the same photo, and the failed
        // delete must leave the screen open.
        login("someone");
        UserFullScreenActivity own = photo(gone);
        own.reportButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Failed to delete photo.");
        assertFalse(own.isFinishing());
    }
}
