/*
 * Shows keyword search results from a remote endpoint in a one-column list that loads more pages
 * as it scrolls. A search action, a pull-to-refresh and the adapter's load-more callback all call
 * loadVideos, which POSTs the keyword with start and limit and appends the parsed Video objects to
 * the videos list that the adapter displays. The reset flag makes the next successful page that
 * starts at 0 clear old results. endReached stops further load-more requests once a short or empty
 * page arrives. A null entry at the end of videos marks that more pages may follow and is removed
 * when the next page lands.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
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

public class SearchFragment extends Fragment {
    DPApp app;
    FloatingActionButton moveToTopButton;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * With one span, the GridLayoutManager lays items out as a single column.
     */
    private int spanCount = 1;
    EditText searchField;
    /**
     * Set by addMarker while a request runs and read in parseVideos to decide whether to stop the
     * refresh spinner.
     */
    private boolean fromCache;
    /**
     * The adapter gets this same list instance, so every change made here is what the list shows
     * after notifyDataSetChanged.
     */
    ArrayList<Video> videos = new ArrayList<>();
    boolean reset = false;
    boolean endReached = false;
    /**
     * The last text entered with the search action. Refresh and load-more reuse it, so before any
     * search they send an empty keyword.
     */
    String query = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = DPApp.getInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_video, container, false);
        moveToTopButton = (FloatingActionButton) view.findViewById(R.id.movetotop);
        searchField = (EditText) view.findViewById(R.id.searchtag);
        moveToTopButton.setVisibility(View.VISIBLE);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from offset 0. reset makes the old results clear only once a successful
                // response arrives.
                reset = true;
                loadVideos(0, AdConfig.pageSize, query);
            }
        });
        // Aligns the target item with the top of the list. The move-to-top button uses it.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    query = v.getText().toString();
                    // By this point query already holds the blank text, so no request is sent now
                    // but a later refresh sends that text.
                    if (query.trim().equals("")) {
                        searchField.setError("Enter Title");
                        return false;
                    } else {
                        reset = true;
                        loadVideos(0, AdConfig.pageSize, query);
                        return true;
                    }
                }
                // Other editor actions return false, so their default handling still runs.
                return false;
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getActivity(), videos, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!endReached) {
                    // When the last entry is the null placeholder, size minus one equals the
                    // number of real videos, which is the next offset. Example: 10 videos plus the
                    // placeholder give size 11 and start 10.
                    int index = videos.size() - 1;
                    loadVideos(index, AdConfig.pageSize, query);
                }
            }
        });
        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        return view;
    }

    void loadVideos(final int start, final int limit, final String keyword) {
        Log.d("Latest Video", "start=" + start + " " + "limit=" + limit);
        swipeRefresh.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());

        String url = app.getBaseUrl() + "v2/searchvideos.php";
        // Marks any cached entry for this URL as fully expired before the request is queued.
        app.getRequestQueue().getCache().invalidate(url, true);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseVideos(response);
            }

            public void parseVideos(String response) {
                System.out.println(response);
                // The spinner stops only for a network response. A cache hit leaves it running.
                if (!fromCache) {
                    swipeRefresh.setRefreshing(false);
                }
                try {
                    JSONObject parent = new JSONObject(response);
                    String status = parent.getString("status");
                    // Any status other than success leaves the list, the flags and the adapter
                    // untouched.
                    if (status.equals("success")) {
                        // Only a fresh search or refresh at offset 0 clears the list. Clearing
                        // endReached lets paging start again.
                        if (reset && start == 0) {
                            videos.clear();
                            reset = false;
                            endReached = false;
                        }
                        // A JSON null for videos reads back as the text "null", and that case is
                        // handled as no results.
                        if (parent.getString("videos") != null && !parent.getString("videos").equals("null")) {
                            // drop the trailing null placeholder before appending the next page
                            if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                videos.remove(videos.size() - 1);
                            }
                            // Parsing from the string value accepts either a real JSON array or a
                            // string that holds array text.
                            JSONArray jsonArray = new JSONArray(parent.getString("videos"));
                            // a page shorter than the limit means there are no more results
                            if (jsonArray.length() != limit) {
                                endReached = true;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Video video = new Video();
                                video.setUrl(object.getString("url"));
                                video.setTitle(object.getString("title"));
                                video.setDownloads(object.getInt("downloads"));
                                video.setId(object.getInt("id"));
                                video.setCategoryId(object.getInt("cid"));
                                video.setLanguageId(object.getInt("language"));
                                video.setLanguageName(object.getString("language_name"));
                                video.setImage(object.getString("image"));
                                video.setCategoryName(object.getString("cname"));
                                video.setYoutubeUrl(object.getString("youtube"));
                                videos.add(video);
                                System.out.println(object.getString("url"));
                            }
                            // The placeholder is added back only while more pages may come.
                            // Example: with limit 20, a page of 20 adds it, and a page of 7 sets
                            // endReached and leaves it off.
                            if (!endReached) {
                                videos.add(null);
                            }
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                        } else {
                            // no (more) videos: the placeholder goes and paging ends
                            if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                videos.remove(videos.size() - 1);
                            }
                            endReached = true;
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                            // getActivity is null when the fragment has been detached before the
                            // response arrives. The toast needs that context.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure stops the spinner but does not call finishLoading, and the
                    // list stays as it was.
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The spinner stops and the adapter is released, while endReached and any
                // placeholder stay as they are, so a later load-more asks for the same offset
                // again.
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
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                // Concatenating with an empty string turns a null keyword into the text "null".
                params.put("keyword", "" + keyword);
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
        // An 18000 ms timeout with one retry. A backoff multiplier of 1.0 gives the retry the same
        // timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        app.addToRequestQueue(postRequest);
    }
}
