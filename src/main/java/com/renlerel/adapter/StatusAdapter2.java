/*
 * Shows Stats texts as square, randomly colored tiles with like, save, copy and share buttons, and
 * sends every tap to one StatusClickListener. bindHolder fills in the text, picks a background
 * through pickColor, chooses the heart icon from the favourite value and sizes the tile to
 * imageSize. StatusHolder sends all five clickable views to the same listener along with the
 * tapped view, so the listener tells the actions apart by that view.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerel.dp.R;
import com.renlerel.model.Stats;

import java.util.ArrayList;
import java.util.Random;

public class StatusAdapter2 extends RecyclerView.Adapter {
    ArrayList<Stats> statuses = new ArrayList<>();
    StatusClickListener clickListener;
    Context context;
    /**
     * Side length in pixels, used for both the width and the height of each tile on bind.
     */
    int imageSize;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StatusHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StatusAdapter2(Context context, ArrayList<Stats> statuses, int imageSize) {
        this.context = context;
        this.statuses = statuses;
        this.imageSize = imageSize;
    }

    public void setOnItemClickListener(StatusClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    public StatusHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.adapter_status, viewGroup, false);
        return new StatusHolder(itemView);
    }

    public void bindHolder(StatusHolder holder, int position) {
        Stats status = statuses.get(position);
        // Line breaks are removed rather than replaced, so "good\nday" shows as "goodday".
        holder.placeName.setText(status.getText().replace("\n", ""));
        // The shade is "500", "600", "700" or "800", drawn again on every bind, so a tile can
        // change color when it is rebound.
        holder.placeNameHolder.setBackgroundColor(pickColor("" + (new Random().nextInt(4) + 5) * 100));
        // A favourite of 0 shows the empty heart; any other value shows the filled one.
        if (status.getFavourite() == 0)
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_heart_blank, 0, 0, 0);
        else
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_heart, 0, 0, 0);
        // Save and share carry the tile view in their tags, so a handler that only receives the
        // button can reach the colored tile through getTag.
        holder.saveButton.setTag(holder.placeNameHolder);
        holder.shareButton.setTag(holder.placeNameHolder);
        // The existing layout params are changed and set back, so every bind makes the tile an
        // imageSize square, whatever the layout file says.
        ViewGroup.LayoutParams layoutParams = holder.placeNameHolder.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        holder.placeNameHolder.setLayoutParams(layoutParams);
    }

    // picks a random entry of the "mdcolor_<shade>" color array, black if it is missing
    private int pickColor(String shade) {
        int colorValue = Color.BLACK;
        int currentColorsId = context.getResources().getIdentifier("mdcolor_" + shade, "array", context.getPackageName());
        if (currentColorsId != 0) {
            TypedArray ta = context.getResources().obtainTypedArray(currentColorsId);
            int n = ta.length();
            // The index runs from 0 to n - 1; with n = 10, a draw of 0.95 picks entry 9. If the
            // array is missing, the tile stays black.
            colorValue = ta.getColor((int) (Math.random() * n), colorValue);
            ta.recycle();
        }
        return colorValue;
    }

    public interface StatusClickListener {
        void onItemClick(View view, int position);
    }

    public class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout mainRipple;
        public TextView placeName;
        public LinearLayout placeNameHolder;
        Button likeButton, saveButton, copyButton, shareButton;

        public StatusHolder(View itemView) {
            super(itemView);
            mainRipple = (RelativeLayout) itemView.findViewById(R.id.mainripple);
            placeName = (TextView) itemView.findViewById(R.id.placeName);
            placeNameHolder = (LinearLayout) itemView.findViewById(R.id.placeNameHolder);
            likeButton = (Button) itemView.findViewById(R.id.like);
            saveButton = (Button) itemView.findViewById(R.id.save);
            copyButton = (Button) itemView.findViewById(R.id.copy);
            shareButton = (Button) itemView.findViewById(R.id.share);
            likeButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            // The whole tile is clickable too, and it reaches the listener through the same
            // onClick as the buttons.
            mainRipple.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view v itself, so the listener can tell the like, save, copy,
            // share and tile taps apart by its id.
            if (clickListener != null)
                clickListener.onItemClick(v, getPosition());
        }
    }
}
