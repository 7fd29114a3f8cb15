/*
 * Holder for a video's detail data: title, logo, image, description, date and a list of Link
 * entries, each with a getter and a setter.
 */
package com.renlerel.model;

import java.util.ArrayList;

public class VideoDetails {
    private String title;
    private String logo;
    private String image;
    private String description;
    private String date;
    /**
     * The list stays null until setLinks runs. getLinks returns and setLinks stores this same list
     * object, so a caller's changes through either reference show up here.
     */
    private ArrayList<Link> links;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }
}
