/*
 * Shows the main feed from the item list stored in the SDK singleton's settings, loads more pages
 * as the user scrolls near the end, and replaces the list on pull to refresh. onAttach marks the
 * main feed as the current feed type, and onViewCreated builds the list and then sets up both
 * listeners. Scroll loading and refresh both go through the singleton's cache with the URL from
 * settings, save the settings on success, and tell the shared adapter to redraw. The loadingMore
 * flag lets only one scroll-triggered page load run at a time.
 */
package com.zenmemex.sdk.onefeed.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmemex.sdk.onefeed.CacheManager;
import com.zenmemex.sdk.onefeed.OneFeedSdk2;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.data.JsonParser;
import com.zenmemex.sdk.onefeed.feed.adapter.FeedAdapter;
import com.zenmemex.sdk.onefeed.util.DeviceUtils;
import com.zenmemex.sdk.onefeed.util.FeedManager;
import com.zenmemex.sdk.onefeed.util.Logger;

public class MainFeedFragment extends Fragment {
    /**
     * Set to true when a page load starts and back to false in both of its callbacks, so scroll
     * events that arrive while a load is pending start no second request.
     */
    private boolean loadingMore = false;
    /**
     * Kept as a field so the scroll listener can read child, item and first-visible counts from
     * it.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;

    //Pull to Refresh
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // oneFeedMain may be null here, so the feed type is set only when it exists.
        if (OneFeedSdk2.getInstance().oneFeedMain != null)
            OneFeedSdk2.getInstance().oneFeedMain.feedType = FeedManager.FeedType.MAIN_FEED;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout is not attached here and the fragment manager
        // adds the returned view itself.
        return inflater.inflate(R.layout.fragment_main_feed, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.onefeed_rv);
        refreshLayout = view.findViewById(R.id.mainFeed_srl);

        try {
            // If anything in this block throws, the exception is dropped, and the list is left
            // without an adapter or scroll listener while the refresh listener below is still set
            // up.
            adapter = new FeedAdapter(OneFeedSdk2.getInstance().getSettings().getItems(), 1);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            initScrollListener();
        } catch (Exception ex) {
        }

        //Pull to Refresh
        initRefreshListener();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, so the
                // offline warning appears whenever scrolling stops at the bottom without a
                // network.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!DeviceUtils.isNetworkConnected(getContext())) {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet, Please connect to a Network", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!loadingMore) {
                    // This fires when the last visible row is close to the end: with 5 rows on
                    // screen, first visible 12 and 20 items in total, 5 + 12 = 17 > 16, so a page
                    // load starts.
                    if ((visibleItemCount + firstVisibleItemPosition) > (totalItemCount - 4)) {
                        //End of list
                        if (DeviceUtils.isNetworkConnected(getContext())) {
                            loadingMore = true;

                            // The URL is read from settings on every call, and the refresh path
                            // resets paging before it uses the same call.
                            OneFeedSdk2.getInstance().cache.loadPage(OneFeedSdk2.getInstance().getSettings().getUrl(), new CacheManager.FeedCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    OneFeedSdk2.getInstance().getSettings().appendItems(JsonParser.parseFeed(data));
                                    // The adapter is notified after the new items are appended, so
                                    // they appear below the current rows without a scroll jump.
                                    adapter.notifyDataSetChanged();
                                    OneFeedSdk2.getInstance().getSettings().save();

                                    Logger.log(Log.VERBOSE, "Fetch More Data :: END");

                                    // Cleared only after the data is appended and saved, so the
                                    // next scroll near the end can start another load.
                                    loadingMore = false;
                                }

                                @Override
                                public void onError() {
                                    loadingMore = false;
                                    Logger.log(Log.DEBUG, "Fetch More Data :: ERROR");
                                }
                            });

                            Logger.log(Log.VERBOSE, "Fetch More Data :: START");
                        } else {
                            // With no network the flag stays false, so the next scroll event
                            // checks the connection again.
                            loadingMore = false;
                        }
                    }
                }
            }
        });
    }

    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on here, and every exit path below turns it off again.
                refreshLayout.setRefreshing(true);

                // With no network the spinner is stopped and a message shown, but the code still
                // goes on to reset paging and call loadPage below.
                if (!DeviceUtils.isNetworkConnected(getContext())) {
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet, Please connect to a Network", Snackbar.LENGTH_LONG).show();
                    Logger.log(Log.VERBOSE, "No Internet");
                }

                Logger.log(Log.VERBOSE, "Refresh Data :: START");

                //Refill
                OneFeedSdk2.getInstance().getSettings().resetPaging();

                // The refresh starts from the first page because resetPaging runs just before this
                // request.
                OneFeedSdk2.getInstance().cache.loadPage(OneFeedSdk2.getInstance().getSettings().getUrl(), new CacheManager.FeedCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The stored items are cleared before the new page is set, so the list
                        // holds only the fresh results, not old and new together.
                        OneFeedSdk2.getInstance().getSettings().clearItems();
                        OneFeedSdk2.getInstance().getSettings().setItems(JsonParser.parseFeed(data));
                        // The adapter gets the settings list again before it is notified, so it
                        // draws the list that was just replaced.
                        adapter.setItems(OneFeedSdk2.getInstance().getSettings().getItems());
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        OneFeedSdk2.getInstance().getSettings().save();

                        Logger.log(Log.VERBOSE, "Fetch More Data :: END");
                    }

                    @Override
                    public void onError() {
                        // On failure only the spinner stops; the items already shown stay as they
                        // are.
                        refreshLayout.setRefreshing(false);
                        Logger.log(Log.VERBOSE, "Fetch More Data :: ERROR");
                    }
                });
            }
        });
    }

}
