/*
 * Builds Facebook Audience Network ads against the stored Activity: a banner of height 50 placed
 * into a given container, and an interstitial that is loaded and then shown once loading
 * completes. Each call creates a new ad object; nothing is kept between calls.
 */
package com.renlerel.dp;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows banners and interstitials. Only the Facebook network is linked, so the AdMob unit the
 * callers pass is not used.
 */
public class AdHelper {
    Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void showRandomBanner(RelativeLayout container, String facebookPlacement, String admobUnit) {
        AdView adView = new AdView(activity, facebookPlacement, AdSize.BANNER_HEIGHT_50);
        // The view is added to the container before loading, so it takes its place in the layout
        // as soon as the ad arrives.
        container.addView(adView);
        adView.loadAd();
    }

    public void showInterstitial(String facebookPlacement, String admobUnit) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, facebookPlacement);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Each call makes its own InterstitialAd, and it is released once the user closes
                // it.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loading finishes asynchronously; if the activity is closing by then the ad is
                // not shown.
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts only after the listener is attached, so onAdLoaded is received.
        interstitialAd.loadAd();
    }
}
