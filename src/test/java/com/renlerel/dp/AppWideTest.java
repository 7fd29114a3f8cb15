/*
 * A Robolectric test run against TestServer, which is started once for the class. It calls the
 * notification-opened handler directly with an empty JSON payload and checks that MainActivity is
 * started. It then builds the category screen and checks that an AdView sits last in its ad
 * container.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.onesignal.OneSignal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push and ads as the app wires them: DPApp registers the handlers, screens place a banner. */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void openedNotificationStartsLauncherAndScreensShowBanner() {
        // Calls the handler held on OneSignal.builder as if a notification were tapped, with no
        // payload fields.
        OneSignal.builder.openedHandler.notificationOpened("{}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        DPCategoryActivty screen = Robolectric.buildActivity(DPCategoryActivty.class).setup().get();
        RelativeLayout container = (RelativeLayout) screen.findViewById(R.id.adViewContainer);
        // The banner is looked for as the container's last child, so it must be added after any
        // other children.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
    }
}
