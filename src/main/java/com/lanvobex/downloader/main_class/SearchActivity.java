/*
 * Lists users in a ListView and opens a detail screen for the one tapped. GetUserList fills the
 * shared userList field once at start. SearchUserName refills it on every change of the query
 * text, and each task builds a fresh SwipeListAdapter from the field on the UI thread. Item clicks
 * read userList by position. Tapping a row waits 1 s and then starts RpsActivity with that user's
 * name and id as extras.
 */
package com.lanvobex.downloader.main_class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rps.RpsActivity;
import com.lanvobex.downloader.SimpleLoader.SimpleArcDialog;

import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    SimpleArcDialog ArcLoader;

    private InterstitialAd interstitialAdFB;
    private User selectedUserRef;
    private String userId;
    private String user_name;
    private SwipeListAdapter adapter;
    private List<User> userList;
    private ListView listView;
    private User selectedUser;
    private String user;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        ArcLoader = new SimpleArcDialog(SearchActivity.this);

        listView = (ListView) findViewById(R.id.listView);
        SearchView search = (SearchView) findViewById(R.id.svSearch);
        search.setOnQueryTextListener(this);
        // The inner text field of SearchView is looked up by its resource name
        // "android:id/search_src_text" so its text can be drawn white.
        TextView searchText = search.findViewById(search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTextColor(Color.WHITE);


        // Until this task finishes, the ListView has no adapter and shows no rows, so the click
        // listener below cannot fire before userList is filled.
        new GetUserList().execute();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {


                // The position maps straight into userList because the current adapter was built
                // from the list held in this field.
                selectedUser = userList.get(position);
                selectedUserRef = userList.get(position);
                user = selectedUser.getUserName();
                userId = selectedUser.getUserId();
                startrpsactivity(user, userId);


            }
        });


    }


    /**
     * Runs on every text change. A non-empty query searches; an empty query falls back to
     * InstaUtility.userList. If searchUser throws, userList is cleared and the list shows no rows.
     */
    private class SearchUserName extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids)
        {
            try
            {
                // user_name was set by onQueryTextChange just before this task started; a cleared
                // search box gives length 0.
                if(user_name.length()>0){
                    userList = InstaUtility.searchUser(user_name);
                } else {

                    userList = InstaUtility.userList;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                userList = null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String responseBody)
        {
            listView = (ListView) findViewById(R.id.listView);
            // A null userList gives zero rows, because SwipeListAdapter.getCount returns 0 for
            // null.
            adapter = new SwipeListAdapter(SearchActivity.this, userList);
            listView.setAdapter(adapter);

            // Sets the same selection handling as in onCreate on the list view that was just
            // re-fetched.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {


                    selectedUser = userList.get(position);
                    selectedUserRef = userList.get(position);
                    user = selectedUser.getUserName();
                    userId = selectedUser.getUserId();

                    startrpsactivity(user, userId);
                }
            });

        }
    }





    /**
     * Only hands off to ShowProgressDialog, which delays the launch and shows nothing itself.
     */
    private void startrpsactivity(String user, String userId) {

        ShowProgressDialog(user, userId);

    }


    public boolean isOnline() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



    public void next_intent(String username, String userid) {

        Intent intent = new Intent(getApplicationContext(), RpsActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("userid", userid);
        intent.putExtra("max","123");
        startActivity(intent);

    }



    /**
     * Posts next_intent to the main thread after 1000 ms. Each tap posts its own launch, so two
     * taps within that second start RpsActivity twice.
     */
    public void ShowProgressDialog(final String username, final String userId) {


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                next_intent(username, userId);

            }
        }, 1000);


    }



    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returns false so SearchView keeps its default submit handling; searching already happens
        // on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        user_name =s;
        new SearchUserName().execute();
        return false;
    }

    /**
     * Fetches the list without a query, and unlike SearchUserName does not catch exceptions.
     */
    public class GetUserList extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            userList = InstaUtility.getUserList();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new SwipeListAdapter(SearchActivity.this, userList);
            listView.setAdapter(adapter);
        }
    }




}
