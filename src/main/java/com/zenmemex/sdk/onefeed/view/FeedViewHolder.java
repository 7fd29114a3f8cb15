/*
 * FeedAdapter.onCreateViewHolder fills these public fields once, and CardBinder reads them on each
 * bind. A recycled holder therefore keeps the same view references for its view type.
 */
package com.zenmemex.sdk.onefeed.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one card or section that CardBinder fills; a layout without a view leaves its
 * field null.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup rootContainer;
    public ViewGroup publisherRow;
    public ViewGroup imageContainer;
    public ViewGroup contentContainer;
    public View divider;
    public TextView titleText;
    public TextView tagText;
    public TextView badgeText;
    public TextView publisherNameText;
    public TextView publisherMetaText;
    public ImageView thumbnailImage;
    public ImageView iconImage;
    public RecyclerView innerList;
    /**
     * FeedAdapter empties all five panels before each bind of view type 6.
     */
    public ViewGroup leftPanel;
    public ViewGroup rightPanel;
    public ViewGroup bottomPanel;
    public ViewGroup topPanel;
    public ViewGroup overlayPanel;

    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
