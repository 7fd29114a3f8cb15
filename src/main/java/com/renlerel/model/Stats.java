/*
 * Holder for a status id, category id, favourite value and text. Category id has a setter but no
 * getter, so this class gives no way to read it back.
 */
package com.renlerel.model;

public class Stats {
    private int statusId;
    private int categoryId;
    private int favourite;
    private String text;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
