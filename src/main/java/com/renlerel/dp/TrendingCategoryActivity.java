/*
 * Shows a list of trending categories, each carrying its own list of images, fetched with one POST
 * request to a server through Volley. loadCategories runs on create and on every pull-to-refresh.
 * A successful "success" response rebuilds the whole categories list, which is the same object the
 * adapter was given. Each category's name, cname and type, and for each image its url, download
 * count, id, category id, date and cname, are copied from the JSON into model objects.
 */
package com.renlerel.dp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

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

import com.renlerel.adapter.TrendingCategoryAdapter;
import com.renlerel.model.MediaItem;

public class TrendingCategoryActivity extends android.support.v7.app.AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it here changes
     * what is shown after notifyDataSetChanged.
     */
    ArrayList<TrendingCategory> categories = new ArrayList<>();
    private TrendingCategoryAdapter adapter;
    DPApp app;
    Handler handler;
    /**
     * Relative to app.getBaseUrl(); the full url is also the key whose cache entry is expired
     * before each request.
     */
    String categoriesPath = "v2/trending_categories.php";
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set by addMarker; a cache-hit response leaves the refresh spinner on.
     */
    private boolean loadingFromCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdHelper helper = new AdHelper(this);

        helper.showRandomBanner(adViewContainer, AdConfig.facebookBannerPlacement, AdConfig.admobBannerUnit);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        helper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        app = DPApp.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trending DPs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        // Each category row gets a quarter of the screen width: 1080 pixels gives 270.
        adapter = new TrendingCategoryAdapter(this, categories, screenWidth/4);
        recyclerView.setAdapter(adapter);

        handler = new Handler();
        loadCategories();

    }

    void loadCategories() {
        // Logged on every load, including each pull-to-refresh.
        app.logEvent("Trending");
        swipeRefresh.setRefreshing(true);
        Log.d("app","package="+app.getPackageName());

        String url = app.getBaseUrl() + categoriesPath;
        // With fullExpire true, the cached entry for this url is marked fully expired, so Volley
        // fetches it from the network again.
        app.getRequestQueue().getCache().invalidate(url, true);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseCategories(response);
                    }
                    public void parseCategories(String response){
                        System.out.println(response);
                        if(!loadingFromCache)
                            swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                // Cleared before rebuilding so a refresh replaces the list instead
                                // of appending duplicates.
                                categories.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                                    TrendingCategory category = new TrendingCategory();
                                    category.setName(categoryObject.getString("name"));
                                    category.setCname(categoryObject.getString("cname"));
                                    category.setType(categoryObject.getString("type"));
                                    // getString returns the text of a nested array as well as a
                                    // string, so "images" may be sent either way and is parsed the
                                    // same.
                                    JSONArray imagesArray = new JSONArray(categoryObject.getString("images"));
                                    ArrayList<MediaItem> imageList = new ArrayList<>();
                                    for(int k = 0; k<imagesArray.length(); k++){
                                        JSONObject imageObject = imagesArray.getJSONObject(k);
                                        MediaItem item = new MediaItem();
                                        item.setName(imageObject.getString("url"));
                                        item.setDownloads(imageObject.getInt("downloads"));
                                        item.setId(imageObject.getInt("id"));
                                        item.setCategoryId(imageObject.getInt("category"));
                                        item.setDate(imageObject.getString("date"));
                                        item.setCategoryName(imageObject.getString("cname"));
                                        imageList.add(item);
                                    }
                                    // Each category holds its own image list, built fresh for that
                                    // entry.
                                    category.setImages(imageList);
                                    categories.add(category);
                                }
                                // A malformed entry throws out of the loop, leaving the categories
                                // before it in the list; the catch below shows those.
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // The spinner is stopped here because a parse failure can follow a
                            // cache response that left it on.
                            swipeRefresh.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error leaves the current list as it was.
                swipeRefresh.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Adding parameters to request
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package",app.getPackageName());
                params.put("id", "16842960");
                return params;
            }

            @Override
            public void addMarker(String tag) {
            	super.addMarker(tag);
                if(tag.equals("network-http-complete"))
                    loadingFromCache = false;
                if(tag.equals("cache-hit"))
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
        // Queued on the application's shared request queue.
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
