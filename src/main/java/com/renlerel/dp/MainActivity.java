/*
 * Shows a plain list of screen names and opens the matching screen when a row is tapped. open()
 * maps the tapped position onto a parallel array of activity classes. The one null slot starts a
 * system image chooser instead, and onActivityResult forwards the picked image's URI to
 * CropperActivity. Two of the list screens are shared classes, so open() gives them their feed
 * path and title as extras.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: one row for each top-level screen that no other screen opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the image chooser's result back to onActivityResult.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Row labels. Their order must match the screens array in open(), index for index.
     */
    static final String[] ENTRIES = {"DP home", "Video status", "Text status", "Status list",
            "DP categories", "Latest DPs", "Trending DPs", "User uploads", "Trending uploads",
            "Upload a DP", "Deals", "More apps"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ENTRIES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        setContentView(list);
    }

    void open(int position) {
        // Parallel to ENTRIES, with twelve entries each; position 9 ("Upload a DP") is null and
        // takes the image-picker branch below. Adding a row to one array but not the other shifts
        // every later mapping.
        Class<?>[] screens = {DPHomeActivity.class, VideoHomeActivity.class, StatusHomeActivity.class,
                LanguageActivity.class, DPCategoryActivty.class, LatestActivity.class,
                TrendingCategoryActivity.class, LatestUserActivity.class,
                TrendingUserCategoryActivity.class, null, DealsActivity.class, MoreAppsActivity.class};
        if (screens[position] == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "Select a photo"), PICK_IMAGE);
            return;
        }
        Intent intent = new Intent(this, screens[position]);
        // LatestActivity and LatestUserActivity each serve more than one feed, and the "url" extra
        // picks which server path they load.
        if (screens[position] == LatestActivity.class) {
            intent.putExtra("url", "v2/latest.php").putExtra("title", "Latest DPs");
        } else if (screens[position] == LatestUserActivity.class) {
            intent.putExtra("url", "v2/latestuser.php").putExtra("title", "User Uploads");
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser can return no intent, so data is checked. Only a successful result
        // for this request code opens the cropper with the chosen URI.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, CropperActivity.class).setData(data.getData()));
        }
    }
}
