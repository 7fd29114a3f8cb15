/*
 * Loads trending categories from a remote endpoint the first time the page becomes visible, and
 * again on pull-to-refresh, and shows each category with its images in a one-column list.
 * loadTrending POSTs the request, and parseTrending rebuilds the shared categories list in place
 * and then notifies the adapter. addMarker records whether the response came from cache, and
 * parseTrending uses that to decide whether to stop the spinner. The list has no paging, so each
 * load replaces everything.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class TrendingFragment extends Fragment {
    DPApp app;
    FloatingActionButton moveToTopButton;
    private TrendingCategoryAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private int spanCount = 1;
    private boolean fromCache;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * replaced.
     */
    ArrayList<TrendingCategory> categories = new ArrayList<>();
    boolean reset = false;
    /**
     * Guards setUserVisibleHint so that becoming visible loads data only once.
     */
    private boolean trendingLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=DPApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        moveToTopButton = (FloatingActionButton) view.findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);
        swipeRefresh=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the whole list with no paging state.
                loadTrending();
            }
        });
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Screen width in pixels divided by 4 goes to the adapter. Example: 1080 px gives 270.
        int scrWidth = displayMetrics.widthPixels;
        adapter = new TrendingCategoryAdapter(getActivity(), categories,scrWidth/4);
        recyclerView.setAdapter(adapter);
        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        // The button is hidden before the view is returned, so it starts hidden even though it was
        // made visible above. Its click listener stays attached.
        moveToTopButton.setVisibility(View.GONE);
        return view;
    }
    void loadTrending() {
        // Logs an analytics event, shows the spinner, expires the cached entry for the URL and
        // queues the POST.
        app.logEvent("Trending");
        swipeRefresh.setRefreshing(true);
        Log.d("app","package="+app.getPackageName());
        String url = app.getBaseUrl()+"v2/trending_categories.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseTrending(response);
                    }

                    public void parseTrending(String response) {
                        System.out.println(response);
                        // The spinner stops only for a network response. A cache hit leaves it
                        // running.
                        if (!fromCache) {
                            swipeRefresh.setRefreshing(false);
                        }
                        try {
                            JSONObject parent = new JSONObject(response);
                            String status = parent.getString("status");
                            if (status.equals("success")) {
                                // The list is cleared only after a success status. A JSONException
                                // later on leaves it partly rebuilt, and the adapter is not
                                // notified.
                                categories.clear();

                                // getJSONArray needs data to be a real array. Images are parsed
                                // from their string value, so they may come either as an array or
                                // as JSON text.
                                JSONArray jsonArray = parent.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    TrendingCategory category = new TrendingCategory();
                                    category.setName(object.getString("name"));
                                    category.setCname(object.getString("cname"));
                                    category.setType(object.getString("type"));
                                    JSONArray imagesArray = new JSONArray(object.getString("images"));
                                    ArrayList<MediaItem> images = new ArrayList<>();
                                    for (int j = 0; j < imagesArray.length(); j++) {
                                        JSONObject imageObject = imagesArray.getJSONObject(j);
                                        MediaItem item = new MediaItem();
                                        // The item's name holds the image's url value.
                                        item.setName(imageObject.getString("url"));
                                        item.setDownloads(imageObject.getInt("downloads"));
                                        item.setId(imageObject.getInt("id"));
                                      item.setCategoryId(imageObject.getInt("category"));
                                        item.setDate(imageObject.getString("date"));
                                        item.setCategoryName(imageObject.getString("cname"));
                                        images.add(item);
                                    }
                                    category.setImages(images);
                                    categories.add(category);

                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On error only the spinner stops, and the list shown stays as it was.
                        swipeRefresh.setRefreshing(false);
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("id", "16842960");
                return params;
            }
            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete")) {
                    fromCache = false;
                }
                if (tag.equals("cache-hit")) {
                    fromCache = true;
                }
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        app.addToRequestQueue(postRequest);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is added, the hint is only recorded and trendingLoaded stays false,
        // so the load waits for a later visible hint.
        if(isAdded()) {
            // load only once, the first time the page becomes visible
            if (isVisibleToUser&&!trendingLoaded) {
                loadTrending();
                app.logEvent("Trending Categories");
                // Set after the load starts, so later visible hints do not reload. Pull-to-refresh
                // still does.
                trendingLoaded = true;
            }
            Log.d("main","trending dp");
        }
    }
}
