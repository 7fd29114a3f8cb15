/*
 * Shows MediaItem wallpapers as cards with an image, category name and download count, and
 * supports endless scrolling with a loading footer. A null list entry marks the footer, which gets
 * a spinner row. With a linear layout manager, scrolling within five rows of the end calls the
 * load-more listener once, and further calls wait until finishLoading clears the loading flag.
 * Images come from the DPApp base URL plus a "wallpapers/" path. A tap stores the item on DPApp
 * and opens FullScreenActivity.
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
import com.renlerel.dp.FullScreenActivity;
import com.renlerel.dp.OnLoadMoreListener;
import com.renlerel.dp.R;
import com.renlerel.model.MediaItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    DPApp app;

    /**
     * Shared with the caller, which appends pages. Null entries are footers and non-null ones are
     * wallpapers, and getItemCount counts both.
     */
    private ArrayList<MediaItem> wallpapers;
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;

    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by finishLoading. While it is set,
     * scrolling sends no new requests.
     */
    private boolean loading;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisiblePosition, totalItemCount;

    public WallpaperAdapter(Context context, ArrayList<MediaItem> wallpapers, RecyclerView recyclerView) {
        this.wallpapers = wallpapers;
        this.context = context;

        app = DPApp.getInstance();

        // Only LinearLayoutManager and its subclasses get the scroll listener. Other layout
        // managers never trigger onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Ask for more items once the end of the list comes within the threshold
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // With 30 rows and the last visible row at 25, the check 30 <= 25 + 5 passes
                    // and a load starts. At row 24, 30 <= 29 fails.
                    if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so every later request waits on
                        // finishLoading.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        return wallpapers.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeItem) {
            // Real wallpapers use the card layout, and the null footer uses the progress layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
            viewHolder = new WallpaperViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WallpaperViewHolder) {

            MediaItem wallpaper = wallpapers.get(position);

            // The name is appended after "wallpapers/", so a name of sky.jpg loads the base URL
            // followed by wallpapers/sky.jpg. The loading image is also shown on failure.
            RequestCreator creator = Picasso.with(context)
                    .load(app.getBaseUrl()+"wallpapers/" + wallpaper.getName())
                    .placeholder(R.mipmap.loading)
                    .error(R.mipmap.loading);


            WallpaperViewHolder wallpaperViewHolder = ((WallpaperViewHolder) holder);

            creator.into(wallpaperViewHolder.imageView);
            wallpaperViewHolder.category.setText(wallpaper.getCategoryName());
            // The count is shown as is, so 42 gives "42 Downloads".
            wallpaperViewHolder.downloads.setText(wallpaper.getDownloads() + " Downloads");

            // The position is stored as a tag so the listener can find the tapped wallpaper.
            wallpaperViewHolder.rootView.setTag(position);
            wallpaperViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int positionIndex = Integer.parseInt(view.getTag().toString());

                    // Catches a stale tag that points past the end, for example position 8 after
                    // the list shrank to 6 rows, where 8 > 5.
                    if (positionIndex > wallpapers.size() - 1) {
                        Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    } else {
                        // The chosen item is handed over through setSelectedImage on the app object.
                        // FullScreenActivity is started with no extras.
                        app.setSelectedImage(wallpapers.get(positionIndex));

                        Intent intent = new Intent(context, FullScreenActivity.class);
                        context.startActivity(intent);
                    }

                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * The owner must call this after adding a requested page, or no further pages are requested.
     */
    public void finishLoading() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Can be set at any time. Before it is set, reaching the threshold only sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView imageView;
        TextView category;
        TextView downloads;

        public WallpaperViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            category = (TextView) view.findViewById(R.id.category);
            downloads = (TextView) view.findViewById(R.id.downloads);
        }
    }

    /**
     * Static, because it needs nothing from the adapter instance.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }

    }

}
