/*
 * Shows a rating dialog unless the default shared preferences hold "rated" as true. Only the Rate
 * Now button sets that flag, so choosing Later or dismissing the dialog lets the next call show it
 * again.
 */
package com.renlerel.dp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app on its store page, until the user has agreed once.
 */
public class AppRater {

    public static void checkAndPrompt(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Absent flag counts as not rated, so the first call always prompts.
        if (prefs.getBoolean("rated", false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is committed before the store page opens, so it is saved even
                        // if leaving the app interrupts anything after this.
                        prefs.edit().putBoolean("rated", true).commit();
                        // Opens the store's market URI for this app's package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
