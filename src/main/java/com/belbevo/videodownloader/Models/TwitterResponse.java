package com.belbevo.videodownloader.Models;

import java.util.List;

/**
 * The Twitter API's answer: the tweet's media entries, each with its URL and type.
 */
public class TwitterResponse {
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public static class Video {
        private String url, type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
