/*
 * Plain holder for one trending group: its name, cname and type strings plus the MediaItem entries
 * shown under it.
 */
package com.renlerel.dp;

import java.util.ArrayList;

import com.renlerel.model.MediaItem;

public class TrendingCategory {
    String name,cname,type;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<MediaItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediaItem> images) {
        this.images = images;
    }

    /**
     * Starts as an empty list, so getImages returns null only after setImages is given null.
     */
    ArrayList<MediaItem> images=new ArrayList<>();
}
