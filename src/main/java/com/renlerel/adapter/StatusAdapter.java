/*
 * Lists Section records as numbered rows, each with a count followed by a caller-chosen suffix,
 * and opens CategoryActivity for the tapped section. The id and title are passed as intent extras.
 * The list is given to the constructor and can be replaced with setItems.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.CategoryActivity;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.model.Section;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    Context context;
    DPApp app;
    private List<Section> items;
    /**
     * The "Status" default is always overwritten by the constructor argument.
     */
    String suffix = "Status";

    public StatusAdapter(List<Section> items, Context context, String suffix) {
        this.items = items;
        this.context = context;
        this.suffix = suffix;
        app = DPApp.getInstance();
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_category_fragment_item, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, int position) {

        holder.category = items.get(position);

        // Numbering is 1-based, so position 0 with title "Funny" is shown as "1. Funny".
        holder.indexView.setText((position+1)+". "+holder.category.getTitle());
        // The section's count is followed directly by the suffix, with no space added.
        holder.countView.setText(holder.category.getCount()+suffix);

        // The position is kept as a tag so the click handler can look up the tapped section.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shadows the bind parameter and holds the index read back from the tag set at
                // bind time.
                int position = Integer.parseInt(view.getTag().toString());

                Intent intent = new Intent(context, CategoryActivity.class);
                // The extras use the keys "id" and "title", which the receiving activity must read
                // under the same names.
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("title", items.get(position).getTitle());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView indexView;
        public final TextView countView;
        public Section category;

        public StatusViewHolder(View view) {
            super(view);
            rootView = view;
            indexView = (TextView) view.findViewById(R.id.textview);
            countView = (TextView) view.findViewById(R.id.number);
        }

    }

    /**
     * Replaces the list reference without notifying. The caller must refresh the adapter.
     */
    public void setItems(List<Section> items)
    {
        this.items = items;
    }

}
