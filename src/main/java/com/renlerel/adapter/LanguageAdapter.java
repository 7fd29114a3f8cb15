/*
 * Binds a list of Category entries to rows built from adapter_language, each showing only the
 * entry's name. A tap reads the row index back from the view's tag and starts
 * CategoryVideoListActivity with that entry's id and name as extras. The list is held by
 * reference, so whatever the caller later does to it or passes to setItems is what the next bind
 * reads.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.CategoryVideoListActivity;
import com.renlerel.dp.R;
import com.renlerel.model.Category;

import java.util.List;

/**
 * Horizontal strip of video languages. Tapping one opens its video list with type "language".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Read on every bind and click; getItemCount returns its size.
     */
    private List<Category> languages;
    /**
     * Used to start the video list activity from a click.
     */
    Context context;

    public LanguageAdapter(List<Category> languages, Context context) {
        this.languages = languages;
        this.context = context;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public LanguageViewHolder(View view) {
            super(view);
            // The row layout must contain a TextView with id name.
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language, parent, false);
        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.name.setText(languages.get(position).getName());
        // The click listener below reads the index from this tag, not from the bind parameter.
        holder.name.setTag(position);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts the tag stored during binding back to an index into languages.
                int position = Integer.parseInt(view.getTag().toString());

                Intent intent = new Intent(context, CategoryVideoListActivity.class);
                intent.putExtra("id", languages.get(position).getId());
                intent.putExtra("title", languages.get(position).getName());
                // Tells the opened list that id refers to a language.
                intent.putExtra("type", "language");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Only swaps the list. The caller must notify the adapter.
     */
    public void setItems(List<Category> languages) {
        this.languages = languages;
    }
}
