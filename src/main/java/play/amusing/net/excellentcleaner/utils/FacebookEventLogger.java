package play.amusing.net.excellentcleaner.utils;

import android.content.Context;

/**
 * Stand-in for the Facebook analytics logger, which is not part of this build: each event is
 * written to the log instead of being sent.
 */
public class FacebookEventLogger {
    private static FacebookEventLogger instance;

    /** The context is not kept, so a null one from a detached fragment is fine. */
    public static synchronized FacebookEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookEventLogger();
        }
        return instance;
    }

    public void logEvent(String name) {
        LogUtils.log("event " + name);
    }
}
