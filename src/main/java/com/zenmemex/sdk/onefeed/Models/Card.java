/*
 * Wraps one story's JSON object and reads each field by key on every getter call. The object
 * itself is kept so that SdkConfig.save can write the card back in its original JSON form.
 */
package com.zenmemex.sdk.onefeed.Models;

import org.json.JSONObject;

/**
 * One story of a feed section, read from its JSON object. A missing field reads as "".
 */
public class Card {
    /**
     * This is the object passed in, not a copy, so later edits to it change what every getter
     * returns.
     */
    private final JSONObject json;

    public Card(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getStoryTitle() {
        return json.optString("story_title");
    }

    public String getStoryUrl() {
        return json.optString("story_url");
    }

    public String getCoverImage() {
        return json.optString("cover_image");
    }

    public String getShieldText() {
        return json.optString("shield_text");
    }

    public String getShieldBg() {
        return json.optString("shield_bg");
    }

    public String getBadgeText() {
        return json.optString("badge_text");
    }

    public String getPublisherName() {
        return json.optString("publisher_name");
    }

    public String getPublisherIconUrl() {
        return json.optString("publisher_icon_url");
    }

    public String getUserFName() {
        return json.optString("user_fname");
    }

    /**
     * optString turns a non-string value into text, so a numeric doa of 5 reads as "5".
     */
    public String getDoa() {
        return json.optString("doa");
    }
}
