/*
 * Shows a user's stories in a three-column grid, opens a tapped story in a full-screen viewer, and
 * can queue downloads of every story. The host must call setParameter before the view is created;
 * without a story list the grid gets no adapter and the download-all button gets no listener. Taps
 * come back through the adapter's on_Click_item callback. That callback alternates between opening
 * the story directly and first showing a loading dialog while a rewarded video ad loads. Both the
 * loaded and the failed outcome close the dialog and open the story.
 */
package com.lanvobex.downloader.Rps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanvobex.downloader.DownloadHelper;
import com.lanvobex.downloader.GridViewCustomAdapterNew;
import com.lanvobex.downloader.R;
import com.lanvobex.downloader.SimpleLoader.ArcConfiguration;
import com.lanvobex.downloader.SimpleLoader.SimpleArcDialog;
import com.lanvobex.downloader.SimpleLoader.SimpleArcLoader;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.ImageStory;
import com.lanvobex.downloader.main_class.Story;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import java.util.List;

public class RpsTwoFragment extends Fragment implements GridViewCustomAdapterNew.GridAdapter{

    /**
     * Set only by setParameter; whether it is null decides in onCreateView if the grid and
     * download button are wired up.
     */
    private List<VideoStory> storyList;
    /**
     * The host activity, captured in onCreate and used for the adapter, intents, toasts and
     * downloads.
     */
    Context context;
    private RecyclerView simpleGrid;
    private User user;
    String username;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Held in a field so the listener callbacks can show the same instance once it has loaded.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /*
     * p and q are swapped on every click,
     * so the ad is shown on every other click
     * */
    int p = 1;
    /**
     * Starts at p=1, q=0; the first swap in on_Click_item makes it p=0, q=1, so the first tap
     * opens the story without an ad and the second tap shows the loader.
     */
    int q = 0;
    private DownloadHelper dm;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Created in onCreateView, so ShowProgressDialog and HideProgressDialog rely on the view
     * having been created.
     */
    SimpleArcDialog ArcLoader;

    /**
     * Must be called before the fragment's view is created; onCreateView reads storyList, and the
     * download and click paths read user.
     */
    public void setParameter(User user, List<VideoStory> storyList){
        this.user = user;
        this.storyList = storyList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because later callbacks, including the ad listener, run after onCreate and
        // need a Context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two_rps, container, false);
        simpleGrid = (RecyclerView) view.findViewById(R.id.simpleGridView);

        // Built once per view and reused by every ad tap; ShowProgressDialog replaces its
        // configuration each time.
        ArcLoader = new SimpleArcDialog(container.getContext());

        if (storyList != null) {
            //set up grid recycler view

            /*set layout manager for grid view*/
            simpleGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // Adds 2 px above and below and 6 px at each side of every cell, so neighbouring cells
            // end up 4 px apart vertically and 12 px horizontally.
            simpleGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom=2;
                    outRect.top = 2;
                    outRect.left = 6;
                    outRect.right = 6;
                }
            });
            // Passing this fragment lets the adapter report taps through on_Click_item.
            simpleGrid.setAdapter(new GridViewCustomAdapterNew(context, storyList, user, RpsTwoFragment.this));
            dm = new DownloadHelper();
            Button download_all = (Button) view.findViewById(R.id.btn_download_all);
            download_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read from user at tap time, so the user given to setParameter must not be
                    // null by then.
                    username = user.getUserName();
                    onPermissionsGranted(REQUEST_PERMISSIONS);
                }
            });
        }


        return view;
    }

    public void onPermissionsGranted(int requestCode){
        // One try wraps the whole loop, so an exception on any story stops the remaining downloads
        // and shows the error toast instead of the start toast.
        try {
            // Stories that are neither VideoStory nor ImageStory are skipped. A VideoStory without
            // a streaming URL is a picture, saved from its thumbnail.
            for (Story story : storyList) {
                if (story instanceof VideoStory) {
                    String streamingUrl = ((VideoStory) story).getStreamingUrl();
                    // An empty streaming URL falls back to the thumbnail, and a null one throws
                    // and ends in the error toast; the user's name is passed along with each URL.
                    dm.download(context, streamingUrl.length() != 0 ? streamingUrl : story.thumbnail, user.getUserName());
                } else if (story instanceof ImageStory) {
                    dm.download(context, story.thumbnail, user.getUserName());
                }
            }
            Toast.makeText(context, "download all stories started...please check notification panel...", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "error downloading. please check that you have enough storage space and enabled storage permission.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void on_Click_item(Story story) {
        // Swaps p and q by arithmetic without a temporary: from (1,0) this gives (0,1) and back
        // again, so the pair alternates on each tap.
        p = p +q;
        q = p-q;
        p = p-q;
        // Only the state (1,0) after the swap, reached on even-numbered taps, goes through the ad
        // loader; odd-numbered taps open the story at once.
        if(p==1&&q==0){
            Log.e("laaala", "" + p+q);
            ShowProgressDialog(story);
        }else {
            next_intent(story);
        }
    }

    private void generateStories() {

    }


    class StoryItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Looks up the story by list position and opens the same viewer as next_intent, but starts
         * it from the fragment rather than from the context.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Story story = storyList.get(position);
            Log.e("HHIHI", story.thumbnail);

            Intent intent = new Intent(context, DisplayStorySingleFullActivity.class);
            intent.putExtra("story", story);
            intent.putExtra("user", user);
            startActivity(intent);

        }

    }

    /**
     * True when there is an active network that is connected or connecting; no network info counts
     * as offline. Calls getActivity(), so the fragment must be attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    public void next_intent(Story story){
        // The story and user travel as intent extras, so both must be types an Intent can carry.
        Intent intent = new Intent(context, DisplayStorySingleFullActivity.class);
        intent.putExtra("story", story);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    /**
     * Shows a loader, then either starts the ad load or, when offline, closes the loader after
     * 1000 ms.
     */
    public void ShowProgressDialog(final Story story) {
        ArcConfiguration configuration = new ArcConfiguration(context);
        configuration.setColors(new int[]{
                Color.parseColor("#2B898A"),
                Color.parseColor("#F49232"),
                Color.parseColor("#373D4A")
        });
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Loading Ad...");

        ArcLoader.setConfiguration(configuration);
        // The user cannot dismiss it; only HideProgressDialog closes it, from the ad callbacks or
        // the offline timer.
        ArcLoader.setCancelable(false);

        ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        ArcLoader.show();
        // Offline, the dialog is hidden after one second and the story is not opened on this tap.
        if(isOnline()) {
            LoadAdmobAds(story);
        }else {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            HideProgressDialog();
                        }
                    }, 1000);
        }
    }
    public void HideProgressDialog() {
        ArcLoader.dismiss();
    }
    /**
     * The listener is attached before loadAd so both the loaded and the failed callbacks are in
     * place when the result arrives.
     */
    public void LoadAdmobAds(final Story story){
        InterstitialAd interstitialAd = new InterstitialAd(context);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial_full));
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The loader closes and the viewer starts before show() is called, so the story
                // opens whether or not the ad is watched.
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
                // A failed load still opens the story, so the tap leads to the viewer even when no
                // ad is available.
                HideProgressDialog();
                next_intent(story);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // The SDK is initialised on each ad tap, just before the load that uses it.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }
}
