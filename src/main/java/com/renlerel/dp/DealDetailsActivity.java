/*
 * Shows one deal that was stored earlier in the app singleton with setDeal. It displays the main
 * image and brand logo, loaded by Picasso with placeholders, plus the title, the added date, the
 * HTML description and a list of links through DealDetailsAdapter. A counter in shared preferences
 * under count2 makes every fifth opening request a Facebook interstitial, which is shown as soon
 * as it loads.
 */
package com.renlerel.dp;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerel.adapter.DealDetailsAdapter;
import com.renlerel.model.VideoDetails;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DealDetailsActivity extends android.support.v7.app.AppCompatActivity {
    VideoDetails deal;
    ImageView image,brandLogo;
    TextView title,description,time;
    RecyclerView links;
    DPApp app;
    private InterstitialAd interstitialAd;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);
        app = DPApp.getInstance();
        app.logEvent("Deal Detail Screen");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Deal Detail");
        // The deal comes from the app object, not the intent, so this screen relies on setDeal
        // having been called before it starts.
        deal = app.getDeal();
        image = (ImageView) findViewById(R.id.image);
        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        time = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        links = (RecyclerView) findViewById(R.id.deal_links);
        // Both images use paths relative to the deal URL. getImage holds the main image path and
        // getLogo holds the logo path.
        Picasso.with(this).load(app.getDealUrl()+deal.getImage()).placeholder(R.mipmap.deal_loading).error(R.mipmap.deal_loading).into(image);
        Picasso.with(this).load(app.getDealUrl()+deal.getLogo()).placeholder(R.mipmap.logo_loading).error(R.mipmap.logo_loading).into(brandLogo);
        title.setText(deal.getTitle());
        time.setText("Added on " + formatDate(deal.getDate()));

        // The description holds HTML. From N onward the mode argument is required, and older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(deal.getDescription(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(deal.getDescription()));
        }
        DealDetailsAdapter adapter = new DealDetailsAdapter(this, deal.getLinks());
        // Vertical and not reversed, so the links appear top to bottom in the order the deal holds
        // them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(DealDetailsActivity.this, OrientationHelper.VERTICAL, false);
        links.setLayoutManager(layoutManager);
        links.setAdapter(adapter);
        interstitialAd = new InterstitialAd(this, AdConfig.facebookInterstitialPlacement);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            // Shows the ad as soon as it loads and resets the counter to 1. Loading is
            // asynchronous, so this normally runs after the increment below and overwrites it.
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
                prefs.edit().putInt("count2",1).commit();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Counter trace: openings read 1, 2, 3, 4 and 5. The fifth is divisible by 5, so it loads
        // an ad and stores 6, and a successful load then resets the counter to 1, so the next ad
        // comes five openings later. If loading fails, the count runs on to 10 before the next
        // try.
        if(prefs.getInt("count2",1) % 5 == 0)
            interstitialAd.loadAd();
        prefs.edit().putInt("count2",prefs.getInt("count2",1) + 1).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Converts yyyy-MM-dd HH:mm:ss to dd-MM-yyyy hh:mm:ss a, so a time of 13:05:09 becomes
     * 01:05:09 followed by the afternoon marker. Any parse failure, including a null input,
     * returns the input unchanged.
     */
    String formatDate(String inputDate){
        try{
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a",Locale.getDefault());
            Date date = oldFormat.parse(inputDate);
            String newDate = newFormat.format(date);
            Log.d("Date", newDate);
            return newDate;
        }catch (Exception e){e.printStackTrace();}
        return inputDate;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad's resources when the screen is destroyed; the null check covers an
        // onCreate that stopped before the ad was built.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
