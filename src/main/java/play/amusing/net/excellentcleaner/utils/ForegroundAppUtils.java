package play.amusing.net.excellentcleaner.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app in the foreground and the per-app lock state of the app lock: 1 marks an app unlocked
 * with the pattern, which stays so until the phone is next unlocked (resetAllLockStates).
 */
public class ForegroundAppUtils {
    private static final Map<String, Integer> lockStates = new ConcurrentHashMap<>();

    public static void setLockState(String pkg, int state) {
        lockStates.put(pkg, state);
    }

    /** 0 for an app that has not been unlocked since the last reset. */
    public static int getLockState(String pkg) {
        Integer state = lockStates.get(pkg);
        return state == null ? 0 : state;
    }

    public static void resetAllLockStates() {
        lockStates.clear();
    }

    /** Whether the user has granted this app usage access. */
    public static boolean hasUsageAccess(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * The package that last came to the foreground in the past minute (from usage events, which
     * need usage access), or null when none is known.
     */
    public static String getForegroundPackage(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 22) {
                List<ActivityManager.RunningTaskInfo> tasks =
                        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
            }
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - 60000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String pkg = null;
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pkg = event.getPackageName();
                }
            }
            return pkg;
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }
}
