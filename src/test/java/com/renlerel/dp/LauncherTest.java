/*
 * Resolves the activity that the manifest declares as this package's launcher, starts it under
 * Robolectric, and taps each row of the list it shows, in order. Every tap must start an activity.
 * An intent with no component gets a picked PNG sent back, and the screen that this leads to is
 * used instead. Each screen reached is set up, checked that it is not finishing, and torn down
 * before the next row is tapped, with its class and title printed. The stub server is started
 * once, before any activity is built.
 */
package com.renlerel.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a user does: the launcher activity from the manifest, then a tap on each
 * entry; every screen it opens must start without a crash. Prints the launcher and each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void everyLauncherEntryOpensItsScreen() throws Exception {
        // Limiting the intent to this app's package means only its own launcher entry can resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when nothing in the package matches MAIN plus LAUNCHER, and
        // the assertion below reports that case.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        // Makes the intent explicit, naming the same class that is built from it next.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by the resolved name, and asSubclass throws at once if that name is
        // not an Activity; setup() runs the screen through to resumed.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // The list is taken as the first child of the content frame, so this only works while the
        // launcher's layout has a ListView at its root; anything else fails the cast.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Launcher " + info.activityInfo.name + ":");
        for (int i = 0; i < list.getCount(); i++) {
            String entry = list.getItemAtPosition(i).toString();
            // A null view and the position as id are enough to call the list's item click listener
            // for row i; whatever it starts is read back from the shadow's queue.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertNotNull(entry + " opened nothing", next);
            // An intent with no component is implicit, so no class can be built from it; replying
            // with RESULT_OK and a file Uri drives the launcher's onActivityResult, and the
            // activity it starts next is the screen to check.
            if (next.getComponent() == null) {
                // "Upload a DP": the picker returns an image, then the crop screen opens.
                shadowOf(launcher).receiveResult(next, Activity.RESULT_OK, new Intent().setData(sampleImage()));
                next = shadowOf(launcher).getNextStartedActivity();
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            // Runs the main looper once: the condition is already true, so the call returns after
            // a single pass, letting work posted during setup run before the title is read.
            TestServer.await(() -> true);
            System.out.println("  " + entry + " -> " + next.getComponent().getShortClassName()
                    + " \"" + title(screen.get()) + "\"");
            // A screen that calls finish() while it starts fails here.
            assertEquals(false, screen.get().isFinishing());
            // Each screen is taken down before the next tap, so only one screen is alive per pass.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Uses the support action bar's title when the screen is an AppCompatActivity that has one,
     * and otherwise falls back to the activity title.
     */
    static CharSequence title(Activity screen) {
        ActionBar bar = screen instanceof AppCompatActivity ? ((AppCompatActivity) screen).getSupportActionBar() : null;
        return bar != null ? bar.getTitle() : screen.getTitle();
    }

    /**
     * Writes a 40 by 30 PNG named pick.png into the app's cache directory and returns its file
     * Uri; each call overwrites the same file, and UserUploadsTest hands it to CropperActivity
     * too.
     */
    static Uri sampleImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
