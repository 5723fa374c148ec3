package play.amusing.net.excellentcleaner.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Singleton that frees memory by killing background processes.
 */
public class MemoryCleaner {
    private static final Object LOCK = new Object();
    private static MemoryCleaner instance;
    private ActivityManager activityManager;

    private Context context;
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
        // The string is the system service name for ActivityManager.
        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
    }

    public void clean(final Callback callback) {
        this.task = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voidArr) {
                // cleanAndMeasure never returns null, so unboxing in onPostExecute cannot throw.
                return MemoryCleaner.this.cleanAndMeasure();
            }

            @Override
            protected void onPostExecute(Long t) {
                if (callback != null) {
                    callback.onCleaned(t.longValue());
                }
            }
        };
        // Each call makes and starts a new task; the field keeps only the newest one.
        this.task.execute(new Void[0]);
    }

    // Returns how many bytes of available memory were gained by killing the running processes
    private long cleanAndMeasure() {
        long beforeMb = 0;
        long afterMb = 0;
        try {
            // Waits two seconds before taking the first memory reading.
            Thread.sleep(2000L);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            this.activityManager.getMemoryInfo(mi);
            beforeMb = mi.availMem;
            afterMb = beforeMb;
            killRunningProcesses();
            this.activityManager.getMemoryInfo(mi);
            afterMb = mi.availMem;
        } catch (Exception e2) {
            LogUtils.logException(e2);
        }
        // Bytes, despite the Mb names. If anything throws, the variables already set are used, so
        // the result is 0; it can also be negative when memory drops between readings.
        return afterMb - beforeMb;
    }

    private void killRunningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> rap_List = this.activityManager.getRunningAppProcesses();
        // Walks every running process this app can see, and hands each name to
        // AppUtils.killProcess.
        for (ActivityManager.RunningAppProcessInfo info : rap_List) {
            AppUtils.killProcess(this.activityManager, info.processName);
        }
    }

    public void killProcesses(final List<String> processes) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.this.killAll(processes);
            }
        });
    }

    private void killAll(List<String> processes) {
        try {
            for (int i = 0; i < processes.size(); i++) {
                killPackage(processes.get(i));
            }
        } catch (Exception e2) {
            LogUtils.logException(e2);
        }
    }

    private void killPackage(String process) {
        try {
            // Empty or null names are skipped.
            if (TextUtils.isEmpty(process)) {
                return;
            }
            this.activityManager.killBackgroundProcesses(process);
        } catch (Exception e2) {
            LogUtils.logException(e2);
        }
    }
}
