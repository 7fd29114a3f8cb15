package com.renlerel.dp;

import android.net.Uri;
import android.os.Bundle;

/**
 * All trending user uploads of one category ("name" and "type" extras, titled by "title"): the
 * paged upload feed of LatestUserActivity, read from the trending uploads path.
 */
public class TrendingUserActivity extends LatestUserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "v2/trendinguser.php?name=" + Uri.encode(getIntent().getStringExtra("name"))
                + "&type=" + Uri.encode(getIntent().getStringExtra("type")));
        super.onCreate(savedInstanceState);
    }
}
