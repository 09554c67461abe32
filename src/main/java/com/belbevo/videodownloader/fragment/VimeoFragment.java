/*
 * Shows the files from the app's VimeoVideo folder in external files storage as a three-column
 * thumbnail grid, or a no-video message when there are none. onCreateView binds the views, then
 * onActivityCreated sets the grid layout and starts FetchData. FetchData shows the progress bar
 * and builds the list with getVideoDetailArrayList on a worker thread. It then hides the bar on
 * the UI thread and attaches a MyAdapter or shows the message, checking the shared field
 * videoDetailArrayList.
 */
package com.belbevo.videodownloader.fragment;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.View.VideoDetail;
import com.belbevo.videodownloader.adapter.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VimeoFragment extends Fragment {
    TextView noVideo;
    Context context;
    ProgressBar progressBar;
    RecyclerView mRecyclerView;
    ArrayList<VideoDetail> videoDetailArrayList;
    MyAdapter myAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_video, container, false);
        context = getContext();

        mRecyclerView = view.findViewById(R.id.fbRecyler);
        noVideo = view.findViewById(R.id.noVideo);
        progressBar = view.findViewById(R.id.idProgress);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        new FetchData().execute();

    }

    /**
     * Runs on FetchData's worker thread. Returns null when listFiles fails, as for a missing
     * folder, but the field has already been reset to an empty list, so onPostExecute still sees a
     * non-null, empty list and shows the no-video message.
     */
    public ArrayList<VideoDetail> getVideoDetailArrayList() {
        videoDetailArrayList = new ArrayList<>();
        File videoFile = new File(context.getExternalFilesDir(null) + File.separator + "VimeoVideo");
        File[] videoList = videoFile.listFiles();
        if (videoList == null) {
            return null;
        }
        for (File file : videoList) {
            // Only the end of the path is matched, with no dot and no case folding, so clip.mp4 is
            // kept and clip.MP4 is skipped.
            if (file.getAbsolutePath().endsWith("mp4") || file.getAbsolutePath().endsWith("3gp")) {
                VideoDetail videoDetail = new VideoDetail();
                videoDetail.setFile_name(file.getName());
                videoDetail.setFile_path(file.getAbsolutePath());
                // Decoding a frame per file is slow, which is why the scan runs in doInBackground;
                // the bitmap is null if a frame cannot be made.
                videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                videoDetailArrayList.add(videoDetail);
            }
        }
        Collections.reverse(videoDetailArrayList);
        return videoDetailArrayList;
    }


    class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public ArrayList<VideoDetail> doInBackground(String... strings) {
            return getVideoDetailArrayList();
        }

        @Override
        public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
            progressBar.setVisibility(View.GONE);
            // Tests the field rather than videoDetails; after a scan both hold the same list, and
            // an empty list takes the else branch.
            if (videoDetailArrayList != null && videoDetailArrayList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                noVideo.setVisibility(View.GONE);
                myAdapter = new MyAdapter(context, videoDetails, "VimeoVideo");
                mRecyclerView.setAdapter(myAdapter);
            } else {
                noVideo.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }
    }
}
