/*
 * Loads the videos saved in the TikTokVideo folder under the app's external files directory and
 * displays them in a three-column grid of thumbnails. View lookup happens in onCreateView, and
 * onActivityCreated then sets up the grid and kicks off FetchData. FetchData shows a spinner and
 * runs getVideoDetailArrayList on a background thread to collect each mp4 or 3gp file with its
 * name, path and thumbnail. It then returns to the main thread to show either the empty-state text
 * or a MyAdapter. The videoDetailArrayList field carries the scan result from one step to the
 * next.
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

public class TikTokVideoFragment extends Fragment {

    /**
     * A new list per scan, created before the directory is read; it is null only before any scan
     * has run.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Cached at view creation and used by the background scan to resolve the directory.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;


    /**
     * Stores the views FetchData shows and hides; the lifecycle calls this before
     * onActivityCreated.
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
        // Three items per row; the adapter is attached only after the scan completes.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // An AsyncTask runs once, so each call needs a new instance.
        new FetchData().execute();
    }


    class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
        /**
         * Main thread, before the scan: the spinner covers the time spent decoding thumbnails.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Background thread; the whole scan, including thumbnail creation, runs here.
         */
        public ArrayList<VideoDetail> doInBackground(String... strings) {
            return getVideoDetailArrayList();
        }

        public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
            progressBar.setVisibility(View.GONE);
            // Checks the field: after a missing folder it is an empty list while videoDetails is null,
            // so the empty state is shown.
            if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
                noVideo.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            noVideo.setVisibility(View.GONE);
            // The list passed is the field's object as returned by the scan, along with the
            // directory name.
            myAdapter = new MyAdapter(context, videoDetails, "TikTokVideo");
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    public ArrayList<VideoDetail> getVideoDetailArrayList() {
        // Cleared first so that a missing directory still leaves an empty list in the field.
        this.videoDetailArrayList = new ArrayList<>();
        // Example: external files directory /x/files yields /x/files/TikTokVideo.
        File directory = new File(this.context.getExternalFilesDir(null) + File.separator + "TikTokVideo");
        File[] files = directory.listFiles();
        // Null means the directory is absent or could not be listed.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Matches the raw suffix, case-sensitive and without a dot: a.mp4 and a.3gp pass,
            // a.MOV does not.
            if (file.getAbsolutePath().endsWith("mp4") || file.getAbsolutePath().endsWith("3gp")) {
                VideoDetail videoDetail = new VideoDetail();
                videoDetail.setFile_name(file.getName());
                videoDetail.setFile_path(file.getAbsolutePath());
                // The bitmap may be null when the file cannot be decoded.
                videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                this.videoDetailArrayList.add(videoDetail);
            }
        }
        // Reverses the order returned by listFiles, which File does not specify; [m, n, o] becomes
        // [o, n, m].
        Collections.reverse(this.videoDetailArrayList);
        return this.videoDetailArrayList;
    }
}
