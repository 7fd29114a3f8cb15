/*
 * Shows a list of Section objects in a RecyclerView, one row per section, choosing the row layout
 * by the section's view type. onCreateViewHolder inflates through CardViewFactory and looks up
 * every known child id. Fields stay null where a layout lacks that view. onBindViewHolder sends
 * types 1 and 3 to CardBinder.bindCard and the other types to bindSection. setItems only swaps the
 * list reference and calls no notify method, so the caller has to refresh the list itself.
 */
package com.zenmemex.sdk.onefeed.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmemex.sdk.onefeed.Models.Section;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.cardview.CardBinder;
import com.zenmemex.sdk.onefeed.cardview.CardViewFactory;
import com.zenmemex.sdk.onefeed.view.FeedViewHolder;

import java.util.ArrayList;

/**
 * Shows feed sections, one row each, by their view type (1-6). Mode 1 (main feed) ends the list
 * with a loading row (type -1) while more pages load; mode 2 (search) has none.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedViewHolder> {
    /**
     * Held by reference, not copied, so changes the owner makes to this list show at the next
     * bind.
     */
    private ArrayList<Section> items;
    /**
     * A value of 1 adds the trailing loading row; any other value adds none.
     */
    private final int mode;

    public FeedAdapter(ArrayList<Section> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    public void setItems(ArrayList<Section> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // For example, 10 sections in mode 1 give 11 rows, and row 10 is the loading row.
        return items.size() + (mode == 1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to items.size() exists only in mode 1, where it is the loading row of
        // type -1. Every other position returns its section's own type.
        return position == items.size() ? -1 : items.get(position).getViewType();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new factory is made per holder; this runs only when the recycled pool has no holder of
        // this view type.
        CardViewFactory cardFactory = new CardViewFactory();
        cardFactory.setInflater(LayoutInflater.from(parent.getContext()));
        View view = cardFactory.createView(viewType);
        // RecyclerView.LayoutParams make the row span the list's width and take the height of its
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FeedViewHolder holder = new FeedViewHolder(view);
        // Sections 5 and 6 are filled by VerticalStack and StripLayout through their whole view.
        holder.rootContainer = viewType == 5 || viewType == 6 ? (ViewGroup) view : view.findViewById(R.id.root_vg);
        // Each lookup returns null when the layout for this view type has no such id, and the
        // holder then keeps that field null.
        holder.publisherRow = view.findViewById(R.id.publisher_rl);
        holder.divider = view.findViewById(R.id.sep_v);
        holder.titleText = view.findViewById(R.id.title_tv);
        holder.thumbnailImage = view.findViewById(R.id.cover_image_iv);
        holder.imageContainer = view.findViewById(R.id.img_container_vg);
        holder.tagText = view.findViewById(R.id.shield_tv);
        holder.badgeText = view.findViewById(R.id.badge_tv);
        holder.publisherNameText = view.findViewById(R.id.publisher_name_tv);
        holder.iconImage = view.findViewById(R.id.publisher_iv);
        holder.publisherMetaText = view.findViewById(R.id.publisher_meta_tv);
        holder.innerList = view.findViewById(R.id.onefeed_block_rv);
        holder.leftPanel = view.findViewById(R.id.onefeed_left_vg);
        holder.rightPanel = view.findViewById(R.id.onefeed_right_vg);
        holder.bottomPanel = view.findViewById(R.id.onefeed_bottom_vg);
        holder.topPanel = view.findViewById(R.id.onefeed_top_vg);
        holder.overlayPanel = view.findViewById(R.id.onefeed_overlay_vg);
        return holder;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The loading row has no section behind it, so there is nothing to bind.
        if (viewType == -1) return;
        Section section = items.get(position);
        CardBinder binder = new CardBinder();
        if (viewType == 1 || viewType == 3) {
            // Only the first card of the section is shown, at scale 1.0, against 0.8 or 0.5 for
            // the section types below.
            binder.bindCard(holder.itemView.getContext(), holder, viewType, section.getCards().get(0), 1.0);
        } else {
            // StripLayout adds to the panels, so a recycled holder is emptied first.
            if (viewType == 6)
                for (ViewGroup panel : new ViewGroup[]{holder.leftPanel, holder.rightPanel, holder.bottomPanel, holder.topPanel, holder.overlayPanel})
                    panel.removeAllViews();
            // Cards in sections are drawn smaller: 0.8 of the screen, 0.5 in the coloured carousel.
            binder.bindSection(holder, viewType, section.getCards(), viewType == 4 ? 0.5 : 0.8);
        }
    }
}
