/*
 * Lists the users from InstaUtility.getUserList in a RecyclerView and filters them live from a
 * SearchView in the toolbar. GetUserList fills the full list at start and again each time the
 * search view collapses. SearchUserName runs once per text change, using the username_search field
 * that the query listener sets. Both tasks write the shared userList field in the background, then
 * build a fresh adapter from it on the UI thread. Back presses go from a "press again" toast to a
 * rate dialog, and logout clears the stored session keys and opens AuthActivity.
 */
package com.lanvobex.downloader.main_class;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rn.AuthActivity;
import com.lanvobex.downloader.adapter.NewSwipeListAdapter;

import java.util.List;

public class NewDisplayUserActivity extends AppCompatActivity {

    /**
     * Written by both tasks in doInBackground and read in onPostExecute. It is null until a load
     * succeeds.
     */
    private List<User> userList;
    private RecyclerView listView;
    private NewSwipeListAdapter adapter;
    /**
     * Set on the UI thread for each keystroke and read later by SearchUserName, so a task uses the
     * text current when it runs.
     */
    private String username_search;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_display_user);

        mToolbar = (Toolbar) findViewById(R.id.toolbar12);
        mToolbar.setLogo(R.drawable.toolbarlogo);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle("");
        mToolbar.setSubtitle("");
        listView = (RecyclerView) findViewById(R.id.listView);

        new GetUserList().execute();
        Log.e("ffffffffff", "" + this);
    }

    public static int backPressCount = 1;

    public void onBackPressed() {
        // This backPressCount is a separate static from the one in NewDisplayActivity. After the
        // first press it stays at 2, so every later press shows the dialog. There is no stored
        // rating check here.
        if (backPressCount >= 2) {
            // YES opens the store and leaves the app running. NO closes every activity and ends
            // the process.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(" MediaSaver for Instagram ");
            adb.setMessage("Rate us on Playstore?");
            adb.setIcon(R.drawable.logo);
            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String appName = getApplicationContext().getPackageName();

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(NewDisplayUserActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
            adb.setNeutralButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAffinity();
                    System.exit(0);
                }
            });
            adb.show();
        } else {
            // Only the first press ever reaches this branch, because the count is never reset
            // except by a new process.
            backPressCount = backPressCount + 1;
            Toast.makeText(getBaseContext(), "Press again to Exit", Toast.LENGTH_SHORT).show();
        }

        System.out.println("backbacksame");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        // menu_main must declare a support SearchView as the action view of action_search, or this
        // cast throws ClassCastException.
        final SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menuItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Results already follow each keystroke, so submit only drops focus. Returning
                // true tells SearchView the submit was handled.
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                username_search = newText;
                // execute() queues tasks on AsyncTask's default serial executor, so the searches
                // run one after another in the order they were typed.
                new SearchUserName().execute();

                return false;
            }
        });

        // Collapsing the search restores the full list through GetUserList.
        MenuItemCompat.setOnActionExpandListener(menuItem, new SearchActionExpandListener());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout here happens at once with no confirmation. It removes six session keys from
        // "instaSaver" and opens AuthActivity.
        if (item.getItemId() == R.id.action_logout) {


            SharedPreferences sharedPreferences = getSharedPreferences(
                    "instaSaver", Context.MODE_PRIVATE);
            sharedPreferences.edit().remove("uname").commit();
            sharedPreferences.edit().remove("profimg").commit();
            sharedPreferences.edit().remove("cook").commit();
            sharedPreferences.edit().remove("csrf").commit();
            sharedPreferences.edit().remove("userId").commit();
            sharedPreferences.edit().remove("sessionId").commit();

            startActivity(new Intent(NewDisplayUserActivity.this, AuthActivity.class));
            finish();

        }


        return super.onOptionsItemSelected(item);
    }

    class SearchActionExpandListener implements MenuItem.OnActionExpandListener, MenuItemCompat.OnActionExpandListener {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {

            Log.e("Expanded","Expanded");
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {

            Log.e("Collapsed","Collapsed");

            new GetUserList().execute();
            // Returning true lets the collapse go ahead. Returning false would keep the view
            // expanded.
            return true;
        }

    }

    private class GetUserList extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void... urls) {

            try {

                userList = InstaUtility.getUserList();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(String feed) {
            // A new adapter and layout manager replace the old ones on every load, rather than the
            // rows being updated in place.
            adapter = new NewSwipeListAdapter(NewDisplayUserActivity.this, userList);
            listView.setLayoutManager(new LinearLayoutManager(NewDisplayUserActivity.this));
            listView.setHasFixedSize(false);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);
        }
    }

    private class SearchUserName extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void... urls) {

            try {
                // An empty query shows the cached InstaUtility.userList with no search call. A
                // null query would throw inside the try and end in the catch below.
                if (username_search.length() > 0) {
                    userList = InstaUtility.searchUser(username_search);
                } else {
                    userList = InstaUtility.userList;
                }


            } catch (Exception e) {
                // A failed search shows no rows rather than the previous results.
                e.printStackTrace();
                userList = null;
            }
            return null;

        }

        protected void onPostExecute(String feed) {
            // The RecyclerView is looked up again before the same adapter setup that GetUserList
            // does.
            listView = (RecyclerView) findViewById(R.id.listView);
            adapter = new NewSwipeListAdapter(NewDisplayUserActivity.this, userList);
            listView.setLayoutManager(new LinearLayoutManager(NewDisplayUserActivity.this));
            listView.setHasFixedSize(false);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);

        }
    }
}
