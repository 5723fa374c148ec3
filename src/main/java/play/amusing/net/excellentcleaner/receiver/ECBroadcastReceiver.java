/*
 * Handles system broadcasts for package installs and removals, screen off, power changes, unlock
 * and connectivity, keeping the stored app list in step and opening prompt screens. After any
 * branch that does not return early, including actions that no branch matches, it runs the
 * scheduled cleanup checks and hands the intent to the SDK. The screen and power flags are
 * instance fields. The connectivity count, the last Wi-Fi prompt time and the removal times are
 * static and shared across the process. Each step catches and logs its own errors.
 */
package play.amusing.net.excellentcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.manager.ScheduledCleanup;
import play.amusing.net.excellentcleaner.database.AppInfoProvider;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.DeviceChecker;
import play.amusing.net.excellentcleaner.utils.ForegroundAppUtils;
import play.amusing.net.excellentcleaner.utils.ForegroundServiceStarter;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.NetworkUtil;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECChargeActivity;
import play.amusing.net.excellentcleaner.view.activity.ECPkgAddActivity;
import play.amusing.net.excellentcleaner.view.activity.ECUnInsPkgActivity;
import play.amusing.net.excellentcleaner.view.activity.ECUnlockCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECWifiActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.sdk.api.ThirdPartySdk;

public class ECBroadcastReceiver extends BroadcastReceiver {

    // check network state interval
    private final int intervalMs = 10 * 60 * 1000;

    private static long lastNetworkTipTime;
    private static long connectivityChangeCount;
    private boolean powerConnected = false;
    private boolean screenOff = false;
    /**
     * Maps a package name to its latest removal time. startPkgAddActivity consumes an entry so
     * that a reinstall within 5 seconds is treated as an update.
     */
    private static Map<String, Long> removedTimes = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // A null action throws here and is caught below, so that intent does nothing.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                // This return, like the two early returns below, also skips the cleanup checks and
                // the SDK call.
                if (pkgName.equals(context.getPackageName())) {
                    return;
                }
                // pkg app notify.
                checkNewPackage(context, pkgName);

                // Saving must come after checkNewPackage, which treats an already saved package as
                // an update and shows nothing. If the order were reversed, no install prompt would
                // ever appear.
                if (!AppInfoProvider.isAppSaved(pkgName)) AppInfoProvider.saveApp(context, pkgName);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                AppInfoProvider.deleteApp(pkgName);

                if (pkgName.equals(context.getPackageName())) {
                    return;
                }

                removedTimes.put(pkgName, System.currentTimeMillis());
                handlePackageRemoved(context, pkgName);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                powerConnected = false;
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                powerConnected = true;
                // With the screen off this shows nothing and powerConnected stays true, so the
                // charge prompt waits for the next unlock.
                showPendingActivity(context);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // Cleared before showPendingActivity at the end of this branch, because that
                // method shows nothing while the flag is set.
                screenOff = false;

                LogUtils.log("EC Unlock");
                ForegroundServiceStarter.startKeepService(context);
                RunningAppScanner.getInstance(context).scan();

                ForegroundAppUtils.resetAllLockStates();
                LockMonitor.getInstance(context).start();

                showPendingActivity(context);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The count is static, so only the first connectivity broadcast in the whole
                // process is skipped, not one per receiver instance.
                if (connectivityChangeCount++ == 0) {
                    // Make the first trigger initialization, not run for the first time
                    return;
                }
                showWifiPrompt(context);
            }

            ScheduledCleanup.getInstance(context).runChecks();
            ThirdPartySdk.handleIntent(context, intent);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Opens the unlock-clean screen 500 ms later when that setting is on. new Handler() posts to
     * the looper of the thread running onReceive.
     */
    private void launchUnlockClean(Context context) {
        try {
            if (DeviceChecker.isUnlockOpen(context)) {
                if (context == null) {
                    return;
                }

                final Intent intent = new Intent(context, ECUnlockCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.startActivity(intent);
                    }
                }, 500L);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Builds an underscore-joined list of permission-group indexes for the new package and opens
     * the install prompt if any group matched. For example, an app requesting permissions from
     * groups 0 and 2 only gives "0_2". Each group adds its index at most once, because the inner
     * loop breaks at the first match. If nothing matches, or the app requests no permissions,
     * nothing is shown.
     */
    private void checkNewPackage(Context context, String pkgName) {
        try {
            if (!PrefUtils.getBoolean(context, AppConstants.KEY_PKG_ADD_PROMPT, true)) {
                return;
            }

            if (AppInfoProvider.isAppSaved(pkgName)) {
                LogUtils.log("Pkg add.Is App Update,return.");
                return;
            }

            List<String> requested = AppUtils.getRequestedPermissions(context, pkgName);
            StringBuilder labelIds = new StringBuilder();
            if (requested != null && requested.size() > 0) {
                for (int i = 0; i < AppConstants.PKG_LABEL_GROUPS.length; i++) {
                    String[] group = AppConstants.PKG_LABEL_GROUPS[i];
                    for (int j = 0; j < group.length; j++) {
                        String permission = group[j];

                        if (requested.contains(permission)) {
                            if (labelIds.length() == 0) labelIds.append(i);
                            else {
                                labelIds.append("_");
                                labelIds.append(i);
                            }
                            break;
                        }
                    }
                }
            }

            if (labelIds.length() > 0) {
                startPkgAddActivity(context, pkgName, labelIds.toString());
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Drops the prompt when the same package was removed less than 5000 ms ago, treating the pair
     * as an update. Either way, the matching removal time is taken out of the map, so it is used
     * once. Example: removed at 1000 and added at 4000 gives 3000, which is under 5000, so no
     * prompt.
     */
    private void startPkgAddActivity(Context context, String pkgName, String labelIds) {
        try {
            if (removedTimes != null && removedTimes.size() > 0 && removedTimes.get(pkgName) != null) {
                long removedTime = removedTimes.get(pkgName);
                removedTimes.remove(pkgName);
                long now = System.currentTimeMillis();
                if (now - removedTime < 5000) {
                    LogUtils.log("pkg add,update apk,return.");
                    return;
                }
            }

            Intent intent = new Intent(context, ECPkgAddActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(AppConstants.EXTRA_PKG_NAME, pkgName);
            intent.putExtra(AppConstants.EXTRA_LABEL_IDS, labelIds);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Waits 5 seconds on the main looper, then shows the uninstall prompt only if the package is
     * still absent. A package that is back by then is treated as updated.
     */
    private void handlePackageRemoved(final Context context, final String pkgName) {
        try {
            if (!PrefUtils.getBoolean(context, AppConstants.KEY_PKG_REMOVE_PROMPT, true)) {
                return;
            }

            Looper looper = Looper.getMainLooper();
            new Handler(looper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.isAppInstalled(context, pkgName)) {
                        LogUtils.log("pkg remove,update apk,return.");
                        return;
                    }

                    Intent intent = new Intent(context, ECUnInsPkgActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(AppConstants.EXTRA_PKG_NAME, pkgName);
                    context.startActivity(intent);
                }
            }, 5000);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Shows the Wi-Fi screen only when the network setting is on, a network type is known (not
     * -1), and at least intervalMs has passed since the last prompt. Example: after a prompt at
     * time t, a change at t plus 5 minutes returns early, while one at t plus 11 minutes shows the
     * screen.
     */
    private void showWifiPrompt(Context context) {
        try {
            if (!DeviceChecker.isNetworkOpen(context)) {
                return;
            }

            int state = NetworkUtil.getNetworkType(context);
            if (state != -1) {
                long now = System.currentTimeMillis();
                if (now - lastNetworkTipTime < intervalMs) {
                    return;
                }
                // The time is stored before the activity starts, so a failed start still holds off
                // prompts for the full interval.
                lastNetworkTipTime = System.currentTimeMillis();
                LogUtils.log("enable network state:" + state);
                Intent intent = new Intent(context, ECWifiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Starts the charge screen after 500 ms if the charge setting is on. It has no try block of
     * its own, so its errors reach the catch in onReceive.
     */
    private void showChargePrompt(Context context) {
        if (DeviceChecker.isChargeOpen(context)) {
            final Intent chargeIntent = new Intent(context, ECChargeActivity.class);
            chargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivity(chargeIntent);
                }
            }, 500L);
        }
    }

    /**
     * Shows one prompt only while the screen is on: the charge prompt if power was connected since
     * the last charge prompt, otherwise unlock clean. Clearing powerConnected means later unlocks
     * while still plugged in show unlock clean instead.
     */
    private void showPendingActivity(Context context) {
        if (!screenOff) {
            if (powerConnected) {
                showChargePrompt(context);
                powerConnected = false;
            } else {
                launchUnlockClean(context);
            }
        }
    }
}
