/*
 * Lists Section records as category tiles, each with an icon, title, image count and a colored
 * line, and opens CategoryActivity for the tapped section. Icons are fetched with Picasso from the
 * DPApp base URL, and the line color cycles through a fixed palette by position. The list comes
 * from the constructor and can be swapped with setItems. A tap passes the section's id and title
 * as intent extras.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.CategoryActivity;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.Section;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Holds seven color resource ids, and bind picks one by position modulo 7. Position 9 gives 9
     * % 7 = 2, which is green, and positions 0 and 7 both get fuchsia.
     */
    int colors[] = new int[]{R.color.fuchsia, R.color.teal, R.color.green, R.color.grey, R.color.orange_color, R.color.red, R.color.purple};

    Context context;
    DPApp app;
    private List<Section> items;
    private final ImageLoader imageLoader;

    public CategoryAdapter(List<Section> items, Context context) {
        this.items = items;
        this.context = context;

        app = DPApp.getInstance();

        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dp_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {

        // The holder keeps the bound section, and the title and count below are read from it.
        holder.category = items.get(position);

        // The icon URL is the base URL and the icon path joined as is, with no separator added.
        Picasso.with(context)
                .load(app.getBaseUrl() + items.get(position).getIcon())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.iconView);

        holder.nameView.setText(holder.category.getTitle());
        // The section's count is shown as is, so 12 gives "12 Images".
        holder.countView.setText(holder.category.getCount() + " Images");
        // Cycle through the color palette by position
        holder.lineView.setBackgroundColor(ContextCompat.getColor(context, colors[position % colors.length]));

        // The position is stored on the clickable layout rather than the root view, because that
        // layout is what carries the listener.
        holder.clickableLayout.setTag(position);

        holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the bind parameter. It is the index read back from the tag
                // set at bind time, so a recycled view reports its latest position.
                int position = Integer.parseInt(view.getTag().toString());

                Intent intent = new Intent(context, CategoryActivity.class);
                // The extras use the keys "id" and "title". The receiving activity must read them
                // under these exact names.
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

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView nameView;
        public final TextView countView;
        public final TextView lineView;
        public Section category;
        /**
         * These two are package-private. clickableLayout is the view that receives taps, not
         * rootView.
         */
        ImageView iconView;
        LinearLayout clickableLayout;

        public CategoryViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = (TextView) view.findViewById(R.id.text);
            countView = (TextView) view.findViewById(R.id.count);
            lineView = (TextView) view.findViewById(R.id.line);
            iconView = (ImageView) view.findViewById(R.id.icon);
            clickableLayout = (LinearLayout) view.findViewById(R.id.layout);
        }

    }

    /**
     * Replaces the list reference without notifying the adapter. The caller has to trigger the
     * refresh.
     */
    public void setItems(List<Section> items)
    {
        this.items = items;
    }

}
