/*
 * Lists one category's videos in a single-column grid that loads page by page from the server,
 * with swipe-to-refresh, a jump-to-top button and sorting by date or downloads. onCreate takes the
 * category id, type and title from the intent, wires the listeners, and requests the first page
 * last. loadVideos posts the category, type, offset, page size and sort order with Volley. Its
 * reply listener appends Video objects to the videos list shared with the adapter, and keeps a
 * trailing null while more pages may follow. refreshing and endReached carry state between the
 * listeners and the replies.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class CategoryVideoListActivity extends AppCompatActivity {

    DPApp app;
    FloatingActionButton moveToTopButton;

    /**
     * Defaults to 0 when the intent has no id extra.
     */
    int categoryId;
    /**
     * Sent as the type parameter with every page request.
     */
    String categoryType;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * One column, so the grid lays the videos out as a single list.
     */
    private int spanCount = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * addMarker sets this from Volley's marker tags: cache-hit sets it true and
     * network-http-complete sets it false.
     */
    private boolean fromCache;
    /**
     * Shared with the adapter; a trailing null marks that another page may be loaded.
     */
    ArrayList<Video> videos = new ArrayList<>();
    /**
     * Set for a first-page reload and cleared by the reply that empties the list.
     */
    boolean refreshing = false;
    /**
     * Set when a page returns fewer than limit videos or none; while it is set, load-more returns
     * without making a request.
     */
    boolean endReached = false;
    String sortOrder = "date";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdHelper adHelper = new AdHelper(this);
        PreferenceManager.getDefaultSharedPreferences(this);

        adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);

        app = DPApp.getInstance();

        categoryId = getIntent().getIntExtra("id", 0);
        categoryType = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from offset 0. The refreshing flag makes the next successful first-page
                // reply replace the list.
                refreshing = true;
                loadVideos(0, AdConfig.pageSize, categoryId, categoryType);
            }
        });
        // Scrolls so that the target item ends up at the top of the list
        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(CategoryVideoListActivity.this) {


            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoAdapter(this, videos,recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(endReached){
                 return;
                }
                // The offset skips the trailing null placeholder. After one full page of 20 plus
                // the placeholder, the size is 21 and the next page starts at offset 20.
                int loadFrom = videos.size()-1;
                loadVideos(loadFrom, AdConfig.pageSize, categoryId, categoryType);
            }
        });

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(scroller);


            }
        });

        // Loads the first page from offset 0. swipeRefreshLayout and the adapter are already set,
        // which loadVideos and its reply both need.
        loadVideos(0, AdConfig.pageSize, categoryId, categoryType);
    }

    /**
     * Requests one page of videos starting at offset start. The categoryId and type parameters
     * shadow the fields and are what getParams sends; callers pass the fields in. The spinner
     * turns on here and off in the reply or error handler.
     */
    void loadVideos(int start, final int limit, int categoryId, String type) {

        Log.d("Latest Video", "start=" + start + " limit=" + limit);

        swipeRefreshLayout.setRefreshing(true);

        Log.d("app", "package=" + app.getPackageName());

        String url = app.getBaseUrl() + "v2/categoryvideo.php";
        // Marks any cached entry under this URL key as fully expired before the request is queued.
        app.getRequestQueue().getCache().invalidate(url, true);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void parseResponse(String response) {
                       System.out.println(response);
                        // Only a reply that did not come from the cache stops the spinner here.
                        if (!fromCache)
                            swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Any other status leaves the list and the adapter unchanged.
                            if (status.equals("success")) {
                                // The old list is cleared only once a successful reply arrives, so
                                // it stays on screen during a refresh. endReached is reset because
                                // paging starts over. A later page still in flight appends as before.
                                if (refreshing && start == 0) {
                                    videos.clear();
                                    refreshing = false;
                                    endReached = false;
                                }

                                // A JSON null under "videos" reads back as the text "null" and
                                // counts as no results: the placeholder goes and paging ends.
                                if (jsonObject.getString("videos") == null || jsonObject.getString("videos").equals("null")) {
                                    if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                        videos.remove(videos.size() - 1);
                                    }
                                    endReached = true;
                                    adapter.finishLoading();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(CategoryVideoListActivity.this, "No Videos", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Drop the trailing loading placeholder before appending the next page
                                if (videos.size() > 0 && videos.get(videos.size() - 1) == null) {
                                    videos.remove(videos.size() - 1);
                                }
                                JSONArray array = new JSONArray(jsonObject.getString("videos"));
                                // A short page ends paging. Example: limit 20 with 7 videos sets
                                // endReached, so no placeholder is added; exactly 20 videos keeps
                                // the next load-more active.
                                if(array.length() != limit){
                                    endReached = true;
                                }
                                // Each entry needs url, title, downloads, id, cid, language,
                                // language_name, image, cname and youtube. A missing or mistyped
                                // key throws JSONException and leaves the videos read before it in
                                // the list.
                                for(int x=0; x<array.length(); x++) {

                                    JSONObject videoObj = array.getJSONObject(x);
                                    Video video = new Video();
                                    video.setUrl(videoObj.getString("url"));
                                    video.setTitle(videoObj.getString("title"));
                                    video.setDownloads(videoObj.getInt("downloads"));
                                    video.setId(videoObj.getInt("id"));
                                    video.setCategoryId(videoObj.getInt("cid"));
                                    video.setLanguageId(videoObj.getInt("language"));
                                    video.setLanguageName(videoObj.getString("language_name"));
                                    video.setImage(videoObj.getString("image"));
                                    video.setCategoryName(videoObj.getString("cname"));
                                    video.setYoutubeUrl(videoObj.getString("youtube"));

                                    videos.add(video);
                                    System.out.println(videoObj.getString("url"));
                                }
                                // The placeholder is appended last so that the load-more offset,
                                // size minus one, skips it.
                                if(!endReached) {
                                    videos.add(null);
                                }
                                adapter.finishLoading();
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks status, is logged and
                            // only the spinner is stopped.
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        // Timeouts and network errors stop the spinner and finish loading; the
                        // list keeps what it had.
                        adapter.finishLoading();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("type", ""+type);
                params.put("id", "" + categoryId);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("order", sortOrder);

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

        // 18000 ms timeout and one retry. The default backoff multiplier of 1 doubles the retry's
        // timeout to 36000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.latest:


                // Sets date order and reloads from offset 0 only if another order is active;
                // refreshing makes the reply replace the list.
                if(!sortOrder.equals("date")) {
                    sortOrder = "date";
                    refreshing = true;
                    loadVideos(0, AdConfig.pageSize, categoryId, categoryType);
                }
                else
                    Toast.makeText(this, "Already Sorted by Date", Toast.LENGTH_SHORT).show();
                return true;

            case R.id.downloads:

                // Download order is chosen only from date order; otherwise a toast says it is
                // already active.
                if(sortOrder.equals("date")) {
                    sortOrder = "downloads";
                    refreshing = true;
                    loadVideos(0, AdConfig.pageSize, categoryId, categoryType);
                }
                else
                    Toast.makeText(this, "Already Sorted by Downloads", Toast.LENGTH_SHORT).show();

                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_category_list, menu);
        return true;
    }

}
