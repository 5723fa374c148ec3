/*
 * Reads and writes long and string values in one private preferences file named ad_sdk, opening it
 * again on each call through prefs; addOne builds a counter from getLong and putLong.
 */
package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's settings and records, in one preferences file.
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // Writes go through apply, so the new value is in memory at once and reaches disk later; a
        // getLong right after already sees it.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A key never written reads as 0, so a new counter starts from zero.
        return prefs(context).getLong(key, 0);
    }

    /**
     * Adds one to the count under the key.
     */
    static void addOne(Context context, String key) {
        putLong(context, key, getLong(context, key) + 1);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
