/*
 * Runs background work on a shared pool of ten threads; a null task is ignored, and an error
 * raised while submitting a task is logged rather than thrown.
 */
package play.amusing.net.excellentcleaner.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import play.amusing.net.excellentcleaner.utils.LogUtils;

public class AsyncTaskExecutor {
    private static ExecutorService pool = Executors.newFixedThreadPool(10);

    public static void execute(Runnable run) {
        if (run == null) {
            return;
        }
        try {
            pool.execute(run);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
