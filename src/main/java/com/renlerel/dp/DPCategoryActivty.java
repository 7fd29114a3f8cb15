/*
 * Screen that shows the server's category list in a RecyclerView through StatusAdapter, with a
 * banner ad and swipe-to-refresh. loadCategories runs on create and on every refresh. It empties
 * the shared categories list, soft-expires any cached response and POSTs the hash key and package
 * name. The request's addMarker override records whether the delivered response came from cache,
 * and the response handler uses that flag to keep the refresh spinner running until the network
 * copy arrives.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.adapter.StatusAdapter;
import com.renlerel.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPCategoryActivty extends android.support.v7.app.AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * This same list object is handed to the adapter, so clearing or filling it changes what the
     * adapter shows once it is notified.
     */
    ArrayList<Section> categories = new ArrayList<>();
    DPApp app;
    SwipeRefreshLayout refreshLayout;
    private StatusAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = DPApp.getInstance();
        app.logEvent("DPCategories");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("DP Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RelativeLayout adLayout =(RelativeLayout) findViewById(R.id.adViewContainer);
        AdHelper adHelper = new AdHelper(this);
        adHelper.showRandomBanner(adLayout, AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        adapter = new StatusAdapter(categories, this," Images");
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });

        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadCategories(){
        refreshLayout.setRefreshing(true);
        categories.clear();
        Log.d("app","package="+app.getPackageName());
        Log.d("app","Key="+app.getHashKey());
        String url = app.getBaseUrl()+"v2/categories.php";
        // Passing false soft-expires the cached entry instead of removing it, so Volley may
        // deliver the cached copy first and then the fresh network response, calling onResponse
        // twice.
        app.getRequestQueue().getCache().invalidate(url, false);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A cached delivery leaves the spinner on because a network response is still to
                // come; only the network delivery or the error listener turns it off.
                if(!fromCache)
                    refreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals("success")){
                        // Cleared again because a cached response and a network response can both
                        // arrive; without this the second would append duplicates of every
                        // category.
                        categories.clear();
                        // Reading categories with getString and parsing again works whether the
                        // server sends a JSON array or a string holding one.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("categories"));
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            Section category = new Section();
                            category.setId(object.getInt("id"));
                            category.setTitle(object.getString("name"));
                            category.setCount(object.getInt("no"));
                            category.setIcon(object.getString("icon"));
                            categories.add(category);
                            System.out.println(object.getString("name"));
                        }
                        adapter.setItems(categories);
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
                        refreshLayout.setRefreshing(false);
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("key",app.getHashKey());
                params.put("package", app.getPackageName());
                return params;
            }

            // Volley adds cache-hit and network-http-complete before it delivers the matching
            // response, so fromCache already describes the current delivery when onResponse reads
            // it.
            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if(tag.equals("network-http-complete"))
                    fromCache = false;
                if(tag.equals("cache-hit"))
                    fromCache = true;
            }

        };
            // 12000 ms initial timeout, one retry, multiplier 1.0. DefaultRetryPolicy grows the
            // timeout by itself times the multiplier, so the retry waits 24000 ms, about 36 s in
            // all before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(12000,1,1.0f));
            app.addToRequestQueue(request);
    }
    boolean fromCache;
    int page = 1;
}
