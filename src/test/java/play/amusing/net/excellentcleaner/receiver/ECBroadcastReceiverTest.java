package play.amusing.net.excellentcleaner.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import play.amusing.net.excellentcleaner.service.ECKeepService;
import play.amusing.net.excellentcleaner.view.activity.ECChargeActivity;
import play.amusing.net.excellentcleaner.view.activity.ECPkgAddActivity;
import play.amusing.net.excellentcleaner.view.activity.ECUnlockCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECWifiActivity;

/** The receivers as the keep service registers them, fed the system's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ECBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The keep service running with its receivers, in a process that has had no broadcast yet. */
    public static void startKeepService() {
        ReflectionHelpers.setStaticField(ECBroadcastReceiver.class, "connectivityChangeCount", 0L);
        ReflectionHelpers.setStaticField(ECBroadcastReceiver.class, "lastNetworkTipTime", 0L);
        ReflectionHelpers.setStaticField(ECBroadcastReceiver.class, "removedTimes", new HashMap<String, Long>());
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
    }

    /** Installs an app that asks for the camera and the contacts (permission groups 0 and 2). */
    public static void installApp(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{"android.permission.CAMERA", "android.permission.READ_CONTACTS"};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static Intent packageIntent(String action, String pkg) {
        return new Intent(action, Uri.parse("package:" + pkg));
    }

    /** Sends the broadcast and gives the receivers' delayed prompts their time. */
    public static Intent opens(Application app, Intent broadcast, int seconds) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertPage(Class<?> page, Intent opened) {
        assertEquals(page.getName(), opened.getComponent().getClassName());
    }

    @Before
    public void start() {
        startKeepService();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void anUpdateTheAppItselfAndAReinstallPromptNothing() {
        installApp(app, "com.example.camera");
        assertPage(ECPkgAddActivity.class, opens(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.camera"), 1));
        assertNull(opens(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.camera"), 1));
        assertNull(opens(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, app.getPackageName()), 1));
        // Removed and installed again at once: neither the leftovers nor the new-app prompt.
        app.sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera"));
        assertNull(opens(app, packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.camera"), 6));
    }

    @Test
    public void chargeUnlockAndNetworkPromptsFollowTheScreen() {
        // Plugged in while the screen is off: the charge prompt waits for the unlock, which it
        // takes instead of the unlock-clean prompt; the next unlock gets that one.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(opens(app, new Intent(Intent.ACTION_POWER_CONNECTED), 1));
        assertPage(ECChargeActivity.class, opens(app, new Intent(Intent.ACTION_USER_PRESENT), 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertPage(ECUnlockCleanActivity.class, opens(app, new Intent(Intent.ACTION_USER_PRESENT), 1));

        // The first network change after the start is skipped, then one prompt in ten minutes.
        assertNull(opens(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 1));
        assertPage(ECWifiActivity.class, opens(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 1));
        assertNull(opens(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 1));
    }
}
