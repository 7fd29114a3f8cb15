package com.renlerel.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Latest videos, paged: the first tab of the video home, the trending list read from the latest
 * feed.
 */
public class LatestVideosFragment extends LatestVideosFragment2 {

    public LatestVideosFragment() {
        feedPath = "v2/latestvideos.php";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The pager marks its first page visible before the fragment is added, so that page loads
        // here rather than in setUserVisibleHint.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }
}
