package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, for any Context (activity, application or receiver). Writes use
 * apply(), so they never block the caller's thread.
 */
public class PrefUtils {
    private static final String PREF_NAME = "excellent_cleaner";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Gives def, which may be null, when nothing is stored under the key. */
    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** A missing value reads as 0. */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Stamps the current time under the key. */
    public static void saveTime(Context context, String key) {
        putLong(context, key, System.currentTimeMillis());
    }
}
