package play.amusing.net.sdk.efinter;

import android.content.Context;

/**
 * Template view of a house ad in a banner slot.
 */
public class BannerAdView extends PaNativeAdView {
    public BannerAdView(Context context, AdCallback callback) {
        super(context, callback);
    }
}
