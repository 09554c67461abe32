/*
 * Collects the video files saved in the TwitterVideo folder of the app's external files directory
 * and shows them as a three-column thumbnail grid. onCreateView finds the grid, the empty-state
 * text and the spinner. onActivityCreated sets three columns and runs FetchData, whose background
 * step calls getVideoDetailArrayList and whose main-thread step decides what to show. The scan
 * stores its result in videoDetailArrayList, and onPostExecute reads that field afterwards to
 * choose between the text and a MyAdapter.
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

public class TwitterVideoFragment extends Fragment {

    /**
     * Reassigned to a new list by every scan, so it is null only until the first scan begins.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Saved in onCreateView so the background scan can reach the external files directory.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;

    /**
     * Finds the views that FetchData later shows or hides; the lifecycle calls this before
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
        // Three thumbnails per row; the data arrives later through the adapter set in
        // onPostExecute.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each AsyncTask instance executes once, so a new one is created here.
        new FetchData().execute();
    }

    class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
        /**
         * Main thread: makes the spinner visible before the scan starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread, where listing and thumbnail decoding for each file happen.
         */
        public ArrayList<VideoDetail> doInBackground(String... strings) {
            return getVideoDetailArrayList();
        }

        public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
            progressBar.setVisibility(View.GONE);
            // The field, not videoDetails, is tested: a missing folder gives it null but leaves the
            // field empty, so this branch still runs.
            if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
                noVideo.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            noVideo.setVisibility(View.GONE);
            // Gives the adapter the scan's list, the same object as the field, and the folder
            // name.
            myAdapter = new MyAdapter(context, videoDetails, "TwitterVideo");
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    public ArrayList<VideoDetail> getVideoDetailArrayList() {
        // Reset before the listing so that an early return leaves the field empty rather than null
        // or stale.
        this.videoDetailArrayList = new ArrayList<>();
        // Example: external files directory /x/files gives /x/files/TwitterVideo.
        File directory = new File(this.context.getExternalFilesDir(null) + File.separator + "TwitterVideo");
        File[] files = directory.listFiles();
        // Null here means the folder is missing or cannot be listed.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Case-sensitive suffix test with no dot: t.3gp passes, t.3GP and t.webm do not.
            if (file.getAbsolutePath().endsWith("mp4") || file.getAbsolutePath().endsWith("3gp")) {
                VideoDetail videoDetail = new VideoDetail();
                videoDetail.setFile_name(file.getName());
                videoDetail.setFile_path(file.getAbsolutePath());
                // A file that cannot be decoded yields a null bitmap.
                videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                this.videoDetailArrayList.add(videoDetail);
            }
        }
        // Reverses the unspecified order that listFiles returned; [r, s, t] becomes [t, s, r].
        Collections.reverse(this.videoDetailArrayList);
        return this.videoDetailArrayList;
    }
}
