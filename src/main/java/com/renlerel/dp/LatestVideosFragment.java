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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlerel.adapter.VideoAdapter;
import com.renlerel.model.Video;

/**
 * Latest videos, paged: the first tab of the video home. A trailing null entry marks that another
 * page may follow.
 */
public class LatestVideosFragment extends Fragment {

    DPApp app;
    private RecyclerView videoList;
    private VideoAdapter adapter;
    ArrayList<Video> videos = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    FloatingActionButton moveToTopButton;
    boolean refreshing = false;
    boolean endReached = false;
    private boolean loadedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = DPApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        moveToTopButton = (FloatingActionButton) view.findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadVideos(0, AdConfig.minVersion);
            }
        });

        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        videoList = (RecyclerView) view.findViewById(R.id.list);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        videoList.setLayoutManager(manager);
        adapter = new VideoAdapter(getActivity(), videos, videoList);
        videoList.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (endReached) return;
                // size - 1 leaves out the trailing null placeholder
                loadVideos(videos.size() - 1, AdConfig.minVersion);
            }
        });
        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                manager.startSmoothScroll(smoothScroller);
            }
        });

        // The pager marks its first page visible before the fragment is added, so the first
        // page is loaded here rather than in setUserVisibleHint.
        if (getUserVisibleHint() && !loadedOnce) {
            loadVideos(0, AdConfig.minVersion);
            loadedOnce = true;
        }
        return view;
    }

    /**
     * Requests one page of the latest videos beginning at start; a page shorter than limit ends
     * paging.
     */
    void loadVideos(final int start, final int limit) {
        swipeRefresh.setRefreshing(true);
        String REQ_URL = app.getBaseUrl() + "v2/latestvideos.php";
        app.getRequestQueue().getCache().invalidate(REQ_URL, true);
        StringRequest request = new StringRequest(Request.Method.POST, REQ_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("status").equals("success")) {
                                return;
                            }
                            if (refreshing) {
                                videos.clear();
                                refreshing = false;
                                endReached = false;
                            }
                            if (jsonObject.getString("videos").equals("null")) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            // drop the trailing null placeholder of the previous page
                            if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                videos.remove(videos.size() - 1);
                            }
                            JSONArray items = new JSONArray(jsonObject.getString("videos"));
                            if (items.length() != limit) {
                                endReached = true;
                            }
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                Video v = new Video();
                                v.setDescription(item.getString("url"));
                                v.setTitle(item.getString("title"));
                                v.setCategoryId(item.getInt("downloads"));
                                v.setId(item.getInt("id"));
                                v.setLanguageId(item.getInt("cid"));
                                v.setViews(item.getInt("language"));
                                v.setAuthor(item.getString("language_name"));
                                v.setDuration(item.getString("image"));
                                v.setThumbnail(item.getString("cname"));
                                v.setUrl(item.getString("youtube"));
                                videos.add(v);
                            }
                            if (!endReached) {
                                videos.add(null);
                            }
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                        adapter.finishLoading();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("start", start + "");
                params.put("limit", limit + "");
                return params;
            }
        };
        app.addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(18 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && isVisibleToUser && !loadedOnce) {
            loadVideos(0, AdConfig.minVersion);
            loadedOnce = true;
        }
    }
}
