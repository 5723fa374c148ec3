package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import play.amusing.net.excellentcleaner.service.ECKeepService;

public class ForegroundServiceStarter {

    /**
     * Starts the keep-alive service as a foreground service. A start the system refuses, as from
     * the background on Android 12+, is logged and skipped.
     */
    public static void startKeepService(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, ECKeepService.class));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
