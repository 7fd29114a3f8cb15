package com.zenmemex.sdk.onefeed.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoader2 {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
