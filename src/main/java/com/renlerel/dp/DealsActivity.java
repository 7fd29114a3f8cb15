/*
 * Shows deals from the deals URL in pages requested by offset and limit through DealAdapter. Each
 * response removes the trailing null footer, appends the parsed deals, and adds a new footer only
 * if the page was full. The adapter calls onLoadMore near the end of the list, and finishLoading
 * after each response or error allows the next request. Once a short page arrives, endReached
 * stays true and no further pages are requested.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.adapter.DealAdapter;
import com.renlerel.model.Link;
import com.renlerel.model.VideoDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of deals from the deals URL. Pages are requested by offset, a trailing null entry is
 * the loading footer, and a page shorter than the limit ends paging.
 */
public class DealsActivity extends AppCompatActivity {

    DPApp app;
    DealAdapter dealAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with DealAdapter; a trailing null marks that another page may follow.
     */
    ArrayList<VideoDetails> deals = new ArrayList<>();
    /**
     * Set by a short page and never cleared here.
     */
    boolean endReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = DPApp.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Deals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; the layout is used only for its loading spinner.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dealAdapter = new DealAdapter(this, deals, recyclerView);
        recyclerView.setAdapter(dealAdapter);
        dealAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a short page, further scroll requests are ignored.
                if (!endReached) {
                    // the last entry is the loading footer
                    loadDeals(deals.size() - 1, AdConfig.pageSize);
                }
            }
        });
        // The first page starts at offset 0.
        loadDeals(0, AdConfig.pageSize);
    }

    void loadDeals(final int start, final int limit) {
        // Turned off again in both the response and the error handler.
        swipeRefreshLayout.setRefreshing(true);
        StringRequest request = new StringRequest(Request.Method.POST, app.getDealUrl() + "deals.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("status").equals("success")) {
                                return;
                            }
                            // Drops the footer first so new deals follow the last real one.
                            if (deals.size() > 0 && deals.get(deals.size() - 1) == null)
                                deals.remove(deals.size() - 1);
                            // an empty first page comes back as null
                            JSONArray array = jsonObject.isNull("deals") ? new JSONArray() : jsonObject.getJSONArray("deals");
                            // With limit 20, a page of 12 ends paging; a full page of 20 leaves it
                            // open.
                            if (array.length() != limit)
                                endReached = true;
                            // The toast shows only when nothing at all has been loaded.
                            if (deals.isEmpty() && array.length() == 0)
                                Toast.makeText(DealsActivity.this, "No Deals", Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                VideoDetails deal = new VideoDetails();
                                deal.setTitle(object.getString("title"));
                                deal.setDate(object.getString("date"));
                                deal.setImage(object.getString("image"));
                                deal.setLogo(object.getString("logo"));
                                deal.setDescription(object.getString("description"));
                                ArrayList<Link> links = new ArrayList<>();
                                // Each deal must carry a links array; a missing field throws
                                // JSONException, the rest of the page is skipped and the adapter
                                // is not notified.
                                JSONArray linkArray = object.getJSONArray("links");
                                for (int j = 0; j < linkArray.length(); j++) {
                                    Link link = new Link();
                                    link.setLabel(linkArray.getJSONObject(j).getString("label"));
                                    link.setUrl(linkArray.getJSONObject(j).getString("url"));
                                    links.add(link);
                                }
                                deal.setLinks(links);
                                deals.add(deal);
                            }
                            // Leaves the footer in place only if another page may follow.
                            if (!endReached)
                                deals.add(null);
                            // Clears the adapter's loading flag before redrawing, so a scroll
                            // right after can request the next page.
                            dealAdapter.finishLoading();
                            dealAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // The footer stays, so scrolling to it again requests the same offset.
                dealAdapter.finishLoading();
                Toast.makeText(DealsActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                // Offset counted in deals already shown, without the footer.
                params.put("start", start + "");
                params.put("limit", limit + "");
                return params;
            }
        };
        app.addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
