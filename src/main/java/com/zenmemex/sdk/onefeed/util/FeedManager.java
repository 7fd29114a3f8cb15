package com.zenmemex.sdk.onefeed.util;

import com.zenmemex.sdk.onefeed.feed.ui.FeedFragment;

/**
 * Keeps the one feed fragment the SDK hands out and which feed it shows.
 */
public class FeedManager {
    public enum FeedType {MAIN_FEED, SEARCH_FEED}

    public FeedType feedType;
    /**
     * Set when the feed's fragments are restored as they were (a rotation with the search feed
     * open); FeedFragment then keeps them instead of showing the main feed afresh.
     */
    public boolean loaded;
    private FeedFragment fragment;

    public FeedFragment getFragment() {
        if (fragment == null)
            fragment = new FeedFragment();
        return fragment;
    }

    /** The next time the feed's view is made it shows the main feed afresh. */
    public void invalidate() {
        loaded = false;
    }
}
