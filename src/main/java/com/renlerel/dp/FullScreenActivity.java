/*
 * Shows one selected wallpaper full screen, fetches a strip of related images from the server, and
 * lets the user save the wallpaper as a JPEG or save and share it. onCreate wires every button,
 * starts the Picasso load into picassoTarget and calls loadRelatedImages. The save and share
 * buttons only start a SaveImageTask after picassoTarget has set imageLoaded. That task writes the
 * file off the main thread, then either shares it or just reports success, and it calls
 * recordDownload once per screen. A random promo entry from the app's item list is also shown by
 * setupAd.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.dialog.loading.LoadingDialog;
import com.renlerel.adapter.RelatedImageAdapter;
import com.renlerel.model.MediaItem;
import com.renlerel.model.Profile;

/**
 * Shows one wallpaper taken from app.getSelectedImage(), lets the user save it or share it, and lists
 * related images under it. If getSelectedImage() returns null, the screen toasts and finishes before any
 * listener or request reads the wallpaper.
 */
public class FullScreenActivity extends AppCompatActivity {

    ImageView wallpaperView;
    MediaItem wallpaper;
    RecyclerView relatedRecycler;
    RelatedImageAdapter relatedAdapter;
    ProgressBar progressBar;
    DPApp app;
    ImageView shareButton, downloadButton, facebookButton, whatsappButton, instagramButton;
    /**
     * Target package for the next share, or the empty string for none. Each share button sets it
     * before starting a task, but it is read only when the task finishes, so a later click
     * overrides an earlier one still running.
     */
    String sharePackage;
    TextView downloadsText, categoryNameText;
    LinearLayout categoryLayout;
    /**
     * Becomes true only in picassoTarget.onBitmapLoaded. Every save and share listener checks it,
     * so nothing is written while the placeholder or error drawable is showing.
     */
    boolean imageLoaded = false;
    private SharedPreferences preferences;
    Button reloadButton;
    /**
     * The same list object is handed to relatedAdapter, so clearing or filling it here changes
     * what the adapter holds.
     */
    ArrayList<MediaItem> relatedList = new ArrayList<>();
    /**
     * Ensures recordDownload runs at most once per activity instance, after the first save or
     * share that succeeds.
     */
    boolean downloadRecorded = false;

    // Ads...
    LinearLayout adLayout;
    TextView titleText, subtitleText;
    ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdHelper adHelper = new AdHelper(this);
        adHelper.showRandomBanner(adViewContainer, AdConfig.facebookBannerPlacement, AdConfig.admobBannerUnit);

        app = DPApp.getInstance();
        wallpaper = app.getSelectedImage();
        // Reset so a new instance never allows saving until its own bitmap arrives.
        imageLoaded = false;

        setupAd();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setTitle("Download Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // loading all elements
        downloadButton = (ImageView) findViewById(R.id.download);
        shareButton = (ImageView) findViewById(R.id.share);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        instagramButton = (ImageView) findViewById(R.id.insta);
        downloadsText = (TextView) findViewById(R.id.downloads);
        categoryNameText = (TextView) findViewById(R.id.cname);
        categoryLayout = (LinearLayout) findViewById(R.id.all);


        // If no image was selected, the screen closes right away; returning here stops the
        // listeners, the Picasso load and the related request from starting.
        if (wallpaper == null) {
            Toast.makeText(getApplicationContext(), "Unable to load Image", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        // on share button clicked
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!imageLoaded) {
                    Toast.makeText(FullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty package means setPackage is skipped later, so the send intent is left
                // open to any app that accepts it.
                sharePackage = "";

                new SaveImageTask(true).execute();
            }
        });

        // on facebook button clicked
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageLoaded) {
                    Toast.makeText(FullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                sharePackage = "com.facebook.katana";
                new SaveImageTask(true).execute();
            }
        });

        // on whatsapp button clicked
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageLoaded) {
                    Toast.makeText(FullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                sharePackage = "com.whatsapp";
                new SaveImageTask(true).execute();
            }
        });

        // on Instagram button clicked
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageLoaded) {
                    Toast.makeText(FullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                sharePackage = "com.instagram.android";
                new SaveImageTask(true).execute();
            }
        });

        // Shows the count stored in the item; it is not refreshed after recordDownload reports a
        // download.
        downloadsText.setText(wallpaper.getDownloads() + " Downloads");

        categoryNameText.setText(wallpaper.getCategoryName());
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullScreenActivity.this, CategoryActivity.class);
                // The category id comes from getCategoryId(), the same value sent as "cid" when
                // related images are loaded.
                intent.putExtra("id", wallpaper.getCategoryId());
                intent.putExtra("title", wallpaper.getCategoryName());
                startActivity(intent);
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageLoaded) {
                    Toast.makeText(FullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // false means save only; the task skips the share intent but still records the
                // download.
                new SaveImageTask(false).execute();


            }
        });


        wallpaperView = (ImageView) findViewById(R.id.image);
        Log.d("full", "url=" + app.getBaseUrl() + "wallpapers/" + wallpaper.getName());
        // The result goes to the picassoTarget field, not straight into the view. Picasso holds
        // targets weakly, so keeping it in a field keeps it reachable until the load ends.
        Picasso.with(this).load(app.getBaseUrl() + "wallpapers/" + wallpaper.getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(picassoTarget);


        relatedRecycler = (RecyclerView) findViewById(R.id.relatedimages);
        reloadButton = (Button) findViewById(R.id.reload);
        progressBar=(ProgressBar)findViewById(R.id.progress);

        // Horizontal, non-reversed strip of related images.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedRecycler.setLayoutManager(layoutManager);
        relatedAdapter = new RelatedImageAdapter(relatedList, this);
        relatedRecycler.setAdapter(relatedAdapter);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole related request; loadRelatedImages clears the list first, so
                // items are not duplicated.
                loadRelatedImages();
            }
        });

        loadRelatedImages();
    }

    /**
     * Sends a POST with key, package and the given wallpaper id to tell the server about one
     * download. The response is only logged and errors are only printed, so a failure never
     * reaches the user or resets downloadRecorded.
     */
    void recordDownload(final String id) {

        Log.d("app", "package=" + app.getPackageName());
        String url = app.getBaseUrl() + "v2/adddownload.php";
        Log.d("fullscreen", "download url=" + url);
        Cache cache = app.getRequestQueue().getCache();
        // Fully expires any cached entry for this URL so the request goes to the network.
        cache.invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        logResponse(response);
                    }

                    public void logResponse(String response) {

                        Log.d("ondownload", "response=" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app
                        .getPackageName());
                params.put("id", id);
                return params;
            }

        };


        // 18000 ms timeout per attempt with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        app.addToRequestQueue(stringRequest);

    }

    /**
     * Fills the promo block from app.getItems(): an empty list hides it, otherwise one entry
     * picked at random sets the texts, the optional image and the click target.
     */
    void setupAd() {
        adLayout = (LinearLayout) findViewById(R.id.ad);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        adImage = (ImageView) findViewById(R.id.adimage);


        ArrayList<Profile> ads = app.getItems();
        if (ads.size() == 0) {

            adLayout.setVisibility(View.GONE);
        } else {
            // nextInt(size) gives an index from 0 to size-1; with 3 entries it picks 0, 1 or 2, so
            // the index is always valid.
            Profile profile = ads.get(new Random().nextInt(ads.size()));

            // An empty getImage() means the entry has no image, so only the image view is hidden
            // and the texts still show.
            if (profile.getImage().equals("")) {
                adImage.setVisibility(View.GONE);
            } else {
                // The image path is relative and is appended to the base URL.
                Picasso.with(this).load(app.getBaseUrl() + profile.getImage()).into(adImage);
            }
            titleText.setText(profile.getName());
            subtitleText.setText(profile.getSubtitle());

            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.logEvent("YouTubeAd");
                    // Logs the event before leaving, then opens the entry's URL with whichever app
                    // handles ACTION_VIEW for it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getUrl()));
                    startActivity(browserIntent);
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of rebuilding the parent.
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests images related to the current wallpaper and refills relatedList. It shows the
     * progress bar and hides reload at the start; every outcome hides the progress bar, and every
     * failure shows reload again so the user can call this again.
     */
    void loadRelatedImages() {
        Log.d("video play", "related videos");
        progressBar.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        // The list is emptied now, but the adapter is only notified after a successful parse.
        relatedList.clear();


        Log.d("app", "package=" + app.getPackageName());
        // Related Images
        String url = app.getBaseUrl() + "v2/relatedimages.php";
        Cache cache = app.getRequestQueue().getCache();
        cache.invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseImages(response);
                    }

                    public void parseImages(String response) {
                        System.out.println(response);
                        // Hidden before parsing, so it also goes away when parsing fails.
                        progressBar.setVisibility(View.INVISIBLE);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Any status other than "success" counts as failure and offers reload.
                            if (jsonObject.getString("status").equals("success")) {
                                // A JSON null for "images" reads back as the text "null", so that
                                // case shows reload instead of trying to parse it.
                                if(jsonObject.getString("images")==null||jsonObject.getString("images").equals("null")){
                                    reloadButton.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // The value is parsed again from its string form, so this works
                                // whether "images" holds an array or a string that contains one.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("images"));
                                // Each item is read with the same keys as wallpaper. A missing key
                                // throws JSONException, which ends the loop, and the catch
                                // offers reload.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    MediaItem item = new MediaItem();
                                    item.setName(json.getString("url"));
                                    item.setDownloads(json.getInt("downloads"));
                                    item.setId(json.getInt("id"));
                                    item.setCategoryId(json.getInt("category"));
                                    item.setDate(json.getString("date"));
                                    item.setCategoryName(json.getString("cname"));

                                    relatedList.add(item);
                                    System.out.println(json.getString("url"));
                                }

                                // The adapter gets the same list object it already holds, then
                                // redraws.
                                relatedAdapter.setItems(relatedList);
                                relatedAdapter.notifyDataSetChanged();
                            } else {
                                reloadButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                        reloadButton.setVisibility(View.VISIBLE);


                    }
                }) {
            // Only forwards to Volley; neither marker changes anything here.
            @Override
            public void addMarker(String name) {
                super.addMarker(name);

                if (name.equals("network-http-complete")) {

                } else if (name.equals("cache-hit")) {

                }
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app
                        .getPackageName());


                // The server gets the current wallpaper's getId() as "id" and getCategoryId() as
                // "cid". These match the "id" and "category" keys the items were built from.
                params.put("id", wallpaper.getId() + "");
                // Both ids are sent as decimal strings, e.g. id 42 becomes "42".
                params.put("cid", wallpaper.getCategoryId() + "");
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(stringRequest);

    }

    /**
     * Receives the full wallpaper bitmap from Picasso. Only success unlocks saving; placeholder
     * and error drawables are shown without setting imageLoaded.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            wallpaperView.setImageBitmap(bitmap);
            imageLoaded = true;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

            // imageLoaded stays false, so every save and share button keeps showing "Image
            // Loading. Try Again".
            wallpaperView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

            wallpaperView.setImageDrawable(placeHolderDrawable);
        }
    };


    /**
     * Runs one save. onPreExecute shows the dialog and disables download, doInBackground calls
     * saveImage off the main thread, and onPostExecute calls onSaveComplete on the main thread.
     * saveStatus carries the result between them.
     */
    private class SaveImageTask extends AsyncTask<Void, Integer, Void> {

        LoadingDialog progressDialog;
        /**
         * 0 until saveImage has written the file and asked for a media scan; 1 means success.
         */
        int saveStatus = 0;
        boolean shareAfterSave = false;
        File savedFile;
        private String filePath;

        SaveImageTask(boolean shouldShare) {
            this.shareAfterSave = shouldShare;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(FullScreenActivity.this);
            if (shareAfterSave) {
                progressDialog.setMessage("Downloading and Sharing...");
            } else {
                progressDialog.setMessage("Downloading...");
            }
            progressDialog.show();
            // Blocks starting a second plain save while this one runs; the share buttons are not
            // disabled.
            downloadButton.setEnabled(false);
            // This is integer arithmetic, so the result is truncated. For example, a width of 1080
            // gives 810, and a width of 1 gives 0.
            progressDialog.setSize(3 * app.getScreenWidth() / 4);
        }

        /**
         * Takes the bitmap from whatever wallpaperView shows and writes it as a JPEG into "DP
         * Images" under external storage. Any exception after the bitmap is read is caught and
         * leaves saveStatus at 0.
         */
        protected Void saveImage(Void... args) {
            // getCurrent unwraps a drawable that wraps others to the one actually drawn.
            Bitmap bitmap = ((BitmapDrawable) wallpaperView.getDrawable().getCurrent()).getBitmap();
            try {
                File wallpaperDirectory = new File(
                        Environment.getExternalStorageDirectory() + "/DP Images");
                // have the object build the directory structure, if needed.

                if (!wallpaperDirectory.exists()) {

                    // The return value is not checked; if the folder cannot be made, the
                    // FileOutputStream below throws and the save is reported as a failure.
                    wallpaperDirectory.mkdirs();
                }

                // Day, month, year, then hour, minute, second. Two saves in the same second get
                // the same name, and the later one replaces the earlier file.
                SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
                Date now = new Date();
                String fileName = "Image_" + formatter.format(now) + ".jpg";
                // Create a media file name
                savedFile = new File(wallpaperDirectory.getAbsolutePath() + "/"
                        + fileName);
                Log.e("path...", "" + savedFile.getAbsolutePath());
                filePath = wallpaperDirectory.getAbsolutePath() + "/"
                        + fileName;


                FileOutputStream fOut = new FileOutputStream(savedFile);
                try {
                    // Quality 100 is JPEG's highest setting; the finally closes the stream even if
                    // compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                } finally {
                    fOut.close();
                }
                // Asks the media scanner to index the new file so gallery apps can find it; the
                // callback only logs the path and URI.
                MediaScannerConnection.scanFile(FullScreenActivity.this,
                        new String[]{savedFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                saveStatus = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread. The rating prompt is checked first, then the result is handled
         * 300 ms later. The download button is re-enabled at once, before that delayed step runs.
         */
        protected void onSaveComplete(Void result) {

            com.renlerel.dp.AppRater.checkAndPrompt(FullScreenActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (saveStatus == 1) {
                        if (shareAfterSave) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            // Before Android N a plain file URI can be shared. From N on, a
                            // FileProvider content URI is used, with an authority of the package
                            // name plus ".provider" and a read grant for the receiver.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                Uri imageUri = Uri.fromFile(savedFile);

                                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                            } else {
                                Uri photoURI = FileProvider.getUriForFile(FullScreenActivity.this,
                                        FullScreenActivity.this.getApplicationContext().getPackageName() + ".provider",
                                        savedFile);
                                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            if (!sharePackage.equals("")) {
                                share.setPackage(sharePackage);
                            }
                            share.setType("image/jpeg");
                            try {
                                // If no installed app matches, startActivity throws (for example
                                // when a targeted package is absent); it is caught and the user
                                // sees "App is not installed".
                                startActivity(share);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(FullScreenActivity.this, "App is not installed", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Success refers to the saved file, so it is shown even when the share
                        // intent could not start.
                        progressDialog.showSuccess();

                        // The id is sent as text; the flag is set after this check, so later saves
                        // on this screen skip the report.
                        if (!downloadRecorded) {
                            recordDownload(wallpaper.getId() + "");
                        }
                        downloadRecorded = true;
                    } else {
                        // saveStatus stayed 0 because saveImage caught an exception before
                        // finishing.
                        progressDialog.showFailure();
                    }
                }
            }, 300);
            downloadButton.setEnabled(true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return saveImage(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Void result) {
            onSaveComplete(result);

        }
    }
}
