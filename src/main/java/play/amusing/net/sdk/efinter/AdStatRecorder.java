package play.amusing.net.sdk.efinter;

import android.content.Context;

/**
 * Shows of ads with statistics on: a count per statistics key and ad.
 */
public class AdStatRecorder {
    public static void recordShow(Context context, String adId, String statKey) {
        PreferenceUtil.addOne(context, "stat_" + statKey + "_" + adId);
    }
}
