/*
 * Label and URL pair, the element type of the VideoDetails links list; both start null.
 */
package com.renlerel.model;

public class Link {
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
