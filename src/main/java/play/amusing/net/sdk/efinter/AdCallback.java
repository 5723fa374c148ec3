package play.amusing.net.sdk.efinter;

import java.util.List;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.model.AdWrapper;

/**
 * What the network loader tells the owner of a load, on the main thread: the ads loaded for the
 * slot, or that none loaded; then what happens to a shown ad.
 */
public interface AdCallback {
    void onAdLoaded(List<AdWrapper> ads);

    void onAdFailed();

    void onAdClicked(AdConfig config);

    void onAdShown(AdConfig config);

    void onAdClosed();

    void onRewarded();
}
