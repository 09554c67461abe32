/*
 * Shows the video files stored in the LikeVideo folder of the app's external files directory as a
 * three-column thumbnail grid. onCreateView caches the RecyclerView, the empty-state text and the
 * progress bar. onActivityCreated then configures the grid and starts FetchData, which calls
 * getVideoDetailArrayList on a background thread. That method rebuilds the shared
 * videoDetailArrayList field with one VideoDetail per mp4 or 3gp file, newest-listed last reversed
 * to first. Back on the main thread, onPostExecute hides the spinner and either shows the text or
 * binds a MyAdapter over the result.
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

public class LikeeVideoFragment extends Fragment {
    /**
     * Replaced with a new list at the start of each scan and read once the scan completes; null
     * only before the first scan.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Taken from getContext in onCreateView and reused by the background scan to find the folder.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;
    private AdView adView;

    /**
     * Looks up the three views that FetchData will switch between; this runs before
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
        // Grid of three columns; set before the task starts so the adapter has a layout manager
        // when attached.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts a one-shot task; the views it touches were found in onCreateView.
        new FetchData().execute();
    }

    class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
        /**
         * On the main thread, before doInBackground, so the spinner is shown during the scan.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Off the main thread, which keeps file listing and thumbnail decoding away from the UI.
         */
        public ArrayList<VideoDetail> doInBackground(String... strings) {
            return getVideoDetailArrayList();
        }

        public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
            progressBar.setVisibility(View.GONE);
            // The field is read here, not videoDetails: when the folder is missing it is null while
            // the field is an empty list, so this branch still runs.
            if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
                noVideo.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            noVideo.setVisibility(View.GONE);
            // Passes the scanned list, which is the same object as the field, together with the
            // folder name used by the scan.
            myAdapter = new MyAdapter(context, videoDetails, "LikeVideo");
            mRecyclerView.setAdapter(myAdapter);
        }
    }

    public ArrayList<VideoDetail> getVideoDetailArrayList() {
        // Reset before listing, so an early return leaves an empty list in the field.
        this.videoDetailArrayList = new ArrayList<>();

        // Example: external files directory /x/files gives /x/files/LikeVideo.
        File folder = new File(this.context.getExternalFilesDir(null) + File.separator + "LikeVideo");
        File[] allfiles = folder.listFiles();
        // The listing is null when the folder is absent or unreadable; the caller's field check
        // handles that case.
        if (allfiles == null) {
            return null;
        }
        for (File f : allfiles) {
            // Suffix check is case-sensitive and has no dot, so movie.mp4 passes and movie.Mp4
            // does not.
            if (f.getAbsolutePath().endsWith("mp4") || f.getAbsolutePath().endsWith("3gp")) {
                VideoDetail videoDetail = new VideoDetail();
                videoDetail.setFile_name(f.getName());
                videoDetail.setFile_path(f.getAbsolutePath());
                // The result may be null for an undecodable file.
                videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                this.videoDetailArrayList.add(videoDetail);
            }
        }
        // Flips the listing order, which File leaves undefined; [p, q] becomes [q, p].
        Collections.reverse(this.videoDetailArrayList);
        return this.videoDetailArrayList;
    }

    @Override
    public void onDestroy() {
        // Destroys the ad view only when the field is set, then runs the base onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
