/*
 * Shows the profile of the User passed under the "userObj" extra. It has a round picture loaded
 * with Glide, the user name, follower and following counts, and Post and Story tabs in a
 * ViewPager. onCreate calls InstaUtility.getUserInfo for the user on the main thread, then reads
 * the counts from InstaUtility's static followers and following fields. The same user, possibly
 * null, goes to both fragments. Back and the toolbar arrow both start NewDisplayActivity rather
 * than only closing this screen.
 */
package com.lanvobex.downloader.main_class;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lanvobex.downloader.adapter.NewPagerAdapter;
import com.lanvobex.downloader.fragments.PostFragment;
import com.lanvobex.downloader.fragments.StoryFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewRpsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private User user;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_demo);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.toolbarlogo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setSubtitle("");



        Log.e("fggggggg", "" + this);

        // The action bar set just above is configured again here, adding the up arrow that the
        // navigation listener below handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView tvInstagram = (TextView) findViewById(R.id.tvInstagram);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // user stays null when there are no extras or no "userObj" entry. The later code
            // guards against that with the try block and the click check.
            user = (User) bundle.getSerializable("userObj");
        }

        if (user != null) {
            // This runs on the UI thread, so onCreate waits until getUserInfo returns.
            InstaUtility.getUserInfo(user.getUserId());
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        TextView userName = (TextView) findViewById(R.id.username);
        TextView followers = (TextView) findViewById(R.id.followers);
        TextView followings = (TextView) findViewById(R.id.following);
        // Catching Throwable means a null user or a failed load leaves the header views unfilled
        // instead of crashing onCreate.
        try {
            // thumbnail(0.5f) shows a half-size preview first. DiskCacheStrategy.ALL keeps both
            // the original and the resized image on disk.
            Glide.with(this).load(user.getProfilePicUrl()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into((CircleImageView) findViewById(R.id.list_image));
            // setLetterSpacing exists only from API 21 (Lollipop), hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                userName.setLetterSpacing(0.1f);
            }
            userName.setText("@" + user.getUserName());
            followers.setText(InstaUtility.followers);
            followings.setText(InstaUtility.following);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overridden onBackPressed starts NewDisplayActivity, and finish() then closes
                // this profile screen.
                onBackPressed();
                finish();
            }
        });
        tvInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(),"Hello",Toast.LENGTH_SHORT).show();
                if (user == null) {
                    return;
                }
                String strURL = "https://www.instagram.com/" + user.getUserName() + "/";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(strURL));
                startActivity(intent);
            }
        });
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        NewPagerAdapter adapter = new NewPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order they are added, Post then Story, with these strings as titles.
        adapter.addFragment(PostFragment.newInstance(user), "Post");
        adapter.addFragment(StoryFragment.newInstance(user), "Story");
        viewPager.setAdapter(adapter);
    }

    public void onBackPressed() {
        // super.onBackPressed() is never called, so Back alone does not close this activity. Each
        // press starts another NewDisplayActivity.
        Intent intent = new Intent(NewRpsActivity.this,NewDisplayActivity.class);
        startActivity(intent);
    }

}
