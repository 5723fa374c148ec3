// Stand-in for Google Mobile Ads (not the real SDK): the interstitial, under the short name that
// its callers use. A load answers "no fill" through the listener's a(int), later, on the main
// thread; a() (is it loaded) stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private AdListener listener;

    public g(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.a(AdListener.ERROR_CODE_NO_FILL));
        }
    }

    public boolean a() {
        return false;
    }

    /** Shows nothing: this stand-in never holds an ad. */
    public void show() {
    }
}
