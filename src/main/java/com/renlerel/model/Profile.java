/*
 * Holder for a profile's name, URL, image and subtitle strings. Every field starts null and is set
 * only through its setter, so readers must allow null until the object has been filled.
 */
package com.renlerel.model;

public class Profile {
    private String name;
    private String url;
    private String image;
    private String subtitle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
