/*
 * Builds a list of app package names, aiming for a random target count from
 * RandomUtils.randomInt(10, 15). Below API level 23 the names come from running processes,
 * otherwise from usage stats. Both sources skip this app and whitelisted packages. When fewer
 * names than the target are found, installed non-system apps fill the gap and the whole list is
 * shuffled. scan starts this on BackgroundExecutor only when the list is empty or five minutes
 * have passed. getPackageNames hands out the shared list itself, which a running scan may be
 * clearing or filling.
 */
package play.amusing.net.excellentcleaner.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.RandomUtils;

public class RunningAppScanner {

    /**
     * Created once, with double-checked locking on the class, from the first Context passed in.
     */
    private static RunningAppScanner instance;
    private Context context;
    /**
     * Shared between the background scan and callers of getPackageNames. Writes lock on the list
     * object itself.
     */
    private List<String> packageNames = new ArrayList();
    private long lastScanTime = 0;

    public static RunningAppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (RunningAppScanner.class) {
                if (instance == null) {
                    instance = new RunningAppScanner(context);
                }
            }
        }
        return instance;
    }

    private RunningAppScanner(Context context) {
        this.context = context;
    }

    // Rescans when nothing was collected yet or the last scan is older than five minutes
    public void scan() {
        if (this.packageNames.size() == 0 || System.currentTimeMillis() - this.lastScanTime > 300000L) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RunningAppScanner.this.collectPackages();
                }
            });
            // Only a scan that starts sets the time, so calls in between do not put the next
            // rescan off.
            this.lastScanTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the live list, not a copy, so its contents change while a scan runs.
     */
    public List<String> getPackageNames() {
        return this.packageNames;
    }

    /**
     * Returns how many names ended up in the list; scan's Runnable discards this value.
     */
    private int collectPackages() {
        int count = 0;
        try {
            PackageManager pm = this.context.getPackageManager();
            // A rescan starts from an empty list rather than adding to the last one.
            synchronized (this.packageNames) {
                this.packageNames.clear();
            }
            // A new target is drawn for every scan, so two scans can aim for different counts.
            int maxRandom = RandomUtils.randomInt(10, 15);
            if (Build.VERSION.SDK_INT < 23) {
                count = collectFromRunningProcesses(pm, maxRandom);
            } else {
                count = collectFrousageStats(pm, maxRandom);
            }
            // When the first source reaches the target, nothing is shuffled and names keep the
            // order they were found in. Otherwise, for example with a target of 12 and 4 found, up
            // to 8 installed apps are added, the count is re-read from the list, and every entry
            // is shuffled.
            if (count < maxRandom) {
                fillFromInstalledPackages(maxRandom, count);
                synchronized (this.packageNames) {
                    count = this.packageNames.size();
                    Collections.shuffle(this.packageNames);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return count;
    }

    /**
     * Uses ActivityManager.getRunningAppProcesses, the source chosen below API level 23, and
     * returns the list size after collecting.
     */
    private int collectFromRunningProcesses(PackageManager pm, int maxRandom) {
        int size = 0;
        try {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null && processes.size() > 0) {
                collectFromProcessList(pm, processes, maxRandom);
            }
            // This line runs even when processes is null; the NPE it throws is caught, and 0 is
            // returned.
            processes.clear();
            synchronized (this.packageNames) {
                size = this.packageNames.size();
            }
            return size;
        } catch (Exception e) {
            LogUtils.logException(e);
            return 0;
        }
    }

    /**
     * Takes only the first entry of each process's pkgList. Processes with no pkgList and this
     * app's own package are skipped. The loop returns as soon as count reaches maxRandom.
     */
    private void collectFromProcessList(PackageManager pm, List<ActivityManager.RunningAppProcessInfo> runningApps, int maxRandom) {
        try {
            String ownPackageName = this.context.getPackageName();
            int count = 0;
            for (int i = 0; i < runningApps.size(); i++) {
                ActivityManager.RunningAppProcessInfo processInfo = runningApps.get(i);
                if (processInfo.pkgList != null) {
                    String pkg = processInfo.pkgList[0];
                    if (!ownPackageName.equals(pkg)) {
                        PackageInfo pack;
                        try {
                            // A failed lookup skips only that one process.
                            pack = pm.getPackageInfo(pkg, 0);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                            continue;
                        }
                        // Whitelisted packages are skipped and do not count toward maxRandom.
                        if (!AppUtils.isWhitelisted(this.context, pack.packageName)) {
                            synchronized (this.packageNames) {
                                this.packageNames.add(pack.packageName);
                                count++;
                            }
                            if (count >= maxRandom) {
                                return;
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Below API level 23 it returns 0 without reading the list. Otherwise it returns the list
     * size, even after an exception, so names added before the failure still count.
     */
    private int collectFrousageStats(PackageManager pm, int maxRandom) {
        int size;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return 0;
            }
            List<UsageStats> usageStats = AppUtils.getUsageStats(this.context, 600);
            if (usageStats != null && usageStats.size() > 0) {
                collectFromUsageList(pm, usageStats, maxRandom);
                usageStats.clear();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        synchronized (this.packageNames) {
            size = this.packageNames.size();
        }
        return size;
    }

    /**
     * Unlike the process path, a failed lookup leaves pack null, and the null check below skips
     * that entry. Each added name counts toward maxRandom, and the loop stops once the count
     * reaches it.
     */
    private void collectFromUsageList(PackageManager pm, List<UsageStats> usageStats, int maxRandom) {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            int count = usageStats.size();
            String ownPackageName = this.context.getPackageName();
            int addedCount = 0;
            for (int i = 0; i < count; i++) {
                PackageInfo pack = null;
                String packageName = usageStats.get(i).getPackageName();
                if (!ownPackageName.equals(packageName)) {
                    try {
                        pack = pm.getPackageInfo(packageName, 0);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    if (pack != null && !AppUtils.isWhitelisted(this.context, pack.packageName)) {
                        synchronized (this.packageNames) {
                            this.packageNames.add(pack.packageName);
                            addedCount++;
                        }
                        if (addedCount >= maxRandom) {
                            return;
                        }
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // Tops up the list with installed non-system apps until maxRandom entries are reached
    private void fillFromInstalledPackages(int maxRandom, int count) {
        List<PackageInfo> allPackages;
        // max is how many more names are needed; for example, a target of 13 with 5 already found
        // gives 8.
        int max = maxRandom - count;
        int allPackageCount;
        int addedCount;
        String ownPackageName;
        try {
            allPackages = AppUtils.getInstalledPackages(this.context);
            if (allPackages == null) {
                return;
            }
            allPackageCount = allPackages.size();
            ownPackageName = this.context.getPackageName();
            addedCount = 0;
        } catch (Exception e) {
            LogUtils.logException(e);
            return;
        }
        try {
            // Packages are taken in the order AppUtils returns them, so the first fitting ones
            // fill the gap before the shuffle.
            for (int i = 0; i < allPackageCount; i++) {
                PackageInfo pack = allPackages.get(i);
                // flag 1 marks a system app; an app already collected or whitelisted is not added
                if (pack == null || ownPackageName.equals(pack.packageName) || (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || this.packageNames.contains(pack.packageName) || AppUtils.isWhitelisted(this.context, pack.packageName)) {
                    continue;
                }
                synchronized (this.packageNames) {
                    this.packageNames.add(pack.packageName);
                    addedCount++;
                }
                if (addedCount >= max) {
                    break;
                }
            }
            // Also reached after a break, once enough names are added.
            allPackages.clear();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
