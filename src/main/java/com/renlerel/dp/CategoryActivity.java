/*
 * Shows one category's media items in a two-column grid that loads page by page from the server,
 * with swipe-to-refresh, a jump-to-top button and sorting by date or downloads. onCreate reads the
 * category id and title from the intent, wires the views and listeners, then fetches the first
 * page through loadImages. Each successful reply appends MediaItems to the images list the adapter
 * shares, and keeps a trailing null as a placeholder while more pages may exist. The refreshing
 * flag makes the next first-page reply replace the list, and endReached stops further load-more
 * requests.
 */
package com.renlerel.dp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import com.renlerel.adapter.WallpaperAdapter;
import com.renlerel.model.MediaItem;

public class CategoryActivity extends AppCompatActivity {

    /**
     * The adapter shares this list by reference, and every change to it is followed by
     * notifyDataSetChanged. A trailing null entry marks that another page may follow.
     */
    ArrayList<MediaItem> images = new ArrayList<>();
    DPApp app;
    FloatingActionButton moveToTopButton;
    private WallpaperAdapter adapter;
    /**
     * Sent as the id parameter on every request. It is read from the intent extra id and defaults
     * to 1.
     */
    int categoryId;
    /**
     * addMarker sets this from Volley's marker tags on the current request: a cache-hit marker
     * sets it true and network-http-complete sets it back to false.
     */
    private boolean fromCache;

    /**
     * Set before a first-page reload (a refresh or a sort change) and cleared by the reply that
     * empties the list.
     */
    boolean refreshing = false;
    /**
     * Set once a page comes back shorter than the requested limit or with no images; while it is
     * true, load-more does nothing. Only a successful refresh reply resets it.
     */
    boolean endReached = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Sent as the order parameter; the menu switches it between date and downloads.
     */
    String sortOrder = "date";
    private SharedPreferences preferences;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdHelper adHelper = new AdHelper(this);

        preferences.getInt("count", 0);


        moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);

        adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from offset 0. The refreshing flag makes the next successful first-page
                // reply replace the list instead of appending to it.
                refreshing = true;
                loadImages(categoryId, 0, AdConfig.pageSize);
            }
        });

        // Scrolls so that the target item ends up at the top of the list
        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(CategoryActivity.this) {


            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        app = DPApp.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app.logDp(getIntent().getStringExtra("title"));

        categoryId = getIntent().getIntExtra("id", 1);


        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new WallpaperAdapter(this, images,recyclerView);

        recyclerView.setAdapter(adapter);

        // The first page starts at offset 0. swipeRefreshLayout, categoryId and adapter must
        // already be set, because loadImages and its reply use all three.
        loadImages(categoryId, 0, AdConfig.pageSize);

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(scroller);
            }
        });
        handler = new Handler();

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(endReached){
                    return;
                }
                // The offset is the list size minus one, which skips the null placeholder at the
                // end. Example: a full first page of 20 plus its placeholder gives size 21, so the
                // next request starts at 20.
                int loadFrom = images.size() - 1;
                loadImages(categoryId, loadFrom, AdConfig.pageSize);
            }
        });


    }


    /**
     * Posts one page request for category id, starting at offset start with page size limit.
     * Depending on refreshing, the reply's content and how many items came back, the reply
     * listener clears, extends or ends the list. The spinner is turned on here and turned off by
     * the reply or error handler.
     */
    void loadImages(int id, int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        swipeRefreshLayout.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        String url = app.getBaseUrl() + "v2/categorydp2.php";
        // Marks any cached entry under this URL key as fully expired before the request is queued.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest requestImages = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void parseResponse(String response) {
                        System.out.println(response);
                        // A reply whose last marker was a cache hit leaves the spinner running; a
                        // reply that came from the network stops it here.
                        if(!fromCache)
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // On any status other than success, nothing in the list or adapter
                            // changes.
                            if (status.equals("success")) {

                                // Clearing waits for a successful reply, so the old items stay
                                // visible during a refresh. endReached is reset because the list
                                // starts over. A later page still in flight appends as before.
                                if(refreshing && start == 0) {
                                    images.clear();
                                    refreshing = false;
                                    endReached = false;
                                }

                                // A JSON null under "images" reads back as the text "null" and is
                                // treated as no results: the placeholder goes and paging ends.
                                if (jsonObject.getString("images") == null || jsonObject.getString("images").equals("null")) {
                                    if (images.size() > 0 && images.get(images.size() - 1) == null) {
                                        images.remove(images.size() - 1);
                                    }
                                    endReached = true;
                                    adapter.finishLoading();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(CategoryActivity.this, "No Images", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Drop the trailing loading placeholder before appending the next page
                                if (images.size() > 0 && images.get(images.size() - 1) == null) {
                                    images.remove(images.size() - 1);
                                }
                                JSONArray imagesArray = new JSONArray(jsonObject.getString("images"));
                                // A page shorter than limit means the server has no more items.
                                // Example: limit 20 with 13 items sets endReached, so no
                                // placeholder is appended and load-more stops; exactly 20 items
                                // keeps paging.
                                if(imagesArray.length() != limit){
                                    endReached = true;
                                }
                                Log.d("category activity","length="+imagesArray.length());
                                // Each object must carry url, downloads, id, category, date and
                                // cname. A missing or mistyped field throws JSONException and ends
                                // parsing at that item.
                                for(int x=0; x<imagesArray.length(); x++){
                                    JSONObject imageObject = imagesArray.getJSONObject(x);
                                    MediaItem mediaItem = new MediaItem();
                                    mediaItem.setName(imageObject.getString("url"));
                                    mediaItem.setDownloads(imageObject.getInt("downloads"));
                                    mediaItem.setId(imageObject.getInt("id"));
                                    mediaItem.setCategoryId(imageObject.getInt("category"));
                                    mediaItem.setDate(imageObject.getString("date"));
                                    mediaItem.setCategoryName(imageObject.getString("cname"));
                                    images.add(mediaItem);
                                }
                                // The placeholder goes last so that the next onLoadMore can
                                // compute its offset as size minus one.
                                if(!endReached) {
                                    images.add(null);
                                }

                                // finishLoading is called on each reply path: here, in the empty
                                // branch and in the error handler.
                                adapter.finishLoading();
                                adapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks status, is logged and
                            // the spinner is stopped.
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
                        // Timeouts and network failures stop the spinner and finish loading
                        // without touching the list.
                        adapter.finishLoading();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("id", "" + id);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("order", ""+sortOrder);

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

        // 8000 ms timeout with one retry. With the default backoff multiplier of 1, the retry's
        // timeout grows to 16000 ms.
        requestImages.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(requestImages);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.latest:


                // Switches to date order only if another order is set, then reloads from offset 0
                // with refreshing set so that the reply replaces the list.
                if(!sortOrder.equals("date")) {
                    sortOrder = "date";
                    refreshing = true;
                    loadImages(categoryId, 0, AdConfig.pageSize);
                }
                else
                    Toast.makeText(this, "Already Sorted by Date", Toast.LENGTH_SHORT).show();
                return true;

            case R.id.downloads:

                // Switches to download order only from date order; any other value counts as
                // already sorted by downloads.
                if(sortOrder.equals("date")) {
                    sortOrder = "downloads";
                    refreshing = true;
                    loadImages(categoryId, 0, AdConfig.pageSize);
                }
                else
                    Toast.makeText(this, "Already Sorted by Downloads", Toast.LENGTH_SHORT).show();

                return true;

            case android.R.id.home:
                // The toolbar up arrow closes this screen.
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
