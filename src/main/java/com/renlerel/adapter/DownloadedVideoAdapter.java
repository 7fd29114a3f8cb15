/*
 * Shows videos from a MediaStore cursor as rows with a thumbnail and display name, and plays the
 * tapped file in an external viewer. Every bind and every tap first moves the one shared cursor to
 * the needed row, so each read depends on that move coming right before it. Thumbnails are fetched
 * synchronously from MediaStore during bind. Taps turn the file path into a content URI through
 * the app's FileProvider and grant read access to the receiving app.
 */
package com.renlerel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.VolleySingleton;

import java.io.File;

public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.VideoViewHolder> {

    Activity activity;
    DPApp app;
    private final ImageLoader imageLoader;
    /**
     * Supplied by the caller and never closed here. Its row count is the item count, and rows map
     * to positions one to one.
     */
    Cursor cursor;

    String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

    public DownloadedVideoAdapter(Activity activity, Cursor cursor){
        this.activity = activity;
        app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(activity).getImageLoader();
        this.cursor = cursor;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_downloaded_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Column indexes are looked up on each bind. getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is missing, so the caller's query must include
        // DISPLAY_NAME, _ID and DATA.
        int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        // This move must come before the reads below, because the cursor is also moved by taps and
        // by other binds.
        cursor.moveToPosition(position);
        String filename = cursor.getString(nameColumn);

        // Underscores become spaces, so my_clip_1.mp4 is shown as "my clip 1.mp4".
        holder.nameView.setText(filename.replace("_", " "));

        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        int id = cursor.getInt(idColumn);

        // Asks for full 32-bit color with dithering off when decoding the thumbnail.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inDither=false;
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        // The int id is widened to long through a string round trip. MINI_KIND requests the small
        // thumbnail, and the call runs on the thread doing the bind. If it returns null,
        // setImageBitmap clears the image.
        Bitmap bitmap= MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), Long.parseLong(""+id), MediaStore.Video.Thumbnails.MINI_KIND, options);
        holder.thumbnail.setImageBitmap(bitmap);

        // The position is stored as a tag so the tap handler can move the cursor to the right row.
        holder.rootView.setTag(position);

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int positionIndex = Integer.parseInt(view.getTag().toString());

                // The tap moves the same shared cursor to the tapped row and opens that row's DATA
                // file through the app's file provider.
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToPosition(positionIndex);
                String path = cursor.getString(dataColumn);
                Log.i("FileName: ", path);

                // The authority is the package name plus ".provider", which must match a provider
                // declared for the app. getUriForFile throws IllegalArgumentException when the
                // path lies outside that provider's configured roots.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Replaces the data set by the constructor and adds the video MIME type, so that
                // video players are offered.
                intent.setDataAndType(uri, "video/*");
                // Without this flag, the viewer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts every row in the cursor, so the list shows exactly what the caller's query
        // returned.
        return cursor.getCount();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView thumbnail;
        public TextView nameView;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            nameView = (TextView) view.findViewById(R.id.name);
        }

    }

}
