/*
 * Lists saved videos from a list of VideoDetail, showing each file name and thumbnail with
 * controls to play, delete, share and rename. Playing and sharing both turn the file path into a
 * content URI through FileProvider, using the package name plus ".fileprovider" as the authority.
 * Playback goes through MyAdsManager.CreateInterstitial with an intent for VidPlay. Delete and
 * rename change the file on disk first and update mArrayList only when that succeeds, then call
 * notifyDataSetChanged so every row rebinds.
 */
package com.belbevo.videodownloader.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevo.videodownloader.Ads.MyAdsManager;
import com.belbevo.videodownloader.R;
import com.belbevo.videodownloader.VidPlay;
import com.belbevo.videodownloader.View.VideoDetail;
import com.belbevo.videodownloader.myads.Utils;

import java.io.File;
import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    public ArrayList<VideoDetail> mArrayList;
    public Context mContext;
    /**
     * Subfolder of the external files directory where renamed files are written.
     */
    String foldername;

    public MyAdapter(Context c, ArrayList<VideoDetail> videoDetails, String foldername) {
        mArrayList = videoDetails;
        mContext = c;
        this.foldername = foldername;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.mTextView.setText(mArrayList.get(position).getFile_name());
        holder.mImageView.setImageBitmap(mArrayList.get(position).getmBtimap());

        // The edit button passes the current name so the rename dialog can show it.
        holder.mEdit.setOnClickListener(v -> editDialog(mContext, mArrayList.get(position).getFile_name(), position));


        // Builds the playback intent with the content URI string under "url" and ad_value set to
        // true. It then hands the intent, with the interstitial id from Utils.getAdIds, to
        // MyAdsManager.CreateInterstitial.
        holder.mImageView.setOnClickListener(v -> {
            File file = new File(mArrayList.get(position).getFile_path());
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(mContext, VidPlay.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("ad_value", true);
            MyAdsManager.CreateInterstitial(mContext, intent, Utils.getAdIds(mContext).getFb_interstitial_id1());

        });

        holder.mDel.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setMessage("Are You Sure?").setTitle("Delete");
            // position was captured when the row was bound. The full refresh after a removal
            // rebinds every row, so later listeners capture the shifted indices.
            dialogBuilder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            File file = new File(mArrayList.get(position).getFile_path());
                            // The entry is removed only if the file was actually deleted. If
                            // deletion fails, nothing changes and no message is shown.
                            if (file.delete()) {

                                Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_LONG).show();
                                mArrayList.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
            dialogBuilder.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            dialogBuilder.create();
            dialogBuilder.show();
        });

        holder.mShare.setOnClickListener(v -> {
            File file = new File(mArrayList.get(position).getFile_path());
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(Intent.createChooser(shareIntent, "Share Video Using"));

        });
    }

    @Override
    public int getItemCount() {

        return mArrayList.size();
    }

    /**
     * Holds the row's name label, thumbnail, and the delete, share and edit icons.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;
        ImageView mImageView;
        ImageView mDel, mShare, mEdit;

        MyViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.file_name);
            mImageView = itemView.findViewById(R.id.thumbnail);
            mDel = itemView.findViewById(R.id.del_vid);
            mShare = itemView.findViewById(R.id.share_vid);
            mEdit = itemView.findViewById(R.id.edit_vid);

        }
    }


    /**
     * Shows a rename dialog for the entry at position, with oldname prefilled and a native ad
     * loaded into the dialog's ad container.
     */
    public void editDialog(Context context, String oldname, int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_dialog);
        EditText etOldname = dialog.findViewById(R.id.idEtOldName);
        EditText etRename = dialog.findViewById(R.id.idEtRename);
        dialog.setCancelable(true);
        dialog.show();
        etOldname.setText(oldname);
        //loading rename_dialog native ad
        MyAdsManager.Load_Native(context, Utils.getAdIds(context).getFb_native_id(), dialog.findViewById(R.id.native_ad_container_dialog));


        dialog.findViewById(R.id.idSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. If one is empty, its error is shown and the
                // dialog stays open. The old-name field is only checked here and is not used to
                // build the new path.
                if (etOldname.getText().toString().isEmpty()) {
                    etOldname.setError("Empty");
                } else if (etRename.getText().toString().isEmpty()) {
                    etRename.setError("Empty");
                } else {
                    try {
                        File from = new File(mArrayList.get(position).getFile_path());
                        // Example: with foldername "Saved" and the new name "trip", the target is
                        // <external files dir>/Saved/trip.mp4. ".mp4" is always appended, whatever
                        // the source file's extension.
                        File to = new File(context.getExternalFilesDir(null) + File.separator + foldername + File.separator + etRename.getText().toString() + ".mp4");
                        // An existing target is never overwritten. The user gets a toast and the
                        // file keeps its old name.
                        if (to.exists()) {
                            Toast.makeText(context, "File Already exists!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (from.renameTo(to)) {
                                // Name and path are updated together so later play, share and
                                // delete act on the renamed file.
                                mArrayList.get(position).setFile_name(to.getName());
                                mArrayList.get(position).setFile_path(to.getAbsolutePath());
                                notifyDataSetChanged();
                                Toast.makeText(context, "File Renamed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Try again! something wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("TAG", "onClick: " + e.getLocalizedMessage());
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
