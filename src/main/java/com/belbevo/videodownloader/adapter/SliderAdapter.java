/*
 * Feeds an auto image slider with banner images that Glide loads from the URLs in banner. Tapping
 * a slide opens the URL at the same index of url through an ACTION_VIEW intent. The slide count
 * comes from banner, so url needs at least as many entries.
 */
package com.belbevo.videodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.belbevo.videodownloader.R;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    ArrayList<String> banner = new ArrayList<>();
    ArrayList<String> url = new ArrayList<>();

    Context context;

    public SliderAdapter(Context context, ArrayList banner, ArrayList url) {
        this.banner = banner;
        this.context = context;
        this.url = url;
    }


    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_list, parent, false);
        return new SliderViewHolder(view);
    }

    /**
     * position is final so the click listener opens the link for this slide.
     */
    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {
        Glide.with(context).load(banner.get(position)).into(viewHolder.bannerimg);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.get(position))));
            }
        });
    }

    /**
     * Returns 0 for an empty banner list, in which case the slider has no slides.
     */
    @Override
    public int getCount() {

        return banner.size();
    }

    /**
     * The view holder for one banner slide.
     */
    public class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        /**
         * Image view filled with the banner picture in onBindViewHolder.
         */
        ImageView bannerimg;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerimg = itemView.findViewById(R.id.banner_icon1);
        }
    }
}
