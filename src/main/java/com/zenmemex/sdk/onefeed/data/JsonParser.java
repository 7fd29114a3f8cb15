/*
 * Turns a JSON reply string into a list of Section objects, each holding Card objects built from
 * the reply's card objects. parseFeed keeps the server's own grouping of cards into sections,
 * while parseSearch wraps each story in its own one-card section. Both catch JSONException and
 * return the sections built before the failure, so a bad element partway through gives a partial
 * list rather than an exception.
 */
package com.zenmemex.sdk.onefeed.data;

import android.util.Log;

import com.zenmemex.sdk.onefeed.Models.Card;
import com.zenmemex.sdk.onefeed.Models.Section;
import com.zenmemex.sdk.onefeed.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the server's feed and search replies into sections of cards. A reply that is not JSON
 * gives an empty list.
 */
public final class JsonParser {

    /**
     * {"sections":[{"view_type":1,"cards":[{...}]}]}. Sections with a view type outside 1-6 or
     * without cards are dropped.
     */
    public static ArrayList<Section> parseFeed(String data) {
        ArrayList<Section> sections = new ArrayList<>();
        try {
            // optJSONArray gives null when "sections" is absent or not an array; the loop guard
            // then skips the loop and the list comes back empty.
            JSONArray array = new JSONObject(data).optJSONArray("sections");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject section = array.getJSONObject(i);
                // optInt gives 0 for a missing or non-numeric view_type, so such a section is
                // caught by the drop check below.
                int viewType = section.optInt("view_type");
                JSONArray cards = section.optJSONArray("cards");
                if (viewType < 1 || viewType > 6 || cards == null || cards.length() == 0) {
                    Logger.log(Log.DEBUG, "Dropped section of view type " + viewType);
                    continue;
                }
                ArrayList<Card> list = new ArrayList<>();
                for (int j = 0; j < cards.length(); j++) {
                    // getJSONObject throws if a card is not an object, which abandons the rest of
                    // the reply while sections already added stay in the result.
                    list.add(new Card(cards.getJSONObject(j)));
                }
                sections.add(new Section(viewType, list));
            }
        } catch (JSONException e) {
            Logger.log(Log.DEBUG, "Couldn't parse feed: " + e.getMessage());
        }
        return sections;
    }

    /**
     * {"stories":[{...}]}: each story becomes a section of view type 1.
     */
    public static ArrayList<Section> parseSearch(String data) {
        ArrayList<Section> sections = new ArrayList<>();
        try {
            JSONArray stories = new JSONObject(data).optJSONArray("stories");
            for (int i = 0; stories != null && i < stories.length(); i++) {
                // Each story gets type 1, which FeedAdapter binds as a single card from
                // getCards().get(0).
                sections.add(new Section(1, Collections.singletonList(new Card(stories.getJSONObject(i)))));
            }
        } catch (JSONException e) {
            Logger.log(Log.DEBUG, "Couldn't parse search: " + e.getMessage());
        }
        return sections;
    }
}
