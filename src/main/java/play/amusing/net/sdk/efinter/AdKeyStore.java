package play.amusing.net.sdk.efinter;

import android.content.Context;

/**
 * Default ad keys per ad type.
 */
public class AdKeyStore {
    public static void saveDefaultKeys(Context context, int adType, String keys) {
        PreferenceUtil.putValue(context, "default_keys_" + adType, keys);
    }
}
