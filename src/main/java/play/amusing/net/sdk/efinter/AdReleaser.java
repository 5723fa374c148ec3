package play.amusing.net.sdk.efinter;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Release that every ad gets when it is given up, whatever its network: its view leaves the
 * screen, and a native ad of AdMob is destroyed (the other types are destroyed by AdWrapper).
 */
public class AdReleaser {
    public static void release(Object ad) {
        if (ad instanceof View) {
            ViewUtil.removeFromParent((View) ad);
        }
        if (ad instanceof UnifiedNativeAd) {
            ((UnifiedNativeAd) ad).destroy();
        }
    }
}
