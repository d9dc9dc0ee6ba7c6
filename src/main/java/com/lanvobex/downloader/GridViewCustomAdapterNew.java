/*
 * Binds a list of VideoStory items to grid cells in a RecyclerView, loading each thumbnail with
 * Glide and showing a play icon for items that have a streaming URL. Tapping a cell hands its
 * item, as a Story, to the GridAdapter callback given to the constructor. The list is kept by
 * reference, so getItemCount and every bind read the caller's current list.
 */
package com.lanvobex.downloader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.main_class.Story;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;
import com.lanvobex.downloader.utils.CustomImageView;

import java.util.List;

public class GridViewCustomAdapterNew extends RecyclerView.Adapter<GridViewCustomAdapterNew.GridViewCustomHolder> {


    GridAdapter gridAdapter;
    private Context context;
    private List<VideoStory> storyList;
    private User user;

    /**
     * Receives the tapped item from each cell's click listener.
     */
    public interface GridAdapter {
        public void on_Click_item(Story story);
    }

    public GridViewCustomAdapterNew(Context context, List<VideoStory> storyList, User user, GridAdapter gridAdapter) {
        this.user = user;
        this.context=context;
        this.storyList = storyList;
        this.gridAdapter = gridAdapter;
    }


    @Override
    public GridViewCustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_story_item_two, parent, false);

        return new GridViewCustomHolder(v);
    }


    @Override
    public void onBindViewHolder(GridViewCustomHolder holder, final int position) {

        Log.e("-----mystoryurlimage", "" + storyList.get(position).getStreamingUrl());
        // getStreamingUrl must not return null here: an empty string hides the play icon and any
        // other value shows it. Both branches set visibility, so a recycled holder never keeps an
        // earlier item's icon.
        if (storyList.get(position).getStreamingUrl().length() != 0 ) {
            holder.ply.setVisibility(View.VISIBLE);
        } else {
            holder.ply.setVisibility(View.GONE);
        }

        try {
            // The placeholder shows while the thumbnail loads; a Throwable thrown here is caught
            // below, so the click listener after it is not set for this bind.
            Glide.with(context)
                    .load(storyList.get(position).thumbnail)
                    .fitCenter()
                    .placeholder(R.drawable.load_ing)
                    .into(holder.imageView);


            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so it can be stale if the list changes
                    // without a rebind.
                    Story photo = storyList.get(position);
                    gridAdapter.on_Click_item(photo);
                }
            });



        } catch (Throwable th) {
        }
    }

    @Override
    public int getItemCount() {

        return storyList.size();
    }

    /**
     * Holds the cell's views, found once by id when the holder is created.
     */
    public class GridViewCustomHolder extends RecyclerView.ViewHolder {
        CustomImageView imageView;
        RelativeLayout linearLayout;
        TextView timestamp;
        ImageView ply;


        public GridViewCustomHolder(View view) {
            super(view);
            linearLayout = (RelativeLayout) view.findViewById(R.id.llChild);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            imageView = (CustomImageView) view.findViewById(R.id.videoThumbnail);
            ply = (ImageView) view.findViewById(R.id.playicon);

        }


    }
}
