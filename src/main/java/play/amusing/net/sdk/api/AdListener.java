package play.amusing.net.sdk.api;

/**
 * Told by a Union slot when its ads have loaded and are in place.
 */
public interface AdListener {
    void onAdLoaded();
}
