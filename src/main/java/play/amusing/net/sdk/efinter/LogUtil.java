/*
 * Writes ad-layer messages to Logcat under one tag: text at debug level, and exceptions at error
 * level with their stack trace.
 */
package play.amusing.net.sdk.efinter;

import android.util.Log;

/**
 * Logging of the ad layer.
 */
public class LogUtil {
    private static final String TAG = "AdSdk";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Exception e) {
        logError(e);
    }
}
