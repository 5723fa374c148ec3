/*
 * Fills the template with an AdMob native ad's headline, body and call to action, passing no click
 * listener, so no click handler is set.
 */
package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Template view of an AdMob native ad.
 */
public class AdMobNativeView extends AdColorizer {
    public AdMobNativeView(Context context) {
        super(context);
    }

    public View createView(UnifiedNativeAd nativeAd, int templateType) {
        return build(nativeAd.getHeadline(), nativeAd.getBody(), nativeAd.getCallToAction(), templateType, null);
    }
}
