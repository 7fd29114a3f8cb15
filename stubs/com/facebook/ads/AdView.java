// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView). Nothing is
// fetched: loadAd() shows a plain placeholder banner saying "Ad" at the size's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
    }

    public void loadAd() {
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }

    public void destroy() {
        setText("");
        setMinHeight(0);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
