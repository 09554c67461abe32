/*
 * Fills a three-column grid with the videos saved in the InstaVideos folder under the app's
 * external files directory. After onCreateView stores the views, onActivityCreated sets the layout
 * manager and starts FetchData. That task shows a spinner, then runs getVideoDetailArrayList on a
 * worker thread, which keeps the mp4 and 3gp files along with their thumbnails. Finally, on the
 * main thread, it shows either the empty-state text or a MyAdapter over the list. The list lives
 * in the videoDetailArrayList field, which the scan fills and the result step reads.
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

import com.facebook.ads.AdView;
import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.View.VideoDetail;
import com.belbevo.videodownloader.adapter.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class InstaVideoFragment extends Fragment {
    /**
     * Assigned a new list by every scan, before the folder is read; it stays null only until the
     * first scan starts.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Stored during view creation; the worker-thread scan reads it to locate the folder.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;
    private AdView adView;

/**
 * Caches the views that FetchData toggles; they are fetched before onActivityCreated can run.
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
    // Three columns per row; the adapter itself is attached later, once the scan finishes.
    this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    // A new task instance per call, since each AsyncTask can execute only once.
    new FetchData().execute();
}

class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
/**
 * Runs on the main thread, so the spinner appears before the scan begins.
 */
public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

/**
 * Worker thread; listing files and decoding thumbnails both happen here.
 */
public ArrayList<VideoDetail> doInBackground(String... strings) {
        return getVideoDetailArrayList();
    }

public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
        progressBar.setVisibility(View.GONE);
        // Checks the field rather than videoDetails: a missing folder makes the scan return null
        // but leaves the field as an empty list, so this branch shows the empty text.
        if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
            noVideo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        noVideo.setVisibility(View.GONE);
        // Gets the list the scan returned, which is the field's object, and the folder name.
        myAdapter = new MyAdapter(context, videoDetails, "InstaVideos");
        mRecyclerView.setAdapter(myAdapter);
    }
}

public ArrayList<VideoDetail> getVideoDetailArrayList() {
    // Resetting first means a later early return still leaves the field empty, not stale.
    videoDetailArrayList = new ArrayList<>();

    // Example: an external files directory /x/files gives /x/files/InstaVideos.
    File folder = new File(context.getExternalFilesDir(null) + File.separator + "InstaVideos");
    File[] allfiles = folder.listFiles();
    // listFiles returns null for a missing or unreadable folder.
    if (allfiles == null) {
        return null;
    }
    for (File f : allfiles) {
        // Case-sensitive suffix test without a dot: v.mp4 is kept, v.MP4 is not.
        if (f.getAbsolutePath().endsWith("mp4") || f.getAbsolutePath().endsWith("3gp")) {
            VideoDetail videoDetail = new VideoDetail();
            videoDetail.setFile_name(f.getName());
            videoDetail.setFile_path(f.getAbsolutePath());
            // Null comes back for a file that cannot be decoded.
            videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
            videoDetailArrayList.add(videoDetail);
        }
    }
    // Reverses the order listFiles produced, which is not defined by File; [1, 2, 3] becomes [3,
    // 2, 1].
    Collections.reverse(videoDetailArrayList);
    return videoDetailArrayList;

}

    public void onDestroy() {

        super.onDestroy();
    }

}
