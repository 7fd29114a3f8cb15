/*
 * Shows Video rows and, when the RecyclerView uses a LinearLayoutManager, watches scrolling so the
 * owner can append pages. A null entry in the list selects the progress view type, which is
 * inflated from progress_item and held in WallpaperAdapter.ProgressViewHolder. The loading flag is
 * set when a page is requested and cleared only by finishLoading, so the owner decides when the
 * next request may fire. A tap stores the chosen Video on DPApp before starting VideoPlayActivity.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerel.dp.DPApp;
import com.renlerel.dp.OnLoadMoreListener;
import com.renlerel.dp.R;
import com.renlerel.dp.VideoPlayActivity;
import com.renlerel.model.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Paged video rows. A null entry is drawn as a spinner footer, and scrolling near the end asks the
 * listener for the next page.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by Picasso, the toast and the activity start.
     */
    Context context;
    /**
     * Singleton that supplies the base URL for thumbnails and receives the selected video.
     */
    DPApp app;

    private ArrayList<Video> videos;
    /**
     * getItemViewType returns this for a non-null entry and viewTypeProgress for a null one.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;

    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisiblePosition, totalItemCount;

    public VideoAdapter(Context context, ArrayList<Video> videos, RecyclerView recyclerView) {
        this.videos = videos;
        this.context = context;

        app = DPApp.getInstance();

        // Paging is only set up for a LinearLayoutManager or a subclass such as GridLayoutManager;
        // with any other manager onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Counts rows including the null footer.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // With 21 rows and the last visible index at 16, 21 <= 16 + 5, so a page is
                    // requested; at index 15, 21 <= 20 is false and nothing happens.
                    if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so nothing fires again until
                        // finishLoading.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading footer; every other entry is a video row.
        return videos.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video, parent, false);
            return new VideoViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
        // Any type other than viewTypeItem gets the progress row.
        return new WallpaperAdapter.ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            Video video = videos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // The thumbnail is the base URL followed by the video's "image" path.
            Picasso.with(context).load(app.getBaseUrl() + video.getImage())
                    .placeholder(R.mipmap.video_loading).error(R.mipmap.video_loading)
                    .into(videoViewHolder.imageView);
            videoViewHolder.title.setText(video.getTitle());
            // Shows the count followed by the word Downloads, such as "42 Downloads".
            videoViewHolder.downloads.setText(video.getDownloads() + " Downloads");

            // The click handler reads the index from this tag.
            videoViewHolder.rootView.setTag(position);
            videoViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int positionIndex = Integer.parseInt(view.getTag().toString());
                    // If the list shrank after this row was bound, the stored index may lie past
                    // the end; a toast is shown instead of reading it.
                    if (positionIndex > videos.size() - 1) {
                        Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    } else {
                        // The chosen video is handed over through the app singleton rather than as
                        // an intent extra.
                        app.setSelectedVideo(videos.get(positionIndex));
                        context.startActivity(new Intent(context, VideoPlayActivity.class));
                    }
                }
            });
        } else {
            ((WallpaperAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Call this after each page is appended, or after its request fails. onLoadMore cannot fire again until then.
     */
    public void finishLoading() {
        // Also called when a request fails, so a later scroll can retry.
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Includes the trailing null footer when one is present.
        return videos.size();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView imageView;
        TextView title;
        TextView downloads;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.title);
            downloads = (TextView) view.findViewById(R.id.downloads);
        }
    }
}
