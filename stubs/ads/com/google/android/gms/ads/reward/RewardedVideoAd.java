// Stand-in for Google Mobile Ads' rewarded video ad: no ad ever loads, so every load reports
// onRewardedVideoAdFailedToLoad to the listener, posted on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** The error code a failed load reports when no ad can be had. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final RewardedVideoAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
    }
}
