/*
 * Robolectric tests for the DP image screens, each starting activities against TestServer and
 * polling with TestServer.await until background loads land. The paged grids follow one pattern: a
 * full page is 20 images plus a null placeholder at index 20, and a short page ends the list with
 * endReached set. The helpers build activities, scroll grids to the end, fetch laid-out rows, read
 * icon resource ids and find tab fragments. Others advance the main looper clock and search
 * dialogs for text. The file-provider state is reset before every test.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerel.model.MediaItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ui.dialog.loading.LoadingDialog;

/** The DP image screens against the stub server, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class DpImagesTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void resetFileProvider() throws Exception {
        // Runs before each test, so every test starts with TestServer's file provider reset.
        TestServer.resetFileProvider();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scrolls a grid to its end, which asks the adapter for the next page. */
    static void scrollToEnd(RecyclerView list) {
        // Idling before the scroll lets the rows exist, and idling after lets the next-page
        // request be handled.
        TestServer.idle();
        // 100000 px is far beyond any grid here, so the last row, the placeholder, comes into
        // view.
        list.scrollBy(0, 100000);
        TestServer.idle();
    }

    static View row(RecyclerView list, int position) {
        TestServer.idle();
        // findViewHolderForAdapterPosition returns null for a position not laid out, so pending
        // work is idled first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(Activity a, int id) {
        // Robolectric's drawable shadow records the resource id it was created from, which is
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(DPHomeActivity home, Class<T> type) {
        // Returns the first attached fragment of the given type and throws AssertionError when
        // there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void dpHomeTabsSwitchAndIconsFollow() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "DP Images");
        saved.mkdirs();
        File older = new File(saved, "a.jpg"), newer = new File(saved, "b.jpg");
        older.createNewFile();
        newer.createNewFile();
        // Only older gets an explicit modified time; the later asserts expect b.jpg first, so the
        // gallery lists newest first.
        older.setLastModified(1000000000000L);
        DPHomeActivity home = start(DPHomeActivity.class, new Intent());
        ViewPager pager = home.findViewById(R.id.pager);

        home.findViewById(R.id.trending).performClick();
        // The pager scrolls to the tab over time, so each poll calls computeScroll until the
        // trending icon turns to its selected form.
        TestServer.await(() -> {
            pager.computeScroll();
            return icon(home, R.id.trending) == R.mipmap.icon_trending_selected;
        });
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.icon_latest, icon(home, R.id.latest));
        assertEquals("Trending DPs", home.getSupportActionBar().getTitle().toString());
        // Changing page without smooth scrolling takes effect at once, so the icons and title can
        // be checked with no polling.
        pager.setCurrentItem(2, false);
        assertEquals(R.mipmap.icon_categories_selected, icon(home, R.id.categories));
        assertEquals(R.mipmap.icon_trending, icon(home, R.id.trending));
        assertEquals("Categories", home.getSupportActionBar().getTitle().toString());

        LatestImagesFragment latest = tab(home, LatestImagesFragment.class);
        TrendingFragment trending = tab(home, TrendingFragment.class);
        CategoryFragment categories = tab(home, CategoryFragment.class);
        // All three tabs load together: latest gives 20 plus a placeholder, trending gives 5
        // categories and categories gives 4.
        TestServer.await(() -> latest.items.size() == 21 && trending.categories.size() == 5
                && categories.categories.size() == 4);
        RecyclerView categoryList = categories.getView().findViewById(R.id.list);
        // Row 1 is the Friendship category, and clicking its layout child opens CategoryActivity
        // with that title.
        row(categoryList, 1).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Friendship", next.getStringExtra("title"));
        assertEquals(newer, tab(home, GalleryFragment.class).files.get(0));
        assertEquals(older, tab(home, GalleryFragment.class).files.get(1));

        shadowOf(home).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryGridPagesToTheEndAndSorts() {
        CategoryActivity grid = start(CategoryActivity.class,
                new Intent().putExtra("id", 1).putExtra("title", "Love"));
        // A full first page: 20 images with the null placeholder at index 20.
        TestServer.await(() -> grid.images.size() == 21);
        assertNull(grid.images.get(20));
        assertEquals("Love", grid.images.get(0).getCategoryName());
        scrollToEnd(grid.recyclerView);
        // The placeholder gives way to 20 more images and a new placeholder, which makes 41.
        TestServer.await(() -> grid.images.size() == 41);
        scrollToEnd(grid.recyclerView);
        // 45 images: the third page is short, so it ends the list without a placeholder
        TestServer.await(() -> grid.images.size() == 45);
        assertTrue(grid.endReached);
        assertNotNull(grid.images.get(44));

        // Sorting by downloads reloads from the first page, so the size returns to 21 once
        // refreshing clears.
        shadowOf(grid).clickMenuItem(R.id.downloads);
        TestServer.await(() -> grid.images.size() == 21 && !grid.refreshing);
        // Index 20 is the placeholder, so only the 20 real images are checked for non-increasing
        // downloads.
        for (int i = 1; i < 20; i++) {
            assertTrue(grid.images.get(i - 1).getDownloads() >= grid.images.get(i).getDownloads());
        }
        shadowOf(grid).clickMenuItem(R.id.downloads);
        // Choosing the same sort again only shows a toast and does not reload.
        assertEquals("Already Sorted by Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryGridPagesOnAfterFailedLoadsAndEmptiesOnAnEmptyRefresh() throws Exception {
        CategoryActivity grid = start(CategoryActivity.class, new Intent().putExtra("id", 1));
        TestServer.await(() -> grid.images.size() == 21);
        DPApp app = DPApp.getInstance();
        String base = app.getBaseUrl();
        // Points DPApp at a path TestServer does not serve, so the sort and the next page below
        // both fail.
        app.baseUrl = base + "offline/";
        SwipeRefreshLayout spinner = grid.findViewById(R.id.swipeRefreshLayout);
        shadowOf(grid).clickMenuItem(R.id.downloads);
        // The spinner stopping marks the end of the failed load.
        TestServer.await(() -> !spinner.isRefreshing());
        scrollToEnd(grid.recyclerView);
        TestServer.await(() -> !spinner.isRefreshing());
        app.baseUrl = base;
        // Scrolling up and back to the end brings the placeholder into view again, so the page is
        // asked for once more with the base URL restored.
        grid.recyclerView.scrollBy(0, -100000);
        scrollToEnd(grid.recyclerView);
        // the next page joins the 20 shown, as neither the failed sort nor the failed page cleared them
        TestServer.await(() -> grid.images.size() == 41);

        // Category 99 is the one emptyFirstPageLeavesTheListEmpty starts with, and here it is
        // reached through a refresh.
        grid.categoryId = 99; // the category has no images by now
        TestServer.pullToRefresh(spinner);
        // An empty refresh both clears the list and sets endReached, so no placeholder row is
        // left.
        TestServer.await(() -> grid.images.isEmpty() && grid.endReached);
        grid.recyclerView.scrollBy(0, -100000);
        TestServer.idle();
        // No child views remain, so not even a loading row is shown.
        assertEquals(0, grid.recyclerView.getChildCount());
    }

    @Test
    public void emptyFirstPageLeavesTheListEmpty() {
        CategoryActivity empty = start(CategoryActivity.class, new Intent().putExtra("id", 99));
        // The "No Images" toast shows that the empty first page has arrived.
        TestServer.await(() -> "No Images".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(empty.images.isEmpty());
    }

    @Test
    public void categoriesLatestAndTrendingStripsWithViewAll() throws Exception {
        DPCategoryActivty categories = start(DPCategoryActivty.class, new Intent());
        TestServer.await(() -> categories.categories.size() == 4);
        LatestActivity latest = start(LatestActivity.class,
                new Intent().putExtra("url", "v2/latest.php").putExtra("title", "Latest DPs"));
        TestServer.await(() -> latest.items.size() == 21);

        TrendingCategoryActivity trending = start(TrendingCategoryActivity.class, new Intent());
        TestServer.await(() -> trending.categories.size() == 5);
        // The view-all button of row 1 starts TrendingActivity. Its intent is reused as is, and
        // the grid then loads the Love category.
        row(trending.recyclerView, 1).findViewById(R.id.viewall).performClick();
        Intent next = shadowOf(trending).getNextStartedActivity();
        TrendingActivity all = start(TrendingActivity.class, next);
        TestServer.await(() -> all.images.size() == 21);
        assertEquals("Love", all.images.get(0).getCategoryName());
        scrollToEnd(all.recyclerView);
        TestServer.await(() -> all.images.size() == 41);
        all.categoryName = "Nobody"; // no images by now
        TestServer.pullToRefresh(all.findViewById(R.id.swipeRefreshLayout));
        TestServer.await(() -> all.images.isEmpty());
        TestServer.idle();
        assertEquals(0, all.recyclerView.getChildCount());
    }

    @Test
    public void fullScreenImageSavesSharesAndCountsOnce() {
        DPApp app = DPApp.getInstance();
        TestServer.await(() -> !app.getItems().isEmpty());
        CategoryActivity grid = start(CategoryActivity.class, new Intent().putExtra("id", 2));
        // Category 2 has 14 images, fewer than a full page, so there is no placeholder.
        TestServer.await(() -> grid.images.size() == 14);
        row(grid.recyclerView, 0).performClick();
        // Tapping a row stores the image on DPApp as the selected image, which FullScreenActivity
        // then shows.
        MediaItem shown = app.getSelectedImage();
        FullScreenActivity full = start(FullScreenActivity.class, shadowOf(grid).getNextStartedActivity());
        TestServer.await(() -> full.imageLoaded && !full.relatedList.isEmpty());
        assertEquals(shown.getDownloads() + " Downloads", full.downloadsText.getText().toString());
        assertEquals(View.VISIBLE, full.adLayout.getVisibility());

        full.downloadButton.performClick();
        // the result shows 300 ms after the save
        TestServer.await(() -> later(100) && full.downloadRecorded && saveDialogSays("Done"));
        // The loading dialog is three quarters of the screen width with integer division, so 1080
        // px gives 810.
        assertEquals(3 * full.getResources().getDisplayMetrics().widthPixels / 4,
                latestDialogOf(LoadingDialog.class).getWindow().getAttributes().width);
        AlertDialog rate = (AlertDialog) latestDialogOf(AlertDialog.class);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();
        assertEquals("market://details?id=com.renlerel.dp",
                shadowOf(full).getNextStartedActivity().getDataString());
        full.shareButton.performClick();
        // The share also starts after a delay, so each poll moves the clock on and peeks without
        // using up the intent, which is taken below.
        TestServer.await(() -> {
            later(100);
            Intent share = shadowOf(full).peekNextStartedActivity();
            return share != null && Intent.ACTION_SEND.equals(share.getAction());
        });
        assertNotNull(shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        CategoryActivity again = start(CategoryActivity.class, new Intent().putExtra("id", 2));
        TestServer.await(() -> again.images.size() == 14);
        // After reloading, the image's count is up by exactly one, so the download was counted
        // once even though a share followed.
        assertTrue(again.images.stream().anyMatch(
                item -> item.getId() == shown.getId() && item.getDownloads() == shown.getDownloads() + 1));

        // Tapping a related image makes it the selected image and opens another
        // FullScreenActivity.
        row(full.relatedRecycler, 0).performClick();
        assertSame(full.relatedList.get(0), app.getSelectedImage());
        assertEquals(FullScreenActivity.class.getName(),
                shadowOf(full).getNextStartedActivity().getComponent().getClassName());
    }

    static boolean later(long ms) {
        // Runs main looper tasks that fall due within the given time, and returns true so it can
        // sit inside a boolean chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    static Dialog latestDialogOf(Class<?> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backward, so the most recent one of the type is
        // returned, or null when there is none.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static boolean saveDialogSays(String text) {
        Dialog dialog = latestDialogOf(LoadingDialog.class);
        // Looks through the dialog's whole view tree for a TextView with exactly this text.
        return dialog != null && hasText(dialog.getWindow().getDecorView(), text);
    }

    static boolean hasText(View view, String text) {
        // Only the full text counts, not text that merely contains it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void searchShowsMatchesAndIgnoresAnEmptyKeyword() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        // A keyword of spaces only puts an error on the field and runs no search.
        search.searchField.setText("  ");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(search.searchField.getError());
        search.searchField.setText("love");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 20 matches plus the placeholder.
        TestServer.await(() -> search.images.size() == 21);
        scrollToEnd((RecyclerView) search.findViewById(R.id.list));
        TestServer.await(() -> search.images.size() == 41);
        // The first 40 entries cover both pages and all belong to Love, while index 40 is the
        // placeholder.
        for (int i = 0; i < 40; i++) {
            assertEquals("Love", search.images.get(i).getCategoryName());
        }
    }
}
