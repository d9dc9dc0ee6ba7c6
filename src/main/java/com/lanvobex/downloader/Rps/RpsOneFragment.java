/*
 * Displays a profile's stories in a three-column grid, appends more as the user scrolls, and opens
 * a tapped story in a full-screen viewer, with a rewarded ad step before every second opening. The
 * host must call setParameter before onCreateView, because initRecyclerView builds the grid only
 * when storyList is non-null. Scrolling triggers StoryMore, which fetches on a worker thread and
 * appends to the adapter. The isLoading flag blocks a second fetch until the first ends. Taps pass
 * through RecyclerItemClickListener to next_intent, either directly or through ShowProgressDialog
 * and LoadAdmobAds.
 */
package com.lanvobex.downloader.Rps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanvobex.downloader.DownloadHelper;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.SimpleLoader.ArcConfiguration;
import com.lanvobex.downloader.SimpleLoader.SimpleArcDialog;
import com.lanvobex.downloader.SimpleLoader.SimpleArcLoader;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.MyAdapter;
import com.lanvobex.downloader.main_class.Story;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;
import com.lanvobex.downloader.utils.PaginationScrollListener;

import java.util.LinkedList;
import java.util.List;

public class RpsOneFragment extends Fragment {

    private static final int SIMULATED_LOADING_TIME_IN_MS = 1500;
    private static final int MAX_ITEMS_PER_REQUEST = 1000;
    private static final int NUMBER_OF_ITEMS = 100;
    private static final int REQUEST_PERMISSIONS = 20;
    private MyAdapter storyAdapter;
    private GridLayoutManager layoutManager;
    private boolean isLoading;
    private int page;
    Context context;
    private GridView simpleGrid;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public int rn = 0;
    /**
     * Static, so these values are shared by every instance of this fragment.
     */
    public static String max_id, more_available;
    private DownloadHelper dm;
    private List<VideoStory> newstoryList;
    private List<VideoStory> storyList;
    private User userInfo;
    private List<Story> storyListnew;
    private User userInfoNew;
    private InterstitialAd mInterstitialAdMob;
    SimpleArcDialog ArcLoader;
    private RewardedVideoAd mRewardedVideoAd;
    private String user;
    String username;


    /**
     * newstoryList is assigned the same list object as storyList, so a change made through either
     * reference shows in both.
     */
    public void setParameter(User userInfo, List<VideoStory> storyList) {
        this.userInfo = userInfo;
        this.storyList = storyList;
        newstoryList = storyList;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        dm = new DownloadHelper();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one_rps, container, false);
        // The dialog takes its context from container, so a null container would throw here.
        ArcLoader = new SimpleArcDialog(container.getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        initRecyclerView();
        return view;
    }


    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Without a list, no adapter, spacing, paging or click handling is installed, and the grid
        // stays empty.
        if (storyList != null) {

            storyAdapter = new MyAdapter(context, storyList);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Six pixels on each side of every cell, so neighbouring cells end up twelve
                    // pixels apart.
                    outRect.bottom = 6;
                    outRect.top = 6;
                    outRect.left = 6;
                    outRect.right = 6;
                }
            });
            recyclerView.setAdapter(storyAdapter);
            recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                @Override
                protected void loadMoreItems() {
                    // The flag is set before the fetch starts and cleared only in
                    // StoryMore.onPostExecute. While it is set, isLoading() reports true to the
                    // scroll listener.
                    isLoading = true;
                    loadMore();
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                public boolean isLastPage() {
                    // Always false, so paging never stops and each trigger asks for more stories.
                    // The listener is given 10 as the page total.
                    return false;
                }

                @Override
                public int getTotalPageCount() {
                    return 10;
                }
            });

            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        int p = 1, q = 0;

                        @Override
                        public void onItemClick(View view, int position) {
                            // swap p and q so that every other click shows the ad dialog
                            p = p + q;
                            // Worked through from p=1, q=0: the first click gives p=0, q=1 and
                            // opens the story at once. The second click gives p=1, q=0 and shows
                            // the ad dialog, and the pattern then repeats. The swap runs before
                            // the bounds check, so a tap outside the list also advances it.
                            q = p - q;
                            p = p - q;

                            // getChildAdapterPosition returns -1 (NO_POSITION) for a view not
                            // bound to a position. This check rejects that value along with
                            // positions past the end of the list.
                            if (storyList.size() > position && position > -1) {
                                if (p == 1 && q == 0) {
                                    Log.e("laaala", "" + p + q);
                                    Story story = storyList.get(position);
                                    ShowProgressDialog(story);
                                } else {
                                    Story story = storyList.get(position);
                                    next_intent(story);
                                }
                            }
                        }
                    })
            );
        }
    }

    private void loadMore() {

        loadData();
    }

    public class StoryMore extends AsyncTask<Void, Void, Void> {

        List<VideoStory> mList;

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a worker thread. A null result is logged as size 0 and later skipped.
            mList = InstaUtility.storiesnew(false, userInfo.getUserId());
            Log.e("TAG", "doInBackground: " + (mList != null ? mList.size() : 0));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // isLoading is cleared even when nothing came back, so the next scroll can retry. A
            // non-null result is appended after the existing items.
            isLoading = false;
            if (mList != null) {
                storyAdapter.addAll(mList);
            }
        }
    }

    private void loadData() {
        new StoryMore().execute();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline. A network that is still connecting counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Every path out of a tap ends here, either directly or after the ad step. The viewer receives
     * both the tapped story and the current profile as extras.
     */
    public void next_intent(Story storyinfo) {

        Intent intent = new Intent(context, DisplayStorySingleFullActivity.class);
        intent.putExtra("story", storyinfo);
        intent.putExtra("user", userInfo);
        startActivity(intent);
    }

    public void ShowProgressDialog(final Story story) {
        ArcConfiguration configuration = new ArcConfiguration(context);
        configuration.setColors(new int[]{Color.parseColor("#2B898A"), Color.parseColor("#F49232"), Color.parseColor("#373D4A")});
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Loading Ad...");

        ArcLoader.setConfiguration(configuration);
        // Not cancelable, so the user cannot dismiss the loader. It closes only through
        // HideProgressDialog, called from the ad callbacks or the offline timer.
        ArcLoader.setCancelable(false);
        ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        ArcLoader.show();

        if (isOnline()) {
            LoadAdmobAds(story);
        } else {

            // Offline there is no ad to load. After one second the loader is closed and the story
            // opened, the same as after a failed load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HideProgressDialog();
                    next_intent(story);
                }
            }, 1000);
        }
    }

    public void HideProgressDialog() {
        ArcLoader.dismiss();
    }

    public void LoadAdmobAds(final Story story) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial_full));
        // The listener is set before loadAd so no load callback is missed. On a successful load
        // the loader closes, the viewer starts and the ad is shown over it. On a failed load the
        // viewer opens without an ad, and the other callbacks do nothing.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                HideProgressDialog();
                next_intent(story);
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {


            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                HideProgressDialog();
                next_intent(story);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

        });

        // initialize runs on every ad tap, before the load request is made.
        MobileAds.initialize(getActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());

    }


    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        private OnItemClickListener mListener;
        GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // onSingleTapUp returns true, so the detector reports true only for the up event of a
            // single tap. Drags and flings are not treated as clicks.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }

            // Returning false leaves the gesture with the RecyclerView and its children, so
            // scrolling keeps working while taps are observed here.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private class GetStories extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            // Empties the pending list and shows the progress bar before the merge step runs.
            if (storyListnew != null && !storyListnew.isEmpty()) {
                storyListnew.clear();
            }
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            // A null or empty list only hides the progress bar, and the grid stays as it is.
            if (storyListnew == null || storyListnew.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            System.out.println("Dev_D_onPostExecute");
            List<Story> itemsNew = storyListnew;
            // Builds a new list with the adapter's current items first and the new ones after
            // them. For example, 30 shown plus 12 new gives 42 items in that order. A fresh
            // adapter replaces the old one, and storyList is pointed at the merged list so later
            // taps index into it.
            List<VideoStory> directAdapterItems = ((MyAdapter) recyclerView.getAdapter()).getItems();
            List MergedItems = new LinkedList<>();
            MergedItems.addAll(directAdapterItems);
            MergedItems.addAll(itemsNew);
            recyclerView.setAdapter(new MyAdapter(context, MergedItems));
            storyListnew.clear();
            storyList = MergedItems;
            // Scrolls to rn + 1. With rn at its start value of 0, this is the second item.
            layoutManager.scrollToPosition(rn + 1);
            progressBar.setVisibility(View.GONE);


        }

        @Override
        protected String doInBackground(Void... params) {


            return null;
        }
    }

    private void generateStories() {
    }

    class UserNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Copies the loaded profile's name into the username field. A null userInfo would
            // throw here.
            username = userInfo.getUserName();
        }
    }
}
