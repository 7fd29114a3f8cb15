/*
 * Searches DP images by keyword and shows the results page by page in a two-column grid. A search
 * action or a pull-to-refresh sets reset and requests offset 0. When the adapter calls onLoadMore,
 * the next page is requested from the current item count. loadImages posts the keyword, start and
 * limit. Its response handler clears the list on a reset, drops the old placeholder, appends the
 * page and re-adds the placeholder unless this was the last page. endReached blocks further paging
 * until a reset response clears it.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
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
 * Keyword search of DP images in the paged two-column grid. A trailing null entry marks that
 * another page may follow.
 */
public class SearchActivity extends AppCompatActivity {
    DPApp app;
    private WallpaperAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    EditText searchField;
    /**
     * The same list object is handed to the adapter, so what is changed here is what the grid
     * shows after notifyDataSetChanged.
     */
    ArrayList<MediaItem> images = new ArrayList<>();
    /**
     * Set by a new search or a refresh. It is consumed by the first successful response with start
     * 0, which empties the list before adding.
     */
    boolean reset = false;
    /**
     * Becomes true once a page comes back short or as "null". After that onLoadMore does nothing
     * until a reset response sets it back to false.
     */
    boolean endReached = false;
    /**
     * The current keyword. It starts empty, so a pull-to-refresh before any search sends an empty
     * keyword.
     */
    String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        app = DPApp.getInstance();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Search DPs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the current query from the first page.
                reset = true;
                loadImages(0, AdConfig.pageSize);
            }
        });
        searchField = (EditText) findViewById(R.id.searchtag);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = v.getText().toString();
                    // Input made only of whitespace is refused. Returning false leaves the
                    // keyboard action unhandled.
                    if (query.trim().equals("")) {
                        searchField.setError("Enter Keyword");
                        return false;
                    }
                    app.logSearch(query);
                    reset = true;
                    loadImages(0, AdConfig.pageSize);
                    return true;
                }
                return false;
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WallpaperAdapter(this, images, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!endReached) {
                    // size - 1 leaves out the trailing null placeholder
                    loadImages(images.size() - 1, AdConfig.pageSize);
                }
            }
        });
    }

    /**
     * start is the offset of the first item wanted and limit is the page size. For example, with
     * 20 results plus the placeholder, onLoadMore passes start 20.
     */
    void loadImages(final int start, final int limit) {
        swipeRefresh.setRefreshing(true);
        // The keyword is captured now because getParams runs later. A query typed in the meantime
        // does not change this request.
        final String keyword = query;
        String url = app.getBaseUrl() + "v2/search.php";
        // Fully expires any cache entry stored under this URL before the request is queued.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // The list is cleared only when the response arrives, so the old results
                        // stay visible while loading. Both conditions are needed: a response for a
                        // later page cannot empty the list even while reset is pending.
                        if (reset && start == 0) {
                            images.clear();
                            reset = false;
                            endReached = false;
                        }
                        // The server marks "no results" with the string "null" in place of an
                        // array.
                        if (jsonObject.getString("images").equals("null")) {
                            Toast.makeText(SearchActivity.this, "No Images", Toast.LENGTH_SHORT).show();
                            // Removes the placeholder, since no further page will follow.
                            if (images.size() > 0 && images.get(images.size() - 1) == null) {
                                images.remove(images.size() - 1);
                            }
                            endReached = true;
                            adapter.finishLoading();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        if (images.size() > 0 && images.get(images.size() - 1) == null) {
                            images.remove(images.size() - 1);
                        }
                        // getString returns the array's text form, which is parsed here, so the
                        // "null" check above and this parse both read the same value.
                        JSONArray array = new JSONArray(jsonObject.getString("images"));
                        // a page shorter than limit is the last one
                        if (array.length() != limit) {
                            // With limit 20, a reply of 7 items ends paging here. A reply of
                            // exactly 20 leaves paging open, and if nothing follows, the next
                            // request ends it through the "null" branch.
                            endReached = true;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            MediaItem item = new MediaItem();
                            item.setName(object.getString("url"));
                            item.setDownloads(object.getInt("downloads"));
                            item.setId(object.getInt("id"));
                            item.setCategoryId(object.getInt("category"));
                            item.setDate(object.getString("date"));
                            item.setCategoryName(object.getString("cname"));
                            images.add(item);
                        }
                        // The null is re-added only while more may follow, which keeps at most one
                        // placeholder at the end of the list.
                        if (!endReached) {
                            images.add(null);
                        }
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
                // On failure only the spinner and the adapter's loading state are reset. The list
                // and the reset flag are left, so a later successful first-page response still
                // clears the list.
                adapter.finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("keyword", keyword);
                params.put("start", start + "");
                params.put("limit", limit + "");
                return params;
            }
        };
        // 18 s first timeout and one retry. Volley adds timeout × multiplier before retrying, so
        // the retry waits 36 s.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1f));
        app.addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
