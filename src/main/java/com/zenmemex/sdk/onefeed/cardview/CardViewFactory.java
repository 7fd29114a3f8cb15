/*
 * Builds the unbound root view for each feed view-type code, using the inflater stored by
 * setInflater; codes -1 to 9 each have a builder, and any other code gives null. Layouts are
 * inflated with no parent, so the layout_ attributes on each XML root are not applied, and callers
 * that size the root set their own params.
 */
package com.zenmemex.sdk.onefeed.cardview;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmemex.sdk.onefeed.R;
import com.zenmemex.sdk.onefeed.util.Logger;

/**
 * Maps view-type codes to inflated card or block views. setInflater must be called before
 * createView.
 */
public class CardViewFactory {
    /**
     * Read and written only inside the synchronized methods; once set, it serves any number of
     * createView calls.
     */
    private LayoutInflater inflater;

    public synchronized View createView(int viewType){
        // A missing inflater throws nothing: it logs and returns null, just as an unknown type
        // does.
        if (inflater == null){
            Logger.log(Log.DEBUG, "Inflater is null, set inflater via method setInflater() first");
            return null;
        }
        View view = null;
        switch (viewType){
            case -1:
                view = inflateProgressBar();
                break;
            case 1:
                view = inflateSoloPoster();
                break;
            case 2:
                view = inflateBlockRv();
                break;
            case 3:
                view = inflateSoloVideo();
                break;
            case 4:
                view = inflateBlockRvAlt();
                break;
            case 5:
                view = inflateLinearContainer();
                break;

            case 6:
                view = inflateCollection14();
                break;
            case 7:
                view = inflateSmallVideo();
                break;
            case 8:
                view = inflateStoryItem();
                break;
            case 9:
                view = inflateCollectionItem();
                break;
        }
        return view;
    }

    public synchronized void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private View inflateProgressBar() {
        return inflater.inflate(R.layout.item_generic_progressbar, null, false);
    }

    private View inflateSoloPoster() {
        return inflater.inflate(R.layout.card_poster_solo, null, false);
    }

    private View inflateBlockRv() {
        return inflater.inflate(R.layout.block_generic_for_rv, null, false);
    }

    private View inflateSoloVideo() {
        return inflater.inflate(R.layout.card_video_solo, null, false);
    }

    /**
     * Type 4 inflates the same layout as type 2; the two differ only in what ColoredCarousel sets
     * on the list.
     */
    private View inflateBlockRvAlt() {
        return inflater.inflate(R.layout.block_generic_for_rv, null, false);
    }

    private View inflateLinearContainer() {
        // Type 5 is built in code rather than inflated: a vertical LinearLayout with a fixed
        // numeric id.
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(241412);
        return layout;
    }

    private View inflateCollection14() {
        return inflater.inflate(R.layout.block_collection_1_4, null, false);
    }

    private View inflateSmallVideo() {
        return inflater.inflate(R.layout.card_small_video_solo, null, false);
    }

    private View inflateStoryItem() {
        return inflater.inflate(R.layout.card_story_list_item, null, false);
    }

    private View inflateCollectionItem() {
        return inflater.inflate(R.layout.card_collection_item, null, false);
    }

}
