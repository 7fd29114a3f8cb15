package com.zenmemex.sdk.onefeed.core;

import android.util.Log;

import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.Models.Section;
import com.zenmemex.sdk.onefeed.OneFeedSdk2;
import com.zenmemex.sdk.onefeed.util.Logger;
import com.zenmemex.sdk.onefeed.util.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The feed state: main feed items and paging, and the last search with its results.
 */
public class SdkConfig {
    private ArrayList<Section> items = new ArrayList<>();
    private ArrayList<Section> searchItems = new ArrayList<>();
    private String lastQuery = "";
    /** The last page whose reply arrived; 0 before the first. */
    private int page;

    public ArrayList<Section> getItems() {
        return items;
    }

    /** Replaces the items in place, so an adapter holding the list sees the new ones. */
    public void setItems(ArrayList<Section> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(ArrayList<Section> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /** The URL of the next feed page, the one after the last that arrived; the first is page 1. */
    public String getUrl() {
        return SdkConstants.baseUrl + "onefeed/feed?page=" + (page + 1);
    }

    /** Counts the page at url as arrived if it is the next one (not one asked for before a reset). */
    public void pageArrived(String url) {
        if (url.equals(getUrl())) page++;
    }

    public void resetPaging() {
        page = 0;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }

    public ArrayList<Section> getSearchItems() {
        return searchItems;
    }

    public void setSearchItems(ArrayList<Section> searchItems) {
        this.searchItems = searchItems;
    }

    /** Stores the main feed items in the feed's JSON form, which CacheManager.load reads back. */
    public void save() {
        try {
            JSONArray sections = new JSONArray();
            for (Section section : items) {
                JSONArray cards = new JSONArray();
                for (Card card : section.getCards()) cards.put(card.getJson());
                sections.put(new JSONObject().put("view_type", section.getViewType()).put("cards", cards));
            }
            OneFeedSdk2.getInstance().deviceInfo.saveFeed(new JSONObject().put("sections", sections).toString());
        } catch (JSONException e) {
            Logger.log(Log.DEBUG, "Couldn't save feed: " + e.getMessage());
        }
    }
}
