package play.amusing.net.excellentcleaner.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.litepal.LitePal;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.ForegroundAppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECLockerActivity;

/**
 * The app lock's watcher: while started (from the screen's unlock until it goes off) it checks the
 * foreground app every half second through usage stats, and when a locked app comes to the front
 * that has not been opened with the pattern since the last unlock, it opens ECLockerActivity over
 * it. Nothing is locked while no pattern is stored.
 */
public class LockMonitor {
    private static final long INTERVAL = 500;
    private static volatile LockMonitor instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Filled from background threads by the lock pages. */
    private final Set<String> lockedPackages = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private boolean loaded;
    private boolean running;
    /** The app last seen in front, so that the lock screen opens once each time the app comes up. */
    private String lastForeground;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            if (running) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private LockMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LockMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (LockMonitor.class) {
                if (instance == null) {
                    instance = new LockMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching; the locked apps are read from the AppModel table the first time. Each call
     * forgets the app last seen, so that after the unlock's reset the app in front is checked anew.
     */
    public synchronized void start() {
        lastForeground = null;
        if (!loaded) {
            loaded = true;
            try {
                List<AppModel> locked = LitePal.where("isLocked = ?", "1").find(AppModel.class);
                for (AppModel app : locked) {
                    lockedPackages.add(app.getPname());
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        if (running) {
            return;
        }
        running = true;
        handler.post(check);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(check);
    }

    public void addLockedPackage(String pkg) {
        if (pkg != null) {
            lockedPackages.add(pkg);
        }
    }

    public void removeLockedPackage(String pkg) {
        if (pkg != null) {
            lockedPackages.remove(pkg);
        }
    }

    private void checkForeground() {
        try {
            String pkg = ForegroundAppUtils.getForegroundPackage(context);
            if (pkg == null || pkg.equals(lastForeground)) {
                return;
            }
            lastForeground = pkg;
            if (pkg.equals(context.getPackageName()) || !lockedPackages.contains(pkg)
                    || ForegroundAppUtils.getLockState(pkg) == 1
                    || TextUtils.isEmpty(PrefUtils.getString(context, AppConstants.StringKeys.PATTERN_KEY, ""))) {
                return;
            }
            Intent intent = new Intent(context, ECLockerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.StringKeys.pnameKey, pkg);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
