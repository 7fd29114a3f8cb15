/*
 * Holder for one media entry: name, date, category, author, tags, download count and ids. The date
 * and active fields have setters but no getters, so this class gives no way to read them back once
 * written.
 */
package com.renlerel.model;

public class MediaItem {
    private String name;
    private String date;
    private String categoryName;
    private String author;
    /**
     * Tags are one string, not a list; any separator format is up to whoever fills it.
     */
    private String tags;
    /**
     * As ints, downloads, id, categoryId and active read 0 until their setters run, while the
     * string fields read null.
     */
    private int downloads;
    private int id;
    private int categoryId;
    private int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
