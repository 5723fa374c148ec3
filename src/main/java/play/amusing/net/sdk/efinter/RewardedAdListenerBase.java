package play.amusing.net.sdk.efinter;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Base of the AdMob rewarded-video listener; callback is the owner of the load.
 */
abstract class RewardedAdListenerBase implements RewardedVideoAdListener {
    AdCallback callback;
}
