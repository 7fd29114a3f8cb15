/*
 * Mutable holder for a genre's id, name, description, slug, image and icon URLs and category
 * count. Each field has a getter and a setter that store values as given.
 */
package com.renlerel.model;

public class Genre {
    private int id;
    private String name;
    private String description;
    private String slug;
    /**
     * Neither URL string is checked here, so either may be null or malformed.
     */
    private String imageUrl;
    private String iconUrl;
    /**
     * An int, so it reads 0 until setCategoryCount runs, and nothing keeps it non-negative.
     */
    private int categoryCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }
}
