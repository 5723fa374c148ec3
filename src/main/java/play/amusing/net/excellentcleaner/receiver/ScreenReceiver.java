/*
 * Stops LockMonitor when the screen turns off and starts it when the screen turns on. It then runs
 * the scheduled cleanup checks for every action it receives, including actions other than these
 * two. A null action matches neither branch but still reaches the checks.
 */
package play.amusing.net.excellentcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.manager.ScheduledCleanup;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LogUtils.log("SCREEN_OFF");

                LockMonitor.getInstance(context).stop();
            } else {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    LogUtils.log("SCREEN_ON");
                    LockMonitor.getInstance(context).start();
                }
            }

            ScheduledCleanup.getInstance(context).runChecks();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
