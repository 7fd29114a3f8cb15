/*
 * Turns a RecyclerView into a horizontal row of small cards, each using the type-7 layout and
 * bound through CardBinder. populate installs a new adapter and a layout manager that never
 * scrolls vertically. It also gives the list a fixed light background with top and bottom padding
 * of 80 px times scale. The adapter inflates each item through a fresh CardViewFactory, sets its
 * width from the screen width and the scale, and hides its divider after binding.
 */
package com.zenmemex.sdk.onefeed.cardview;

import android.content.Context;
import android.graphics.Color;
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

public final class ColoredCarousel {

    public void populate(RecyclerView target, List<Card> cards, double scale) {
        ColoredAdapter adapter = new ColoredAdapter(cards, scale);
        LinearLayoutManager lm = new LinearLayoutManager(target.getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        target.setLayoutManager(lm);
        target.setAdapter(adapter);
        target.setBackgroundColor(Color.parseColor("#e5ebef"));
        // At scale 0.5 the padding is 40 px above and below; left and right are set to zero.
        int padding = (int)(80 * scale);
        target.setPadding(0, padding, 0, padding);
    }

    public class ColoredAdapter extends RecyclerView.Adapter {

        private final List<Card> cards;
        private final double scale;
        /**
         * Set in createHolder and passed to bindCard for event logging. RecyclerView creates a
         * holder before binding it, so the field is set by the time bindHolder reads it.
         */
        private Context context;

        ColoredAdapter(List<Card> cards, double scale) {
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
            // Always type 7, whatever viewType RecyclerView passes, so the adapter has a single
            // item type.
            View view = cardFactory.createView(7);
            return new ColoredHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FeedViewHolder)holder, position);
        }

        public void bindHolder(FeedViewHolder holder, int position){
            // Each item is the screen width times scale, so 1080 at 0.8 gives 864, and its height
            // wraps. The root's layout params are replaced on every bind.
            int width = (int) (DisplayUtils.getScreenWidth(holder.rootContainer.getContext()) * scale);
            ViewGroup.LayoutParams lpRoot = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rootContainer.setLayoutParams(lpRoot);
            CardBinder binder = new CardBinder();
            binder.bindCard(context, holder, 7, cards.get(position), this.scale);
            holder.divider.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero items instead of throwing.
            return cards == null? 0 : cards.size();
        }

        /**
         * Looks up only the views that type-7 binding touches, plus the root and the divider; the
         * other holder fields stay unset.
         */
        private class ColoredHolder extends FeedViewHolder {
            ColoredHolder(View view) {
                super(view);
                this.rootContainer = view.findViewById(R.id.root_vg);
                this.divider = view.findViewById(R.id.sep_v);
                this.titleText = view.findViewById(R.id.title_tv);
                this.thumbnailImage = view.findViewById(R.id.cover_image_iv);
                this.imageContainer = view.findViewById(R.id.img_container_vg);
                this.badgeText = view.findViewById(R.id.badge_tv);
            }
        }
    }
}
