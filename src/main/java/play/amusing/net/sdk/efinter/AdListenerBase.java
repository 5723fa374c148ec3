package play.amusing.net.sdk.efinter;

/**
 * Base of the AdMob listeners; callback is the owner of the load.
 */
abstract class AdListenerBase extends com.google.android.gms.ads.AdListener {
    AdCallback callback;
}
