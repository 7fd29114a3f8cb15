/*
 * Streams the selected video from the server, shows related videos in a horizontal strip, and
 * saves the file on demand. onCreate closes at once if no video is selected. Otherwise it starts
 * playback, wires the download and share buttons to DownloadTask, and calls loadRelatedVideos; the
 * reload button repeats that call after a failure or an empty reply. DownloadTask writes the file
 * on a background thread. On success it calls recordDownload once per screen, then either toasts
 * or opens a share chooser through FileProvider.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlerel.adapter.RelatedVideoAdapter;
import com.renlerel.model.Video;

/**
 * Plays the video taken from app.getSelectedVideo(), lists related videos, and saves the file to the
 * "Video Status" folder on external storage (where the Downloaded tab finds it) or shares it.
 */
public class VideoPlayActivity extends AppCompatActivity {

    /**
     * VideoFragment matches saved files by this same folder under external storage, so renaming it
     * here changes what that list finds.
     */
    static final String FOLDER = "Video Status";

    DPApp app;
    Video video;
    VideoView videoView;
    ImageView downloadButton, shareButton;
    RecyclerView relatedRecycler;
    ProgressBar progressBar;
    Button reloadButton;
    ArrayList<Video> relatedList = new ArrayList<>();
    RelatedVideoAdapter relatedAdapter;
    /** Makes recordDownload post at most once per screen. */
    boolean downloadRecorded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        app = DPApp.getInstance();
        // The video arrives through the application object, not the intent. If it is null the
        // screen closes before any view is wired, and the return keeps the rest of onCreate from
        // running.
        video = app.getSelectedVideo();
        if (video == null) {
            Toast.makeText(getApplicationContext(), "Unable to load Video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Video Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.title)).setText(video.getTitle());

        videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        // The video's url is relative and joined to the base URL. DownloadTask builds the same
        // address, so playback and download read the same file.
        videoView.setVideoURI(Uri.parse(app.getBaseUrl() + video.getUrl()));
        videoView.start();

        downloadButton = (ImageView) findViewById(R.id.download);
        shareButton = (ImageView) findViewById(R.id.share);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download and share both save the file first; the flag only decides what happens
                // after saving.
                new DownloadTask(false).execute();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadTask(true).execute();
            }
        });

        relatedRecycler = (RecyclerView) findViewById(R.id.relatedvideos);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        reloadButton = (Button) findViewById(R.id.reload);
        relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedAdapter = new RelatedVideoAdapter(relatedList, this);
        relatedRecycler.setAdapter(relatedAdapter);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRelatedVideos();
            }
        });
        loadRelatedVideos();
    }

    /**
     * Replaces relatedList with the videos the server relates to this one (same category).
     */
    void loadRelatedVideos() {
        progressBar.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        // The list is emptied before the request, so a reload never appends to earlier results.
        relatedList.clear();
        String url = app.getBaseUrl() + "v2/relatedvideos.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                // The server sends the string "null" when there are no related
                                // videos, and the reload button reappears.
                                if (jsonObject.getString("videos").equals("null")) {
                                    reloadButton.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // Every related video needs all the keys read below. A missing key
                                // throws JSONException, which is only printed, leaving the
                                // progress bar hidden and the reload button not shown.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("videos"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    Video related = new Video();
                                    related.setUrl(item.getString("url"));
                                    related.setTitle(item.getString("title"));
                                    related.setDownloads(item.getInt("downloads"));
                                    related.setId(item.getInt("id"));
                                    related.setCategoryId(item.getInt("cid"));
                                    related.setLanguageId(item.getInt("language"));
                                    related.setLanguageName(item.getString("language_name"));
                                    related.setImage(item.getString("image"));
                                    related.setCategoryName(item.getString("cname"));
                                    related.setYoutubeUrl(item.getString("youtube"));
                                    relatedList.add(related);
                                }
                                // setItems receives the same list object the adapter was built
                                // with.
                                relatedAdapter.setItems(relatedList);
                                relatedAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                // Sends the current video's id and category id along with the key and package
                // name.
                params.put("id", video.getId() + "");
                params.put("cid", video.getCategoryId() + "");
                return params;
            }
        };
        // 18 s timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(stringRequest);
    }

    /**
     * Posts one download count for the video; the reply is only printed.
     */
    void recordDownload() {
        String url = app.getBaseUrl() + "v2/adddownloadvideo.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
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
                params.put("package", app.getPackageName());
                params.put("id", video.getId() + "");
                return params;
            }
        };
        app.addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the video file from the server into the folder (named after the title), then shares
     * it when asked to.
     */
    private class DownloadTask extends AsyncTask<Void, Void, File> {

        /**
         * true when started by the share button, false when started by the download button.
         */
        boolean shareAfterSave;

        DownloadTask(boolean shareAfterSave) {
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        protected void onPreExecute() {
            // Both buttons stay disabled until onPostExecute, so this screen runs only one task at
            // a time.
            downloadButton.setEnabled(false);
            shareButton.setEnabled(false);
            Toast.makeText(VideoPlayActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected File doInBackground(Void... params) {
            try {
                File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
                // mkdirs returns false when the folder already exists, and its result is ignored.
                // A real failure surfaces as an exception from FileOutputStream and ends in the
                // catch below.
                folder.mkdirs();
                // Each run of non-word characters becomes a single underscore, so "Good Morning!"
                // is saved as "Good_Morning_.mp4". Titles that reduce to the same name write to
                // the same file.
                File file = new File(folder, video.getTitle().replaceAll("\\W+", "_") + ".mp4");
                InputStream in = new URL(app.getBaseUrl() + video.getUrl()).openStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                // The scan adds the file to the media store, which is where VideoFragment queries
                // for saved videos.
                MediaScannerConnection.scanFile(VideoPlayActivity.this, new String[]{file.toString()}, null, null);
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            downloadButton.setEnabled(true);
            shareButton.setEnabled(true);
            if (file == null) {
                Toast.makeText(VideoPlayActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // downloadRecorded belongs to this activity instance. Saving and then sharing posts
            // one count, and reopening the screen allows another.
            if (!downloadRecorded) {
                recordDownload();
                downloadRecorded = true;
            }
            if (!shareAfterSave) {
                Toast.makeText(VideoPlayActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            // FileProvider only resolves this authority, the package name plus ".provider", if a
            // provider is declared with it. The read-permission flag below lets the receiving app
            // open the URI.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPlayActivity.this,
                    getPackageName() + ".provider", file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("video/*");
            startActivity(Intent.createChooser(share, "Share Video"));
        }
    }
}
