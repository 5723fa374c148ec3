package play.amusing.net.sdk.efinter;

import com.facebook.ads.InterstitialAdListener;

/**
 * Base of the Facebook interstitial listener; callback is the owner of the load.
 */
abstract class InterstitialAdListenerBase implements InterstitialAdListener {
    AdCallback callback;
}
