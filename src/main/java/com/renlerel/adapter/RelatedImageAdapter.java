/*
 * Shows a row of related MediaItem thumbnails. When one is tapped, it is recorded in the shared
 * DPApp as the selected image, with source "Related Image", and FullScreenActivity opens. The
 * RecyclerView callbacks delegate to createHolder and bindHolder. The click handler looks the item
 * up again in items by its position tag, so it sees whichever list setItems last supplied.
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

public class RelatedImageAdapter extends RecyclerView.Adapter {
    private final ImageLoader imageLoader;
    Context context;
    private List<MediaItem> items;
    DPApp app;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RelatedImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RelatedImageAdapter(List<MediaItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RelatedImageHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.related_image_item, viewGroup, false);
        return new RelatedImageHolder(itemView);
    }

    /**
     * The URL is the base URL, then "wallpapers/", then the item's name.
     */
    public void bindHolder(final RelatedImageHolder holder, int position) {
        // PERSIST THE ITEM MODEL
        holder.item = items.get(position);

        // DOWNLOAD THUMBNAIL TO ImageView
        Picasso.with(context).load(app.getBaseUrl() + "wallpapers/" + items.get(position).getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.imageView);
        // The tag holds the bound position because the click handler reads it at tap time rather
        // than capturing the bind argument.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // For example, a tag of 5 with only 5 items left (last index 4) shows a toast
                // instead of throwing an index error.
                if (position > items.size() - 1) {
                    Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    return;
                }
                app.setSelectedImage(items.get(position));
                // Both the selection and its source are set on the shared app object before the
                // activity starts, so it can read them when it opens.
                app.setImageSource("Related Image");
                Intent intent = new Intent(context, FullScreenActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Replaces the list without notifying the RecyclerView, so rows already on screen keep their
     * old content until the caller triggers a refresh.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public class RelatedImageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final View rootView;
        /**
         * Set on every bind, so it always refers to the entry the holder currently shows.
         */
        public MediaItem item;

        public RelatedImageHolder(View view) {
            super(view);
            this.rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
