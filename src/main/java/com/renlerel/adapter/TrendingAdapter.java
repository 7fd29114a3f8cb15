/*
 * Shows MediaItem wallpapers as square thumbnails in a RecyclerView. Each image is fetched with
 * Picasso from the app's base URL under "wallpapers/". A tap stores the chosen item with
 * DPApp.setSelectedImage and then starts FullScreenActivity, so the selection is passed through
 * the app object rather than through the Intent.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.FullScreenActivity;
import com.renlerel.dp.R;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {
    Context context;
    /**
     * The app object supplies the base URL and holds the selected image across activities.
     */
    DPApp app;

    @Override
    public void onBindViewHolder(TrendingViewHolder holder, int position) {
        bindWallpaper(holder, position);
    }

    @Override
    public TrendingViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);

    }

    private final ImageLoader imageLoader;
    private List<MediaItem> wallpapers;
    /**
     * Applied as both the width and height layout params, so it is in pixels.
     */
    int size;

    public TrendingAdapter(List<MediaItem> trendingWallpapers, Context context, int cellSize) {
        wallpapers = trendingWallpapers;
        this.context = context;
        app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        this.size = cellSize;
    }

    public TrendingViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trending, parent, false);
        return new TrendingViewHolder(itemView);
    }

    public void bindWallpaper(final TrendingViewHolder holder, int position) {

        holder.wallpaper = wallpapers.get(position);

        // For example, name "x.jpg" loads from base URL + "wallpapers/x.jpg". The loading image
        // shows both while fetching and on failure.
        Picasso.with(context).load(app.getBaseUrl() + "wallpapers/" + wallpapers.get(position).getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.image);
        // Set on every bind so each recycled cell keeps the same square size.
        holder.image.getLayoutParams().height = size;
        holder.image.getLayoutParams().width = size;

        // The bound position is stored on the root and read back on click, because the root is
        // reused for other rows.
        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());

                // A stale tag past the end of the list, for example tag 5 with 3 items, shows a
                // toast instead of indexing out of range.
                if (position > wallpapers.size() - 1) {

                    Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                } else {
                    // The selection is stored before the activity is started.
                    app.setSelectedImage(wallpapers.get(position));
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    context.startActivity(intent);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView image;
        /**
         * Set on each bind to the item shown, but not read in this class.
         */
        public MediaItem wallpaper;

        public TrendingViewHolder(View view) {
            super(view);
            root = view;
            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
