/*
 * Sets up a ViewPager with SlidingVideo_Adapter, opens it at the static currentPage and keeps
 * currentPage equal to the selected page. The pager is held in a static field so that
 * playNextVideo, called without an instance, can move it one page forward.
 */
package com.lanvobex.downloader.main_class;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lanvobex.downloader.R;

/**
 * Full-screen player: pages through DisplayStoryActivity.storyList, keeping currentPage on the
 * page shown.
 */
public class DisplayStoryFullActivity extends AppCompatActivity {

    public static int currentPage = 0;
    private static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_story_full);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SlidingVideo_Adapter(this, currentPage));
        // Opens on whatever currentPage held before this screen started, not on page 0.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    /**
     * Moves the player to the next story, if there is one.
     */
    public static void playNextVideo() {
        // Example: with 5 stories and currentPage 4, the test 4 + 1 < 5 fails, so the last story
        // stays on screen.
        if (viewPager != null && currentPage + 1 < DisplayStoryActivity.storyList.size()) {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }
}
