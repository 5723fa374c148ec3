package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * Template view of a Facebook native ad; the network tracks its clicks.
 */
public class FacebookNativeView extends AdColorizer {
    public FacebookNativeView(Context context) {
        super(context);
    }

    public View createView(NativeAd nativeAd, int templateType) {
        View view = build(nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction(), templateType, null);
        nativeAd.registerViewForInteraction(view);
        return view;
    }
}
