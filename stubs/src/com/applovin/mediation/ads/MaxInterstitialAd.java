package com.applovin.mediation.ads;

import android.content.Context;

/**
 * Stand-in for the AppLovin interstitial: ready after loadAd(), not after showAd(), which shows
 * nothing.
 */
public class MaxInterstitialAd {
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Context context) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }
}
