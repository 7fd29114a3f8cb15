/*
 * Shows a vertical list of TrendingCategory sections. Each section has a title, a "view all"
 * label, and a nested horizontal RecyclerView of that category's images shown by a new
 * TrendingAdapter with the shared cell size. Tapping the title or "view all" opens
 * TrendingActivity with the category's name, cname and type as extras.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.TrendingActivity;
import com.renlerel.dp.TrendingCategory;
import com.renlerel.model.MediaItem;

import java.util.ArrayList;

public class TrendingCategoryAdapter extends RecyclerView.Adapter<TrendingCategoryAdapter.CategoryViewHolder> {

    /**
     * Replaced by the constructor argument.
     */
    ArrayList<TrendingCategory> categories = new ArrayList<>();
    public Context context;
    /**
     * Cell size handed on to each nested TrendingAdapter.
     */
    int size;
    DPApp app;

    public TrendingCategoryAdapter(Context context, ArrayList<TrendingCategory> categories, int cellSize) {
        this.context = context;
        this.categories = categories;
        this.size=cellSize;
        app=DPApp.getInstance();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView cardRecycler;
        public TextView title, viewAll;
        View root;

        public CategoryViewHolder(View v) {
            super(v);
            cardRecycler = (RecyclerView) v.findViewById(R.id.card_recycler_view);
            title = (TextView) v.findViewById(R.id.title);
            viewAll = (TextView) v.findViewById(R.id.viewall);
            this.root = v;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_category_adapter, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A new layout manager and adapter are set on every bind, so a recycled section never keeps
     * the previous category's images.
     */
    public void bindCategory(CategoryViewHolder holder, final int position) {
        try {
            TrendingCategory trendingCategory = categories.get(position);
            holder.title.setText(trendingCategory.getName());

            ArrayList<MediaItem> images = trendingCategory.getImages();


            holder.cardRecycler.setHasFixedSize(false);
            // Horizontal and not reversed, so the first image is at the left.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.cardRecycler.setLayoutManager(layoutManager);
            holder.cardRecycler.setHasFixedSize(false);
            // Nested scrolling is turned off for the inner row, so it does not take part in its
            // parent's nested scrolling.
            holder.cardRecycler.setNestedScrollingEnabled(false);
            TrendingAdapter trendingAdapter = new TrendingAdapter(images, context,size);
            holder.cardRecycler.setAdapter(trendingAdapter);

            // The position is stored in the tag and read back on click, because the title view is
            // reused across sections.
            holder.title.setTag(position);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = Integer.parseInt(view.getTag().toString());

                    Intent intent = new Intent(context, TrendingActivity.class);
                    // Extra "title" carries getName and extra "name" carries getCname. The keys do
                    // not match the getter names.
                    intent.putExtra("title", categories.get(position).getName());
                    intent.putExtra("name", categories.get(position).getCname());
                    intent.putExtra("type", categories.get(position).getType());
                    context.startActivity(intent);
                }

            });


            holder.viewAll.setTag(position);
            // "view all" sends exactly the same Intent as tapping the title.
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = Integer.parseInt(view.getTag().toString());

                    Intent intent = new Intent(context, TrendingActivity.class);
                    intent.putExtra("title", categories.get(position).getName());
                    intent.putExtra("name", categories.get(position).getCname());
                    intent.putExtra("type", categories.get(position).getType());
                    context.startActivity(intent);
                }

            });




        } catch (NullPointerException e) {

        }

    }
}
