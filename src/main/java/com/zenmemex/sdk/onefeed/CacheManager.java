package com.zenmemex.sdk.onefeed;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenmemex.sdk.onefeed.core.SdkConfig;
import com.zenmemex.sdk.onefeed.data.JsonParser;
import com.zenmemex.sdk.onefeed.util.Logger;
import com.zenmemex.sdk.onefeed.util.SdkConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches feed pages and search results from the OneFeed server and keeps the first page on the
 * device. Replies arrive on the main thread.
 */
public final class CacheManager {
    private static final String SEARCH_TAG = "onefeed_search";
    private RequestQueue queue;

    void init(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /** Shows the saved feed, if any, then fetches the first page into the settings. */
    void load(Context context) {
        final SdkConfig settings = OneFeedSdk2.getInstance().getSettings();
        String saved = OneFeedSdk2.getInstance().deviceInfo.getFeed();
        if (saved != null)
            settings.setItems(JsonParser.parseFeed(saved));
        loadPage(settings.getUrl(), new FeedCallback() {
            @Override
            public void onSuccess(String data) {
                settings.setItems(JsonParser.parseFeed(data));
                settings.save();
            }

            @Override
            public void onError() {
                Logger.log(Log.DEBUG, "Couldn't load the first page");
            }
        });
    }

    /** Keeps the new push token, so it counts as stored from now on. */
    void onTokenChanged() {
        FcmTokenManager analytics = OneFeedSdk2.getInstance().getAnalytics();
        analytics.saveToken(analytics.getFcmToken());
    }

    /** Fetches a feed page; the page counts as arrived only when its reply does. */
    public void loadPage(final String url, final FeedCallback callback) {
        queue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                OneFeedSdk2.getInstance().getSettings().pageArrived(url);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }
        }));
    }

    /** Searches stories for query; page 0 is the first page of results. */
    public void search(final String query, final int page, final FeedCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, SdkConstants.baseUrl + "onefeed/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("q", query);
                params.put("page", String.valueOf(page));
                return params;
            }
        };
        request.setTag(SEARCH_TAG);
        queue.add(request);
    }

    /** Cancels pending searches; their callbacks are not called. */
    public void cancelRequests(Context context) {
        queue.cancelAll(SEARCH_TAG);
    }

    public interface FeedCallback {
        void onSuccess(String data);

        void onError();
    }
}
