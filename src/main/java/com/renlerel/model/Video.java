/*
 * Holder for one video entry: ids, title, two URLs, category and language names and ids, image and
 * download count. The youtubeUrl, categoryName, languageName and languageId fields have setters
 * only; the rest have both getter and setter.
 */
package com.renlerel.model;

public class Video {
    private int id;
    private String title;
    /**
     * The url and youtubeUrl fields are stored apart, and getUrl returns only url, never
     * youtubeUrl.
     */
    private String url;
    private String youtubeUrl;
    private String categoryName;
    private String image;
    private String languageName;
    /**
     * The int fields downloads, id, categoryId and languageId read 0 until their setters run.
     */
    private int downloads;
    private int categoryId;
    private int languageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
