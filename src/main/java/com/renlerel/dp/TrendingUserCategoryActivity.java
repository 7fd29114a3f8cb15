/*
 * Fetches trending user uploads grouped by category and shows each group as a row in a vertical
 * list. loadCategories posts the app key and package name. It rebuilds the shared categories list
 * from the "data" array, where each entry has a name, cname, type and nested images, then tells
 * the adapter to redraw. It runs on create, on pull-to-refresh, and when a child started with
 * request code 2 returns RESULT_OK.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;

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

import com.renlerel.adapter.TrendingUserCategoryAdapter;
import com.renlerel.model.MediaItem;

/**
 * Trending user uploads by category, each category a strip with its own "view all".
 */
public class TrendingUserCategoryActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list object. loadCategories clears and refills it in place
     * instead of replacing it, so the adapter keeps seeing the current data.
     */
    ArrayList<TrendingCategory> categories = new ArrayList<>();
    private TrendingUserCategoryAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    DPApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = DPApp.getInstance();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Trending Uploads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A quarter of the display width in pixels, passed to the adapter; for example 270 on a
        // screen 1080 pixels wide.
        adapter = new TrendingUserCategoryAdapter(this, categories, displaymetrics.widthPixels / 4);
        recyclerView.setAdapter(adapter);
        loadCategories();
    }

    void loadCategories() {
        swipeRefresh.setRefreshing(true);
        String url = app.getBaseUrl() + "v2/trendinguser_categories.php";
        // Expires the cache entry under this URL so each reload is answered from the network.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner stops on any response. On a status other than "success", or
                        // malformed JSON, the previous categories stay.
                        swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                // The list is cleared only after a "success" status, so a failed
                                // reload keeps the old rows on screen.
                                categories.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject categoryObject = jsonArray.getJSONObject(i);
                                    TrendingCategory category = new TrendingCategory();
                                    category.setName(categoryObject.getString("name"));
                                    category.setCname(categoryObject.getString("cname"));
                                    category.setType(categoryObject.getString("type"));
                                    // Each category's images come from its own nested array. Every
                                    // image needs url, downloads, id, active, date, username and
                                    // tags, and a missing key throws JSONException, which stops
                                    // the whole parse.
                                    JSONArray images = categoryObject.getJSONArray("images");
                                    for (int k = 0; k < images.length(); k++) {
                                        JSONObject object = images.getJSONObject(k);
                                        MediaItem item = new MediaItem();
                                        item.setName(object.getString("url"));
                                        item.setDownloads(object.getInt("downloads"));
                                        item.setId(object.getInt("id"));
                                        item.setActive(object.getInt("active"));
                                        item.setDate(object.getString("date"));
                                        item.setAuthor(object.getString("username"));
                                        item.setTags(object.getString("tags"));
                                        category.getImages().add(item);
                                    }
                                    categories.add(category);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // An error only stops the spinner; the categories already shown remain.
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                return params;
            }
        };
        app.addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo deleted from the full-screen view (request code 2) leaves its strip.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loadCategories();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
