/*
 * Lists related Video entries as a thumbnail with a title. On a tap, it stores the chosen video in
 * the shared DPApp and then starts VideoPlayActivity. The RecyclerView callbacks delegate to
 * createHolder and bindHolder, which also stores each bound Video on its holder. The click handler
 * looks the video up again in items by the position tag, so it uses whatever list setItems last
 * supplied.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.VideoPlayActivity;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter {
    private final ImageLoader imageLoader;
    Context context;
    DPApp app;
    private List<Video> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RelatedVideoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RelatedVideoAdapter(List<Video> items, Context context) {
        this.items = items;
        this.context = context;
        this.app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public RelatedVideoHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.related_video_item, parent, false);
        return new RelatedVideoHolder(itemView);
    }

    /**
     * The thumbnail URL is the base URL followed directly by the video's image path, with
     * video_loading shown while loading and on error.
     */
    public void bindHolder(final RelatedVideoHolder holder, int position) {
        // PERSIST THE ITEM MODEL
        holder.item = items.get(position);

        // DOWNLOAD THUMBNAIL TO ImageView
        Picasso.with(context).load(app.getBaseUrl() + items.get(position).getImage()).placeholder(R.mipmap.video_loading).error(R.mipmap.video_loading).into(holder.thumbnailView);
        // SET THE TITLE
        holder.titleText.setText(holder.item.getTitle());
        // The bind position goes into the tag because the click handler reads the index from there
        // when the tap happens.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                // A tag past the current end, such as 8 in a list of 8, shows a toast instead of
                // throwing an index error.
                if (position > items.size() - 1) {
                    Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selection is stored on the shared app object before the activity starts, so
                // it can read the video when it opens.
                app.setSelectedVideo(items.get(position));
                Intent intent = new Intent(context, VideoPlayActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Does not notify the RecyclerView, so visible rows keep their old content until the caller
     * refreshes.
     */
    public void setItems(List<Video> items) {
        this.items = items;
    }

    public class RelatedVideoHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailView;
        public final View rootView;
        public TextView titleText;
        /**
         * Set on each bind and read for the title, so it matches the row currently shown.
         */
        public Video item;

        public RelatedVideoHolder(View view) {
            super(view);
            this.rootView = view;
            thumbnailView = (ImageView) view.findViewById(R.id.imageView);
            titleText = (TextView) view.findViewById(R.id.title);
        }
    }
}
