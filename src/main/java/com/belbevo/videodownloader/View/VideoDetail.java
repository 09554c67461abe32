/*
 * A plain holder for one saved file: name and path as strings plus a thumbnail bitmap. Values go
 * in and out through setters and getters without checks, so every field stays null until it is
 * set.
 */
package com.belbevo.videodownloader.View;

import android.graphics.Bitmap;

/**
 * A saved video file: its name, absolute path and thumbnail.
 */
public class VideoDetail {
    private String file_name, file_path;
    private Bitmap mBtimap;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public Bitmap getmBtimap() {
        return mBtimap;
    }

    public void setmBtimap(Bitmap mBtimap) {
        this.mBtimap = mBtimap;
    }
}
