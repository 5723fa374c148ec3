/*
 * Frees memory by asking ActivityManager to kill processes, in two ways. clean kills every running
 * process in a background AsyncTask and reports the change in available memory to a callback.
 * killProcesses kills a given list of names on BackgroundExecutor. The singleton fetches
 * ActivityManager once, from the first Context it receives, and both ways use that same object.
 */
package play.amusing.net.excellentcleaner.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class MemoryCleaner {
    private static final Object LOCK = new Object();
    private static MemoryCleaner instance;
    private ActivityManager activityManager;

    private Context context;
    /**
     * Holds only the most recent task. Each clean call replaces it with a new task and starts that
     * one.
     */
    AsyncTask<Void, Void, Long> task;

    public interface Callback {
        void onCleaned(long size);
    }

    public static MemoryCleaner getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MemoryCleaner(context);
            }
        }
        return instance;
    }

    private MemoryCleaner(Context context) {
        this.context = context;
        initActivityManager();
    }

    private void initActivityManager() {
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * doInBackground runs cleanAndMeasure on a worker thread, and onPostExecute reports on the
     * main thread. A null callback skips the report, but the processes are still killed.
     */
    public void clean(final Callback callback) {
        this.task = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return MemoryCleaner.this.cleanAndMeasure();
            }

            @Override
            protected void onPostExecute(Long freed) {
                if (callback != null) {
                    callback.onCleaned(freed.longValue());
                }
            }
        };
        this.task.execute(new Void[0]);
    }

    // Returns how many bytes of available memory were gained by killing the running processes
    private long cleanAndMeasure() {
        long beforeBytes = 0;
        long afterBytes = 0;
        try {
            // Because of this wait before the first reading, each clean takes at least two seconds
            // before the callback fires.
            Thread.sleep(2000L);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            this.activityManager.getMemoryInfo(memoryInfo);
            beforeBytes = memoryInfo.availMem;
            afterBytes = beforeBytes;
            killRunningProcesses();
            this.activityManager.getMemoryInfo(memoryInfo);
            afterBytes = memoryInfo.availMem;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // If anything throws, the variables already set are used, so the result is 0; it can
        // also be negative when memory drops between readings.
        return afterBytes - beforeBytes;
    }

    /**
     * Kills every process that ActivityManager lists as running, passing each processName to
     * AppUtils.killProcess. The measurement in cleanAndMeasure is taken right after this loop.
     */
    private void killRunningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = this.activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            AppUtils.killProcess(this.activityManager, info.processName);
        }
    }

    /**
     * Returns at once. The names are handled later, in list order, on BackgroundExecutor.
     */
    public void killProcesses(final List<String> processes) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.this.killAll(processes);
            }
        });
    }

    /**
     * A null list throws on size() inside the try; it is logged and nothing is killed.
     */
    private void killAll(List<String> processes) {
        try {
            for (int i = 0; i < processes.size(); i++) {
                killPackage(processes.get(i));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Null or empty names are skipped. A failure for one name is logged here, so the rest of
     * killAll's loop still runs.
     */
    private void killPackage(String process) {
        try {
            if (TextUtils.isEmpty(process)) {
                return;
            }
            this.activityManager.killBackgroundProcesses(process);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
