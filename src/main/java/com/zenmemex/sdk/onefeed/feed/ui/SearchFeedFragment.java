/*
 * Runs a text search and shows its results, starting with the last query and its results restored
 * from settings. A text watcher keeps currentQuery in step with the input field, and lastQuery
 * holds the last query sent. The search button and Enter/D-pad center both send a search, but only
 * when the text differs from lastQuery ignoring case. performSearch cancels pending requests,
 * searches through the singleton's cache, saves the query and parsed results to settings, and puts
 * a new adapter on the list. When the view is destroyed the keyboard is hidden, and oneFeedMain is
 * marked loaded if the screen orientation has changed since the view was created.
 */
package com.zenmemex.sdk.onefeed.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenmemex.sdk.onefeed.CacheManager;
import com.zenmemex.sdk.onefeed.EventLogger;
import com.zenmemex.sdk.onefeed.OneFeedSdk2;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.data.JsonParser;
import com.zenmemex.sdk.onefeed.feed.adapter.FeedAdapter;
import com.zenmemex.sdk.onefeed.util.DeviceUtils;
import com.zenmemex.sdk.onefeed.util.FeedManager;
import com.zenmemex.sdk.onefeed.util.Logger;

public final class SearchFeedFragment extends Fragment {
    //Search
    private EditText searchEditText;
    private ImageView searchButton;
    private RecyclerView feedRecycler;
    private ProgressBar progressBar;
    private FeedAdapter adapter;
    /**
     * The query last sent for search, first read from settings; a new search runs only when the
     * input differs from it.
     */
    private String lastQuery = "";
    /**
     * The text now in the input field, updated on every edit by the watcher.
     */
    private String currentQuery = "";
    /**
     * Captured in onCreateView and compared again in onDestroyView().
     */
    private int orientation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the main feed, oneFeedMain is used here without a null check.
        OneFeedSdk2.getInstance().oneFeedMain.feedType = FeedManager.FeedType.SEARCH_FEED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_search_feed, null, false);
        // Saved so onDestroyView can tell whether the view is being torn down after a rotation.
        orientation = getResources().getConfiguration().orientation;


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedRecycler = view.findViewById(R.id.feed_rv);
        progressBar = view.findViewById(R.id.pb);
        searchEditText = view.findViewById(R.id.search_et);
        searchButton = view.findViewById(R.id.search_iv);

        //Resize
        view.findViewById(R.id.search_v).getLayoutParams().width = DeviceUtils.getCardWidth(getContext());
        // Sets the input width from DeviceUtils so it fits inside the resized search bar.
        searchEditText.getLayoutParams().width = DeviceUtils.getContentWidth(getContext());

        lastQuery = OneFeedSdk2.getInstance().getSettings().getLastQuery();
        // The watcher is added after the text is set, so the shown query is taken here.
        currentQuery = lastQuery;
        searchEditText.setText("" +lastQuery);
        // Starts from the stored search results, so returning to this screen shows the last
        // results without a new request.
        adapter = new FeedAdapter(OneFeedSdk2.getInstance().getSettings().getSearchItems(), 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        feedRecycler.setLayoutManager(layoutManager);
        feedRecycler.setAdapter(adapter);
        // The progress bar stays hidden until a search is sent.
        progressBar.setVisibility(View.GONE);

        searchEditText.setFocusable(true);
        // The field takes focus and the keyboard is asked to open so the user can type right away;
        // the null check covers a missing input service.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

        initListeners();
    }

    private void initListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text on each change, so the submit handlers always compare the
                // latest input.
                currentQuery = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, so sending "Cats" after "cats" starts no new
                // search.
                if (currentQuery.length() >= 0 && !currentQuery.equalsIgnoreCase(lastQuery)) {
                    performSearch();
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                // Only key-down is handled, so one press starts at most one search; the key is
                // reported as handled even when the query has not changed.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if (currentQuery.length() >= 0 && !currentQuery.equalsIgnoreCase(lastQuery)) {
                        performSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void performSearch() {
        // lastQuery is updated before the request, so sending the same text again while it is in
        // flight starts no new search.
        lastQuery = currentQuery;
        // Earlier requests are cancelled so an older search's results cannot arrive after this
        // one's.
        OneFeedSdk2.getInstance().cache.cancelRequests(getContext());
        Logger.log(Log.VERBOSE, "Searching for: " + currentQuery);
        // Always asks for the first page of results (offset 0).
        OneFeedSdk2.getInstance().cache.search(lastQuery, 0, new CacheManager.FeedCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log(Log.VERBOSE, "Successfully Searched For: " + lastQuery);
                // The query and results are saved to settings, which onViewCreated reads the next
                // time this screen opens.
                OneFeedSdk2.getInstance().getSettings().setLastQuery(lastQuery);
                OneFeedSdk2.getInstance().getSettings().setSearchItems(JsonParser.parseSearch(data));
                Logger.log(Log.VERBOSE, "New Search Feed Array Size: " + OneFeedSdk2.getInstance().getSettings().getSearchItems().size());

                EventLogger.getInstance().log(getActivity(), EventLogger.EventType.Search, lastQuery);

                // A new adapter is built over the new result list instead of notifying the old
                // one.
                adapter = new FeedAdapter(OneFeedSdk2.getInstance().getSettings().getSearchItems(), 2);
                feedRecycler.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                Logger.log(Log.DEBUG, "Couldn't Fetch Search Feed Data");
            }
        });
        // Shown after the request is sent; each callback hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the input field's window token before the view goes away.
        if (imm != null) imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        int newOrientation = getResources().getConfiguration().orientation;
        // Only a change in orientation since onCreateView sets loaded on oneFeedMain.
        if (orientation != newOrientation) OneFeedSdk2.getInstance().oneFeedMain.loaded = true;
        super.onDestroyView();
    }
}
