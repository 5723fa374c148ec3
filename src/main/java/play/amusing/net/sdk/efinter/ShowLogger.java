package play.amusing.net.sdk.efinter;

import android.content.Context;

import play.amusing.net.sdk.config.AdConfig;

/**
 * The local log of ad events: a count per ad and event.
 */
public class ShowLogger {
    public static void saveLog(Context context, AdConfig config, String event) {
        PreferenceUtil.addOne(context, "log_" + event + "_" + config.getAdId());
    }
}
