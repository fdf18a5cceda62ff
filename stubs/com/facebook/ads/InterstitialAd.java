// Stand-in for the ad network SDK (not served): a full-screen ad; no ad ever loads here.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** There is no ad network here: nothing loads and the listener is never told of a load. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
