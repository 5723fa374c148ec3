package play.amusing.net.excellentcleaner.utils;

import android.content.Context;

/**
 * Whether the automatic prompts are switched on in the settings screen, which stores its two
 * switches under these keys; both are on until the user turns them off.
 */
public class DeviceChecker {
    private static final String KEY_CHARGE_MONITOR = "sha_charge_monitor";
    private static final String KEY_SMART_REMINDER = "sha_smart_reminder";

    /** The charge screen, shown when the phone is plugged in. */
    public static boolean isChargeOpen(Context context) {
        return PrefUtils.getBoolean(context, KEY_CHARGE_MONITOR, true);
    }

    /** The clean prompt after unlocking, a smart reminder. */
    public static boolean isUnlockOpen(Context context) {
        return PrefUtils.getBoolean(context, KEY_SMART_REMINDER, true);
    }

    /** The network screen on a connectivity change, a smart reminder. */
    public static boolean isNetworkOpen(Context context) {
        return PrefUtils.getBoolean(context, KEY_SMART_REMINDER, true);
    }
}
