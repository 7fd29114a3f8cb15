package com.zenmemex.sdk.onefeed.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a tapped story.
 */
public class PreferenceStore {

    public PreferenceStore(Context context) {
    }

    /** Opens the story's URL in whatever app views it. */
    public void openStory(Context context, String storyUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storyUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
