package play.amusing.net.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import play.amusing.net.sdk.efinter.AdLoader;
import play.amusing.net.sdk.efinter.LogUtil;

/**
 * Start of the ad layer, from the application: the app's two ad slots, the network loader, and
 * the app's config key, whose ad config is fetched at start and again, once stale, on unlock or a
 * network change (broadcasts handed on by the app's receiver).
 */
public class ThirdPartySdk {
    private static String[] slots = {};
    private static String configKey;

    public static void init(Context context, String mainSlot, String extraSlot) {
        slots = new String[]{mainSlot, extraSlot};
    }

    public static void setup(Context context) {
        try {
            AdLoader.getInstance(context);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public static void init(Context context, String config) {
        try {
            configKey = config;
            AdLoader.getInstance(context).setAppKey(config);
            refreshConfig(context);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public static void handleIntent(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                refreshConfig(context);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Fetches the config of the app's slots if it is stale; no ad is loaded.
     */
    private static void refreshConfig(Context context) {
        if (configKey == null) {
            return;
        }
        for (String slot : slots) {
            AdLoader.getInstance(context).loadAd(slot, configKey, null, 0);
        }
    }
}
