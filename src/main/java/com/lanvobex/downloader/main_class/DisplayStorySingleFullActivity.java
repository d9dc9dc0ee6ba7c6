/*
 * Takes a Story and its User from the Intent extras and shows the user's name. When the story is a
 * VideoStory with a non-empty streaming URL, it plays that URL in the VideoView. Otherwise it
 * loads the thumbnail into the ImageView with Glide. The download button passes the same URL,
 * video or picture, to DownloadHelper with the username and reports the outcome in a toast.
 */
package com.lanvobex.downloader.main_class;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.DownloadHelper;
import com.lanvobex.downloader.R;

/**
 * One story full screen: the picture, or the video when the story has a streaming URL, with a
 * button that downloads it.
 */
public class DisplayStorySingleFullActivity extends AppCompatActivity {

    private Story story;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_story_single_full);

        story = (Story) getIntent().getSerializableExtra("story");
        user = (User) getIntent().getSerializableExtra("user");

        TextView username = (TextView) findViewById(R.id.username);
        ImageView image = (ImageView) findViewById(R.id.ivStory);
        VideoView video = (VideoView) findViewById(R.id.vid);
        username.setText(user.getUserName());

        // Non-video stories get "", so the single length check below covers both a picture story
        // and a VideoStory that has no video URL.
        final String videoUrl = story instanceof VideoStory ? ((VideoStory) story).getStreamingUrl() : "";
        if (videoUrl.length() != 0) {
            image.setVisibility(View.GONE);
            video.setVideoURI(Uri.parse(videoUrl));
            video.start();
        } else {
            video.setVisibility(View.GONE);
            Glide.with(this).load(story.thumbnail).placeholder(R.drawable.load_ing).into(image);
        }

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown by download shows the error toast instead of the "started"
                // one.
                try {
                    new DownloadHelper().download(DisplayStorySingleFullActivity.this,
                            videoUrl.length() != 0 ? videoUrl : story.thumbnail, user.getUserName());
                    Toast.makeText(DisplayStorySingleFullActivity.this, "download started...please check notification panel...", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(DisplayStorySingleFullActivity.this, "error downloading. please check that you have enough storage space and enabled storage permission.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
