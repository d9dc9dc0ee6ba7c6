/*
 * Shows a three-column grid of explore stories loaded page by page from InstaUtility, with a
 * vertical list of InstaUtility.userList beside it and a toolbar menu for logout, search, sharing
 * and the store page. onCreate first starts RpsActivity with fixed extras and calls finish().
 * finish() does not return early, so the rest of the setup still runs. Explore loads the first
 * page on a background thread, and ExploreMore appends each later page. The two share the
 * isLoading flag, which the scroll listener sets and ExploreMore clears. Back presses go through a
 * static counter and a stored rating, and end in a toast, a rate dialog or process exit.
 */
package com.lanvobex.downloader.main_class;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.lanvobex.downloader.Constant;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rn.AuthActivity;
import com.lanvobex.downloader.Rps.RpsActivity;
import com.lanvobex.downloader.adapter.StoryAdapter;
import com.lanvobex.downloader.adapter.UserAdapter;
import com.lanvobex.downloader.utils.PaginationScrollListener;

import java.util.List;

public class NewDisplayActivity extends AppCompatActivity {

    private List<User> mUserList;
    private UserAdapter adapter;
    private RecyclerView rvStoryList;
    private RecyclerView rvUserList;
    private List<VideoStory> sList;
    private StoryAdapter sAdapter;
    private String maxid;
    private Toolbar mToolbar;
    private AdView mAdView;
    private LinearLayout adsize;


    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;


    int lastVisibleItem;

    int totalItemCount;
    private int visibleThreshold = 10;
    boolean isLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_layout);

        Log.e("ffffffffff", "" + this);

        adsize = (LinearLayout) findViewById(R.id.adsize);
        mAdView = (AdView) findViewById(R.id.adView);

        // Redirects straight to the profile screen of a fixed account
        Intent i = new Intent(NewDisplayActivity.this, RpsActivity.class);
        i.putExtra("max", "123");
        i.putExtra("username", "sample.user");
        i.putExtra("userid", "1000000001");
        // finish() only marks the activity to close, so startActivity below and every later line
        // of onCreate still execute.
        finish();
        startActivity(i);


        mToolbar = (Toolbar) findViewById(R.id.toolbar12);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setSubtitle("");

        mUserList = InstaUtility.userList;
        Log.d("checkmedia", "inside on create ");
        rvUserList = (RecyclerView) findViewById(R.id.rvUserList);
        rvStoryList = (RecyclerView) findViewById(R.id.rvStoryList);
        adapter = new UserAdapter(this, mUserList);

        // Three columns, so the story adapter's items fill rows of three.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvStoryList.setLayoutManager(gridLayoutManager);
        rvStoryList.setItemAnimator(new DefaultItemAnimator());
        rvStoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The offsets are in pixels on every side, so two neighbouring cells end up 6 + 6
                // = 12 px apart, and the grid edges get 6 px.
                outRect.bottom = 6;
                outRect.top = 6;
                outRect.left = 6;
                outRect.right = 6;
            }
        });
        rvStoryList.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // ExploreMore clears isLoading once its page is added, so one page loads at a time.
                isLoading = true;
                loadMore();
            }

            @Override
            public int getTotalPageCount() {
                // The page count is fixed at 10 and isLastPage is always false, so only isLoading
                // can hold back another page request from this side.
                return 10;
            }

            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        // The user list gets its own vertical linear manager. The gridLayoutManager field belongs
        // to the story grid alone.
        rvUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvUserList.setAdapter(adapter);
        sAdapter = new StoryAdapter(this);
        rvStoryList.setAdapter(sAdapter);

        rvUserList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.bottom = 6;
                outRect.top = 6;
                outRect.left = 6;
                outRect.right = 6;
            }
        });
        // Loads the first story page. Later pages come only from the scroll listener through
        // loadMore.
        new Explore().execute();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts at 1, so the first press raises it to 2 and every later press fails the `< 2` test.
     */
    public static int backPressCount = 1;

    public void onBackPressed() {

        // The rating lives in the default shared preferences and reads 0 when it was never stored.
        // A value of 3 or more skips the rate dialog.
        int appRate = PreferenceManager.getDefaultSharedPreferences(
                NewDisplayActivity.this).getInt("rating", 0);


        // backPressCount is static, so the count is shared by every instance and survives until the
        // process ends. Only the first press shows the toast. Every later press goes to the rating
        // check or exits.
        if (backPressCount < 2) {
            backPressCount = backPressCount + 1;
            Toast.makeText(getBaseContext(), "Press again to Exit", Toast.LENGTH_SHORT).show();
        } else if (appRate < 3) {


            // The dialog itself does not exit. Only its NO button or a later press ends the app.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(" SmartSaver - Save Posts And Stories ");
            adb.setMessage("Rate us on Playstore?");
            adb.setIcon(R.drawable.alert_logo);

            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing 3 makes appRate < 3 false from now on, so later double presses exit
                    // straight away without asking again.
                    PreferenceManager.getDefaultSharedPreferences(NewDisplayActivity.this).edit().putInt("rating", 3).apply();
                    final String appName = getApplicationContext().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(NewDisplayActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });


            adb.setNeutralButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each NO adds one to the stored rating. Starting from 0, three NOs bring it
                    // to 3, and after that the dialog never shows.
                    PreferenceManager.getDefaultSharedPreferences(NewDisplayActivity.this).edit().putInt("rating", PreferenceManager.getDefaultSharedPreferences(NewDisplayActivity.this).getInt("rating", 0) + 1).apply();

                    finishAffinity();
                    // System.exit ends the process, so static state such as backPressCount starts at
                    // 1 again on the next launch.
                    System.exit(0);

                }
            });

            adb.show();

        } else {

            finishAffinity();
            System.exit(0);

        }

        System.out.println("backbacksame");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu branches are separate ifs, and super still runs after whichever one matched.
        if (item.getItemId() == R.id.action_logout) {
            new AlertDialog.Builder(this)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to Logout?")
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences sharedPreferences = getSharedPreferences(
                                    "instaSaver", Context.MODE_PRIVATE);
                            // Each key is removed with its own synchronous commit, so all six are
                            // written before AuthActivity starts. This activity then finishes, so
                            // Back from sign-in does not return to it.
                            sharedPreferences.edit().remove("uname").commit();
                            sharedPreferences.edit().remove("profimg").commit();
                            sharedPreferences.edit().remove("cook").commit();
                            sharedPreferences.edit().remove("csrf").commit();
                            sharedPreferences.edit().remove("userId").commit();
                            sharedPreferences.edit().remove("sessionId").commit();

                            startActivity(new Intent(NewDisplayActivity.this,AuthActivity.class));
                            finish();

                        }
                    })
                    .setNegativeButton("no",       null).show();

        }

        if (item.getItemId() == R.id.action_search) {

            // Search runs in SearchActivity rather than in this screen's toolbar.
            startActivity(new Intent(NewDisplayActivity.this, SearchActivity.class));
        }

        if (item.getItemId() == R.id.share_app) {
            share();
        }
        if (item.getItemId() == R.id.more) {
            gotoStore();
        }

        return super.onOptionsItemSelected(item);
    }


    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The store page opens in its own new task, cleared of earlier activities, rather than on
        // this app's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed app handles market: links.
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text joins the two Constant values around " Created By :".
        String share_text = Constant.app_name + " Created By :" + Constant.app_link;
        intent.putExtra(Intent.EXTRA_TEXT, share_text);

        startActivity(Intent.createChooser(intent, "Share App Using"));
    }

    /**
     * Each call starts a new ExploreMore task. The isLoading flag set by the scroll listener is
     * what keeps calls from piling up.
     */
    public void loadMore() {
        Log.e("x", "xxxxxxxxx loadmore working");
        loadData();


    }

    private void loadData() {
        new ExploreMore().execute();

    }

    public class ExploreMore extends AsyncTask<Void, Void, Void> {
        List<VideoStory> mList;

        protected Void doInBackground(Void... voids) {
            // explore(false) asks InstaUtility for the page after the one already fetched, in
            // contrast to the first-page call in Explore.
            mList = InstaUtility.explore(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // isLoading is cleared before the null check, so a failed page (null list) does not
            // stop the next scroll from trying again.
            isLoading = false;
            if (mList != null) {
                sAdapter.addAll(mList);
            }
        }
    }

    private class Explore extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // explore(true) fetches the first page. max_id is copied right after, on the same
            // background thread.
            sList = InstaUtility.explore(true);
            maxid = InstaUtility.max_id;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null result leaves the grid empty and shows no error.
            if (sList != null) {
                sAdapter.addAll(sList);
            }
        }
    }

    private void setStoryListUI() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which counts as offline. A
        // connection still being set up counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Converts a dotted version string into a comparable number
    private long value(final String str) {


        if (str == null) {
            return 0;
        }

        final String s = str.trim();

        // A part with no dot must be all digits. An empty or non-numeric part makes Long.valueOf
        // throw NumberFormatException.
        if (!s.contains(".")) {
            return Long.valueOf(s);
        }

        final int ind = s.lastIndexOf(".");

        // Each dotted part takes two decimal digits, so parts from 0 to 99 keep their order. For
        // example, "1.2.3" becomes value("1.2") * 100 + 3 = (1 * 100 + 2) * 100 + 3 = 10203.
        return value(s.substring(0, ind)) * 100 + value(s.substring(ind + 1));
    }



}
