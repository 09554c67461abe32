/*
 * Builds a grid of saved videos from the FbVideo folder in the app's external files directory,
 * using a spinner while scanning and a text when nothing is found. onCreateView caches the layout
 * views, and onActivityCreated gives the RecyclerView a three-column grid and launches FetchData.
 * The background step of FetchData calls getVideoDetailArrayList, which fills the shared
 * videoDetailArrayList field with one entry per video file and its thumbnail. The main-thread step
 * then reads that field to decide between the empty view and a new MyAdapter.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.View.VideoDetail;
import com.belbevo.videodownloader.adapter.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FbVideoFragment extends Fragment {
    /**
     * Written by the scan on the background thread and read in onPostExecute after the scan
     * returns; it is a fresh list per scan.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Kept from onCreateView so the background scan can build the folder path without calling
     * getContext again.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;

    /**
     * Only finds and stores views; the data load waits for onActivityCreated, which runs after
     * this returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_video, container, false);
        this.context = getContext();
        this.mRecyclerView = view.findViewById(R.id.fbRecyler);
        this.noVideo = view.findViewById(R.id.noVideo);
        this.progressBar = view.findViewById(R.id.idProgress);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each row holds three items; this must precede the adapter set in onPostExecute.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The AsyncTask is created per call and runs once; its String parameters are unused by
        // doInBackground.
        new FetchData().execute();
    }

    class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
        /**
         * Main thread: shows the spinner before any file work starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Background thread; both the directory listing and thumbnail decoding happen here, not on
         * the UI thread.
         */
        public ArrayList<VideoDetail> doInBackground(String... strings) {
            return getVideoDetailArrayList();
        }

        public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
            progressBar.setVisibility(View.GONE);
            // Reads the field, not videoDetails, so a missing folder (videoDetails null, field empty)
            // still lands here.
            if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
                noVideo.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }
            // Here the list holds at least one video, so the grid replaces the empty-state text.
            mRecyclerView.setVisibility(View.VISIBLE);
            noVideo.setVisibility(View.GONE);
            // Receives the same list object the scan stored in the field, plus the folder name.
            myAdapter = new MyAdapter(context, videoDetails, "FbVideo");
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    public ArrayList<VideoDetail> getVideoDetailArrayList() {
        // Reset first, so a scan that returns early still leaves an empty list rather than a
        // previous result.
        this.videoDetailArrayList = new ArrayList<>();

        File folder = new File(this.context.getExternalFilesDir(null) + File.separator + "FbVideo");
        // Null when the folder does not exist or cannot be read.
        File[] allfiles = folder.listFiles();
        if (allfiles == null) {
            return null;
        }
        for (File f : allfiles) {
            // Suffix match without a dot and case-sensitive: a.mp4 passes, a.3GP does not.
            if (f.getAbsolutePath().endsWith("mp4") || f.getAbsolutePath().endsWith("3gp")) {
                VideoDetail videoDetail = new VideoDetail();
                videoDetail.setFile_name(f.getName());
                videoDetail.setFile_path(f.getAbsolutePath());
                // Decoding can take time per file, which is why this runs inside doInBackground.
                videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                this.videoDetailArrayList.add(videoDetail);
            }
        }
        // Reverses the listing order, which File leaves unspecified; three files x, y, z end up as
        // z, y, x.
        Collections.reverse(this.videoDetailArrayList);
        return this.videoDetailArrayList;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
