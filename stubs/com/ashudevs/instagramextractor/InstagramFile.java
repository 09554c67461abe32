// Stand-in for the Instagram extractor library, which no registry here serves:
// holds the video URL found on a post page.
package com.ashudevs.instagramextractor;

public class InstagramFile {
    private final String url;

    public InstagramFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
