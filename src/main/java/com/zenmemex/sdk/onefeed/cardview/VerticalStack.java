/*
 * Rebuilds a container as a vertical list of type-8 cards. It empties the container and sets it to
 * match-parent width. Then, for each card in order, it inflates a new view, binds it through
 * CardBinder, squares the image container from its scaled height, scales the content container's
 * height, and appends the view. Only the last card keeps its divider visible.
 */
package com.zenmemex.sdk.onefeed.cardview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.view.FeedViewHolder;

import java.util.List;

public final class VerticalStack {

    public void stackCards(ViewGroup container, List<Card> cards, double scale) {
        // Emptying first means a second call replaces the list instead of adding to it.
        container.removeAllViews();
        RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lpContainer);

        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            CardViewFactory cardFactory = new CardViewFactory();
            cardFactory.setInflater(LayoutInflater.from(container.getContext()));
            View view = cardFactory.createView(8);

            StackHolder cardHolder = new StackHolder(view);

            CardBinder binder = new CardBinder();
            binder.bindCard(container.getContext(), cardHolder, 8, card, scale);

            ViewGroup.LayoutParams lpImage = cardHolder.imageContainer.getLayoutParams();
            // bindCard has already scaled the height, so the width follows it: a 200 px layout
            // height at scale 0.5 gives a 100 x 100 image container.
            lpImage.width = lpImage.height;
            cardHolder.imageContainer.setLayoutParams(lpImage);

            ViewGroup.LayoutParams lpContent = cardHolder.contentContainer.getLayoutParams();
            // For this layout the content container height is scaled here, since bindCard does not touch it.
            lpContent.height = (int) (lpContent.height * scale);
            cardHolder.contentContainer.setLayoutParams(lpContent);

            // Every divider is hidden except the last card's. With three cards only index 2 shows
            // one, and a single card shows its own.
            cardHolder.divider.setVisibility(View.GONE);
            if(i == cards.size() - 1){
                cardHolder.divider.setVisibility(View.VISIBLE);
            }

            container.addView(view);
        }
    }

    /**
     * Finds every view that type-8 binding uses, plus the divider and the content container that
     * stackCards resizes.
     */
    private class StackHolder extends FeedViewHolder {
        StackHolder(View view) {
            super(view);
            this.rootContainer = view.findViewById(R.id.root_vg);
            this.publisherRow = view.findViewById(R.id.publisher_rl);
            this.divider = view.findViewById(R.id.sep_v);
            this.titleText = view.findViewById(R.id.title_tv);
            this.thumbnailImage = view.findViewById(R.id.cover_image_iv);
            this.imageContainer = view.findViewById(R.id.img_container_vg);
            this.tagText = view.findViewById(R.id.shield_tv);
            this.publisherNameText = view.findViewById(R.id.publisher_name_tv);
            this.iconImage = view.findViewById(R.id.publisher_iv);
            this.publisherMetaText = view.findViewById(R.id.publisher_meta_tv);
            this.contentContainer = view.findViewById(R.id.content_container_vg);
        }
    }
}
