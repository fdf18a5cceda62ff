// Stand-in for the ad network SDK (not served): a banner view; no ad ever loads here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** There is no ad network here: nothing loads and the listener is never told of a load. */
    public void loadAd() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
