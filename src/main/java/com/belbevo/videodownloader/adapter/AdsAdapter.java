/*
 * Shows a list of promoted apps in a RecyclerView. Each row gets a Glide-loaded icon from
 * imagegallary, a label from name, and a tap that opens the matching entry of link as an
 * ACTION_VIEW intent. The row count comes from name, while the index wraps around imagegallary and
 * is then used for all three lists. Rows animate in the first time they appear while scrolling
 * forward.
 */
package com.belbevo.videodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbevo.videodownloader.R;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {
    Context context;
    /**
     * Highest adapter position animated so far. Starting at -1 lets position 0 animate, and rows
     * scrolled back to are not animated again.
     */
    int lastposition = -1;

    ArrayList<String> imagegallary = new ArrayList<>();
    ArrayList<String> link = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();
    ArrayList<String> appdes = new ArrayList<>();

    public AdsAdapter(Context context, ArrayList imagegallary, ArrayList name, ArrayList link) {
        this.context = context;
        this.imagegallary = imagegallary;
        this.link = link;
        this.name = name;
        // Ids equal positions (see getItemId), so each row keeps one stable id.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder.getAdapterPosition() > lastposition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.item_animation);
            holder.itemView.startAnimation(animation);

            lastposition = holder.getAdapterPosition();
        }

        // wrap the position around the image list
        if (position / imagegallary.size() >= 1) {
            position -= (imagegallary.size() * (position / imagegallary.size()));
        }


        Glide.with(context).load(imagegallary.get(position)).into(holder.appIcon);
        holder.appName.setText(name.get(position).toString());
        // The click listener needs an effectively final copy of the wrapped index.
        int finalPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.get(finalPosition))));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appicon);
            appName = itemView.findViewById(R.id.appname);
            // Selecting the label lets it scroll as a marquee when its layout uses that ellipsize
            // mode.
            appName.setSelected(true);
        }
    }
}
