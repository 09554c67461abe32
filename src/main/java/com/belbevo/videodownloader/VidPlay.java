/*
 * Plays a video full screen from the URI string in the "url" extra, with a MediaController
 * anchored to the view for play, pause and seek.
 */
package com.belbevo.videodownloader;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the content URI given in the "url" extra.
 */
public class VidPlay extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback starts only in the prepared callback, so start is never called before the
        // source is ready.
        videoView.setOnPreparedListener(mp -> videoView.start());
    }
}
