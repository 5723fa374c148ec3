/*
 * Robolectric tests for ECSettingActivity's stored choices. Four switches start on and stay off
 * once cleared, and after that broadcasts delivered through ECBroadcastReceiverTest's helpers open
 * no screen. The temperature unit is chosen in ECSetTempActivity and returned as an activity
 * result. The settings page, a new unit page, the keep-service notification and the CPU reminder
 * then all show Fahrenheit. Because each check builds a new activity or service, what is shown
 * must come from stored state.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import play.amusing.net.excellentcleaner.manager.ScheduledCleanup;
import play.amusing.net.excellentcleaner.notification.CpuNotifier;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiverTest;
import play.amusing.net.excellentcleaner.service.ECKeepService;
import play.amusing.net.excellentcleaner.service.ECKeepServiceTest;

@RunWith(RobolectricTestRunner.class)
public class ECSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new activity on each call, so a second open shows only what was stored.
     */
    private ECSettingActivity open() {
        return Robolectric.buildActivity(ECSettingActivity.class).setup().get();
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void switchesOffStayOffAndSilenceTheirPrompts() {
        ECSettingActivity settings = open();
        // All four switches start checked, and one click each turns them off.
        int[] switches = {R.id.md, R.id.me, R.id.bj, R.id.bk};
        for (int id : switches) {
            assertTrue(((CheckBox) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        settings = open();
        for (int id : switches) {
            assertFalse(((CheckBox) settings.findViewById(id)).isChecked());
        }

        ECBroadcastReceiverTest.startKeepService();
        // Clears earlier starts so that only screens opened by the broadcasts are seen.
        shadowOf(app).clearNextStartedActivities();
        // Installed first so that ACTION_PACKAGE_ADDED names an installed package. The removed
        // package was never installed.
        ECBroadcastReceiverTest.installApp(app, "com.example.camera");
        // Covers package added and removed, power connected, user present and two connectivity
        // changes.
        Intent[] broadcasts = {
                ECBroadcastReceiverTest.packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.camera"),
                ECBroadcastReceiverTest.packageIntent(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone"),
                new Intent(Intent.ACTION_POWER_CONNECTED), new Intent(Intent.ACTION_USER_PRESENT),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION), new Intent(ConnectivityManager.CONNECTIVITY_ACTION)};
        for (Intent broadcast : broadcasts) {
            // The broadcast's text is the failure message, naming the one that still opened a
            // screen.
            assertNull(broadcast.toString(), ECBroadcastReceiverTest.opens(app, broadcast, 6));
        }
    }

    @Test
    public void theChosenTemperatureUnitIsStoredShownOnReturnAndUsedByTheNotifications() {
        ECSettingActivity settings = open();
        // Celsius is the default unit.
        assertEquals("\u00b0C", text(settings.findViewById(R.id.p_)));
        settings.findViewById(R.id.ig).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // ig starts ECSetTempActivity for a result with request code 2.
        assertEquals(2, request.requestCode);

        ECSetTempActivity unit = Robolectric.buildActivity(ECSetTempActivity.class, request.intent).setup().get();
        unit.findViewById(R.id.l5).performClick();
        // l5 is chosen and p9 confirms, which must finish the unit page.
        unit.findViewById(R.id.p9).performClick();
        assertTrue(unit.isFinishing());
        // Robolectric does not deliver the result by itself, so it is handed back to the settings
        // page here.
        shadowOf(settings).receiveResult(request.intent, shadowOf(unit).getResultCode(), shadowOf(unit).getResultIntent());
        assertEquals("\u00b0F", text(settings.findViewById(R.id.p_)));
        // The unit is stored: a new settings page shows °F, and a new unit page has l5 checked.
        assertEquals("\u00b0F", text(open().findViewById(R.id.p_)));
        assertTrue(((android.widget.RadioButton) Robolectric.buildActivity(ECSetTempActivity.class).setup().get()
                .findViewById(R.id.l5)).isChecked());

        // 38 degrees Celsius is 100.4 degrees Fahrenheit; the CPU reminder too shows Fahrenheit.
        ECKeepService service = ECKeepServiceTest.startWithFreshNotifier(app);
        assertEquals("100.4\u00b0F", text(ECKeepServiceTest.notificationAfterBattery(app, service, 385).findViewById(R.id.ok)));
        // Both singletons are reset so that runChecks builds them anew after the unit change.
        // Notification 11's RemoteViews are then inflated into a FrameLayout to read the shown
        // temperature.
        ReflectionHelpers.setStaticField(ScheduledCleanup.class, "instance", null);
        ReflectionHelpers.setStaticField(CpuNotifier.class, "instance", null);
        ScheduledCleanup.getInstance(app).runChecks();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String cpu = text(shadowOf(notifications).getNotification(11).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.oy));
        assertTrue(cpu, cpu.endsWith("\u00b0F"));
    }
}
