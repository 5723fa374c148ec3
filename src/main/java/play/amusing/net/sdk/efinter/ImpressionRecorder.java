package play.amusing.net.sdk.efinter;

import android.content.Context;

/**
 * Impressions of ads with statistics on: a count per statistics key.
 */
public class ImpressionRecorder {
    public static void recordShow(Context context, String statKey) {
        PreferenceUtil.addOne(context, "impression_" + statKey);
    }
}
