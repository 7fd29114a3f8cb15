/*
 * Loads a list of apps from the server and shows them in a vertical list. loadApps() posts the app
 * key and package name. It parses the "apps" array into Language objects, used here as holders for
 * name, subtitle, icon and url, and hands the list to AppListAdapter. The swipe layout serves only
 * as a progress spinner, and pulling is disabled, so the list is fetched once, in onCreate.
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
import com.renlerel.adapter.AppListAdapter;
import com.renlerel.model.Language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The more-apps list: one row per app from the server, tapping a row opens its address.
 */
public class MoreAppsActivity extends AppCompatActivity {

    /**
     * Application singleton that supplies the base URL, the hash key and the shared Volley request
     * queue.
     */
    DPApp app;
    AppListAdapter appListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        app = DPApp.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("More Apps");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off, but setRefreshing in loadApps still shows and hides the
        // spinner around the request.
        swipeRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        appListAdapter = new AppListAdapter(this);
        recyclerView.setAdapter(appListAdapter);
        loadApps();
    }

    void loadApps() {
        swipeRefreshLayout.setRefreshing(true);
        StringRequest request = new StringRequest(Request.Method.POST, app.getBaseUrl() + "v2/apps.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner stops before parsing. If the status is not "success" or the
                        // JSON is malformed, the adapter is left as it was and no message is
                        // shown.
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("status").equals("success")) {
                                return;
                            }
                            // Every entry needs name, subtitle, icon and url. A missing key throws
                            // JSONException, which drops the whole list, not just that entry.
                            JSONArray array = jsonObject.getJSONArray("apps");
                            ArrayList<Language> apps = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Language item = new Language();
                                item.setName(object.getString("name"));
                                item.setSubtitle(object.getString("subtitle"));
                                // Only the icon path is joined to the base URL; the url field is
                                // kept exactly as the server sent it.
                                item.setIcon(app.getBaseUrl() + object.getString("icon"));
                                item.setUrl(object.getString("url"));
                                apps.add(item);
                            }
                            // The parsed list is handed to the adapter in one call, and only then
                            // is the adapter told to redraw.
                            appListAdapter.setApps(apps);
                            appListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only toasts. Refresh is disabled, so another attempt means
                // reopening the screen.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(MoreAppsActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                return params;
            }
        };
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
