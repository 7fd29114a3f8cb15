/*
 * Shows Notice items as video categories in a RecyclerView. Each row has an icon loaded from the
 * app's base URL, the category name, and a background colour that cycles by position. A tap opens
 * CategoryVideoListActivity with the category id and name, and type fixed to "category".
 * setCategories swaps the list the adapter reads.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.CategoryVideoListActivity;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.Notice;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.VideoCategoryViewHolder> {

    private List<Notice> categories;
    Context context;
    DPApp app;

    /**
     * Fetched from VolleySingleton in the constructor. Icons are drawn with Picasso instead.
     */
    private final ImageLoader imageLoader;

    public VideoCategoryAdapter(List<Notice> categories, Context context) {
        this.categories = categories;
        this.context = context;
        app = DPApp.getInstance();
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    public class VideoCategoryViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView title;
        public Notice category;

        ImageView icon;
        LinearLayout layout;

        public VideoCategoryViewHolder(View view) {
            super(view);
            root = view;

            title = (TextView) view.findViewById(R.id.text);

            icon = (ImageView) view.findViewById(R.id.icon);

            layout = (LinearLayout) view.findViewById(R.id.layout);


        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(VideoCategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public VideoCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_category, parent, false);
        return new VideoCategoryViewHolder(itemView);
    }

    @Override
    public VideoCategoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * These are colour resource ids, not colour values, so ContextCompat.getColor resolves them at
     * bind time.
     */
    int[] colors = new int[]{
            R.color.fuchsia,
            R.color.teal,
            R.color.green,
            R.color.grey,
            R.color.orange_color,
            R.color.red,
            R.color.purple

    };

    public void bindCategory(VideoCategoryViewHolder holder, final int position) {
        holder.category = categories.get(position);

        // The icon URL is the base URL followed by getIcon. The launcher icon shows while
        // loading and on error.
        Picasso.with(context).load(app.getBaseUrl() + categories.get(position).getIcon()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.icon);

        holder.title.setText(holder.category.getName());

        // With seven colours the cycle repeats: position 9 gives 9 % 7 = 2, which is green.
        holder.layout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, colors[position % colors.length]));

        // The position is stored in the tag and read on click, because the layout is reused across
        // rows.
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                Intent intent = new Intent(context, CategoryVideoListActivity.class);
                intent.putExtra("id",  categories.get(position).getId());
                intent.putExtra("title", categories.get(position).getName());
                // Always "category" here, whatever the item.
                intent.putExtra("type", "category");
                context.startActivity(intent);
            }
        });


    }

    /**
     * Only swaps the list reference. The RecyclerView redraws once the caller notifies it, for
     * example with notifyDataSetChanged.
     */
    public void setCategories(List<Notice> categories) {
        this.categories = categories;

    }
}
