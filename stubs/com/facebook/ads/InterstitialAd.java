// Stand-in for Facebook Audience Network (not the real SDK): an interstitial. A load answers
// "no fill" through the listener's onError, later, on the main thread; it never holds an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing: this stand-in never holds an ad. */
    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
