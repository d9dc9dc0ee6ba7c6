// Stand-in for Google Mobile Ads' entry point: initialising does nothing, and the rewarded ad it
// hands out never loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
