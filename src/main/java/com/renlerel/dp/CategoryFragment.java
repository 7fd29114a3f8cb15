/*
 * Fetches the category list by POST to v2/categories.php on every create and on each
 * swipe-refresh, and shows it through CategoryAdapter. On a "success" status the shared categories
 * list is cleared and refilled from the response, then the adapter is notified. Any other status,
 * a parse error or a network error leaves the previous list in place; in each case the spinner is
 * stopped.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.adapter.CategoryAdapter;
import com.renlerel.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DP home's Categories tab: the DP categories from v2/categories.php; a tap opens CategoryActivity.
 */
public class CategoryFragment extends Fragment {
    DPApp app;
    private CategoryAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by reference with the adapter, so changes here show after notifyDataSetChanged.
     */
    ArrayList<Section> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        app = DPApp.getInstance();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before the first load so the response can notify it.
        adapter = new CategoryAdapter(categories, getActivity());
        recyclerView.setAdapter(adapter);
        loadCategories();
        return view;
    }

    void loadCategories() {
        // Shows the spinner for both the first load and a pull-to-refresh.
        swipeRefresh.setRefreshing(true);
        String url = app.getBaseUrl() + "v2/categories.php";
        // Marks any cached entry for this URL fully expired so the list comes from the server.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other status leaves the current list unchanged.
                    if (jsonObject.getString("status").equals("success")) {
                        // Cleared only once a good response arrives, so a failed refresh keeps the
                        // old list on screen.
                        categories.clear();
                        // The categories field is read as a string and parsed again as an array.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("categories"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Section category = new Section();
                            category.setId(object.getInt("id"));
                            category.setTitle(object.getString("name"));
                            // The server's "no" field is kept as the item count.
                            category.setCount(object.getInt("no"));
                            category.setIcon(object.getString("icon"));
                            categories.add(category);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse error mid-loop leaves the list partly refilled and the adapter not
                    // notified.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the app's hash key and package name.
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                return params;
            }
        };
        // 12 second timeout with one retry; with a multiplier of 1.0 the retry waits 24 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
        app.addToRequestQueue(request);
    }
}
