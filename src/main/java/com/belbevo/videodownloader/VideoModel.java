/*
 * Holds one stream offered for download as four strings that callers set and read back.
 * Serializable lets a list of these travel as an Intent extra, which is how the quality screen
 * gets them under "list". Size is kept as text, so callers convert it themselves.
 */
package com.belbevo.videodownloader;

import java.io.Serializable;

/**
 * One downloadable stream: file name, URL, size in bytes (as text) and quality label.
 */
public class VideoModel implements Serializable {
    private String name, url, size, quality;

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
