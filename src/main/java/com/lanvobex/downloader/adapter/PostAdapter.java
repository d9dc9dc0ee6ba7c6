/*
 * Fills a grid of story thumbnails and marks entries that are not images with a play icon. Each
 * bind reads the Story at that position, picks the icon state from the thumbnail URL's suffix and
 * loads the same URL through Glide at 150 by 150 pixels. The list is held by reference, and
 * getItem and getItems return it as is. A static helper pulls one frame from a video path with
 * MediaMetadataRetriever and does not depend on the adapter's state.
 */
package com.lanvobex.downloader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.main_class.Story;

import java.util.HashMap;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    private static final String TAG = "GridViewCustomAdapter";
    /**
     * Built from the constructor's context, while onCreateViewHolder inflates from the parent's
     * context instead.
     */
    LayoutInflater inflter;
    private final List<Story> storyList;
    Context context;

    public PostAdapter(Context context, List<Story> storyList) {
        this.context = context;
        this.storyList = storyList;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.fragment_rps_post_grid_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String url = storyList.get(i).thumbnail;
        // The suffix test is case-sensitive: "a.jpg" hides the play icon, while "a.JPG" or "a.mp4"
        // shows it.
        if (url.endsWith(".jpg")) {
            viewHolder.ply.setVisibility(View.GONE);
        } else {
            viewHolder.ply.setVisibility(View.VISIBLE);
        }
        // Any Throwable thrown while setting up the Glide request is logged under TAG, so the bind
        // returns normally instead of crashing the list.
        try {
            Glide.with(context)
                    .load(storyList.get(i).thumbnail)
                    .thumbnail(0.5f)
                    .crossFade()
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.imageView);

        } catch (Throwable ee) {
            Log.e(TAG, ee.getMessage());
        }
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getCount() {
        return storyList.size();
    }

    public List<Story> getItem() {
        return storyList;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which only matters if stable ids are turned on.
        return 0;
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }

    public List<Story> getItems() {
        return storyList;
    }

    /**
     * Returns one frame of the video at videoPath. Any Exception releases the retriever and is
     * rethrown as a Throwable with its message appended. Any other Throwable releases the
     * retriever and returns null.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 14 the overload that takes a header map is used, here with an empty map;
            // older versions fall back to the path-only overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // With no time argument, the retriever chooses which frame to return, and it can
            // return null if no frame can be read.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            // The retriever is also released on the success path, before the bitmap is returned.
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());
        } catch (Throwable e) {
            mediaMetadataRetriever.release();
            return null;
        }
        return bitmap;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvItem;
        protected ImageView imageView;
        protected ImageView ply;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.videoThumbnail);
            ply = itemView.findViewById(R.id.playicon);
        }
    }
}
