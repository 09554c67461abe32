// Stand-in for the Facebook URL extractor library, which no registry here serves:
// holds the video URL found on a video page.
package com.ashudevs.facebookurlextractor;

public class FacebookFile {
    private final String url;

    public FacebookFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
