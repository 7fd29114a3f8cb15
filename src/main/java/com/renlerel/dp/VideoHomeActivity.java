/*
 * Hosts five video pages in a ViewPager fed by SectionsPagerAdapter, with a row of image tabs that
 * jump to a page and swap to a selected icon as the pager scrolls. onCreate also shows an
 * interstitial and a banner through AdHelper and makes the toolbar the action bar with an up
 * button. The menu handles up, which finishes the activity, and a rate item that opens the store
 * listing.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoHomeActivity extends AppCompatActivity {

	/**
	 * Page indices are fixed: 0 latest, 1 trending, 2 categories, 3 search, 4 downloaded; getItem,
	 * getPageTitle, the tab clicks and the icon switch all follow this mapping.
	 */
	public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if(position==0) {
				return new LatestVideosFragment();
			} else if(position==1) {
				return new LatestVideosFragment2();
			} else if(position==2) {
				return new VideoCategoriesFragment();
			} else if(position==3) {
				return new SearchFragment();
			} else if(position==4) {
				return new VideoFragment();
			}
			// Reached only for a position outside 0 to 4, which getCount keeps the pager from
			// requesting.
			return SectionFragment.newInstance(position+1);
		}

		@Override
		public int getCount() {
			// Must equal the number of getItem branches and page titles.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "Latest";
				case 1:
					return "Trending";
				case 2:
					return "Categories";
				case 3:
					return "Search";
				case 4:
					return "Downloaded";
			}
			return null;
		}
	}

	/**
	 * A fragment containing a simple view.
	 */
	public static class SectionFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static SectionFragment newInstance(int sectionNumber) {
			SectionFragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_video_home, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.section_label);
			// Reads the section number from the arguments bundle, so the fragment must be built
			// through newInstance; one made with new has null arguments.
			textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
			return rootView;
		}
	}
	ImageView trendingTab;
	ImageView categoriesTab;
	ImageView libraryTab;

	ImageView latestTab;

	ImageView searchTab;
	DPApp app;
	private SectionsPagerAdapter pagerAdapter;
	private ViewPager pager;
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_home);
		app = DPApp.getInstance();
		prefs = app.getPrefs();
		AdHelper helper = new AdHelper(this);
		PreferenceManager.getDefaultSharedPreferences(this);
		helper.showInterstitial(AdConfig.facebookInterstitialPlacement,AdConfig.admobInterstitialUnit);
		helper.showRandomBanner((RelativeLayout)findViewById(R.id.adViewContainer),AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Video Status");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Create the adapter that will return a fragment for each of the
		// primary sections of the activity.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// With five pages a limit of 5 keeps all of them alive, so switching tabs does not
		// recreate fragments or lose their loaded state.
		pager.setOffscreenPageLimit(5);
		latestTab = (ImageView) findViewById(R.id.latest);
		trendingTab = (ImageView) findViewById(R.id.trending);
		categoriesTab = (ImageView) findViewById(R.id.categories);
		libraryTab = (ImageView) findViewById(R.id.library);
		searchTab = (ImageView) findViewById(R.id.search);
		latestTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		trendingTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		categoriesTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		searchTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(3);
			}
		});
		libraryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(4);
			}
		});
		// Icons are updated in onPageScrolled, where position is the leftmost visible page, e.g.
		// dragging from page 1 toward 2 keeps trending highlighted until page 2 fully settles.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// All five are reset first so only the current page's icon shows as selected.
				latestTab.setImageResource(R.mipmap.icon_latest);
				trendingTab.setImageResource(R.mipmap.icon_trending);
				categoriesTab.setImageResource(R.mipmap.icon_categories);
				libraryTab.setImageResource(R.mipmap.icon_library);
				searchTab.setImageResource(R.mipmap.icon_search);
				switch (position) {
					case 0:
						latestTab.setImageResource(R.mipmap.icon_latest_selected);
						break;
					case 1:
						trendingTab.setImageResource(R.mipmap.icon_trending_selected);
						break;
					case 2:
						categoriesTab.setImageResource(R.mipmap.icon_categories_selected);
						break;
					case 3:
						searchTab.setImageResource(R.mipmap.icon_search_selected);
						break;
					case 4:
						libraryTab.setImageResource(R.mipmap.icon_library_selected);
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_video_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if(id==android.R.id.home)
		{
			finish();
			return true;
		}  else if(id==R.id.action_rate) {
			// Opens the store listing for this app's own package name through ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
