/*
 * Shows a vertical list of status entries read from a local database for one category, and acts on
 * taps on each row's buttons. Intent extras choose the category id, the table and a favourites
 * flag; store.getStatuses returns the rows, which go to StatusAdapter2 with the screen width. A
 * share or save tap stores the tapped row's tagged layout in shareView and the share choice in
 * pendingShare. It then either starts SaveImageTask at once or asks for storage permission, and a
 * granted result starts the same task. SaveImageTask draws that layout to a bitmap on the main
 * thread, writes a JPEG in the background and, after a short delay, reports the outcome and
 * optionally sends the file with an ACTION_SEND intent.
 */
package com.renlerel.dp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.renlerel.adapter.StatusAdapter2;
import com.renlerel.model.Stats;
import ui.dialog.loading.LoadingDialog;

public class StatusListActivity2 extends android.support.v7.app.AppCompatActivity {

    /**
     * Kept from onCreate so that SaveImageTask can size its loading dialog to three quarters of
     * the screen height.
     */
    private int screenHeight;
    int categoryId;
    String categoryName, statusTable;
    boolean favorite;
    /**
     * Opened in onCreate before the first query and closed in onDestroy. The like button also
     * writes favourite changes through it.
     */
    DataAdapter store;
    /**
     * The layout to render into the image. It is set from the tapped button's tag before every
     * save or share. SaveImageTask reads it in onPreExecute, which may run later, after a
     * permission grant, so it must still hold the tapped row then.
     */
    LinearLayout shareView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StatusAdapter2 adapter;
    /**
     * The same list object is handed to the adapter, so the position passed to itemListener
     * indexes it directly.
     */
    ArrayList<Stats> statuses = new ArrayList<Stats>();
    DPApp app;

    /**
     * Remembers whether the last save or share tap wanted sharing. When permission has to be asked
     * first, the task is started from onRequestPermissionsResult, which has no other way to know
     * the choice.
     */
    boolean pendingShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_list2);

        AdHelper helper = new AdHelper(this);
        PreferenceManager.getDefaultSharedPreferences(this);
        helper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);
        helper.showRandomBanner((RelativeLayout) findViewById(R.id.adViewContainer), AdConfig.facebookBannerPlacement, AdConfig.admobBannerUnit);

        app = DPApp.getInstance();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only the height is kept in a field; the width goes straight to the adapter below.
        screenHeight = displaymetrics.heightPixels;
        final int screenWidth = displaymetrics.widthPixels;
        /*** init Database store ***/
        store = new DataAdapter(this);
        // Must be open before getStatuses on the query below.
        store.openDataBase();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // Without an "id" extra, category 1 is used; without "fav", favourite defaults to false.
        categoryId = i.getIntExtra("id", 1);
        categoryName = i.getStringExtra("name");
        statusTable = i.getStringExtra("status");
        favorite = i.getBooleanExtra("fav", false);
        getSupportActionBar().setTitle(categoryName);
        // The table name and favourite flag from the intent are passed through unchanged, so the
        // same activity serves every table.
        statuses = store.getStatuses(categoryId, statusTable, favorite);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StatusAdapter2(this, statuses, screenWidth);
        recyclerView.setAdapter(adapter);
        // From here on, each row tap arrives in itemListener with the tapped view and its row
        // position.
        adapter.setOnItemClickListener(itemListener);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the tapped view's id: share, save, like, copy or opening the full-screen view.
     * The position indexes statuses.
     */
    StatusAdapter2.StatusClickListener itemListener = new StatusAdapter2.StatusClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.share:
                    app.logEvent("Status Image Shared");
                    pendingShare = true;
                    // The share button's tag must hold the LinearLayout to render; any other tag
                    // type makes this cast throw ClassCastException.
                    shareView = (LinearLayout) v.getTag();
                    // Below Android M this check always passes, so the task starts straight away.
                    if (hasStoragePermission()) {
                        new SaveImageTask(true).execute();
                    } else {
                        requestStoragePermission();
                    }
                    break;
                case R.id.save:
                    app.logEvent("Status Image Saved");
                    pendingShare = false;
                    // Same path as share, but pendingShare is false, so a task started after a
                    // permission grant only saves.
                    shareView = (LinearLayout) v.getTag();
                    if (hasStoragePermission()) {
                        new SaveImageTask(false).execute();
                    } else {
                        requestStoragePermission();
                    }
                    break;
                case R.id.like:
                    // The favourite flag is toggled: 0 becomes 1, any other value becomes 0.
                    // It is stored under getStatusId and statusTable, and the heart icon follows
                    // it.
                    int favFlag = statuses.get(position).getFavourite() == 0 ? 1 : 0;
                    // The in-memory item, the database row and the icon are all updated here, so
                    // the list stays in step with storage without a reload.
                    statuses.get(position).setFavourite(favFlag);
                    store.updateFavourite(statuses.get(position).getStatusId(), favFlag, statusTable);
                    if (favFlag == 0) {
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_heart_blank, 0, 0, 0);
                    } else {
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_heart, 0, 0, 0);
                    }
                    break;
                case R.id.copy:
                    app.logEvent("Status Copy");
                    // The text placed on the clipboard is the item's getText value.
                    copyToClipboard(statuses.get(position).getText());
                    break;
                case R.id.mainripple:
                    // The full-screen screen receives the status text under the "quote" extra.
                    Intent intent = new Intent(StatusListActivity2.this, FullScreenStatusActivity.class);
                    intent.putExtra("quote", statuses.get(position).getText());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * One instance is created per tap, because an AsyncTask can execute only once. saved goes from
     * 0 to 1 on the worker thread and is read on the main thread in onSaveComplete after
     * onPostExecute.
     */
    private class SaveImageTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Stays 0 if any step of saveImage throws, which makes onSaveComplete show failure.
         */
        int saved = 0;
        LoadingDialog progressDialog;
        /**
         * Chooses both the dialog text and whether the saved file is then sent.
         */
        boolean shareAfterSave = false;
        Bitmap bitmap;
        SaveImageTask(boolean shareAfterSave){
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(StatusListActivity2.this);
            if(shareAfterSave){
                progressDialog.setMessage("Saving and Sharing...");
            }else{
                progressDialog.setMessage("Saving...");
            }
            progressDialog.show();
            // Integer math: a 1920-pixel screen gives 3 * 1920 / 4 = 1440.
            progressDialog.setSize(3 * screenHeight / 4);
            // Drawn here rather than in doInBackground because a view must be drawn on the main
            // thread. Bitmap.createBitmap throws IllegalArgumentException if the view's width or
            // height is 0.
            bitmap = Bitmap.createBitmap(shareView.getWidth(),
                    shareView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            shareView.draw(canvas);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // saveImage always returns null; the outcome travels through the saved field instead.
            return saveImage(params);
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so the Handler made in onSaveComplete is
            // bound to the main looper.
            onSaveComplete(result);
        }

        /**
         * The bitmap was drawn on the main thread in onPreExecute, from the view clicked when the
         * task started and at that view's size then.
         */
        protected Void saveImage(Void... params) {
            FileOutputStream outputStream = null;
            try {
                // The folder "DP Images" sits at the external storage root. The result of mkdirs
                // is not checked; if the folder cannot be made, the FileOutputStream constructor
                // throws into the catch below.
                File dir = new File(Environment.getExternalStorageDirectory() + "/DP Images");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name uses day, month, year, then 24-hour hours, minutes and seconds, so
                // names change only once per second.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
                String currentDateandTime = sdf.format(new Date());
                String fileName = "Image_" + currentDateandTime + ".jpg";
                // imageFile and imagePath point to the same file; imageFile is the one used later
                // for sharing.
                imageFile = new File(dir.getAbsolutePath() + "/" + fileName);
                Log.e("path...", "" + imageFile.getAbsolutePath());
                imagePath = dir.getAbsolutePath() + "/" + fileName;
                outputStream = new FileOutputStream(imageFile);
                try {
                    // JPEG at quality 100. The inner finally closes the stream even if compress
                    // throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(StatusListActivity2.this,
                        new String[]{imageFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // The scan callback only logs; nothing waits for it before sharing.
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                // Reached only when the write and the scan request both finished without an
                // exception.
                saved = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Assigned on the worker thread in saveImage and read on the main thread in
         * onSaveComplete.
         */
        File imageFile;
        private String imagePath;

        protected void onSaveComplete(Void result) {
            // Waits 300 ms before showing the result or sending the file.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (saved == 1) {
                        if(shareAfterSave){
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                            } else {
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StatusListActivity2.this, getApplicationContext().getPackageName() + ".provider", imageFile));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            intent.setType("image/jpeg");
                            startActivity(intent);
                        }
                        // Success is shown whether the file was only saved or also sent.
                        progressDialog.showSuccess();
                    } else {
                        progressDialog.showFailure();
                    }
                }
            }, 300);
        }
    }

    /**
     * Before Honeycomb the older android.text ClipboardManager takes plain text. Later versions
     * set a plain-text ClipData labelled "Copied Text". Any exception is caught and reported with
     * a "Failed to Copy" toast.
     */
    private void copyToClipboard(String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(StatusListActivity2.this, "Copied", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(StatusListActivity2.this, "Failed to Copy", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Before Android M, permissions are granted at install time, so true is returned without a
     * check.
     */
    private boolean hasStoragePermission() {
        // Check if we have write permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls only exist from M; it is reached only when hasStoragePermission returned false, which
     * happens only on M or later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        // Both branches send the same request with code 2; the rationale branch only adds a toast
        // first.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please Provide Permission for saving Images.", Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the request code used by requestStoragePermission.
        if (requestCode == 2) {
            // An empty grantResults, as when the request is interrupted, is treated like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                // pendingShare and shareView still hold the tap that led to the request, so the
                // original save or share goes ahead.
                new SaveImageTask(pendingShare).execute();
            } else {
                // On denial, "Provide Permission" asks again, which can loop through this method,
                // while "Cancel" only shows a toast.
                new android.support.v7.app.AlertDialog.Builder(StatusListActivity2.this)
                        .setTitle("Permissiom").setMessage("Provide Permission to load images")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                requestStoragePermission();
                            }

                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Toast.makeText(getApplicationContext(), "Images will not be loaded", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database handle opened in onCreate.
        store.close();
    }

}
