/*
 * Shows a numbered list of Genre entries with their category counts. bindHolder keeps each Genre
 * on its holder and stores the row position in the root view's tag for the click handler. The
 * favorite flag is read only when a tap happens, so calling setFavorite after the rows are bound
 * still affects later taps without a rebind.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.R;
import com.renlerel.dp.StatusCategoryListActivity;
import com.renlerel.model.Genre;

import java.util.List;

/**
 * Lists Genre entries. Tapping one opens StatusCategoryListActivity with the entry's name, category
 * and status plus the favorite flag as extras.
 */
public class StatusCategoryAdapter extends RecyclerView.Adapter {
    Context context;
    boolean favorite;
    private List<Genre> languages;

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StatusCategoryAdapter(List<Genre> languages, Context context) {
        this.languages = languages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public CategoryHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.status_category_fragment_item, viewGroup, false);
        return new CategoryHolder(itemView);
    }

    public void bindHolder(final CategoryHolder holder, int i) {
        holder.language = languages.get(i);
        // Numbering starts at 1, so position 0 shows "1. " followed by the name.
        holder.nameText.setText((i + 1) + ". " + holder.language.getName());
        // For example, a count of 7 shows as "7 Categories".
        holder.countText.setText(holder.language.getCategoryCount() + " Categories");
        // The click handler reads the index back from this tag at tap time.
        holder.rootView.setTag(i);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                Intent intent = new Intent(context, StatusCategoryListActivity.class);
                intent.putExtra("name", languages.get(position).getName());
                // The "category" extra carries the slug and "status" the image URL, so the opened
                // screen must read them under these keys.
                intent.putExtra("category", languages.get(position).getSlug());
                intent.putExtra("status", languages.get(position).getImageUrl());
                // The current flag is read at tap time, not captured when the row was bound.
                intent.putExtra("fav", favorite);
                context.startActivity(intent);
            }
        });
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameText;
        public final TextView countText;
        public Genre language;

        public CategoryHolder(View view) {
            super(view);
            this.rootView = view;
            nameText = (TextView) view.findViewById(R.id.textview);
            countText = (TextView) view.findViewById(R.id.number);
        }
    }
}
