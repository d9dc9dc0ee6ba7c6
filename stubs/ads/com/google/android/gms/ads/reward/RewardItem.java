// Stand-in for Google Mobile Ads' reward item; no reward is ever given here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
