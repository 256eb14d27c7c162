// Stand-in for Google's ads SDK (not rebuilt here): keeps its ad unit id; no ad ever loads, so none shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, whereas the real one returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
