/*
 * Submits runnables to its own fixed pool of ten threads, separate from any other pool; a null
 * task is dropped, and a submission failure is logged instead of thrown.
 */
package play.amusing.net.excellentcleaner.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import play.amusing.net.excellentcleaner.utils.LogUtils;

public class BackgroundExecutor {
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
