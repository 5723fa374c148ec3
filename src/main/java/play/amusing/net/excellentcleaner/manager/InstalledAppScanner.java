package play.amusing.net.excellentcleaner.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import play.amusing.net.excellentcleaner.database.AppInfoProvider;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Fills the AppModel table at start-up with the apps the user can open (those with a launcher
 * entry, system ones flagged as such), which the app manager, the app lock and the notification
 * lists show. Packages added or removed later reach the table through ECBroadcastReceiver.
 */
public class InstalledAppScanner {
    private static volatile InstalledAppScanner instance;
    private final Context context;

    private InstalledAppScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstalledAppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppScanner.class) {
                if (instance == null) {
                    instance = new InstalledAppScanner(context);
                }
            }
        }
        return instance;
    }

    /** Runs in the background; a package already in the table is left as it is. */
    public void scanInstalledApps() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = context.getPackageManager();
                    List<PackageInfo> packages = AppUtils.getInstalledPackages(context);
                    for (PackageInfo info : packages) {
                        String pname = info.packageName;
                        if (pname.equals(context.getPackageName()) || pm.getLaunchIntentForPackage(pname) == null) {
                            continue;
                        }
                        if (!AppInfoProvider.isAppSaved(pname)) {
                            AppInfoProvider.saveApp(context, pname);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }
}
