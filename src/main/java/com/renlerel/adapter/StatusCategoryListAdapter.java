/*
 * Shows a numbered list of Section entries, each with its count and a suffix given by the caller,
 * and opens StatusListActivity for the tapped section. The constructor supplies the suffix and
 * table names. The tap handler sends the section's id and title, statusTable and the favorite flag
 * as extras. The flag is read at tap time, so setFavorite works even after binding.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.StatusListActivity;
import com.renlerel.model.Section;

import java.util.List;

public class StatusCategoryListAdapter extends RecyclerView.Adapter {
    Context context;
    DPApp app;
    /**
     * The constructor always overwrites this default with its suffix argument; a null argument
     * would show up as the text "null" after each count.
     */
    String suffix = "Status", statusTable;
    String categoryTable;
    boolean favorite = false;
    private List<Section> categories;

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StatusListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StatusCategoryListAdapter(List<Section> categories, Context context, String suffix, String statusTable, String categoryTable) {
        this.categories = categories;
        this.context = context;
        this.suffix = suffix;
        this.statusTable = statusTable;
        this.categoryTable = categoryTable;
        this.app = DPApp.getInstance();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public StatusListHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.status_category_fragment_item, viewGroup, false);
        return new StatusListHolder(itemView);
    }

    public void bindHolder(final StatusListHolder holder, int i) {
        holder.item = categories.get(i);
        // Numbering starts at 1, so position 0 shows "1. " followed by the title.
        holder.nameText.setText((i + 1) + ". " + holder.item.getTitle());
        // The suffix is joined with no separator: a count of 12 and a suffix of " Status" give "12
        // Status", so any space must be part of the suffix.
        holder.countText.setText(holder.item.getCount() + this.suffix);
        holder.rootView.setTag(i);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the tag set at bind time and selects the section from the
                // current list.
                int position = Integer.parseInt(view.getTag().toString());
                Intent intent = new Intent(context, StatusListActivity.class);
                // The "category" extra below carries the section name, not this adapter's
                // categoryTable field.
                intent.putExtra("cid", categories.get(position).getId());
                intent.putExtra("category", categories.get(position).getTitle());
                // statusTable is passed on unchanged under the "status" key.
                intent.putExtra("status", statusTable);
                // The current flag is read at tap time, not when the row was bound.
                intent.putExtra("fav", favorite);
                context.startActivity(intent);
            }
        });
    }

    public class StatusListHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameText;
        public final TextView countText;
        public Section item;

        public StatusListHolder(View view) {
            super(view);
            this.rootView = view;
            nameText = (TextView) view.findViewById(R.id.textview);
            countText = (TextView) view.findViewById(R.id.number);
        }
    }
}
