/*
 * On each runChecks call, decides which reminder notifications to show, using timestamps stored
 * through PrefUtils. The two clean notifications are considered only when the last clean, from
 * AppUtils.getLastCleanTime, is more than an hour old, and each has its own stored time and
 * minimum gap. The CPU notification ignores the clean time. Each stored time is written before its
 * notification is shown, so a show that fails still waits out the full gap.
 */
package play.amusing.net.excellentcleaner.manager;

import android.content.Context;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.notification.CleanNotifier;
import play.amusing.net.excellentcleaner.notification.CpuNotifier;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/**
 * One instance per process, made with double-checked locking from the first Context given.
 */
public class ScheduledCleanup {

    private static ScheduledCleanup instance;
    private static final byte[] LOCK = new byte[0];
    private Context context;

    public static ScheduledCleanup getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ScheduledCleanup(context);
                }
            }
        }
        return instance;
    }

    private ScheduledCleanup(Context context) {
        this.context = context;
    }

    /**
     * Order is long interval, short interval, then CPU, so one call can show all three. The CPU
     * check has no try, so an exception there reaches runChecks' caller.
     */
    public void runChecks() {
        checkLongIntervalNotification();
        checkShortIntervalNotification();
        checkCpuNotification();
    }

    // Shows the CPU notification at most every three hours
    private void checkCpuNotification() {
        // Unlike the clean checks, this ignores the last clean time; only the stored show time
        // matters.
        long lastShowTime = PrefUtils.getLong(this.context, AppConstants.LAST_CPU_NOTIFY_TIME);
        long currTime = System.currentTimeMillis();
        if (currTime - lastShowTime >= 10800000) {
            PrefUtils.putLong(this.context, AppConstants.LAST_CPU_NOTIFY_TIME, currTime);
            CpuNotifier.getInstance(this.context).show();
        }
    }

    /**
     * 3600000 ms is one hour. A timestamp in the future gives a negative difference and counts as
     * recent.
     */
    private boolean isOlderThanOneHour(long timeStamp) {
        return System.currentTimeMillis() - timeStamp > 3600000;
    }

    // Shows clean notification 20 at most every twelve hours
    private void checkLongIntervalNotification() {
        try {
            // Returning here leaves the stored notify time unchanged, so the twelve-hour gap is
            // still measured from the last show.
            if (!isOlderThanOneHour(AppUtils.getLastCleanTime(this.context))) {
                return;
            }
            long timeStamp = PrefUtils.getLong(this.context, AppConstants.LAST_CLEAN_NOTIFY_TIME_20);
            long currTime = System.currentTimeMillis();
            if (currTime - timeStamp >= 43200000) {
                PrefUtils.putLong(this.context, AppConstants.LAST_CLEAN_NOTIFY_TIME_20, currTime);
                new CleanNotifier(this.context).showNotification(20);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // Shows clean notification 10 at most every four hours
    private void checkShortIntervalNotification() {
        try {
            if (!isOlderThanOneHour(AppUtils.getLastCleanTime(this.context))) {
                return;
            }
            long timeStamp = PrefUtils.getLong(this.context, AppConstants.LAST_CLEAN_NOTIFY_TIME_10);
            long currTime = System.currentTimeMillis();
            // 14400000 ms is four hours. This check shares the one-hour clean rule with the long
            // check but keeps a separate stored time, so either notification can show without the
            // other.
            if (currTime - timeStamp >= 14400000) {
                PrefUtils.putLong(this.context, AppConstants.LAST_CLEAN_NOTIFY_TIME_10, currTime);
                new CleanNotifier(this.context).showNotification(10);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
