/*
 * Places up to five type-9 cards into the named panels of a section holder. For each card it
 * inflates a new view, binds it through CardBinder, squares its image and content containers from
 * their widths, and adds it to a panel picked by its position. Cards after the fifth are inflated
 * and bound but never added. No panel is emptied here, so each call adds to what a panel already
 * holds.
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

public final class StripLayout {

    public void fillSlots(FeedViewHolder target, List<Card> cards, final double scale) {
        ViewGroup container = target.rootContainer;
        // The root container always gets match-parent width and wrap-content height in
        // RelativeLayout params, whatever it had before.
        RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lpContainer);

        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            // A fresh factory and inflater are made for each card, so every card gets its own new
            // view.
            CardViewFactory cardFactory = new CardViewFactory();
            cardFactory.setInflater(LayoutInflater.from(container.getContext()));
            View view = cardFactory.createView(9);

            SoloHolder cardHolder = new SoloHolder(view);

            CardBinder binder = new CardBinder();
            // Type 9 binds title, cover and tag, and its click opens the story without logging an
            // event.
            binder.bindCard(container.getContext(), cardHolder, 9, card, scale);

            ViewGroup.LayoutParams lpImage = cardHolder.imageContainer.getLayoutParams();
            // This runs after bindCard, so the height it scaled is replaced by the layout's width.
            // A fixed 150 px width gives a 150 x 150 image at any scale, while a MATCH_PARENT
            // width would make the height MATCH_PARENT as well.
            lpImage.height = lpImage.width;
            cardHolder.imageContainer.setLayoutParams(lpImage);

            ViewGroup.LayoutParams lpContent = cardHolder.contentContainer.getLayoutParams();
            // The content container is also squared from its width, with the same fixed-width requirement.
            lpContent.height = lpContent.width;
            cardHolder.contentContainer.setLayoutParams(lpContent);

            // each of the first five cards goes into its own slot
            switch (i+1){
                case 1:
                    target.leftPanel.addView(view);
                    target.leftPanel.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    target.rightPanel.addView(view);
                    target.rightPanel.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    target.bottomPanel.addView(view);
                    target.bottomPanel.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    target.topPanel.addView(view);
                    target.topPanel.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    target.overlayPanel.addView(view);
                    target.overlayPanel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Finds only the type-9 views and the content container; it sets no divider or publisher
     * fields.
     */
    private class SoloHolder extends FeedViewHolder {
        SoloHolder(View view) {
            super(view);
            this.rootContainer = view.findViewById(R.id.root_vg);
            this.titleText = view.findViewById(R.id.title_tv);
            this.thumbnailImage = view.findViewById(R.id.cover_image_iv);
            this.imageContainer = view.findViewById(R.id.img_container_vg);
            this.tagText = view.findViewById(R.id.shield_tv);
            this.contentContainer = view.findViewById(R.id.content_container_vg);
        }
    }
}
