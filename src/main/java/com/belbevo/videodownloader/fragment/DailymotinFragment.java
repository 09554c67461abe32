/*
 * Scans the DailymotionVideo folder under the app's external files directory for video files and
 * shows them as a three-column thumbnail grid, or a "no video" text when there are none.
 * onCreateView caches the views, and onActivityCreated sets up the grid and starts FetchData.
 * FetchData runs getVideoDetailArrayList off the main thread, then on the main thread picks the
 * empty state or a MyAdapter. The scan and the result step share the videoDetailArrayList field:
 * the scan fills it and onPostExecute reads it.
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

public class DailymotinFragment extends Fragment {
    /**
     * Null until the first scan starts; each scan replaces it with a new list, so afterwards it is
     * a list, possibly empty, rather than null.
     */
    ArrayList<VideoDetail> videoDetailArrayList;
    RecyclerView mRecyclerView;
    /**
     * Captured in onCreateView and later used from the background thread to resolve the folder
     * path.
     */
    Context context;
    MyAdapter myAdapter;
    TextView noVideo;
    ProgressBar progressBar;
    private AdView adView;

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
    // Runs after onCreateView, so mRecyclerView is already found; each grid row holds three
    // thumbnails.
    this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    // Starts a fresh scan each time the fragment reaches this point; FetchData touches the
    // progress bar and text, which must already be cached.
    new FetchData().execute();
}

class FetchData extends AsyncTask<String, String, ArrayList<VideoDetail>> {
/**
 * Runs on the main thread before the scan, so the spinner is visible while thumbnails are being
 * decoded.
 */
public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

/**
 * Runs off the main thread, where a thumbnail is decoded for every matching file.
 */
public ArrayList<VideoDetail> doInBackground(String... strings) {
        return getVideoDetailArrayList();
    }

public void onPostExecute(ArrayList<VideoDetail> videoDetails) {
        progressBar.setVisibility(View.GONE);
        // Tests the field rather than videoDetails: a missing folder returns null but leaves the
        // field as an empty list, so the empty state still shows.
        if (videoDetailArrayList == null || videoDetailArrayList.size() <= 0) {
            noVideo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        noVideo.setVisibility(View.GONE);
        // The list passed here is the same object as the field, and the folder name is passed with
        // it as a string.
        myAdapter = new MyAdapter(context, videoDetails, "DailymotionVideo");
        mRecyclerView.setAdapter(myAdapter);
    }
}

public ArrayList<VideoDetail> getVideoDetailArrayList() {
    videoDetailArrayList = new ArrayList<>();

    // Example: if the external files directory is /x/files, this points at
    // /x/files/DailymotionVideo.
    File folder = new File(context.getExternalFilesDir(null) + File.separator + "DailymotionVideo");
    File[] allfiles = folder.listFiles();
    // listFiles returns null when the path is not a readable directory, for example before
    // anything has been saved there.
    if (allfiles == null) {
        return null;
    }
    for (File f : allfiles) {
        // Plain case-sensitive suffix test with no dot, so clip.mp4 and clip.3gp are kept, while
        // clip.MP4 and notes.txt are skipped.
        if (f.getAbsolutePath().endsWith("mp4") || f.getAbsolutePath().endsWith("3gp")) {
            VideoDetail videoDetail = new VideoDetail();
            videoDetail.setFile_name(f.getName());
            videoDetail.setFile_path(f.getAbsolutePath());
            // The bitmap can be null for a file that cannot be decoded.
            videoDetail.setmBtimap(ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
            videoDetailArrayList.add(videoDetail);
        }
    }
    // Inverts whatever order listFiles gave, and File defines no particular order; [a, b, c]
    // becomes [c, b, a].
    Collections.reverse(videoDetailArrayList);
    return videoDetailArrayList;
}

    @Override
    public void onDestroy() {
        // Destroys the ad view only when the field is non-null, then lets the base class finish
        // teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
