package com.lanvobex.downloader.main_class;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stories that the full-screen player pages through.
 */
public class DisplayStoryActivity extends AppCompatActivity {

    public static List<VideoStory> storyList = new ArrayList<>();
}
