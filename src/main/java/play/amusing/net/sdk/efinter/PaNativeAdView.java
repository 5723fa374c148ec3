package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.view.View;

import play.amusing.net.sdk.config.AdConfig;

/**
 * Template view of a house ad (an ad shown from its config); a click is reported to the callback.
 */
public class PaNativeAdView extends AdColorizer {
    private AdCallback callback;

    public PaNativeAdView(Context context, AdCallback callback) {
        super(context);
        this.callback = callback;
    }

    public View createView(final AdConfig config, int templateType) {
        return build(config.getTitle(), null, config.getCallToAction(), templateType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClicked(config);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        callback = null;
    }
}
