/*
 * Drives the text-status screens against the database that ships with the app: language grid,
 * category lists, status cards, the paged reader and the quote maker. The framework does not chain
 * screens here. Each test takes the intent an activity started from its shadow with next(), then
 * builds the target with start(), which also checks that the intent names that class. Favourites
 * are checked in the database through DataAdapter, and saved images go to a temporary folder set
 * as external storage for each test. Looper work is driven by hand: idle() runs queued main-thread
 * work, and await() also moves the looper clock forward until a condition holds.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Text statuses on the shipped database: browse, cards, favourites, reader, quote maker. */
@RunWith(RobolectricTestRunner.class)
public class TextStatusTest {

    /**
     * A new folder for each test, made the external storage root in setUp, so images saved by one
     * test never count in another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @BeforeClass
    public static void startServer() {
        // the app asks the server for its settings at start
        TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Order matters: the cached roots are cleared before the new storage root is set, so the
        // next FileProvider lookup builds its roots from this test's folder.
        TestServer.resetFileProvider();
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    }

    @Test
    public void languagesGridOpensCategoriesAndCards() {
        StatusHomeActivity home = Robolectric.buildActivity(StatusHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.list);
        // The shipped database holds three languages, and English is the first tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        final View tile = row(grid, 0);
        assertEquals("English", ((TextView) tile.findViewById(R.id.placeName)).getText().toString());
        // Waits until the tile's background colour is no longer black, which happens only after
        // queued work has coloured it, before the tile is tapped.
        await(() -> ((ColorDrawable) tile.findViewById(R.id.placeNameHolder).getBackground()).getColor() != Color.BLACK);
        tile.performClick();

        // The tap only queues an intent; next() takes it, and start() checks that it names
        // StatusCategoryActivity2 before building it.
        StatusCategoryActivity2 categories = start(StatusCategoryActivity2.class, next(home));
        RecyclerView grid2 = categories.findViewById(R.id.list);
        // Row index 1 is the Life category.
        View life = row(grid2, 1);
        assertEquals("Life", ((TextView) life.findViewById(R.id.placeName)).getText().toString());
        life.performClick();

        StatusListActivity2 cards = start(StatusListActivity2.class, next(categories));
        RecyclerView list = cards.findViewById(R.id.list);
        // Life holds twelve statuses, and the first card shows the text checked below.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Life is short, smile while you still have teeth.",
                ((TextView) row(list, 0).findViewById(R.id.placeName)).getText().toString());
    }

    @Test
    public void cardLikeCopyAndTapOpenQuoteMaker() {
        // Opens the Life cards directly with the same extras a category tap passes.
        StatusListActivity2 cards = start(StatusListActivity2.class, lifeCards());
        View card = row((RecyclerView) cards.findViewById(R.id.list), 0);
        // The first Life card's status has id 5: the first like stores it as a favourite and the
        // second removes it, both read back from the database.
        card.findViewById(R.id.like).performClick();
        assertTrue(favourites().contains(5));
        card.findViewById(R.id.like).performClick();
        assertFalse(favourites().contains(5));

        card.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) cards.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Life is short, smile while you still have teeth.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the card body opens the quote maker with the card text in the quote extra.
        card.findViewById(R.id.mainripple).performClick();
        Intent quote = next(cards);
        assertEquals(FullScreenStatusActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("Life is short, smile while you still have teeth.", quote.getStringExtra("quote"));
    }

    @Test
    public void cardShareSavesJpegAndClosesDialog() {
        // Grants storage first, so the share can write its image.
        grantStorage();
        StatusListActivity2 cards = start(StatusListActivity2.class, lifeCards());
        row((RecyclerView) cards.findViewById(R.id.list), 0).findViewById(R.id.share).performClick();
        // The loading dialog is the newest dialog right after the tap; the wait lasts until the
        // share intent is queued and that dialog has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> shadowOf(cards).peekNextStartedActivity() != null && !loading.isShowing());
        assertEquals(Intent.ACTION_SEND, next(cards).getAction());
        // The image is written inside DP Images under the temporary storage root, with a .jpg
        // name.
        assertTrue(new File(storage.getRoot(), "DP Images").list()[0].endsWith(".jpg"));
    }

    @Test
    public void cardSaveFailureAndCopyFailure() throws Exception {
        grantStorage();
        // A plain file named DP Images takes the place where the image folder goes, so the save
        // fails and its dialog shows Failed.
        assertTrue(new File(storage.getRoot(), "DP Images").createNewFile());
        StatusListActivity2 cards = start(StatusListActivity2.class, lifeCards());
        View card = row((RecyclerView) cards.findViewById(R.id.list), 0);
        card.findViewById(R.id.save).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The failure text is looked for anywhere in the dialog's view tree, not in a toast.
        await(() -> hasText(loading.getWindow().getDecorView(), "Failed"));

        ((ShadowContextImpl) Shadow.extract(cards.getBaseContext())).removeSystemService(Context.CLIPBOARD_SERVICE);
        // With the clipboard service removed from the activity's base context, copying cannot work
        // and a failure toast is shown instead.
        card.findViewById(R.id.copy).performClick();
        assertEquals("Failed to Copy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageDenialOffersToAskAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatusListActivity2 cards = start(StatusListActivity2.class, lifeCards());
        row((RecyclerView) cards.findViewById(R.id.list), 0).findViewById(R.id.save).performClick();
        // Saving without the permission makes a request with code 2, which the test then answers
        // itself by calling onRequestPermissionsResult.
        assertEquals(2, shadowOf(cards).getLastRequestedPermission().requestCode);

        // A denial shows an AppCompat dialog; its negative button gives up, and the toast appears
        // once idle() runs the click's work.
        cards.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Images will not be loaded", ShadowToast.getTextOfLatestToast());
        cards.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The last request is noted before the positive button is pressed, so a different request
        // object afterwards proves that the button asked again.
        Object asked = shadowOf(cards).getLastRequestedPermission();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(cards).getLastRequestedPermission());
    }

    @Test
    public void favouriteSurvivesRelaunch() {
        ActivityController<StatusListActivity2> first = Robolectric.buildActivity(StatusListActivity2.class, lifeCards()).setup();
        row((RecyclerView) first.get().findViewById(R.id.list), 0).findViewById(R.id.like).performClick();
        // The first screen is destroyed before the second opens, so the favourite flag seen next
        // comes from the database, not from memory.
        first.pause().stop().destroy();
        StatusListActivity2 again = start(StatusListActivity2.class, lifeCards());
        // statuses is read straight off the activity; 1 marks the first Life status as a
        // favourite.
        assertEquals(1, again.statuses.get(0).getFavourite());
        assertTrue(favourites().contains(5));
    }

    @Test
    public void favouritesMenuListsOnlyFavourites() {
        RecyclerView cards = start(StatusListActivity2.class, lifeCards()).findViewById(R.id.list);
        row(cards, 0).findViewById(R.id.like).performClick();
        // row() dereferences the view holder, so the second row must be bound first; scrolling to
        // it does that.
        cards.scrollToPosition(1);
        row(cards, 1).findViewById(R.id.like).performClick();
        StatusHomeActivity home = Robolectric.buildActivity(StatusHomeActivity.class).setup().get();
        // The favourites menu item opens the language list in its favourites mode.
        shadowOf(home).clickMenuItem(R.id.action_fav);
        LanguageActivity languages = start(LanguageActivity.class, next(home));
        RecyclerView list = languages.findViewById(R.id.list);
        View english = row(list, 0);
        // Counts cover favourites only: English has one category with liked statuses and the
        // second language has none.
        assertEquals("1 Categories", text(english, R.id.number));
        assertEquals("0 Categories", text(row(list, 1), R.id.number));
        english.performClick();

        StatusCategoryListActivity categories = start(StatusCategoryListActivity.class, next(languages));
        RecyclerView list2 = categories.findViewById(R.id.list);
        assertEquals(1, list2.getAdapter().getItemCount());
        // The two likes above are both in Life, so the single category shows 2 Status.
        assertEquals("2 Status", text(row(list2, 0), R.id.number));
        row(list2, 0).performClick();

        StatusListActivity statuses = start(StatusListActivity.class, next(categories));
        // This screen uses a ListView, so its count is read from the ListView adapter.
        assertEquals(2, ((ListView) statuses.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void numberedListsOpenReaderAtTappedStatus() {
        // An empty intent opens the full numbered language list, and its counts cover every
        // status, not just favourites.
        LanguageActivity languages = start(LanguageActivity.class, new Intent());
        View english = row((RecyclerView) languages.findViewById(R.id.list), 0);
        assertEquals("1. English", text(english, R.id.textview));
        assertEquals("3 Categories", text(english, R.id.number));
        english.performClick();

        StatusCategoryListActivity categories = start(StatusCategoryListActivity.class, next(languages));
        View life = row((RecyclerView) categories.findViewById(R.id.list), 1);
        assertEquals("2. Life", text(life, R.id.textview));
        assertEquals("12 Status", text(life, R.id.number));
        life.performClick();

        StatusListActivity statuses = start(StatusListActivity.class, next(categories));
        ListView list = statuses.findViewById(R.id.list);
        // getView with no convertView builds row 0 straight from the adapter without laying out
        // the ListView; its fav button adds status id 5.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.fav).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites().contains(5));
        // Clicking position 3 should open the reader on that same zero-based page.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);

        StatusFullActivity reader = reader(next(statuses));
        assertEquals(3, reader.pager.getCurrentItem());
    }

    @Test
    public void readerPagesCopiesSharesAndFavours() {
        // Page 0 of Life: previous shows a toast instead of moving, and next moves to index 1.
        StatusFullActivity reader = reader(readerIntent(0));
        reader.findViewById(R.id.previous).performClick();
        assertEquals("First Page", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.next).performClick();
        assertEquals(1, reader.pager.getCurrentItem());
        // Index 11 is the last of the twelve pages, so next shows the Last Page toast there.
        reader.pager.setCurrentItem(11);
        reader.findViewById(R.id.next).performClick();
        assertEquals("Last Page", ShadowToast.getTextOfLatestToast());

        reader.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the last page is what copy and share take.
        assertEquals("The best is yet to come.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        reader.findViewById(R.id.share).performClick();
        assertEquals("The best is yet to come.", next(reader).getStringExtra(Intent.EXTRA_TEXT));

        // page() picks the view showing index 11; its fav button stores status id 16.
        page(reader).findViewById(R.id.fav).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites().contains(16));
    }

    @Test
    public void readerWithNoFavouritesIgnoresCopyAndShare() {
        // The fav extra makes the reader show favourites only; with none saved in this test, copy
        // and share do nothing and start no activity.
        StatusFullActivity reader = reader(readerIntent(0).putExtra("fav", true));
        reader.findViewById(R.id.copy).performClick();
        reader.findViewById(R.id.share).performClick();
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void goToNumberChecksRangeAndNumber() {
        StatusFullActivity reader = reader(readerIntent(0));
        // Accepted numbers are 1 to 12: 13 and 0 give the range toast, "five" does not parse as a
        // number, and 12 moves to index 11 because pages count from zero.
        goTo(reader, "13");
        assertEquals("Enter Status Number 1 to 12", ShadowToast.getTextOfLatestToast());
        goTo(reader, "0");
        assertEquals("Enter Status Number 1 to 12", ShadowToast.getTextOfLatestToast());
        goTo(reader, "five");
        assertEquals("Enter Valid Number", ShadowToast.getTextOfLatestToast());
        goTo(reader, "12");
        assertEquals(11, reader.pager.getCurrentItem());
    }

    @Test
    public void zoomStaysWithin16And24AndIsKept() {
        // The controller is kept so this reader can be fully destroyed before the second one is
        // opened.
        ActivityController<StatusFullActivity> controller = Robolectric.buildActivity(StatusFullActivity.class, readerIntent(0)).setup();
        StatusFullActivity reader = controller.get();
        await(() -> reader.pager.getAdapter() != null);
        // Five presses each way reach the bounds, and fontSize stops at 24 going up and at 16
        // going down.
        for (int i = 0; i < 5; i++) {
            page(reader).findViewById(R.id.zoomplus).performClick();
            // Each press is followed by idle(), so work it posts has run before page() looks for
            // the current page again.
            idle();
        }
        assertEquals(24, reader.fontSize);
        for (int i = 0; i < 5; i++) {
            page(reader).findViewById(R.id.zoomminus).performClick();
            idle();
        }
        assertEquals(16, reader.fontSize);
        controller.pause().stop().destroy();

        // A new reader must start at 16, the size the previous screen left.
        StatusFullActivity again = reader(readerIntent(0));
        assertEquals(16, again.fontSize);
    }

    @Test
    public void quoteMakerStylesAndEditsQuote() {
        FullScreenStatusActivity maker = start(FullScreenStatusActivity.class,
                new Intent().putExtra("quote", "Keep going,\nalways"));
        TextView quote = maker.findViewById(R.id.quote);
        // The newline in the quote extra shows as a single space.
        assertEquals("Keep going, always", quote.getText().toString());
        // The quote starts at 34 sp; multiplying by scaledDensity gives pixels, with half a pixel
        // of slack for rounding.
        assertEquals(34 * maker.getResources().getDisplayMetrics().scaledDensity, quote.getTextSize(), 0.5f);

        // The background button opens the colour dialog that pickColour() answers.
        maker.findViewById(R.id.background).performClick();
        int chosen = pickColour();
        assertEquals(chosen, ((ColorDrawable) maker.findViewById(R.id.mainlayout).getBackground()).getColor());

        maker.findViewById(R.id.quotes).performClick();
        View quotes = latestPopup().getContentView();
        // These views sit in the popup, not in the activity; checktext hides the left quote mark.
        quotes.findViewById(R.id.checktext).performClick();
        assertEquals(View.INVISIBLE, maker.findViewById(R.id.leftquote).getVisibility());
        quotes.findViewById(R.id.switchtext).performClick();
        assertEquals("Black", text(quotes, R.id.switchtext));

        maker.findViewById(R.id.text).performClick();
        View tools = latestPopup().getContentView();
        float size = quote.getTextSize();
        tools.findViewById(R.id.bigfont).performClick();
        // bigfont adds 3 pixels; both sides are cut to whole pixels, so a size of 34.0 must become
        // 37.
        assertEquals((int) size + 3, (int) quote.getTextSize());
        tools.findViewById(R.id.leftalign).performClick();
        assertEquals(Gravity.LEFT, quote.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        ListView fonts = tools.findViewById(R.id.fontslist);
        // The font list has 31 entries, at positions 0 to 30.
        assertEquals(31, fonts.getAdapter().getCount());
        // Row 30 is built fresh and then given back as the convertView for row 0, which shows a
        // reused row gets row 0's typeface, not the one it had.
        View recycled = fonts.getAdapter().getView(30, null, fonts);
        assertNotNull(((TextView) recycled).getTypeface());
        assertEquals(((TextView) fonts.getAdapter().getView(0, null, fonts)).getTypeface(),
                ((TextView) fonts.getAdapter().getView(0, recycled, fonts)).getTypeface());
        fonts.performItemClick(null, 30, 0);
        assertNotNull(quote.getTypeface());
        tools.findViewById(R.id.textcolor).performClick();
        // The text colour button opens a new colour dialog, and the colour picked there becomes
        // the quote's text colour.
        assertEquals(pickColour(), quote.getCurrentTextColor());

        tools.findViewById(R.id.textedit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog's field is found by type, by walking the dialog's view tree.
        EditText field = find(edit.getWindow().getDecorView(), EditText.class);
        field.setText("New\nwords");
        ((android.support.v7.app.AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Edited text goes through the same newline-to-space handling as the quote extra.
        assertEquals("New words", quote.getText().toString());
    }

    @Test
    public void quoteMakerSharesImageAndClosesDialog() {
        grantStorage();
        FullScreenStatusActivity maker = start(FullScreenStatusActivity.class, new Intent().putExtra("quote", "Hello"));
        // A one-element array lets the anonymous view below write a result that the test can read
        // afterwards.
        final boolean[] drawnOffMain = {false};
        ((ViewGroup) maker.findViewById(R.id.mainlayout)).addView(new View(maker) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Sets the flag if onDraw ever runs on a thread other than the main one; the test
                // ends by asserting that this never happened, including during the share.
                drawnOffMain[0] |= !Looper.getMainLooper().isCurrentThread();
            }
        }, 10, 10);
        // Lays out and draws the added view once before sharing.
        idle();
        maker.findViewById(R.id.share).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> shadowOf(maker).peekNextStartedActivity() != null && !loading.isShowing());
        assertEquals(Intent.ACTION_SEND, next(maker).getAction());
        // Exactly one file is written for one share.
        assertEquals(1, new File(storage.getRoot(), "DP Images").list().length);
        assertFalse(drawnOffMain[0]);
    }

    // ---- helpers ----

    private static Intent lifeCards() {
        // Category 2, Life, in the english_status table: the extras the Life cards screen reads.
        return new Intent().putExtra("id", 2).putExtra("name", "Life").putExtra("status", "english_status");
    }

    private static Intent readerIntent(int position) {
        // Opens the reader on Life at the given zero-based page.
        return new Intent().putExtra("category", "Life").putExtra("cid", 2)
                .putExtra("position", position).putExtra("status", "english_status");
    }

    private static StatusFullActivity reader(Intent intent) {
        StatusFullActivity reader = start(StatusFullActivity.class, intent);
        // The pager adapter is set only after the statuses have loaded, so tests wait for it
        // before touching pages.
        await(() -> reader.pager.getAdapter() != null);
        return reader;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // An intent with no component passes; one with a component must name the class being
        // built, so a tap that opened the wrong screen fails here.
        assertEquals(type.getName(), intent.getComponent() == null ? type.getName() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // Queued layout and binding run first; the holder is null for a row that is not bound, and
        // the next line would then throw.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** The pager page on screen. */
    private static View page(StatusFullActivity reader) {
        // ViewPager keeps nearby pages as children in no set order, so the page on screen is the
        // child whose joke text matches the status at the current index.
        String shown = reader.statuses.get(reader.pager.getCurrentItem()).getText();
        ViewPager pager = reader.pager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shown.equals(text(pager.getChildAt(i), R.id.joke))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page not found");
    }

    private static void goTo(StatusFullActivity reader, String number) {
        reader.findViewById(R.id.gotopage).performClick();
        // The newest alert dialog is the go-to dialog, and its custom view is the number field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the fourth swatch of the colour-picker stand-in and presses ok; returns the colour. */
    private static int pickColour() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        ((ViewGroup) picker.getChildAt(1)).getChildAt(3).performClick();
        int colour = picker.getSelectedColor();
        assertNotEquals(Color.RED, colour);
        // The colour is read before ok is pressed, so it is the one the screen should apply.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return colour;
    }

    private static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the newest popup window is still showing.
        assertTrue(popup.isShowing());
        return popup;
    }

    private static List<Integer> favourites() {
        // Opens the database for each check and closes it again, so the result is what is stored,
        // whatever any screen holds.
        DataAdapter data = new DataAdapter(RuntimeEnvironment.getApplication()).openDataBase();
        List<Integer> ids = data.getFavouriteIds("english_status");
        data.close();
        return ids;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search that stops at the first TextView whose whole text equals the given
        // string.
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

    /**
     * Returns the first view of the given type in depth-first order, the root included, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks that are due now, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting its clock move on, until the condition holds (tasks and delays). */
    private static void await(Callable<Boolean> condition) {
        TestServer.await(() -> {
            // Each pass moves the main looper clock on by 100 ms so delayed posts come due;
            // TestServer.await still sleeps 20 ms between passes and gives up after 10 s of wall
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
