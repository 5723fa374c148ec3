package play.amusing.net.excellentcleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;

/**
 * Package, memory and system queries. Lookups of other apps give null, "" or false when the
 * package is unknown, and never throw.
 */
public class AppUtils {

    /** The app's label, or "" when the package is unknown. */
    public static String getAppName(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
    }

    public static boolean isSystemApp(Context context, String pkg) {
        try {
            return (context.getPackageManager().getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /** Null when the package is not installed. */
    public static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    /** Every installed package, system apps included, in a list the caller may change. */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        return new ArrayList<>(context.getPackageManager().getInstalledPackages(0));
    }

    /** The permissions the package requests, or null when it requests none or is unknown. */
    public static List<String> getRequestedPermissions(Context context, String pkg) {
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions == null ? null : Arrays.asList(permissions);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /** Packages on the user's ignore list are never offered for a boost. */
    public static boolean isWhitelisted(Context context, String pkg) {
        try {
            return !LitePal.where("pname = ?", pkg).find(NotifiIgnoreModel.class).isEmpty();
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * Usage of the last windowSeconds seconds, in a list the caller may change; empty without the
     * usage-access grant.
     */
    public static List<UsageStats> getUsageStats(Context context, int windowSeconds) {
        List<UsageStats> stats = new ArrayList<>();
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> found = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - windowSeconds * 1000L, now);
            if (found != null) {
                stats.addAll(found);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return stats;
    }

    /** Starts the app's launcher activity; false when it has none or cannot be started. */
    public static boolean launchApp(Context context, String pkg) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            return intent != null && start(context, intent);
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /** Opens the system dialog that asks to uninstall the package. */
    public static void uninstallApp(Context context, String pkg) {
        start(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
    }

    /** Opens the system installer for an APK file, shared through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        try {
            File file = new File(path);
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            start(context, intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /** Null when the file is not a readable APK. */
    public static PackageInfo getApkPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /** The icon inside an APK file as a BitmapDrawable, or null. */
    public static Drawable getApkIcon(Context context, String apkPath) {
        Bitmap icon = toBitmap(loadApkIcon(context, apkPath));
        return icon == null ? null : new BitmapDrawable(context.getResources(), icon);
    }

    public static void showAppDetails(Context context, String pkg) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
    }

    /** When this app was first installed, in ms. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            LogUtils.logException(e);
            return System.currentTimeMillis();
        }
    }

    /**
     * The icon of an installed package, or of an APK file when given a path ending in .apk, as a
     * bitmap (adaptive and vector icons are drawn into one). Null when unknown.
     */
    public static Bitmap getAppIcon(Context context, String pkgOrApkPath) {
        try {
            if (pkgOrApkPath.toLowerCase(Locale.US).endsWith(".apk")) {
                return toBitmap(loadApkIcon(context, pkgOrApkPath));
            }
            return toBitmap(context.getPackageManager().getApplicationIcon(pkgOrApkPath));
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /** A width x height frame of a video file, or null when none can be read. */
    public static Bitmap loadThumbnail(String path, int width, int height, int kind) {
        try {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, kind);
            return frame == null ? null
                    : ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /** Free memory in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** A failure is logged, so the caller's loop over processes goes on. */
    public static void killProcess(ActivityManager am, String processName) {
        try {
            am.killBackgroundProcesses(processName);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /** When junk was last cleaned (stored by the clean screen), 0 if never. */
    public static long getLastCleanTime(Context context) {
        return PrefUtils.getLong(context, AppConstants.LAST_CLEAN_TIME);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the user has let this app's notification listener read notifications. */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Empties the system clipboard when it still holds this text. */
    public static void clearClipboard(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || text == null
                    || !text.equals(String.valueOf(clip.getItemAt(0).getText()))) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 28) {
                cm.clearPrimaryClip();
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /** A duration in its largest whole unit: "3 days", "1 hour", "5 minutes". Negative gives 0. */
    public static String formatDuration(long millis) {
        long minutes = Math.max(millis, 0) / 60000;
        if (minutes >= 1440) {
            return plural(minutes / 1440, "day");
        }
        if (minutes >= 60) {
            return plural(minutes / 60, "hour");
        }
        return plural(minutes, "minute");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    private static Drawable loadApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return null;
        }
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Application contexts need a new task to start an activity. False when it cannot start. */
    private static boolean start(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }
}
