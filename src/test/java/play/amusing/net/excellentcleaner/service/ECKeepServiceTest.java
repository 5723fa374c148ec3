package play.amusing.net.excellentcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.notification.BatteryNotifier;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiver;
import play.amusing.net.excellentcleaner.receiver.ScreenReceiver;
import play.amusing.net.excellentcleaner.view.activity.ECBatteryActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;

@RunWith(RobolectricTestRunner.class)
public class ECKeepServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int registrations(Class<? extends BroadcastReceiver> type) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver) && wrapper.intentFilter.countActions() > 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsTheOngoingNotificationAndRegistersTheReceiversOnceAcrossARestart() {
        ECKeepService service = Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Stopped and started again, as the system may do with a sticky service.
        service.onDestroy();
        assertEquals(0, registrations(ECBroadcastReceiver.class));
        service.onStartCommand(null, 0, 2);
        service.onStartCommand(null, 0, 3);
        assertEquals(2, registrations(ECBroadcastReceiver.class));
        assertEquals(1, registrations(ScreenReceiver.class));
    }

    @Test
    public void recordsEachClipOnceWithItsLatestTime() {
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "second"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first"));
        List<ClipBoardModel> clips = LitePal.findAll(ClipBoardModel.class);
        assertEquals(2, clips.size());
        ClipBoardModel first = LitePal.where("clipBoardContent=?", "first").find(ClipBoardModel.class).get(0);
        ClipBoardModel second = LitePal.where("clipBoardContent=?", "second").find(ClipBoardModel.class).get(0);
        assertTrue(first.getClipBoardTime() >= second.getClipBoardTime());
    }

    /** The ongoing notification as it shows, after a battery broadcast and the restart it asks for. */
    public static View notificationAfterBattery(Application app, ECKeepService service, int tenthsOfDegree) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenthsOfDegree));
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(ECKeepService.class.getName(), restart.getComponent().getClassName());
        service.onStartCommand(restart, 0, 2);
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    public static ECKeepService startWithFreshNotifier(Application app) {
        ReflectionHelpers.setStaticField(BatteryNotifier.class, "instance", null);
        ECKeepService service = Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1).get();
        shadowOf(app).clearStartedServices();
        return service;
    }

    private static int icon(View notification) {
        return shadowOf(((ImageView) notification.findViewById(R.id.gb)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ongoingNotificationShowsTemperatureAndMemoryAndIsRebuiltWhenTheTemperatureChanges() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ECKeepService service = startWithFreshNotifier(app);

        View warm = notificationAfterBattery(app, service, 385);
        assertEquals("38.0\u00b0C", ((TextView) warm.findViewById(R.id.ok)).getText().toString());
        assertEquals("75%", ((TextView) warm.findViewById(R.id.ol)).getText().toString());
        assertEquals(R.drawable.e1, icon(warm));
        assertEquals(R.drawable.e0, icon(notificationAfterBattery(app, service, 412)));

        // The same temperature again asks for no rebuild.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 412));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aTemperatureChangeLeavesTheServiceRecordingClips() {
        startWithFreshNotifier(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 385));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied"));
        assertEquals(1, LitePal.where("clipBoardContent=?", "copied").find(ClipBoardModel.class).size());
    }

    @Test
    public void theFourButtonsOpenTheirPagesMarkedAsOpenedFromTheNotification() {
        View shown = notificationAfterBattery(app, startWithFreshNotifier(app), 300);
        int[] buttons = {R.id.i0, R.id.i6, R.id.i8, R.id.i1};
        Class<?>[] pages = {ECBatteryActivity.class, ECOptimizeActivity.class, ECCleanActivity.class, ECCpuActivity.class};
        int[] from = {5, 3, 2, 4};
        for (int i = 0; i < buttons.length; i++) {
            shown.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(pages[i].getName(), opened.getComponent().getClassName());
            assertEquals(from[i], opened.getIntExtra(AppConstants.EXTRA_FROM, 0));
            Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class), opened).setup();
        }
    }
}
