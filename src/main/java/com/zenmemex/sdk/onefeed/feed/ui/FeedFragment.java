package com.zenmemex.sdk.onefeed.feed.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmemex.sdk.onefeed.OneFeedSdk2;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.util.FeedManager;

/**
 * The fragment the host shows: a search entry above the main feed. The entry opens the search
 * feed in place of the main feed.
 */
public class FeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onefeed_fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FeedManager feedManager = OneFeedSdk2.getInstance().oneFeedMain;
        if (!feedManager.loaded) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.onefeed_container_fl, new MainFeedFragment())
                    .commit();
        }
        feedManager.loaded = false;

        view.findViewById(R.id.onefeed_search_entry_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops a child back stack only for the host's primary navigation fragment.
                getFragmentManager().beginTransaction().setPrimaryNavigationFragment(FeedFragment.this).commit();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.onefeed_container_fl, new SearchFeedFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
