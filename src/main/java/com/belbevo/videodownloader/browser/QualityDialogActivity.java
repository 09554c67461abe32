/*
 * Receives the stream list from ActivityWebView under the "list" extra. It shows the first entry's
 * name, loads that entry's URL into a VideoView for a preview, and lists every entry through
 * QualityAdapter. With a missing or empty list, it shows the empty view instead and no preview
 * listener is set.
 */
package com.belbevo.videodownloader.browser;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.VideoModel;

import java.util.ArrayList;

public class QualityDialogActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ArrayList<VideoModel> videoModelArrayList;
    VideoView ivThumbnail;
    TextView tvName;

    QualityAdapter qualityAdapter;
    Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.quality_dialog);
        mRecyclerView = findViewById(R.id.recyclerview);
        ivThumbnail = findViewById(R.id.ivThumbnail);
        tvName = findViewById(R.id.tvName);
        // Unchecked cast; this is null when the extra is missing.
        videoModelArrayList = (ArrayList<VideoModel>) getIntent().getSerializableExtra("list");
        if (videoModelArrayList != null && !videoModelArrayList.isEmpty()) {
            tvName.setText(videoModelArrayList.get(0).getName());
            // The preview always uses the first entry, which is the first quality kept by
            // removeDuplicates.
            ivThumbnail.setVideoPath(videoModelArrayList.get(0).getUrl());
        }
        ivThumbnail.requestFocus();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (videoModelArrayList != null && videoModelArrayList.size() > 0) {
            qualityAdapter = new QualityAdapter(context, videoModelArrayList);
            mRecyclerView.setAdapter(qualityAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.ivEmpty).setVisibility(View.GONE);


            ivThumbnail.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    ivThumbnail.start();
                    // The controller and the pause are set up on each size report, not once; each
                    // report adds another controller and another scheduled pause.
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            MediaController mediaController = new MediaController(context);
                            ivThumbnail.setMediaController(mediaController);
                            mediaController.setAnchorView(ivThumbnail);
                            // Shows only a short preview, then pauses
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivThumbnail.pause();
                                }
                            }, 1000);


                        }
                    });

                }
            });
        } else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.ivEmpty).setVisibility(View.VISIBLE);
        }


    }
}
