package com.zenmemex.sdk.onefeed.Models;

import java.util.List;

/**
 * One row of a feed: its view type (1-6) and its cards. Types 1 and 3 show their first card.
 */
public class Section {
    private final int viewType;
    private final List<Card> cards;

    public Section(int viewType, List<Card> cards) {
        this.viewType = viewType;
        this.cards = cards;
    }

    public int getViewType() {
        return viewType;
    }

    public List<Card> getCards() {
        return cards;
    }
}
