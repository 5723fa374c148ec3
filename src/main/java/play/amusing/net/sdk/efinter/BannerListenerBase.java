package play.amusing.net.sdk.efinter;

import com.facebook.ads.AdListener;

/**
 * Base of the Facebook banner listener; callback is the owner of the load.
 */
abstract class BannerListenerBase implements AdListener {
    AdCallback callback;
}
