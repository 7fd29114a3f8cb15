/*
 * Drives the video screens under Robolectric against the stub server that TestServer starts once
 * per class. Screens are reached the way a user would: home() opens the launcher entry, and
 * follow() builds whichever activity the last screen started, while categoryList() opens a
 * category list directly with the extras a category tile sends. Tests read the activities' and
 * fragments' fields directly and hold on TestServer.await until loaded data is there before
 * asserting on it. Server failure is simulated by pointing DPApp's baseUrl at an "offline/" path
 * and then putting the saved base back before the steps that need the server. MediaIndex answers
 * media queries from the paths handed to the media scanner, so the downloaded tab can list a file
 * the same test saved.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerel.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The video jobs from the launcher's "Video status" entry against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Called before each test, so each test begins from the same file-provider state rather than
     * one an earlier test left.
     */
    @Before
    public void resetFileProvider() throws Exception {
        TestServer.resetFileProvider();
    }

    /** Opens the screen that the given one started last. */
    static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the next one; the class named in its component is then built with that intent and run
        // through setup, which takes it to the resumed state.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    static VideoHomeActivity home() throws Exception {
        // A fresh MainActivity is built on every call, so each test gets its own launcher and home
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.open(1); // "Video status"
        return (VideoHomeActivity) follow(main);
    }

    static <T extends Fragment> T page(VideoHomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Matches the exact runtime class, so an instance of a subclass is not returned for
            // its parent type; the first match in the manager's list wins.
            if (f.getClass() == type) return type.cast(f);
        }
        throw new AssertionError(type + " not in the pager");
    }

    static CategoryVideoListActivity categoryList() {
        // These extras match what the categories page sends for a tile, as
        // categoriesReloadAfterFailureAndOpenLists checks; id 1 is the "Love" category.
        Intent intent = new Intent(DPApp.getInstance(), CategoryVideoListActivity.class)
                .putExtra("id", 1).putExtra("title", "Love").putExtra("type", "category");
        CategoryVideoListActivity list = Robolectric.buildActivity(CategoryVideoListActivity.class, intent).setup().get();
        // 21 entries are the first page's 20 videos plus a trailing null, as the assertions on
        // index 20 elsewhere show, so callers get a list that has already loaded.
        TestServer.await(() -> list.videos.size() == 21);
        return list;
    }

    static int selectedIcon(Activity a, int id) {
        // Returns the resource id that the ImageView's current drawable was built from, which the
        // tab tests compare with the selected and plain icon ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The video's download count as the server now holds it. */
    static int serverDownloads(Video v) throws Exception {
        // Reads the category straight from the server, so the count is the server's and not the
        // app's cached Video; limit 100 covers the 26 videos the category list test pages through.
        JSONArray all = new JSONObject(new String(new URL(DPApp.getInstance().getBaseUrl()
                + "v2/categoryvideo.php?type=category&limit=100&id=" + v.getCategoryId()).openStream().readAllBytes()))
                .getJSONArray("videos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == v.getId()) return all.getJSONObject(i).getInt("downloads");
        }
        // -1 when the id is not in the reply.
        return -1;
    }

    /** Stands in for the system's media index: lists the files the app handed to the media scanner. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection in its order; selection, arguments and sort
            // order are ignored, so every query returns every saved path.
            MatrixCursor cursor = new MatrixCursor(projection);
            long id = 0;
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                id++;
                for (String column : projection) {
                    // Rows get ids 1, 2, 3 in the order the paths were saved; _data carries the
                    // full path and any other column gets the file name, so for a projection of
                    // _id, _data and title the second saved path gives 2, the path, and its last
                    // segment.
                    row.add(column.equals("_id") ? id : column.equals("_data") ? path : new File(path).getName());
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is stored, so the write methods return null or zero rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void homeLoadsLatestFirstAndTabsSelectPages() throws Exception {
        VideoHomeActivity home = home();
        // Latest is the page shown on open, so its load starts without any tab click.
        LatestVideosFragment latest = page(home, LatestVideosFragment.class);
        TestServer.await(() -> latest.videos.size() == 21);
        assertEquals(31, latest.videos.get(0).getId()); // the newest video of the seed
        // Index 20 is null while more pages remain; the 20 videos before it are the first page.
        assertNull(latest.videos.get(20));
        assertEquals(R.mipmap.icon_latest_selected, selectedIcon(home, R.id.latest));

        home.findViewById(R.id.categories).performClick();
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.pager);
        // Clicking the categories tab selects pager page 2.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4, false); // a settled swipe (the host draws no smooth scroll)
        // Moving the pager without a tab click must still move the highlight: page 4 highlights
        // library and latest goes back to its plain icon.
        assertEquals(R.mipmap.icon_library_selected, selectedIcon(home, R.id.library));
        assertEquals(R.mipmap.icon_latest, selectedIcon(home, R.id.latest));

        shadowOf(home).clickMenuItem(R.id.action_rate);
        // The rate item starts an intent whose data ends with the app's package id.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("id=com.renlerel.dp"));
    }

    @Test
    public void trendingByDownloadsAndSearchByKeyword() throws Exception {
        VideoHomeActivity home = home();
        home.findViewById(R.id.trending).performClick();
        LatestVideosFragment2 trending = page(home, LatestVideosFragment2.class);
        TestServer.await(() -> trending.videos.size() == 21);
        // Only indices 0 to 19 are compared because index 20 is the trailing null.
        for (int i = 1; i < 20; i++) {
            assertTrue(trending.videos.get(i - 1).getDownloads() >= trending.videos.get(i).getDownloads());
        }

        home.findViewById(R.id.search).performClick();
        SearchFragment search = page(home, SearchFragment.class);
        EditText field = search.searchField;
        // With an empty field the search action sets an error on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter Title", field.getError().toString());
        field.setText("sad");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The seed answers "sad" with 8 videos, each titled starting with "Sad status".
        TestServer.await(() -> search.videos.size() == 8);
        for (Video v : search.videos) assertTrue(v.getTitle().startsWith("Sad status"));

        RecyclerView rows = search.getView().findViewById(R.id.list);
        // Rows must already be on screen so the empty reply has old views to replace.
        TestServer.await(() -> rows.getChildCount() > 0);
        field.setText("nomatchword");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the typing's layout pass, before the reply
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The "No Videos" toast marks the empty reply's arrival.
        TestServer.await(() -> "No Videos".equals(ShadowToast.getTextOfLatestToast()));
        rows.scrollBy(0, 300); // threw "Inconsistency detected" while the old rows stayed
        TestServer.idle();
        assertTrue(search.videos.isEmpty());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void categoriesReloadAfterFailureAndOpenLists() throws Exception {
        VideoHomeActivity home = home();
        VideoCategoriesFragment categories = page(home, VideoCategoriesFragment.class);
        DPApp app = DPApp.getInstance();
        String base = app.getBaseUrl();
        // Requests under "offline/" fail, as the reload button's appearance shows; the base is
        // saved so it can be put back.
        app.baseUrl = base + "offline/";
        // The categories page loads when its tab is clicked here, so the failing base is set
        // before the click.
        home.findViewById(R.id.categories).performClick();
        TestServer.await(() -> categories.reloadButton.getVisibility() == View.VISIBLE);
        // A failed load hides the content and leaves the reload button showing.
        assertEquals(View.GONE, categories.contentLayout.getVisibility());

        app.baseUrl = base;
        // Reload repeats the request, now with the restored base.
        categories.reloadButton.performClick();
        RecyclerView tiles = home.findViewById(R.id.categories_list);
        RecyclerView languages = home.findViewById(R.id.language_list);
        // Four category tiles and three language rows make up the seed's categories reply.
        TestServer.await(() -> tiles.getChildCount() == 4 && languages.getChildCount() == 3);

        // The second tile and the second language both carry id 2; only the type extra tells the
        // list which filter to use.
        tiles.getChildAt(1).performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(2, tile.getIntExtra("id", 0));
        assertEquals("Sad", tile.getStringExtra("title"));
        assertEquals("category", tile.getStringExtra("type"));
        languages.getChildAt(1).performClick();
        Intent language = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryVideoListActivity.class.getName(), language.getComponent().getClassName());
        assertEquals(2, language.getIntExtra("id", 0));
        assertEquals("English", language.getStringExtra("title"));
        assertEquals("language", language.getStringExtra("type"));
    }

    @Test
    public void categoryListPagesToItsEndAndSortsByDownloads() {
        CategoryVideoListActivity list = categoryList();
        Video first = list.videos.get(0);
        // Image and video paths are relative to the server base, so an id of 31 gives
        // thumbs/v31.jpg and videos/v31.mp4.
        assertEquals("thumbs/v" + first.getId() + ".jpg", first.getImage());
        assertEquals("videos/v" + first.getId() + ".mp4", first.getUrl());
        assertEquals(1, first.getCategoryId());

        ((RecyclerView) list.findViewById(R.id.list)).scrollToPosition(20);
        // Scrolling to the trailing null at position 20 loads the next page; 26 entries with no
        // null left means the category's remaining 6 videos arrived and the list is marked
        // endReached.
        TestServer.await(() -> list.videos.size() == 26);
        assertTrue(list.endReached);
        assertFalse(list.videos.contains(null));

        shadowOf(list).clickMenuItem(R.id.downloads);
        // Sorting by downloads reloads from the first page, so the list drops back to 20 videos
        // plus the trailing null.
        TestServer.await(() -> !list.refreshing && list.videos.size() == 21);
        for (int i = 1; i < 20; i++) {
            assertTrue(list.videos.get(i - 1).getDownloads() >= list.videos.get(i).getDownloads());
        }
        shadowOf(list).clickMenuItem(R.id.downloads);
        // A second click on the same sort only shows a toast.
        assertEquals("Already Sorted by Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryListRefreshOutlastsAPageInFlightAndEmptiesOnAnEmptyReply() throws Exception {
        CategoryVideoListActivity list = categoryList();
        Video first = list.videos.get(0);
        RecyclerView rows = list.findViewById(R.id.list);
        // Settles pending work so the scroll below starts from an idle list.
        TestServer.idle();
        rows.scrollBy(0, 100000); // asks for the next page
        Thread.sleep(1000); // whose reply then waits on the main thread
        TestServer.pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        // The refresh runs while the page-2 reply waits; afterwards the list must hold only the
        // fresh first page, so the late reply must not be appended: the first id matches and index
        // 20 is still the trailing null.
        TestServer.await(() -> !list.refreshing);
        TestServer.await(() -> list.videos.size() == 21);
        assertEquals(first.getId(), list.videos.get(0).getId());
        assertNull(list.videos.get(20));

        list.categoryId = 99; // the category has no videos by now
        TestServer.pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        // An empty reply both clears the list and sets endReached, so no loading row remains.
        TestServer.await(() -> list.videos.isEmpty() && list.endReached);
        rows.scrollBy(0, 300);
        TestServer.idle();
        // No child views after a scroll means the adapter has no rows left to bind.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void playShowsRelatedDownloadsAndDownloadedTabListsIt() throws Exception {
        CategoryVideoListActivity list = categoryList();
        RecyclerView rows = list.findViewById(R.id.list);
        // Rows must be laid out before a child can be clicked.
        TestServer.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        VideoPlayActivity play = (VideoPlayActivity) follow(list);
        Video video = play.video;
        // The play screen shows the very Video object from the list, not a copy.
        assertSame(list.videos.get(0), video);
        assertEquals(video.getTitle(), ((TextView) play.findViewById(R.id.title)).getText().toString());
        // The player's URI is the base URL joined with the video's relative url.
        assertEquals(DPApp.getInstance().getBaseUrl() + video.getUrl(), shadowOf(play.videoView).getVideoURIString());

        TestServer.await(() -> play.relatedRecycler.getChildCount() > 0);
        // Related videos share the playing video's category and leave that video out.
        for (Video v : play.relatedList) {
            assertEquals(video.getCategoryId(), v.getCategoryId());
            assertNotEquals(video.getId(), v.getId());
        }
        play.relatedRecycler.getChildAt(0).performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        // The related click stores its video as DPApp's selected video.
        assertSame(play.relatedList.get(0), DPApp.getInstance().getSelectedVideo());

        // The count is read before the click so the increment is checked against the server, not
        // the local object.
        int before = serverDownloads(video);
        play.downloadButton.performClick();
        // The file lands in "Video Status" under external storage, named from the title with
        // spaces turned to underscores and .mp4 appended, so "Sad status 3" gives
        // Sad_status_3.mp4.
        File file = new File(Environment.getExternalStorageDirectory(), "Video Status/" + video.getTitle().replace(' ', '_') + ".mp4");
        TestServer.await(() -> play.downloadRecorded);
        assertEquals("placeholder video " + video.getId(), new String(Files.readAllBytes(file.toPath())));
        // The download is also reported to the server, which raises its count by exactly one.
        TestServer.await(() -> serverDownloads(video) == before + 1);

        play.shareButton.performClick();
        // Sharing starts its activity only after some work; peek leaves the intent queued, so the
        // get below still returns it.
        TestServer.await(() -> shadowOf(play).peekNextStartedActivity() != null);
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());

        // Registered under the "media" authority so the downloaded tab's media queries reach
        // MediaIndex and see the file saved above.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        VideoHomeActivity home = home();
        home.findViewById(R.id.library).performClick();
        RecyclerView downloaded = (RecyclerView) page(home, VideoFragment.class).getView();
        TestServer.await(() -> downloaded.getChildCount() == 1);
        // The tab shows the file name with underscores turned back to spaces, extension included.
        assertEquals(file.getName().replace('_', ' '), ((TextView) downloaded.getChildAt(0).findViewById(R.id.name)).getText().toString());
        downloaded.getChildAt(0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file opens through a content URI rather than a file path.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith(file.getName()));
    }

    @Test
    public void serverFailureKeepsScreensUsable() throws Exception {
        CategoryVideoListActivity list = categoryList();
        DPApp app = DPApp.getInstance();
        String base = app.getBaseUrl();
        // The same failing base as in the categories test, saved for restoring below.
        app.baseUrl = base + "offline/";
        // The sort starts a refresh that fails; the spinner must stop even so.
        shadowOf(list).clickMenuItem(R.id.downloads);
        android.support.v4.widget.SwipeRefreshLayout spinner = list.findViewById(R.id.swipeRefreshLayout);
        TestServer.await(() -> !spinner.isRefreshing());
        assertEquals(21, list.videos.size()); // the failed refresh keeps the old page

        RecyclerView rows = list.findViewById(R.id.list);
        TestServer.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        VideoPlayActivity play = (VideoPlayActivity) follow(list);
        // With the server unreachable the related list fails to load and the play screen offers
        // reload.
        TestServer.await(() -> play.reloadButton.getVisibility() == View.VISIBLE);
        play.downloadButton.performClick();
        TestServer.await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(play.downloadRecorded);

        app.baseUrl = base;
        play.reloadButton.performClick();
        // Reloading with the restored base fills the related list.
        TestServer.await(() -> play.relatedList.size() > 0);
    }
}
