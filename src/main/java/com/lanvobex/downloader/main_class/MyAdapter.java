/*
 * Binds a list of VideoStory items into grid cells. Each cell loads the story's thumbnail with
 * Glide, showing the loading drawable until the image arrives. The play icon is shown only when
 * the story's streaming URL is non-empty. The adapter stores the list it is given without copying
 * it, so addAll, getItems() and the original caller all share one list.
 */
package com.lanvobex.downloader.main_class;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.R;

import java.util.List;

/**
 * Story thumbnails for RpsOneFragment's grid, with the play icon on videos; the grid itself
 * handles taps.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {

    private final Context context;
    private final List<VideoStory> items;

    public MyAdapter(Context context, List<VideoStory> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends the new items and redraws the whole grid with notifyDataSetChanged. The shared list
     * must be mutable, because addAll on a fixed-size list throws.
     */
    public void addAll(List<VideoStory> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public List<VideoStory> getItems() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_story_item_two, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoStory story = items.get(position);
        holder.ply.setVisibility(story.getStreamingUrl().length() != 0 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(story.thumbnail).fitCenter().placeholder(R.drawable.load_ing).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ply;

        Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.videoThumbnail);
            ply = view.findViewById(R.id.playicon);
        }
    }
}
