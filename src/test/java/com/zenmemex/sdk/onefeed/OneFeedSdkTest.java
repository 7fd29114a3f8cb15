/*
 * Exercises the OneFeed SDK under Robolectric against the stub server: initialising, paging the
 * main feed, refreshing, searching, binding every card type, and parsing feed JSON. OneFeedSdk2 is
 * a singleton, so its settings, callback and base URL carry from test to test; setUp points
 * SdkConstants.baseUrl at the stub server and clears the callback before each one. Most tests go
 * through showFeed, which initialises the SDK, waits until the first page's sections are in the
 * settings and then attaches the SDK's fragment to a bare activity. Failures are simulated by
 * pointing the base URL at an "offline/" path or by clearing the active network.
 */
package com.zenmemex.sdk.onefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlerel.dp.TestServer;
import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.Models.Section;
import com.zenmemex.sdk.onefeed.core.SdkConfig;
import com.zenmemex.sdk.onefeed.data.JsonParser;
import com.zenmemex.sdk.onefeed.util.SdkConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneFeedSdkTest {
    /**
     * The same instance serves every test, which is why setUp resets the state that tests change.
     */
    private final OneFeedSdk2 sdk = OneFeedSdk2.getInstance();
    private Application app;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A test may have left an "offline/" base behind, so every test starts from the server's
        // own URL.
        SdkConstants.baseUrl = TestServer.start();
        // Clears any callback an earlier test set, so this test's events don't write to that
        // test's list.
        sdk.setCallback(null);
    }

    /** Initialises the SDK, waits for the first page and shows the SDK's fragment. */
    private AppCompatActivity showFeed() {
        sdk.init(app, "key", "secret", "sender");
        // Waiting for items before adding the fragment means its first layout already has sections
        // to draw.
        TestServer.await(() -> !sdk.getSettings().getItems().isEmpty());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sdk.getFragment()).commitNow();
        TestServer.idle();
        return activity;
    }

    private void goOffline() {
        // A null active network is how the shadow reports no connection, which both offline tests
        // rely on.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void initReportsConnectivityToTheCallback() {
        final List<String> calls = new ArrayList<>();
        sdk.setCallback(new OneFeedSdk2.InitCallback() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        });
        sdk.init(app, "key", "secret", "sender");
        // The success call comes during init itself, with no wait.
        assertEquals(Arrays.asList("success"), calls);

        goOffline();
        // The SDK answers the system connectivity broadcast by reporting failure once the network
        // is gone; idle lets the receiver run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.idle();
        assertEquals(Arrays.asList("success", "failure"), calls);
    }

    @Test
    public void mainFeedPagesOnScrollAndRefreshes() throws Exception {
        AppCompatActivity activity = showFeed();
        final RecyclerView feed = activity.findViewById(R.id.onefeed_rv);
        // six sections and the loading row
        assertEquals(7, feed.getAdapter().getItemCount());

        // Position 6 is the loading row; bringing it on screen asks for page 2, which adds six
        // more sections ahead of the loading row: 6 + 6 + 1 = 13.
        feed.scrollToPosition(6);
        TestServer.await(() -> feed.getAdapter().getItemCount() == 13);

        feed.scrollToPosition(0);
        TestServer.idle();
        // Refreshing drops the extra page and starts again from page 1, so the count returns to 7
        // and the first story is page 1's.
        TestServer.pullToRefresh(activity.findViewById(R.id.mainFeed_srl));
        TestServer.await(() -> feed.getAdapter().getItemCount() == 7);
        assertEquals("Markets: story 1", sdk.getSettings().getItems().get(0).getCards().get(0).getStoryTitle());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() {
        AppCompatActivity activity = showFeed();
        final RecyclerView feed = activity.findViewById(R.id.onefeed_rv);
        String base = SdkConstants.baseUrl;
        SdkConstants.baseUrl = base + "offline/";
        feed.scrollToPosition(6);
        // The error log line is the only sign here that the page request failed.
        TestServer.await(() -> ShadowLog.getLogsForTag("OneFeed").stream().anyMatch(l -> l.msg.equals("Fetch More Data :: ERROR")));

        SdkConstants.baseUrl = base;
        // Scrolling away and back brings the loading row on screen again, which asks for the page
        // anew.
        feed.scrollToPosition(0);
        TestServer.idle();
        feed.scrollToPosition(6);
        TestServer.await(() -> feed.getAdapter().getItemCount() == 13); // page 2, not the empty page 3
    }

    @Test
    public void backFromSearchShowsTheMainFeedThenLeaves() {
        AppCompatActivity activity = showFeed();
        // The search entry swaps the main feed for the search screen in the same activity.
        activity.findViewById(R.id.onefeed_search_entry_tv).performClick();
        TestServer.idle();
        assertNotNull(activity.findViewById(R.id.search_et));

        // The first back leaves search for the main feed rather than closing the activity; only
        // the second back finishes it.
        activity.onBackPressed();
        TestServer.idle();
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(R.id.search_et));
        assertNotNull(activity.findViewById(R.id.onefeed_rv));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchShowsResultsAndKeepsTheLastQuery() {
        AppCompatActivity activity = showFeed();
        View searchEntry = activity.findViewById(R.id.onefeed_search_entry_tv);
        searchEntry.performClick();
        TestServer.idle();
        ((EditText) activity.findViewById(R.id.search_et)).setText("Space");
        activity.findViewById(R.id.search_iv).performClick();
        // The search reply gives four items in the results adapter.
        TestServer.await(() -> ((RecyclerView) activity.findViewById(R.id.feed_rv)).getAdapter().getItemCount() == 4);

        // Opening search again keeps the earlier query in the field and its results in the list.
        searchEntry.performClick();
        TestServer.idle();
        RecyclerView results = activity.findViewById(R.id.feed_rv);
        assertEquals("Space", ((EditText) activity.findViewById(R.id.search_et)).getText().toString());
        assertEquals(4, results.getAdapter().getItemCount());
        assertEquals("Space: story 2", ((TextView) results.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        // searching the shown query again, unedited, starts no search
        activity.findViewById(R.id.search_iv).performClick();
        TestServer.idle();
        assertEquals("Space", sdk.getSettings().getLastQuery());
        assertEquals(4, results.getAdapter().getItemCount());
    }

    @Test
    public void everyCardTypeBindsAndATapOpensItsStory() {
        AppCompatActivity activity = showFeed();
        RecyclerView feed = activity.findViewById(R.id.onefeed_rv);
        // The first page has one section of each view type 1-6, drawn with card layouts 1, 3 and 7-9.
        for (int position = 0; position < 6; position++) {
            // Scrolling each section on screen makes sure it has a view holder to look up.
            feed.scrollToPosition(position);
            TestServer.idle();
            Section section = sdk.getSettings().getItems().get(position);
            Card card = section.getCards().get(0);
            View cardView = feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_vg);
            // Sections come in view type order 1 to 6, one per position.
            assertEquals(position + 1, section.getViewType());
            assertEquals(card.getStoryTitle(), ((TextView) cardView.findViewById(R.id.title_tv)).getText().toString());

            cardView.performClick();
            // The intent is read from the application's shadow, which is where the card's start
            // lands.
            Intent story = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, story.getAction());
            assertEquals(card.getStoryUrl(), story.getDataString());
        }
    }

    @Test
    public void reboundCardsShowTheirOwnTagBadgeAndSizes() {
        AppCompatActivity activity = showFeed();
        RecyclerView feed = activity.findViewById(R.id.onefeed_rv);
        View first = feed.getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.shield_tv).getVisibility()); // story 1 has no tag

        // the carousel (section 2, cards drawn at 0.8) binds its cards again
        RecyclerView carousel = feed.getChildAt(1).findViewById(R.id.onefeed_block_rv);
        View card = carousel.getChildAt(0);
        // The sizes read before the rebind are the reference: binding the same view again must not
        // scale them a second time.
        int cover = card.findViewById(R.id.img_container_vg).getLayoutParams().height;
        int icon = card.findViewById(R.id.publisher_iv).getLayoutParams().width;
        carousel.getAdapter().notifyDataSetChanged();
        TestServer.idle();
        // The same view object must come back, or equal sizes would say nothing about a second
        // bind.
        assertSame(card, carousel.getChildAt(0));
        assertEquals(cover, card.findViewById(R.id.img_container_vg).getLayoutParams().height);
        assertEquals(icon, card.findViewById(R.id.publisher_iv).getLayoutParams().width);

        // new cards on the same rows: one with a tag and a badge, one with a colour that can't be read
        sdk.getSettings().setItems(JsonParser.parseFeed("{\"sections\":["
                + "{\"view_type\":1,\"cards\":[{\"id\":\"t\",\"shield_text\":\"News\",\"shield_bg\":\"#1e88e5\",\"badge_text\":\"2:00\"}]},"
                + "{\"view_type\":3,\"cards\":[{\"id\":\"u\",\"story_url\":\"http://localhost/u\",\"shield_text\":\"Odd\",\"shield_bg\":\"blue-ish\",\"publisher_name\":\"Daily Odd\"}]}]}"));
        // The new items replace the settings' sections, and the adapter redraws them on the rows
        // already on screen.
        feed.getAdapter().notifyDataSetChanged();
        TestServer.idle();
        // The first row's view is reused, so its tag, hidden for story 1, must now show along with
        // the badge text.
        assertSame(first, feed.getChildAt(0));
        assertEquals(View.VISIBLE, first.findViewById(R.id.shield_tv).getVisibility());
        TextView badge = first.findViewById(R.id.badge_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2:00", badge.getText().toString());
        View odd = feed.getChildAt(1);
        // A shield colour that can't be parsed must not stop the rest of the card from binding or
        // its tap from opening the story.
        assertEquals("Daily Odd", ((TextView) odd.findViewById(R.id.publisher_name_tv)).getText().toString());
        odd.findViewById(R.id.root_vg).performClick();
        assertEquals("http://localhost/u", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineRefreshShowsNoInternet() throws Exception {
        AppCompatActivity activity = showFeed();
        goOffline();
        // With no active network the refresh shows a snackbar with the no-internet message.
        TestServer.pullToRefresh(activity.findViewById(R.id.mainFeed_srl));
        TestServer.idle();
        TextView notice = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No Internet, Please connect to a Network", notice.getText().toString());
    }

    @Test
    public void parserDropsUnknownViewTypesAndEmptySectionsAndReadsMissingFieldsAsEmpty() {
        ArrayList<Section> sections = JsonParser.parseFeed("{\"sections\":[{\"view_type\":9,\"cards\":[{\"id\":\"a\"}]},"
                + "{\"view_type\":2},{\"view_type\":3,\"cards\":[{\"id\":\"b\"}]}]}");
        // Of the three sections only view type 3 is kept: type 9 is unknown and the type 2 section
        // has no cards.
        assertEquals(1, sections.size());
        assertEquals(3, sections.get(0).getViewType());
        assertEquals("b", sections.get(0).getCards().get(0).getId());
        // A missing story_title reads as an empty string, not null.
        assertEquals("", sections.get(0).getCards().get(0).getStoryTitle());
        // Text that isn't JSON, and an empty search object, both give empty lists rather than an
        // exception.
        assertTrue(JsonParser.parseFeed("Not found").isEmpty());
        assertTrue(JsonParser.parseSearch("{}").isEmpty());
    }

    @Test
    public void resetPagingStartsAgainAtTheFirstPage() {
        SdkConfig settings = new SdkConfig();
        String first = settings.getUrl();
        // Reporting the first URL as arrived moves the next request to page 2.
        settings.pageArrived(first);
        assertEquals(SdkConstants.baseUrl + "onefeed/feed?page=2", settings.getUrl());
        String second = settings.getUrl();
        settings.resetPaging();
        settings.pageArrived(second); // a page asked for before the reset
        // A page asked for before the reset must not advance the fresh paging, so the next URL is
        // again the first page's.
        assertEquals(first, settings.getUrl());
    }
}
