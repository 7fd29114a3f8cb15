/*
 * Shows a vertical list of TrendingCategory sections whose items are users. It reuses the
 * trending_category_adapter layout. Each section gets a title, a "view all" label, and a nested
 * horizontal RecyclerView backed by a new TrendingUserAdapter over the category's images. Tapping
 * the title or "view all" opens TrendingUserActivity with the category's name, cname and type.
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
import com.renlerel.dp.TrendingCategory;
import com.renlerel.dp.TrendingUserActivity;
import com.renlerel.model.MediaItem;

import java.util.ArrayList;

public class TrendingUserCategoryAdapter extends RecyclerView.Adapter<TrendingUserCategoryAdapter.UserCategoryViewHolder> {

    /**
     * Replaced by the constructor argument.
     */
    ArrayList<TrendingCategory> categories = new ArrayList<>();
    public Context context;
    /**
     * Cell size handed on to each nested TrendingUserAdapter.
     */
    int size;
    DPApp app;

    public TrendingUserCategoryAdapter(Context context, ArrayList<TrendingCategory> trendingCategories, int cellSize) {
        this.context = context;
        categories = trendingCategories;
        this.size=cellSize;
        app=DPApp.getInstance();
    }

    public class UserCategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView cardRecycler;
        public TextView title, viewAll;
        View root;

        public UserCategoryViewHolder(View v) {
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
    public void onBindViewHolder(UserCategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public UserCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_category_adapter, parent, false);
        return new UserCategoryViewHolder(itemView);
    }

    @Override
    public UserCategoryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A fresh layout manager and adapter are set on every bind, so a recycled section never shows
     * the users of the category it held before.
     */
    public void bindCategory(UserCategoryViewHolder holder, final int position) {
        try {
            TrendingCategory trendingCategory = categories.get(position);
            holder.title.setText(trendingCategory.getName());

            ArrayList<MediaItem> users = trendingCategory.getImages();


            holder.cardRecycler.setHasFixedSize(false);
            // Horizontal, not reversed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.cardRecycler.setLayoutManager(layoutManager);
            holder.cardRecycler.setHasFixedSize(false);
            // Nested scrolling is disabled for the inner row, so it does not join its parent's
            // nested scrolling.
            holder.cardRecycler.setNestedScrollingEnabled(false);
            // The nested adapter's clicks cast the context to Activity, so this context must be an
            // Activity too.
            TrendingUserAdapter trendingUserAdapter = new TrendingUserAdapter(users, context,size);
            holder.cardRecycler.setAdapter(trendingUserAdapter);

            // The position is stored in the tag and read back on click, because the title view is
            // recycled.
            holder.title.setTag(position);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = Integer.parseInt(view.getTag().toString());

                    Intent intent = new Intent(context, TrendingUserActivity.class);
                    // Extra "title" is getName and extra "name" is getCname. The keys differ from
                    // the getter names.
                    intent.putExtra("title", categories.get(position).getName());
                    intent.putExtra("name", categories.get(position).getCname());
                    intent.putExtra("type", categories.get(position).getType());
                    context.startActivity(intent);
                }

            });

            holder.viewAll.setTag(position);
            // "view all" builds the same Intent as tapping the title.
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = Integer.parseInt(view.getTag().toString());

                    Intent intent = new Intent(context, TrendingUserActivity.class);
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
