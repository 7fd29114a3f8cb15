/*
 * Shows a list of Section titles in a RecyclerView, each on a randomly colored background, and
 * passes row taps to a registered CategoryClickListener. The RecyclerView callbacks delegate to
 * createHolder and bindHolder. bindHolder picks a shade, and pickColor looks up the color array
 * for that shade through the context's resources. The items list is kept by reference, not copied,
 * so changes the caller makes to it appear after the view is refreshed.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerel.dp.R;
import com.renlerel.model.Section;

import java.util.ArrayList;
import java.util.Random;

public class CategoryAdapter2 extends RecyclerView.Adapter {
    ArrayList<Section> items = new ArrayList<>();
    CategoryClickListener clickListener;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here, so every holder
        // this adapter receives is a CategoryItemHolder.
        bindHolder((CategoryItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CategoryAdapter2(Context context, ArrayList<Section> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(CategoryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CategoryItemHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.adapter_status_category2, viewGroup, false);
        return new CategoryItemHolder(itemView);
    }

    public void bindHolder(CategoryItemHolder holder, int position) {
        Section category = items.get(position);
        holder.nameText.setText(category.getTitle());
        // nextInt(4) yields 0 to 3, so the shade string is "500", "600", "700" or "800"; for
        // example, 2 gives (2 + 5) * 100 = "700". The color is drawn again on every bind, so a row
        // scrolled away and back may come back in a different color.
        holder.nameText.setBackgroundColor(pickColor("" + (new Random().nextInt(4) + 5) * 100));
    }

    // picks a random entry of the "mdcolor_<shade>" color array, black if it is missing
    private int pickColor(String shade) {
        int colorValue = Color.BLACK;
        int currentColorsId = context.getResources().getIdentifier("mdcolor_" + shade, "array", context.getPackageName());
        if (currentColorsId != 0) {
            TypedArray ta = context.getResources().obtainTypedArray(currentColorsId);
            int n = ta.length();
            // Math.random() is below 1, so the index runs from 0 to n - 1; with n = 10, a draw of
            // 0.37 picks entry 3. Recycling the TypedArray after the read returns it to the
            // resources pool.
            colorValue = ta.getColor((int) (Math.random() * n), colorValue);
            ta.recycle();
        }
        return colorValue;
    }

    public interface CategoryClickListener {
        void onItemClick(View view, int position);
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout mainHolder;
        public TextView nameText;
        public LinearLayout placeNameHolder;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            mainHolder = (LinearLayout) itemView.findViewById(R.id.mainHolder);
            nameText = (TextView) itemView.findViewById(R.id.placeName);
            placeNameHolder = (LinearLayout) itemView.findViewById(R.id.placeNameHolder);
            // Only mainHolder listens for taps, and the callback receives the whole itemView
            // rather than the child that was tapped.
            mainHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (clickListener != null)
                clickListener.onItemClick(itemView, getPosition());
        }
    }
}
