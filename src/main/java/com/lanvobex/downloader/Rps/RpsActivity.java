/*
 * Shows one fixed profile's header and, when its stories are viewable, a single-tab pager of them.
 * onCreate starts GetInfo, which loads the profile into userInfo on a worker thread. Back on the
 * main thread, GetInfo fills the header. It starts GetStories only for a public profile or a
 * followed private one, and otherwise reveals privateline. GetStories fetches two story lists into
 * the shared fields and only then builds the pager, so the tab fragment receives the lists after
 * that fetch.
 */
package com.lanvobex.downloader.Rps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RpsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * These fields are written by AsyncTask worker threads and read later in onPostExecute on the
     * main thread. storyListr and userInfoR hold the result of the second story request.
     */
    public User userInfo;
    public List<VideoStory> storyList;
    public List<VideoStory> storyListr;
    public String userID, username;
    public User userInfoR;
    TextView privateline;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_demo);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        username = "sample.profile";
        userID = "1234567890";
        privateline = (TextView) findViewById(R.id.privateline1);
        Log.e("log", "xxxxxxxxx username " + username + "  userid " + userID);
        Log.e("fggggggg", "" + this);
        new GetInfo().execute();
    }

    /**
     * Must run after GetStories has filled storyList, because the fragment receives the user and
     * list references at this point. If the fetch threw, the fragment gets whatever the fields
     * held then, possibly null.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        RpsTwoFragment storyFragment = new RpsTwoFragment();
        storyFragment.setParameter(userInfo, storyList);
        adapter.addFragment(storyFragment, "Story");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities, and System.exit(0) then ends the whole
        // process. Back therefore never returns to an earlier screen, and running tasks stop with
        // the process.
        finishAffinity();
        System.exit(0);
    }

    private class GetStories extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            // When an earlier fetch left stories, both old lists are emptied in place, so any
            // holder of those list objects sees them empty. doInBackground then replaces the
            // fields with new lists.
            if (storyList != null && !storyList.isEmpty()) {
                storyList.clear();
                storyListr.clear();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Both requests share one try block. If the first fails, the second request and the
            // setStoriesList calls are skipped, yet onPostExecute still builds the pager.
            try {
                storyList = InstaUtility.stories(userID);
                System.out.println("Dev_GetStories_stories");
                storyListr = InstaUtility.storiesnew(true, userID);
                System.out.println("Dev_GetStories_storiesnew");
                System.out.print("Dev_get_storyList" + storyList.size() + "r=" + storyListr.size());
                userInfo.setStoriesList(storyList);
                userInfoR.setStoriesList(storyListr);
                System.out.print("Dev_get_storyList_setStoriesList" + userInfo.getStoriesList().size() + "r=" + userInfoR.getStoriesList().size());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private class GetInfo extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                System.out.println("Dev_GetStories" + username);
                System.out.println("Dev_GetStories");
                userInfo = InstaUtility.storiesinfo(username, userID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (userInfo != null) {

                // A null userInfo, as when storiesinfo throws, skips both the stories and the
                // header. A private profile the session does not follow only shows the privateline
                // notice.
                if (!userInfo.getisPrivate()) //public
                {
                    new GetStories().execute();
                } else if (userInfo.getisPrivate() && userInfo.getisfollowing()) //private but followed
                {
                    new GetStories().execute();
                } else {

                    privateline.setVisibility(View.VISIBLE);
                }

                CircleImageView profileImageView = (CircleImageView) findViewById(R.id.list_image);
                TextView tvUsername = (TextView) findViewById(R.id.username);
                TextView tvFollowers = (TextView) findViewById(R.id.followers);
                TextView tvFollowing = (TextView) findViewById(R.id.following);
                TextView tvinstagramlogo = (TextView) findViewById(R.id.tvInstagram);

                tvinstagramlogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String username = userInfo.getUserName();
                        Uri uri = Uri.parse("https://www.instagram.com/" + username + "/");
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                        // Pinning the package means only the Instagram app may handle the link.
                        // When it is not installed, startActivity throws ActivityNotFoundException
                        // and the toast is shown; there is no browser fallback.
                        instagramIntent.setPackage("com.instagram.android");

                        try {
                            startActivity(instagramIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(RpsActivity.this, "This page is not found.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                // Catching Throwable means a failure at any step here leaves the remaining header
                // fields unset without crashing the activity.
                try {
                    // thumbnail(0.5f) first shows the image at half size while the full image
                    // loads. DiskCacheStrategy.ALL keeps both the source and the resized result on
                    // disk.
                    Glide.with(getBaseContext())
                            .load(userInfo.getProfilePicUrl())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(profileImageView);

                    // setLetterSpacing exists only from API 21, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tvUsername.setLetterSpacing(0.1F);
                    }

                    tvUsername.setText("@" + userInfo.getUserName());
                    tvFollowers.setText(userInfo.getFollowers());
                    tvFollowing.setText(userInfo.getFollowing());
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }
}
