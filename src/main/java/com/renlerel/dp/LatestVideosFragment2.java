/*
 * Shows a paged, pull-to-refresh list of videos fetched by POST from feedPath under the app's base
 * URL, in a single-column grid. A swipe, the adapter's load-more callback and the first time the
 * fragment becomes visible all call loadVideos. loadVideos sends start and limit, then appends the
 * parsed Video objects to the videos list it shares with the adapter. While more pages may follow,
 * the list ends with a null entry: each response strips that entry before appending and adds it
 * back unless endReached is set. The refreshing flag ties a swipe to the next successful
 * first-page response, which clears the list.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * A fragment representing a list of Items.
 */
public class LatestVideosFragment2 extends Fragment {

    /**
     * Column count passed to the grid layout manager; 1 gives a plain single-column list.
     */
    private int spanCount = 1;


	DPApp app;
	private RecyclerView videoList;
    private VideoAdapter adapter;
	ArrayList<Video> videos = new ArrayList<>();
	private SwipeRefreshLayout swipeRefresh;
	FloatingActionButton moveToTopButton;
	/**
	 * Set by a swipe and cleared only when a successful response for start 0 arrives.
	 */
	boolean refreshing = false;
	/**
	 * Set when a page holds a different number of items than the limit, or when the feed has no
	 * videos. It stops further load-more requests until a successful refresh clears it.
	 */
	boolean endReached = false;
    /**
     * Written by addMarker from the current request's Volley markers: true after "cache-hit",
     * false after "network-http-complete".
     */
    private boolean fromCache;
    /**
     * Guards the first load in setUserVisibleHint so that it runs once per fragment instance.
     */
    private boolean loadedOnce = false;
    /** The feed read under the base URL; LatestVideosFragment reads the latest one. */
    String feedPath = "v2/trendingvideos.php";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = DPApp.getInstance();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_list, container,
				false);
        moveToTopButton = (FloatingActionButton) view.findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);
		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				loadVideos(0, AdConfig.pageSize);
			}
		});

		// Snaps the target item to the top edge, so the move-to-top button scrolls until position
		// 0 is the first visible row.
		final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(
				getActivity()) {
			@Override
			protected int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}
		};

		videoList = (RecyclerView) view.findViewById(R.id.list);

		// Set the adapter
		final GridLayoutManager manager = new GridLayoutManager(getActivity(),
				spanCount);

        videoList.setLayoutManager(manager);
        adapter=new VideoAdapter(getActivity(),videos,videoList);
        videoList.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (endReached) return;
                // The trailing null placeholder makes size one larger than the real item count, so
                // this value is the number of loaded videos. With 20 videos plus the placeholder,
                // size is 21 and the next request starts at 20.
                int loadFrom = videos.size() - 1;
                loadVideos(loadFrom, AdConfig.pageSize);
            }
        });
		moveToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smoothScroller.setTargetPosition(0);
				manager.startSmoothScroll(smoothScroller);

			}
		});

		return view;
	}



	/**
	 * Requests limit videos starting at offset start and merges them into videos through the
	 * listeners below. The refresh spinner is shown until a response or error ends the request.
	 */
	void loadVideos(final int start, final int limit) {
        Log.d("Latest Video", "start="+start+" limit="+limit);
		swipeRefresh.setRefreshing(true);
		Log.d("app", "package=" + app.getPackageName());
		String url = app.getBaseUrl() + feedPath;
		// Fully expires any cached entry stored under url.
		app.getRequestQueue().getCache().invalidate(url, true);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					public void parseResponse(String response) {
						System.out.println(response);
						// When the response was marked as a cache hit, the spinner is left
						// running.
						if (!fromCache)
							swipeRefresh.setRefreshing(false);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (!status.equals("success")) {

								return;
							}

							// The list is cleared only here, after the status is "success". A
							// failed refresh keeps the old videos on screen and leaves refreshing
							// set for the next successful first page.
							if (refreshing && start == 0) {
								videos.clear();
								refreshing = false;
                                endReached =false;
							}
                            // A "videos" value that reads back as the text null means the feed has
                            // nothing more. The placeholder is removed, loading ends, and a toast
                            // is shown if the fragment is still attached to an activity.
                            if (jsonObject.getString("videos") == null || jsonObject.getString("videos").equals("null")) {
                                if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                    videos.remove(videos.size() - 1);
                                }
                                endReached = true;
                                adapter.finishLoading();
                                adapter.notifyDataSetChanged();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            // drop the trailing null placeholder of the previous page
                            if (videos.size() > 0) {
                            if (videos.get(videos.size() - 1) == null)
                                videos.remove(videos.size() - 1);
                        }
                            JSONArray items = new JSONArray(
                                    jsonObject.getString("videos"));

                            // Example: with limit 20, a page of 12 items marks the end, so no
                            // placeholder is appended and onLoadMore stops requesting.
                            if (items.length() != limit) {

                                endReached = true;
                            }

                            // A missing or mistyped field throws JSONException. That skips the
                            // rest of the page, the placeholder and finishLoading, but keeps the
                            // items already added.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                Video video = new Video();
                                video.setUrl(item.getString("url"));
                                video.setTitle(item.getString("title"));
                                video.setDownloads(item.getInt("downloads"));
                                video.setId(item.getInt("id"));
                                video.setCategoryId(item.getInt("cid"));
                                video.setLanguageId(item.getInt("language"));
                                video.setLanguageName(item.getString("language_name"));
                                video.setImage(item.getString("image"));
                                video.setCategoryName(item.getString("cname"));
                                video.setYoutubeUrl(item.getString("youtube"));
                                videos.add(video);
                                System.out.println(item.getString("url"));

                            }
                        // null placeholder at the end while more videos may follow
                        if (!endReached) {
                            videos.add(null);
                        }
                            // finishLoading is called here, on the empty-feed path and in the
                            // error listener, but not after a JSONException.
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
						e.printStackTrace();
						swipeRefresh.setRefreshing(false);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					// A network failure keeps the current list and its placeholder unchanged.
					swipeRefresh.setRefreshing(false);
					adapter.finishLoading();
				}
			}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", app.getHashKey());
				params.put("package", app.getPackageName());
				params.put("id", "16842960");
				params.put("start", start + "");
				params.put("limit", limit + "");
				return params;
			}

			@Override
			public void addMarker(String tag) {
				super.addMarker(tag);
				if (tag.equals("network-http-complete"))
					fromCache = false;
				if (tag.equals("cache-hit"))
					fromCache = true;
			}
		};
		// 18-second timeout per attempt, with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(18 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		app.addToRequestQueue(request);
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is both attached and visible. A visible hint that arrives
        // before attachment does not trigger the first load.
        if (isAdded()) {
            if (isVisibleToUser) {
                if (!loadedOnce) {
                    loadVideos(0, AdConfig.pageSize);
                    loadedOnce = true;
                }
            }
        }
    }

}
