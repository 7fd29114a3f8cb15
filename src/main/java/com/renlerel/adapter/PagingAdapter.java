/*
 * Shows a list of MediaItem images and asks for more when the user scrolls near the end. A null
 * entry in items is drawn as a progress row, so a caller can append null to show a loading row.
 * The scroll listener set up in the constructor calls the OnLoadMoreListener once, then sends no
 * more requests until resetLoading is called. Tapping an image stores it as the app's selected
 * image and starts UserFullScreenActivity for a result.
 */
package com.renlerel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renlerel.dp.DPApp;
import com.renlerel.dp.OnLoadMoreListener;
import com.renlerel.dp.R;
import com.renlerel.dp.UserFullScreenActivity;
import com.renlerel.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PagingAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<MediaItem> items;
    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    private OnLoadMoreListener listener;
    DPApp app;
    private boolean loading;
    /**
     * threshold is how many rows from the end trigger a load; totalItems and lastVisible are
     * refreshed on each scroll event.
     */
    private int totalItems, lastVisible, threshold = 5;

    public PagingAdapter(Context context, ArrayList<MediaItem> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.app = DPApp.getInstance();
        // Only a LinearLayoutManager or one of its subclasses gets the scroll listener; with any
        // other layout manager, no further page is ever requested.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItems = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();

                    // request the next page once the end is within the threshold
                    if (!loading && (totalItems <= (lastVisible + threshold))) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; every other entry is drawn as an image.
        return items.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myprofile, parent, false);
            holder = new ImageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            holder = new ProgressHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            MediaItem item = items.get(position);
            ImageHolder imageHolder = (ImageHolder) holder;
            // The URL is the base URL followed directly by the item name. The loading image shows
            // while the fetch runs and stays if it fails.
            Picasso.with(context).load(app.getBaseUrl() + item.getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(imageHolder.imageView);
            // The bind position is stored in the tag because the click handler reads the index
            // from there when the tap happens.
            imageHolder.rootView.setTag(position);
            imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // A tag past the current end, such as 12 after the list shrank to 10 items,
                    // shows a toast instead of throwing an index error.
                    if (position > items.size() - 1) {
                        Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    app.setSelectedImage(items.get(position));
                    // The context must be an Activity, because the cast below starts the screen
                    // for a result with request code 2.
                    Intent intent = new Intent(context, UserFullScreenActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            });
        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Must be called once each requested page has arrived; until then, the scroll listener sends
     * no further load request.
     */
    public void resetLoading() {
        this.loading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            this.rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
