/*
 * Robolectric tests for the deals list, deal details and the more-apps list, each driving real
 * activities against TestServer. TestServer.await polls until a background load has landed. The
 * paging test expects 20 deals plus a null placeholder on the first page, then a last page that
 * sets endReached. The other tests check the noon time format, the guard on a stale row and the
 * outgoing view intents.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renlerel.model.VideoDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Deals list and details, and the more-apps list, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void dealsPageToTheEndAndADealOpensWithItsLinks() {
        final DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) deals.findViewById(R.id.list);
        // A size of 21 means a full first page plus the null placeholder at index 20 that stands
        // for more to load.
        TestServer.await(() -> deals.deals.size() == 21);
        assertEquals(null, deals.deals.get(20));
        // Scrolling far past the end brings the placeholder into view, which asks for the next
        // page.
        list.scrollBy(0, 100000);
        TestServer.await(() -> deals.endReached);
        TestServer.idle();
        assertEquals(25, deals.deals.size());
        // The list ends on a real deal, so no placeholder is left after the last page.
        assertTrue(deals.deals.get(24) != null);

        // Scrolling back and idling lays out row 0, so findViewHolderForAdapterPosition does not
        // return null.
        list.scrollToPosition(0);
        TestServer.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(deals).getNextStartedActivity();
        assertEquals(DealDetailsActivity.class.getName(), next.getComponent().getClassName());
        DealDetailsActivity details = Robolectric.buildActivity(DealDetailsActivity.class, next).setup().get();
        // The details screen shows the same title as list entry 0, so the tapped deal is carried
        // through to it.
        assertEquals(deals.deals.get(0).getTitle(), ((TextView) details.findViewById(R.id.title)).getText().toString());

        RecyclerView links = (RecyclerView) details.findViewById(R.id.deal_links);
        TestServer.idle();
        // The first row of the links list is itself a TextView whose text starts with "Shop at ".
        TextView link = (TextView) links.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(link.getText().toString().startsWith("Shop at "));
        link.performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("https://example.com/deal/"));
    }

    @Test
    public void aDealAtNoonShowsAsPm() {
        // The deal is built by hand and put on DPApp, so the details screen starts with an empty
        // intent and reads it from there.
        VideoDetails deal = new VideoDetails();
        deal.setTitle("Noon deal");
        deal.setDate("2024-01-03 12:30:00");
        deal.setImage("images/deal1.jpg");
        deal.setLogo("logos/brand1.png");
        deal.setDescription("<p>Noon</p>");
        deal.setLinks(new ArrayList<>());
        DPApp.getInstance().setDeal(deal);
        DealDetailsActivity details = Robolectric.buildActivity(DealDetailsActivity.class).setup().get();
        // The input time 12:30:00 stays 12:30:00 and gets PM, not AM, and the date is reordered
        // with the day first.
        assertEquals("Added on 03-01-2024 12:30:00 PM",
                ((TextView) details.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aStaleDealRowAsksForARefresh() {
        final DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) deals.findViewById(R.id.list);
        TestServer.await(() -> deals.deals.size() > 1);
        TestServer.idle();
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The tag is set to an index past the end of the list, so the click must show the refresh
        // toast and start no activity.
        row.setTag(deals.deals.size() + 5);
        row.performClick();
        assertEquals("Please refresh page. Some error occured", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(deals).getNextStartedActivity());
    }

    @Test
    public void moreAppsListOpensTheTappedApp() {
        final MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) apps.findViewById(R.id.list);
        // Waits for rows because the list loads from TestServer in the background.
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        TestServer.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("https://example.com/"));
    }
}
