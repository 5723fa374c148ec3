// Stand-in for Google Mobile Ads (not the real SDK): the listener of banners, interstitials and
// native ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The error code of a load that the network had no ad for. */
    static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
