/*
 * Loads images in pages from v2/latest.php into a two-column grid backed by WallpaperAdapter. A
 * swipe-refresh reloads from offset 0 and replaces the list only when the response arrives, so the
 * old grid stays visible meanwhile. Scrolling near the end calls onLoadMore, which asks for the
 * next offset until a short or empty page sets endReached. Each response removes the trailing null
 * footer, appends items, adds a footer back if more may follow, then calls finishLoading and
 * notifies the adapter.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.adapter.WallpaperAdapter;
import com.renlerel.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DP home's Latest tab: the paged two-column grid of LatestActivity. A trailing null entry marks
 * that another page may follow.
 */
public class LatestImagesFragment extends Fragment {
    DPApp app;
    private WallpaperAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared with the adapter; a trailing null is the loading footer.
     */
    ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Set by a swipe-refresh and cleared when its offset-0 response is applied.
     */
    boolean refreshing = false;
    /**
     * Set by a short or empty page; reset only when a refresh response is applied.
     */
    boolean endReached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        app = DPApp.getInstance();
        FloatingActionButton moveToTopButton = (FloatingActionButton) view.findViewById(R.id.movetotop);
        // The move-to-top button is shown on this tab.
        moveToTopButton.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not cleared here; the response handler clears it once data arrives.
                refreshing = true;
                loadImages(0, AdConfig.pageSize);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WallpaperAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);
        // Snaps the target row to the top of the screen instead of scrolling only until it is
        // visible.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the first image.
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!endReached) {
                    // size - 1 leaves out the trailing null placeholder
                    loadImages(items.size() - 1, AdConfig.pageSize);
                }
            }
        });
        // The first page starts at offset 0.
        loadImages(0, AdConfig.pageSize);
        return view;
    }

    void loadImages(final int start, final int limit) {
        swipeRefresh.setRefreshing(true);
        String url = app.getBaseUrl() + "v2/latest.php";
        // Marks any cached entry for this URL fully expired so each page comes from the server.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // Only a refresh's offset-0 response replaces the list; a later page
                        // arriving during a refresh is appended.
                        if (refreshing && start == 0) {
                            items.clear();
                            refreshing = false;
                            endReached = false;
                        }
                        // org.json's getString returns the text "null" for a JSON null, which the
                        // server sends when no images remain.
                        if (jsonObject.getString("images").equals("null")) {
                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }
                            // An empty page ends paging even when the previous page was full.
                            endReached = true;
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                            // The fragment may be detached when the response arrives, so there is
                            // no context for a toast.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Images", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // Drops the footer so new items follow the last real one.
                        if (items.size() > 0 && items.get(items.size() - 1) == null) {
                            items.remove(items.size() - 1);
                        }
                        // The images field is read as a string and parsed again as an array.
                        JSONArray array = new JSONArray(jsonObject.getString("images"));
                        // a page shorter than limit is the last one
                        if (array.length() != limit) {
                            endReached = true;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            MediaItem item = new MediaItem();
                            // The image's url field is stored as its name.
                            item.setName(object.getString("url"));
                            item.setDownloads(object.getInt("downloads"));
                            item.setId(object.getInt("id"));
                            item.setCategoryId(object.getInt("category"));
                            item.setDate(object.getString("date"));
                            item.setCategoryName(object.getString("cname"));
                            items.add(item);
                        }
                        // Adds the footer back only while more pages may follow.
                        if (!endReached) {
                            items.add(null);
                        }
                        // Clears the adapter's loading flag before redrawing so the next scroll
                        // can trigger a request.
                        adapter.finishLoading();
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
                swipeRefresh.setRefreshing(false);
                // Lets a later scroll retry the same offset.
                adapter.finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                // Offset counted in items already shown, without the footer.
                params.put("start", start + "");
                params.put("limit", limit + "");
                return params;
            }
        };
        // 18 second timeout with one retry; with a multiplier of 1 the retry waits 36 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1f));
        app.addToRequestQueue(request);
    }
}
