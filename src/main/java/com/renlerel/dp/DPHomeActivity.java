/*
 * Home screen with four pages in a ViewPager, titled Latest, Trending, Categories and Downloaded
 * DPs, each built by SectionsPagerAdapter. Four icon buttons jump to pages 0 to 3, and a page
 * listener highlights the matching icon and sets the toolbar title while the pages scroll. An
 * interstitial ad is requested on every create and again each time the trending or categories page
 * is selected. The first page comes from the intent extra position, which defaults to 0.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DPHomeActivity extends android.support.v7.app.AppCompatActivity {

    ImageView latestIcon,trendingIcon,categoriesIcon,libraryIcon;

    DPApp app;
    int position;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_home);
        app = DPApp.getInstance();
        prefs = app.getPrefs();
        AdHelper adHelper = new AdHelper(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Banner and interstitial are both requested through AdHelper with the Facebook placement
        // and AdMob unit ids from AdConfig; the interstitial request repeats on every create,
        // including recreation after rotation.
        adHelper.showRandomBanner( (RelativeLayout) findViewById(R.id.adViewContainer),
                AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);
        int count1= sharedPreferences.getInt("count1",1);
        adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement,AdConfig.admobInterstitialUnit);
        // Page to open first; 0 leaves the pager on its default first page.
        position = getIntent().getIntExtra("position",0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Latest DPs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(mSectionsPagerAdapter);
        // A limit of 5 exceeds the four pages, so every page fragment is created up front and kept
        // alive while the user switches pages.
        pager.setOffscreenPageLimit(5);

         latestIcon = (ImageView) findViewById(R.id.latest);
         trendingIcon = (ImageView) findViewById(R.id.trending);
         categoriesIcon = (ImageView) findViewById(R.id.categories);
         libraryIcon = (ImageView) findViewById(R.id.library);

        latestIcon.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                pager.setCurrentItem(0);
            }
        });

        trendingIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        categoriesIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });


        libraryIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });



        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame: all icons are reset and then the one for position is
                // lit. position is the leftmost visible page, so while swiping from page 1 to page
                // 2 the Trending icon and title stay until page 2 fully settles.
                latestIcon.setImageResource(R.mipmap.icon_latest);
                trendingIcon.setImageResource(R.mipmap.icon_trending);
                categoriesIcon.setImageResource(R.mipmap.icon_categories);
                libraryIcon.setImageResource(R.mipmap.icon_library);
                switch (position){
                    case 0:
                        latestIcon.setImageResource(R.mipmap.icon_latest_selected);
                        getSupportActionBar().setTitle("Latest DPs");
                        break;
                    case 1:
                        trendingIcon.setImageResource(R.mipmap.icon_trending_selected);
                        getSupportActionBar().setTitle("Trending DPs");
                        break;
                    case 2:
                        categoriesIcon.setImageResource(R.mipmap.icon_categories_selected);
                        getSupportActionBar().setTitle("Categories");
                        break;
                    case 3:
                        libraryIcon.setImageResource(R.mipmap.icon_library_selected);
                        getSupportActionBar().setTitle("Downloaded DPs");
                        break;
                    // Not reached while getCount returns 4.
                    default:
                        break;

                }

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection of page 1 or 2 builds a new AdHelper and requests another
                // interstitial; selecting page 0 or 3 requests none here.
                if(position == 1 || position == 2){
                    AdHelper adHelper = new AdHelper(DPHomeActivity.this);
                    adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Posted so the switch happens after the pager is laid out, and the title and icon then
        // follow from onPageScrolled. ViewPager clamps an index past the last page to page 3.
        if(position !=0 )
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(position);

                }
            });
    }
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager pager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dp_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_rate:
                // Opens the Play Store listing for this app's own package name.
                Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                startActivity(playIntent);
                return true;
            case android.R.id.home:
                finish();
            return true;
            case R.id.search:
                Intent searchIntent = new Intent(this,SearchActivity.class);
                startActivity(searchIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem only
     * for a page that has none yet, so each page is built once per activity instance.
     */
    public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public SectionsPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0)
                return new LatestImagesFragment();
            else if(position == 1)
                return new TrendingFragment();
            else if(position == 2)
                return new CategoryFragment();
            else if(position == 3)
                return new GalleryFragment();
            // With getCount at 4, only positions 0 to 3 are requested, so this pager never builds
            // the numbered fallback, which counts from 1.
            return SectionFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 4;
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

    public static class SectionFragment extends Fragment {
        /**
         * Keeps the number in the fragment arguments, which the system restores when it recreates
         * the fragment; a constructor argument would be lost.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_video_home, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Fills the section_format string with the stored number, for example 5 for a fragment
            // made with newInstance(5).
            textView.setText(getString(R.string.section_format, getArguments().getInt("section_number")));
            return rootView;
        }
    }
}
