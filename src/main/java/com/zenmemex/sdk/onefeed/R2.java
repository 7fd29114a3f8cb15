package com.zenmemex.sdk.onefeed;

/**
 * Names for the SDK's layouts and view ids, taken from the R that aapt generates for
 * com.zenmemex.sdk.onefeed.
 */
public final class R2 {

    public static final class LayoutRes {
        public static final int fragment_main_feed = R.layout.fragment_main_feed;
        public static final int fragment_search_feed = R.layout.fragment_search_feed;
        public static final int onefeed_fragment_feed = R.layout.onefeed_fragment_feed;
        public static final int item_generic_progressbar = R.layout.item_generic_progressbar;
        public static final int card_poster_solo = R.layout.card_poster_solo;
        public static final int card_video_solo = R.layout.card_video_solo;
        public static final int card_small_video_solo = R.layout.card_small_video_solo;
        public static final int card_story_list_item = R.layout.card_story_list_item;
        public static final int card_collection_item = R.layout.card_collection_item;
        public static final int block_generic_for_rv = R.layout.block_generic_for_rv;
        public static final int block_collection_1_4 = R.layout.block_collection_1_4;
    }

    public static final class IdRes {
        public static final int mainFeed_srl = R.id.mainFeed_srl;
        public static final int onefeed_rv = R.id.onefeed_rv;
        public static final int feed_rv = R.id.feed_rv;
        public static final int pb = R.id.pb;
        public static final int search_et = R.id.search_et;
        public static final int search_iv = R.id.search_iv;
        public static final int search_v = R.id.search_v;
        public static final int onefeed_search_entry_tv = R.id.onefeed_search_entry_tv;
        public static final int onefeed_container_fl = R.id.onefeed_container_fl;
        public static final int root_vg = R.id.root_vg;
        public static final int publisher_rl = R.id.publisher_rl;
        public static final int sep_v = R.id.sep_v;
        public static final int title_tv = R.id.title_tv;
        public static final int cover_image_iv = R.id.cover_image_iv;
        public static final int img_container_vg = R.id.img_container_vg;
        public static final int shield_tv = R.id.shield_tv;
        public static final int badge_tv = R.id.badge_tv;
        public static final int publisher_name_tv = R.id.publisher_name_tv;
        public static final int publisher_iv = R.id.publisher_iv;
        public static final int publisher_meta_tv = R.id.publisher_meta_tv;
        public static final int content_container_vg = R.id.content_container_vg;
        public static final int onefeed_block_rv = R.id.onefeed_block_rv;
        public static final int onefeed_left_vg = R.id.onefeed_left_vg;
        public static final int onefeed_right_vg = R.id.onefeed_right_vg;
        public static final int onefeed_bottom_vg = R.id.onefeed_bottom_vg;
        public static final int onefeed_top_vg = R.id.onefeed_top_vg;
        public static final int onefeed_overlay_vg = R.id.onefeed_overlay_vg;
    }
}
