/*
 * Shows a two-column grid of images from a server feed whose path and title come from the
 * launching intent, fetched one page at a time by POST. onCreate sets up ads, the toolbar, the
 * grid and the listeners, then loads the first page. Pull-to-refresh reloads from offset 0, and
 * the adapter's load-more callback asks for the next offset. The response listener in loadImages
 * appends parsed items to the shared items list. A trailing null entry marks that another page may
 * follow, and endReached stops paging once a short or empty page arrives.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Cache;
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

public class LatestActivity extends AppCompatActivity {

	/**
	 * Set by the request's addMarker override: true when Volley reports a cache hit, false once a
	 * network response completes. onResponse stops the refresh spinner only when it is false. One
	 * field is shared by every request this screen sends.
	 */
	private boolean fromCache;
    private SharedPreferences preferences;
	FloatingActionButton moveToTopButton;

    DPApp app;
    private WallpaperAdapter imageAdapter;
    RecyclerView recyclerView;
	String feedUrl;
	
	/**
	 * The same list object is handed to the adapter, so each change made in onResponse is followed
	 * by notifyDataSetChanged. It holds MediaItem entries plus at most one trailing null
	 * placeholder.
	 */
	ArrayList<MediaItem> items=new ArrayList<>();
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdHelper adHelper = new AdHelper(this);

        adHelper.showRandomBanner(adViewContainer,AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        moveToTopButton =  (FloatingActionButton) findViewById(R.id.movetotop);
        moveToTopButton.setVisibility(View.VISIBLE);

        // the counter cycles through 1..3, so an interstitial shows on every third opening
        int clickCount=preferences.getInt("count",0)%3;
        if(clickCount==0){
            adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement,AdConfig.admobInterstitialUnit);
        }
        // commit writes the preference synchronously, so the next opening of this screen reads the
        // updated count.
        preferences.edit().putInt("count",clickCount+1).commit();



		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this load as a refresh so the matching response clears the old items. Only
				// a response for start 0 consumes the flag.
				refreshing = true;
				loadImages(0, AdConfig.pageSize);
			}
		});

		app= DPApp.getInstance();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This path is appended to the app's base URL in loadImages and also picks the analytics
        // event name, so it must be set before the first load below.
        feedUrl=getIntent().getStringExtra("url");

        recyclerView = (RecyclerView) findViewById(R.id.list);

    // create new layout manager
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

    // assign it to recyclerview
    recyclerView.setLayoutManager(layoutManager);

    // create adapter
		imageAdapter= new WallpaperAdapter(LatestActivity.this,items,recyclerView);
		recyclerView.setAdapter(imageAdapter);

        //smooth scroller
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        //move to top button clicked
        moveToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);

            }
        });

        handler=new Handler();

        imageAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (endReached) {
                    //no more to load
                    return;
                }
                // the last entry is the loading placeholder, so this is the count of loaded items
                int loadFrom = items.size() - 1;
                loadImages(loadFrom, AdConfig.pageSize);
            }
        });
        // The first load runs with refreshing still false, so items is not cleared; it is empty at
        // this point anyway.
        loadImages(0, AdConfig.pageSize);
		
		
	}


	
	
	SwipeRefreshLayout swipeRefreshLayout;
	Handler handler;

	boolean refreshing=false;
	/**
	 * Set when a page comes back shorter than requested or with null images. Only a refresh
	 * response for offset 0 resets it.
	 */
	boolean endReached=false;
	/**
	 * Requests limit images starting at offset start and merges them into items. For example, with
	 * limit 20 a full first page leaves 20 items plus a null, so the next load-more asks for start
	 * 20; a page of 7 instead sets endReached and adds no placeholder.
	 */
	void loadImages(final int start,final int limit){
		   Log.d("Latest","start="+start+" limit="+limit);
        if(feedUrl.contains("latest"))
		app.logEvent("Latest");
        else
            app.logEvent("Trending");
        // The spinner shows for every load, load-more pages included. The response, error and
        // parse-failure paths turn it off.
        swipeRefreshLayout.setRefreshing(true);
		Log.d("app", "package=" + app.getPackageName());


		final String requestUrl = app.getBaseUrl() + feedUrl;

        // expire any cached response so the list is fetched again
        Cache cache= app.getRequestQueue().getCache();
        // With fullExpire true, the entry stored under requestUrl is marked fully expired, so the
        // queue must fetch from the network rather than serve it as fresh.
        cache.invalidate(requestUrl,true);

        StringRequest imagesRequest = new StringRequest(
				Request.Method.POST,requestUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				if(!fromCache) {
					swipeRefreshLayout.setRefreshing(false);
				}
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Any other status leaves items, endReached and the adapter untouched.
					if(jsonObject.getString("status").equals("success")){
						
						// Clearing waits until the new first page has arrived, so the old grid
						// stays visible while a refresh is in flight.
						if(refreshing && start == 0){
							items.clear();
							refreshing=false;
							endReached=false;
						}
						
						// A JSON null value comes back from getString as the text "null"; a
						// missing key throws instead. No images end paging.
						if(jsonObject.getString("images")==null||
								jsonObject.getString("images").equals("null")){
							// The placeholder is dropped so the list ends on a real item and no
							// loading row remains.
							if(items.size()>0&&items.get(items.size()-1)==null)
								items.remove(items.size()-1);
							endReached=true;
							imageAdapter.finishLoading();
							imageAdapter.notifyDataSetChanged();
							Toast.makeText(LatestActivity.this,"No Images",Toast.LENGTH_SHORT).show();
							return;
						}

                        //remove null
                        if(items.size()>0&&items.get(items.size()-1)==null)
                            items.remove(items.size()-1);

						JSONArray array=new JSONArray(jsonObject.getString("images"));
						// Any page whose size differs from the request is treated as the last.
						// With limit 20, getting 20 keeps paging and getting 19 stops it.
						if(array.length()!=limit){
							endReached=true;
						}

						for (int i = 0; i < array.length(); i++) {
							JSONObject object=array.getJSONObject(i);
							MediaItem item=new MediaItem();
							// The image URL is stored as the item's name.
							item.setName(object.getString("url"));
							item.setDownloads(object.getInt("downloads"));
							item.setId(object.getInt("id"));
							item.setCategoryId(object.getInt("category"));
							item.setDate(object.getString("date"));
							item.setCategoryName(object.getString("cname"));
							
							items.add(item);
							System.out.println(object.getString("url"));
						}

                        //add null after loading
                        if(!endReached)
                            items.add(null);

                        imageAdapter.finishLoading();
                        imageAdapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					// Items parsed before the failing field stay in the list. A placeholder
					// already removed is not re-added, and endReached keeps its value.
					e.printStackTrace();
					swipeRefreshLayout.setRefreshing(false);
				}
			}

		},  new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// On a network error the list is left as it was, placeholder included, so a later
				// load-more computes the same offset again.
				swipeRefreshLayout.setRefreshing(false);
				imageAdapter.finishLoading();
			}
		}
		){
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
                if (tag.equals("network-http-complete")) {
                    fromCache = false;
                }
                if (tag.equals("cache-hit")) {
                    fromCache = true;
                }
            }
        };
        // 18-second timeout, one retry, and backoff multiplier 1, so the retry keeps the same
        // 18-second timeout.
        imagesRequest.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1f));
        app.addToRequestQueue(imagesRequest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen rather than navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
