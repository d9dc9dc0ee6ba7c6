// Stand-in for Facebook Audience Network's interstitial ad; the app only declares fields of it.
package com.facebook.ads;

public class InterstitialAd {
}
