package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AppLovin banner: a plain view; loadAd() fetches and shows nothing. */
public class MaxAdView extends View {
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
