package play.amusing.net.sdk.efinter;

import com.facebook.ads.NativeAdListener;

/**
 * Base of the Facebook native listener; callback is the owner of the load.
 */
abstract class NativeAdListenerBase implements NativeAdListener {
    AdCallback callback;
}
