// Stand-in for Google Mobile Ads (not the real SDK): the rewarded video, under the short name that
// its callers use. A load answers "no fill" through the listener's a(int), later, on the main
// thread; a() (is it loaded) stays false and a(Context) destroys it.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b {
    private static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener listener;

    public b(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        final RewardedVideoAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.a(ERROR_CODE_NO_FILL));
        }
    }

    public boolean a() {
        return false;
    }

    public void a(Context context) {
        listener = null;
    }
}
