/*
 * Fills a RecyclerView with a horizontal row of full cards in the type-1 layout, each bound
 * through CardBinder with every field that type has. populate sets a new adapter and a layout
 * manager that never scrolls vertically, and leaves the list's background and padding unchanged.
 * For each item the adapter inflates the layout through a fresh CardViewFactory and sets the width
 * to the screen width times scale. It also removes the left padding of the title and the publisher
 * row, and hides the divider after binding.
 */
package com.zenmemex.sdk.onefeed.cardview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.util.DisplayUtils;
import com.zenmemex.sdk.onefeed.view.FeedViewHolder;

import java.util.List;

public final class HorizontalCarousel {

    public void populate(RecyclerView target, List<Card> cards, double scale){
        CarouselAdapter adapter = new CarouselAdapter(cards, scale);
        LinearLayoutManager lm = new LinearLayoutManager(target.getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        target.setLayoutManager(lm);
        target.setAdapter(adapter);
    }

    /**
     * Keeps the caller's list itself, not a copy, along with the scale passed to populate.
     */
    class CarouselAdapter extends RecyclerView.Adapter {

        private final List<Card> cards;
        private final double scale;
        /**
         * Set when a holder is created and passed to bindCard for event logging, so it is always
         * set before any bind.
         */
        private Context context;

        CarouselAdapter(List<Card> cards, double scale) {
            this.cards = cards;
            this.scale = scale;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FeedViewHolder createHolder(ViewGroup parent, final int viewType) {
            context = parent.getContext();
            CardViewFactory cardFactory = new CardViewFactory();
            cardFactory.setInflater(LayoutInflater.from(parent.getContext()));
            // Always type 1; the viewType argument is not used.
            View view = cardFactory.createView(1);
            return new CarouselHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FeedViewHolder)holder, position);
        }

        public void bindHolder(FeedViewHolder holder, int position){
            // The width is the screen width times scale, so 720 at 0.9 gives 648; the height wraps
            // its content.
            int width = (int) (DisplayUtils.getScreenWidth(holder.rootContainer.getContext()) * scale);
            ViewGroup.LayoutParams lpRoot = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rootContainer.setLayoutParams(lpRoot);
            // Only the left padding is zeroed, and the other three sides are read back and kept,
            // so a rebind of a recycled holder changes nothing further.
            holder.titleText.setPadding(0, holder.titleText.getPaddingTop(),
                                holder.titleText.getPaddingRight(), holder.titleText.getPaddingBottom());
            holder.publisherRow.setPadding(0, holder.publisherRow.getPaddingTop(),
                                holder.publisherRow.getPaddingRight(), holder.publisherRow.getPaddingBottom());
            CardBinder binder = new CardBinder();
            // Type 1 binds the title, cover, tag, badge, icon, publisher name and meta.
            // CarouselHolder must find each of those views, or binding stops at the first one that
            // is missing.
            binder.bindCard(context, holder, 1, cards.get(position), this.scale);
            holder.divider.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero items instead of throwing.
            return cards == null? 0 : cards.size();
        }

        /**
         * Only these fields are looked up from the type-1 layout; contentContainer and innerList
         * are not.
         */
        private class CarouselHolder extends FeedViewHolder {
            CarouselHolder(View view) {
                super(view);
                this.rootContainer = view.findViewById(R.id.root_vg);
                this.publisherRow = view.findViewById(R.id.publisher_rl);
                this.divider = view.findViewById(R.id.sep_v);
                this.titleText = view.findViewById(R.id.title_tv);
                this.thumbnailImage = view.findViewById(R.id.cover_image_iv);
                this.imageContainer = view.findViewById(R.id.img_container_vg);
                this.tagText = view.findViewById(R.id.shield_tv);
                this.badgeText = view.findViewById(R.id.badge_tv);
                this.publisherNameText = view.findViewById(R.id.publisher_name_tv);
                this.iconImage = view.findViewById(R.id.publisher_iv);
                this.publisherMetaText = view.findViewById(R.id.publisher_meta_tv);
            }
        }
    }
}
