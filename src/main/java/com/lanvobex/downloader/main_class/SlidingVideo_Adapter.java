/*
 * Pages through the stories in the static DisplayStoryActivity.storyList, one video per page, with
 * the page count equal to that list's size. Each page starts playing as soon as it is created. On
 * completion, the page calls DisplayStoryFullActivity.playNextVideo and compares
 * DisplayStoryFullActivity.currentPage with its own position, so those static members must be set
 * by the hosting screen. Pager state is neither saved nor restored.
 */
package com.lanvobex.downloader.main_class;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanvobex.downloader.R;

public class SlidingVideo_Adapter extends PagerAdapter {

    private Context context;
    private static final String TAG = "SlidingVideo_Adapter";
    private LayoutInflater inflater;

    public SlidingVideo_Adapter(Context context, int pos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return DisplayStoryActivity.storyList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("reacheddddd", "reached");
        // attachToRoot is false because the view is added to the container by hand below.
        View view = inflater.inflate(R.layout.story_swipe_fragment, container, false);
        final VideoView videoView = (VideoView) view.findViewById(R.id.vid);
        // Plays the story at this page's position, whose thumbnail field holds the video URL.
        final String videoUrl = DisplayStoryActivity.storyList.get(position).thumbnail;
        Toast.makeText(this.context, "Ended", Toast.LENGTH_LONG).show();
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Toast.makeText(context, "Ended", Toast.LENGTH_LONG).show();
                Log.e("videoEnd", "ended");
                // After 100 ms the pager advances through playNextVideo; only on the last page,
                // where it stays, does this view start playing again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayStoryFullActivity.playNextVideo();
                        if (DisplayStoryFullActivity.currentPage == position) {
                            videoView.start();
                        }
                    }
                }, 100);
            }
        });

        Log.e(TAG, "position: " + DisplayStoryFullActivity.currentPage);
        // Index 0 puts the new page first in the container's child order.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned from instantiateItem is the view itself, so a view matches only
        // its own key.
        return view.equals(o);
    }

    /**
     * Does nothing and saveState returns null, so the adapter carries no state across recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
