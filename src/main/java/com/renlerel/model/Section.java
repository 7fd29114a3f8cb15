/*
 * Holder for a section's id, title, icon and count; the ints read 0 and the strings null until
 * set. It is a separate type from the onefeed Models.Section of the same simple name.
 */
package com.renlerel.model;

public class Section {
    private int id;
    private String title;
    private String icon;
    private int count;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
