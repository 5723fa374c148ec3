package play.amusing.net.excellentcleaner.utils;

import android.util.Log;

/**
 * Writes to logcat under one tag and never throws, as it is called inside catch blocks, on
 * background threads and in receivers. logError, printException and log(Exception) are the names
 * the tree also uses for logException.
 */
public class LogUtils {
    private static final String TAG = "ExcellentCleaner";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Exception e) {
        logException(e);
    }

    public static void logError(Exception e) {
        logException(e);
    }

    public static void printException(Exception e) {
        logException(e);
    }

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
