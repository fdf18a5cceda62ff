// Stand-in for the ad network SDK (not served): a full-screen ad; no ad loads here unless a test says so,
// and none can be shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Set only by a test's own call: ads count as loaded, so the app's ad branches run. */
    public static boolean loadedForTest;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** There is no ad network here: nothing loads and the listener is never told of a load. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return loadedForTest;
    }

    /** No ad can be shown here: showing fails, and the listener hears of it on the main thread. */
    public boolean show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
