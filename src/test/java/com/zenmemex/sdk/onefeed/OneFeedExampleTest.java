/*
 * Shows the minimal host setup for the OneFeed SDK under Robolectric. The base URL and the
 * callback are both set before init, so init talks to the stub server and its result reaches the
 * callback. The fragment is added only after the first page has arrived, so it has rows to draw.
 */
package com.zenmemex.sdk.onefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renlerel.dp.TestServer;
import com.zenmemex.sdk.onefeed.util.SdkConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: point the SDK at the OneFeed server, set the callback, initialise it, and show
 * its fragment in an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OneFeedExampleTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void hostShowsTheFeed() {
        // A one-slot array lets the anonymous callback write a result the test reads later.
        final boolean[] online = new boolean[1];
        SdkConstants.baseUrl = TestServer.start();
        final OneFeedSdk2 sdk = OneFeedSdk2.getInstance();
        sdk.setCallback(new OneFeedSdk2.InitCallback() {
            @Override
            public void onSuccess() {
                online[0] = true;
            }

            @Override
            public void onFailure() {
                online[0] = false;
            }
        });
        sdk.init(RuntimeEnvironment.getApplication(), "example-key", "example-secret", "example-sender");
        // init fetches the first page; the fragment shows what has arrived.
        TestServer.await(() -> !sdk.getSettings().getItems().isEmpty());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up after the idle
        // below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, sdk.getFragment()).commitNow();
        TestServer.idle();

        RecyclerView feed = activity.findViewById(R.id.onefeed_rv);
        TextView firstTitle = feed.getChildAt(0).findViewById(R.id.title_tv);
        // The callback must have reported success, and the first row shows the first section's
        // first story.
        assertTrue(online[0]);
        assertEquals("Markets: story 1", firstTitle.getText().toString());
    }
}
