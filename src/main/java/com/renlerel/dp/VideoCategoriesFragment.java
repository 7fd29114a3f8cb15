/*
 * Loads video categories and languages in one POST to the video_categories endpoint and shows them
 * in a two-column category grid and a horizontal language strip. loadCategories switches the view
 * to its loading state. The response listener then either fills both lists and swaps the content
 * in, or shows the reload button, which calls loadCategories again. The first load runs when the
 * fragment first becomes visible while attached. It relies on onCreateView having already found
 * the views and created the adapters.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

import com.renlerel.adapter.LanguageAdapter;
import com.renlerel.adapter.VideoCategoryAdapter;
import com.renlerel.model.Category;
import com.renlerel.model.Notice;

public class VideoCategoriesFragment extends Fragment {

	private int columns = 1;

	private RecyclerView categoryList;
	/**
	 * Categories are held as Notice objects; languages below are held as Category objects.
	 */
	ArrayList<Notice> categories = new ArrayList<>();
	ArrayList<Category> languages= new ArrayList<>();
	DPApp app;
	ProgressBar progressBar;
	Button reloadButton;
	LinearLayout contentLayout;
	RelativeLayout loadingLayout;
	VideoCategoryAdapter categoryAdapter;
	LanguageAdapter languageAdapter;
	private RecyclerView languageList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = DPApp.getInstance();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_category,
				container, false);

		languageList = (RecyclerView) view.findViewById(R.id.language_list);
		categoryList = (RecyclerView) view.findViewById(R.id.categories_list);
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		reloadButton = (Button) view.findViewById(R.id.reload);
		contentLayout = (LinearLayout) view.findViewById(R.id.listViews);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingviews);

        // Categories are laid out two per row; languages scroll horizontally in a single row.
        GridLayoutManager categoryListLayoutManager = new GridLayoutManager(getActivity(), 2);
        categoryList.setLayoutManager(categoryListLayoutManager);
        categoryAdapter = new VideoCategoryAdapter(categories, getActivity());
        categoryList.setAdapter(categoryAdapter);

        LinearLayoutManager languageListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        languageList.setLayoutManager(languageListLayoutManager);
        languageAdapter = new LanguageAdapter(languages,getActivity());
        languageList.setAdapter(languageAdapter);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });

		return view;
	}

	/**
	 * Set after the first load triggered by visibility so that later visibility changes do not
	 * reload; the reload button calls loadCategories directly and ignores this flag.
	 */
	private boolean loaded = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isAdded()) {
			if (isVisibleToUser) {
				if (!loaded) {
					loadCategories();
					loaded = true;
				}
			}
		}
	}

	/**
	 * Hides the content and shows the spinner inside loadingLayout until a response arrives. The
	 * reload button shares that layout, so on failure it appears in place of the spinner.
	 */
	void loadCategories() {
		progressBar.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		Log.d("app", "package=" + app.getPackageName());
		String url = app.getBaseUrl() + "v2/video_categories.php";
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
						// The spinner is hidden on every response, but the loading layout stays
						// visible unless parsing succeeds.
						progressBar.setVisibility(View.INVISIBLE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (!status.equals("success")) {
								reloadButton.setVisibility(View.VISIBLE);
								return;
							}
							// Both lists are replaced rather than appended to, so a reload does
							// not duplicate entries.
							categories.clear();
							languages.clear();
							// "categories" and "languages" are each read as text and reparsed as
							// arrays. A missing key or a non-array value throws JSONException,
							// which shows the reload button.
							JSONArray categoryItems = new JSONArray(
									jsonObject.getString("categories"));
							JSONArray languageItems = new JSONArray(
									jsonObject.getString("languages"));

							for (int i = 0; i < categoryItems.length(); i++) {
								JSONObject item = categoryItems.getJSONObject(i);
								Notice notice = new Notice();
								notice.setId(item.getInt("id"));
								notice.setName(item.getString("name"));
								notice.setIcon(item.getString("icon"));

								categories.add(notice);
							}

							for (int i = 0; i < languageItems.length(); i++) {
								JSONObject item = languageItems.getJSONObject(i);
								Category category = new Category();
								category.setId(item.getInt("id"));
								category.setName(item.getString("name"));
								languages.add(category);
							}

							// The content is swapped in only after both arrays have been fully
							// parsed.
							loadingLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);

							languageAdapter.setItems(languages);
                            languageAdapter.notifyDataSetChanged();
							categoryAdapter.setCategories(categories);
							categoryAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
							reloadButton.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// After a network failure the loading layout stays visible, with the
						// reload button in place of the spinner.
						reloadButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("key", app.getHashKey());
				params.put("package", app.getPackageName());
				return params;
			}
		};
		// Same 18-second timeout and default retry policy as the video feed requests.
		request.setRetryPolicy(new DefaultRetryPolicy(18 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		app.addToRequestQueue(request);
	}
}
