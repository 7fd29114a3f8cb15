/*
 * Fills a FeedViewHolder's views from a Card, chosen by a numeric view type, and sizes text and
 * images by a scale factor. bindCard fills card types 1, 3, 7, 8 and 9 through small helpers and
 * then sets a click listener that opens the story. bindSection hands a whole list to a carousel,
 * stack or strip filler, and those fillers call bindCard again for each card. The image helpers
 * store the layout's unscaled size in view tags, so binding a recycled view again gives the same
 * size. Both public methods lock on the instance, and every caller shown here makes a new
 * CardBinder for each card.
 */
package com.zenmemex.sdk.onefeed.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.zenmemex.sdk.onefeed.EventLogger;
import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.OneFeedSdk2;
import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.util.Logger;
import com.zenmemex.sdk.onefeed.view.FeedViewHolder;

import java.util.List;

public final class CardBinder {

    // binds a single card's data into its views
    public synchronized void bindCard(final Context context, final FeedViewHolder holder, final int viewType, final Card card, final double scale){
        // Every helper throws on a null string or on a view the holder lacks, and the empty catch
        // below swallows the exception. The rest of that card stays unbound, and because the
        // listener is set last, it is not set either.
        try{
            // Types 1 and 3 fill every field; 7 skips the tag and the publisher row; 8 skips the
            // badge; 9 fills only title, cover and tag. Section types and unknown types fill
            // nothing here but still get the click listener.
            switch (viewType){
                case 1:
                case 3:
                    bindTitle(card.getStoryTitle(), holder.titleText, scale);
                    loadCoverScaled(card.getCoverImage(), holder.thumbnailImage, holder.imageContainer, scale);
                    bindTag(card.getShieldText(), card.getShieldBg(), holder.tagText, scale);
                    bindBadge(card.getBadgeText(), holder.badgeText, scale);
                    loadCover(card.getPublisherIconUrl(), holder.iconImage, scale);
                    bindHeadline(card.getPublisherName(), holder.publisherNameText, scale);
                    bindMeta(card.getUserFName(), card.getDoa(), holder.publisherMetaText, scale);
                    break;
                case 7:
                    bindTitle(card.getStoryTitle(), holder.titleText, scale);
                    loadCoverScaled(card.getCoverImage(), holder.thumbnailImage, holder.imageContainer, scale);
                    bindBadge(card.getBadgeText(), holder.badgeText, scale);
                    break;
                case 8:
                    bindTitle(card.getStoryTitle(), holder.titleText, scale);
                    loadCoverScaled(card.getCoverImage(), holder.thumbnailImage, holder.imageContainer, scale);
                    bindTag(card.getShieldText(), card.getShieldBg(), holder.tagText, scale);
                    loadCover(card.getPublisherIconUrl(), holder.iconImage, scale);
                    bindHeadline(card.getPublisherName(), holder.publisherNameText, scale);
                    bindMeta(card.getUserFName(), card.getDoa(), holder.publisherMetaText, scale);
                    break;
                case 9:
                    bindTitle(card.getStoryTitle(), holder.titleText, scale);
                    loadCoverScaled(card.getCoverImage(), holder.thumbnailImage, holder.imageContainer, scale);
                    bindTag(card.getShieldText(), card.getShieldBg(), holder.tagText, scale);
                    break;
            }

            // A story event is logged only for types other than 9. The story URL goes to
            // openStory for every type.
            holder.rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewType != 9) {
                        EventLogger.getInstance().logEvent(context, EventLogger.EventType.Story, card.getId() + ":OneFeed");
                    }
                    // The preferences and the story use the root view's context, while the event
                    // above is logged with the context passed to bindCard.
                    OneFeedSdk2.getInstance().getPreferences(holder.rootContainer.getContext())
                            .openStory(holder.rootContainer.getContext(), card.getStoryUrl());
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Text sizes are in sp and scale from 20, so scale 0.8 gives 16.
     */
    private void bindTitle(String title, TextView titleText, double scale) throws Exception {
        titleText.setText(title);
        titleText.setTextSize((float) scale * 20f);
    }

    /**
     * Scales the container's height from the layout's, which the first bind keeps on the view, so
     * binding the same views again gives the same size: 200 px at scale 0.5 is 100 each time. A
     * MATCH_PARENT or WRAP_CONTENT height is kept as it is.
     */
    private void loadCoverScaled(String url, final ImageView imgCover, View imageContainer, double scale) throws Exception {
        ViewGroup.LayoutParams lpImage = imageContainer.getLayoutParams();
        // The tag stores the unscaled height as an Integer under this id resource. Only the first
        // bind on a view writes it, so the already scaled height on the view is never read back as
        // a base.
        if (imageContainer.getTag(R.id.img_container_vg) == null) imageContainer.setTag(R.id.img_container_vg, lpImage.height);
        int height = (int) imageContainer.getTag(R.id.img_container_vg);
        // A zero height is not greater than zero, so it also stays as it is.
        lpImage.height = height > 0 ? (int) (height * scale) : height;
        imageContainer.setLayoutParams(lpImage);
        // Removes any request or image left on the view by an earlier bind before the new load
        // starts.
        Glide.with(imgCover.getContext()).clear(imgCover);
        // A thumbnail request at a tenth of the size runs alongside the full one and shows first.
        // DATA caching keeps the fetched source data on disk rather than the decoded result.
        Glide.with(imgCover.getContext()).load(url)
                .thumbnail(0.1f)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log(Log.VERBOSE, "onLoadFailed: imgCover:" + url);
                        // Returning false leaves failure handling to Glide, which then notifies
                        // the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable on the view itself.
                        return false;
                    }
                })
                .into(imgCover);
    }

    private void loadCover(String coverUrl, ImageView target, double scale) throws Exception {
        // Both sides are the layout's times scale; the first bind keeps the layout's size on the
        // view, so a rebind on the same view does not shrink it again.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The copy constructor saves separate params holding width and height. Saving lp itself
        // would let the scaled values below overwrite the stored base.
        if (target.getTag(R.id.publisher_iv) == null) target.setTag(R.id.publisher_iv, new ViewGroup.LayoutParams(lp));
        ViewGroup.LayoutParams size = (ViewGroup.LayoutParams) target.getTag(R.id.publisher_iv);
        // A 40 x 40 layout at scale 1.5 becomes 60 x 60, and every rebind again starts from the
        // saved 40.
        lp.height = (int) (size.height * scale);
        lp.width = (int) (size.width * scale);
        target.setLayoutParams(lp);
        // The same clearing and disk caching as the cover, without a thumbnail.
        Glide.with(target.getContext()).clear(target);
        Glide.with(target.getContext()).load(coverUrl)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log(Log.VERBOSE, "onLoadFailed: imgCover:" + coverUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * An empty badge hides the view and leaves its old text and size. A null badge throws and ends
     * the bind in bindCard.
     */
    private void bindBadge(String badgeStr, TextView textView, double scale) throws Exception {
        if(!badgeStr.isEmpty()) {
            textView.setText(badgeStr);
            textView.setTextSize((float) (10f * scale));
        }
        textView.setVisibility(badgeStr.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void bindTag(String tag, String bgHex, TextView tagText, double scale) throws Exception {
        // An empty tag hides the view before bgHex is read; any other shows it again. A null tag
        // throws. A bgHex that Color.parseColor can't read ("" too) leaves the tag unfilled.
        if(tag.isEmpty()){
            tagText.setVisibility(View.GONE);
            return;
        }
        tagText.setVisibility(View.VISIBLE);
        // Transparent remains the fill whenever parsing fails.
        int bg = Color.TRANSPARENT;
        try {
            bg = Color.parseColor(bgHex);
        } catch (RuntimeException e) {
        }
        // Two equal colors make the gradient a solid fill.
        GradientDrawable shieldDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {bg, bg});
        // The corner radius is in pixels, so scale 2 gives 30.
        shieldDrawable.setCornerRadius((float) (15f * scale));
        tagText.setBackground(shieldDrawable);
        tagText.setText(tag);
        tagText.setTextSize((float) (10f * scale));
    }

    /**
     * The publisher name is 14 sp times scale, so 21 at scale 1.5.
     */
    private void bindHeadline(String headline, TextView target, double scale) throws Exception {
        target.setText(headline);
        target.setTextSize((float) (14f * scale));
    }

    private void bindMeta(String stat1, String stat2, TextView target, double scale) throws Exception {
        // The view is hidden with INVISIBLE, which keeps its space, only when both parts are
        // empty. The text is set either way, so "" and "2d" show " | 2d".
        target.setVisibility(View.INVISIBLE);
        if(!(stat1.isEmpty() && stat2.isEmpty())){
            target.setVisibility(View.VISIBLE);
        }
        target.setText(stat1 + " | " + stat2);
        target.setTextSize((float) (12f * scale));
    }

    // fills a whole section with its list of cards
    public synchronized void bindSection(FeedViewHolder holder, int viewType, List<Card> cards, double scale) {
        // Types 2 and 4 fill holder.innerList, 5 fills the root container and 6 fills the whole
        // holder; any other type does nothing. Each call builds a new filler, so a carousel gets a
        // fresh adapter every time.
        switch (viewType){
            case 2:
                new HorizontalCarousel().populate(holder.innerList, cards, scale);
                break;
            case 4:
                new ColoredCarousel().populate(holder.innerList, cards, scale);
                break;
            case 5:
                new VerticalStack().stackCards(holder.rootContainer, cards, scale);
                break;
            case 6:
                new StripLayout().fillSlots(holder, cards, scale);
                break;
        }
    }
}
