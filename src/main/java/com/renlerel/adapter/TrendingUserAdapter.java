/*
 * Shows MediaItem user images as square thumbnails in a RecyclerView, using the same
 * adapter_trending layout as the wallpaper grid. Each URL is the base URL followed directly by the
 * item's name. A tap stores the item with DPApp.setSelectedImage and opens UserFullScreenActivity
 * for a result. For that reason the context passed in must be an Activity.
 */
package com.renlerel.adapter;

import android.app.Activity;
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
import com.renlerel.dp.R;
import com.renlerel.dp.UserFullScreenActivity;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.MediaItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrendingUserAdapter extends RecyclerView.Adapter<TrendingUserAdapter.TrendingUserViewHolder> {
    Context context;
    DPApp app;

    @Override
    public void onBindViewHolder(TrendingUserViewHolder holder, int position) {
        bindUser(holder, position);
    }

    @Override
    public TrendingUserViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);

    }

    private final ImageLoader imageLoader;
    private List<MediaItem> users;
    /**
     * Applied as both the width and height layout params, so it is in pixels.
     */
    int size;

    public TrendingUserAdapter(List<MediaItem> trendingUsers, Context context, int cellSize) {
        users = trendingUsers;
        this.context = context;
        app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        this.size=cellSize;
    }

    public TrendingUserViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trending, parent, false);
        return new TrendingUserViewHolder(itemView);
    }

    public void bindUser(final TrendingUserViewHolder holder, int position) {
        holder.user = users.get(position);
        // No folder is inserted: base URL + "u/1.jpg" is fetched as is. The loading image covers
        // both the fetch and any failure.
        Picasso.with(context).load(app.getBaseUrl()+users.get(position).getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.image);
        // Set on every bind so recycled cells stay square at the given size.
        holder.image.getLayoutParams().height=size;
        holder.image.getLayoutParams().width=size;

        // The bound position is kept in the root's tag, because the root is reused for other
        // items.
        holder.root.setTag(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 int position=Integer.parseInt(v.getTag().toString());

                // A tag past the end of the list, for example 4 with 2 users, shows a toast
                // instead of indexing out of range.
                if(position > users.size() -1){

                    Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                }else {
                    // The selection is stored before the activity is started.
                    app.setSelectedImage(users.get(position));
                    Intent intent = new Intent(context, UserFullScreenActivity.class);
                    ((Activity)context).startActivityForResult(intent, 2);
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class TrendingUserViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView image;
        /**
         * Set on each bind to the item shown, but not read in this class.
         */
        public MediaItem user;

        public TrendingUserViewHolder(View view) {
            super(view);
            root = view;
            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
