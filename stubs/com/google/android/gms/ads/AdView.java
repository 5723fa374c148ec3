// Stand-in for Google Mobile Ads (not the real SDK): a banner view. A load answers "no fill"
// through the listener's onAdFailedToLoad, later, on the main thread. destroy() destroys it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL));
        }
    }

    public void destroy() {
        listener = null;
    }
}
