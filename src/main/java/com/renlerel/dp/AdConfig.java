/*
 * Constants: the ad placement and unit identifiers, and the page size that DealsActivity and
 * LatestImagesFragment pass as each page's limit.
 */
package com.renlerel.dp;

public class AdConfig {
    public static final String facebookBannerPlacement = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String facebookInterstitialPlacement = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static final String admobBannerUnit = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String admobInterstitialUnit = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    // Sent as "limit" with every paged request.
    public static final int pageSize = 20;
}
