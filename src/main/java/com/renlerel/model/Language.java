/*
 * Holder for a language entry's name, subtitle, icon and URL strings. Each starts null and changes
 * only through its setter, so readers must allow null until it has been filled.
 */
package com.renlerel.model;

public class Language {
    private String name;
    private String subtitle;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
