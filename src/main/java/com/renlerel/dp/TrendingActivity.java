/*
 * Shows a two-column grid of images for one trending category, fetched page by page from a server
 * with Volley. The intent supplies the title, name and type, and the name and type are posted with
 * every request along with start and limit. loadImages is the only fetch path: it runs once on
 * create, on pull-to-refresh and from the adapter's load-more callback. While more pages are
 * expected the list ends with a null placeholder, which each successful response removes before
 * appending and adds back unless endOfList was set. endOfList blocks further load-more calls until
 * a refreshed first page clears it.
 */
package com.renlerel.dp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlerel.adapter.WallpaperAdapter;
import com.renlerel.model.MediaItem;

public class TrendingActivity extends android.support.v7.app.AppCompatActivity {
    RecyclerView recyclerView;
    FloatingActionButton scrollToTopButton;
    private WallpaperAdapter adapter;
    /**
     * The same list object is given to the adapter. Its last entry may be null, which marks that
     * more pages may follow.
     */
    ArrayList<MediaItem> images = new ArrayList<>();
    String categoryType, categoryName;
    Handler handler;
    DPApp app;
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set by addMarker. When a response comes from the cache the spinner is left running, because
     * a network response may still follow.
     */
    private boolean loadingFromCache;
    /**
     * Set by pull-to-refresh, so that the next successful page at offset 0 replaces the list
     * instead of appending to it.
     */
    boolean reloading = false;
    /**
     * Set when a page comes back short or empty. It is cleared only when a refresh's first page
     * succeeds.
     */
    boolean endOfList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdHelper helper = new AdHelper(this);

        helper.showRandomBanner(adViewContainer, AdConfig.facebookBannerPlacement, AdConfig.admobBannerUnit);
        scrollToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);
        scrollToTopButton.setVisibility(View.VISIBLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        helper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloading = true;
                // A refresh restarts from offset 0 with a page size of AdConfig.pageSize.
                loadImages(0, AdConfig.pageSize);
            }
        });
        app = DPApp.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        categoryName = getIntent().getStringExtra("name");
        categoryType = getIntent().getStringExtra("type");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WallpaperAdapter(this, images, recyclerView);
        recyclerView.setAdapter(adapter);
        // SNAP_TO_START lines up the target item with the top of the list rather than just
        // bringing it into view.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one scroller object is reused on each tap; its target is set again before
                // every start.
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        handler = new Handler();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the server has returned a short or empty page, load-more requests are
                // ignored.
                if(endOfList){
                    return;
                }
                // The list ends with the null placeholder here, so size minus 1 counts only real
                // items: 20 images plus the placeholder give size 21 and start 20.
                int start = images.size() - 1;
                loadImages(start, AdConfig.pageSize);
            }
        });
        // The first page starts at offset 0 with reloading false, so it simply appends to the
        // empty list.
        loadImages(0, AdConfig.pageSize);

    }

    /**
     * start is the offset and limit the page size. Both are final because the request's getParams
     * and its response handler read them later.
     */
    void loadImages(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        // The spinner is turned off again by a network response, an error or a JSON parse failure.
        swipeRefresh.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());

        String url = app.getBaseUrl() + "v2/trending.php";
        // With fullExpire true, any cached entry for this url is marked fully expired, so Volley
        // fetches it from the network instead of serving it as fresh.
        app.getRequestQueue().getCache().invalidate(url, true);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        System.out.println(response);
                        // A cache-served response leaves the spinner on.
                        if (!loadingFromCache)
                            swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if "status" is missing. Any status
                            // other than "success" leaves the list and flags as they were.
                            if (jsonObject.getString("status").equals("success")) {
                                // Only a refresh's first page clears the list; load-more pages
                                // never do.
                                if (reloading && start == 0) {
                                    images.clear();
                                    reloading = false;
                                    endOfList = false;
                                }
                                // A JSON null or the text "null" yields no new items: the
                                // placeholder goes and paging ends.
                                if (jsonObject.getString("images") == null || jsonObject.getString("images").equals("null")) {
                                    // The trailing placeholder is dropped so the list ends on a
                                    // real item.
                                    if (images.size() > 0 && images.get(images.size() - 1) == null) {
                                        images.remove(images.size() - 1);
                                    }
                                    endOfList = true;
                                    adapter.finishLoading();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(TrendingActivity.this, "No Images", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (images.size() > 0) {
                                        if (images.get(images.size() - 1) == null) {
                                            images.remove(images.size() - 1);
                                        }
                                    }
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("images"));
                                    // A short page means the last page was reached: with limit 20
                                    // and 12 results, endOfList becomes true. A full final page
                                    // keeps paging, and the following request then returns fewer
                                    // or none.
                                    if(jsonArray.length()!=limit){
                                        endOfList = true;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A missing key throws JSONException, which ends the loop;
                                        // items added before that stay in the list.
                                        JSONObject imageObject = jsonArray.getJSONObject(i);
                                        MediaItem item = new MediaItem();
                                        item.setName(imageObject.getString("url"));
                                        item.setDownloads(imageObject.getInt("downloads"));
                                        item.setId(imageObject.getInt("id"));
                                        item.setCategoryId(imageObject.getInt("category"));
                                        item.setDate(imageObject.getString("date"));
                                        item.setCategoryName(imageObject.getString("cname"));
                                            images.add(item);
                                        System.out.println(imageObject.getString("url"));
                                    }
                                    // The placeholder goes back only while more pages are
                                    // expected.
                                    if(!endOfList)
                                        images.add(null);
                                    adapter.finishLoading();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
                // The list and flags stay unchanged, so after a failed refresh reloading is still
                // true and the next successful first page still clears the list.
                adapter.finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Adding parameters to request
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("id", "16842960");
                params.put("start", start + "");
                params.put("limit", limit + "");
                params.put("name", "" + categoryName);
                params.put("type", "" + categoryType);
                return params;
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete"))
                    loadingFromCache = false;
                if (tag.equals("cache-hit"))
                    loadingFromCache = true;

            }

        };
        // Add the request to the queue
        // Sets an 18 s timeout with one retry and a backoff multiplier of 1.0, so the retry waits
        // 36 s and the worst case is about 54 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                1,
                1.0F));
        // Queued on the application's shared request queue, so it can outlive this activity.
        app.addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
