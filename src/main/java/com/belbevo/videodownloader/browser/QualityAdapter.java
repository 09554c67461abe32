/*
 * Shows one row per VideoModel, with its quality and its size formatted from the stored byte
 * count. Each row's button hands that entry's URL to the system DownloadManager and then finishes
 * the hosting Activity, so the context given to the constructor must be an Activity.
 */
package com.belbevo.videodownloader.browser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.MyViewHolder> {
    /**
     * Held by reference, so later changes to the caller's list show up here after a rebind.
     */
    public ArrayList<VideoModel> mArrayList;
    private Context context;


    public QualityAdapter(Context mContext, ArrayList<VideoModel> arrayList) {
        mArrayList = arrayList;
        context = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quality_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {


            // For example, quality "720" shows as "Resolution :720".
            holder.mTextView.setText(String.format("Resolution :%s", mArrayList.get(position).getQuality()));

            // A size that is not a number throws here; the row then shows no size, and the click
            // listener below is still rebound.
            holder.mTextSize.setText(Formatter.formatFileSize(context, Long.parseLong(mArrayList.get(position).getSize())));

        } catch (Exception e) {
            holder.mTextSize.setText("");
        }

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was last bound.
                DownloadFile(mArrayList.get(position).getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView, mTextSize;
        ImageView btnDownload;

        MyViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_quality);
            mTextSize = itemView.findViewById(R.id.tv_size);
            btnDownload = itemView.findViewById(R.id.btnDownload);
        }
    }


    /**
     * Saves the file under the app's external files folder, in DailymotionVideo when the URL
     * contains "dailymotion" and in VimeoVideo otherwise, using the URL's last path segment as the
     * file name. mkdir creates only that last folder level. Any exception shows "Download failed"
     * and leaves the Activity open.
     */
    public void DownloadFile(String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {


            String folderPath = context.getExternalFilesDir(null) + File.separator + (url.contains("dailymotion") ? "DailymotionVideo" : "VimeoVideo");
            if (!(new File(folderPath).exists())) {
                new File(folderPath).mkdir();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.parse("file://" + folderPath + File.separator + Uri.parse(url).getLastPathSegment()));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            Toast.makeText(context, "Downloading start", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        } catch (Exception e) {
            Log.e("TAG", "DownloadFile: " + e.getMessage());
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();

        }



    }




}
