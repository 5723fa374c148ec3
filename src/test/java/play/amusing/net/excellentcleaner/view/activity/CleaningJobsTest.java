package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.TestStatics;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.JunkFileScanner;
import play.amusing.net.excellentcleaner.manager.MemoryCleaner;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.notification.BatteryNotifier;
import play.amusing.net.excellentcleaner.notification.CleanNotifier;
import play.amusing.net.excellentcleaner.notification.CpuNotifier;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiver;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/** The cleaning jobs, each from where the user starts it to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleaningJobsTest.KillRecorder.class)
public class CleaningJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records every background kill that the app asks the system for. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Before
    public void freshSingletons() throws Exception {
        TestStatics.freshSingletons(RunningAppScanner.class, MemoryCleaner.class, JunkFileScanner.class,
                BatteryNotifier.class, CpuNotifier.class);
        KillRecorder.killed.clear();
    }

    // ---- set-up and drive helpers ----

    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Installs apps as the running-app scan has just found them; app i's icon is i + 1 pixels wide. */
    private List<String> runningApps(int count) {
        RunningAppScanner scanner = RunningAppScanner.getInstance(app);
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName,
                    new BitmapDrawable(app.getResources(), Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888)));
            scanner.getPackageNames().add(info.packageName);
        }
        ReflectionHelpers.setField(scanner, "lastScanTime", System.currentTimeMillis());
        return new ArrayList<>(scanner.getPackageNames());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; background work posts to it. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(condition.call());
    }

    private static <T extends BaseActivity> T open(Class<T> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(BaseActivity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static boolean shown(BaseActivity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Draws the finish page's tick frame by frame, as the screen does, until the ad space shows. */
    private static void drawTick(BaseActivity page) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !shown(page, R.id.bu); i++) {
            page.endNormalOKView.draw(canvas);
            idle(50);
        }
        assertTrue(shown(page, R.id.bu));
    }

    /** Presses back once whatever the page started before is out of the way. */
    private void pressBack(BaseActivity page) {
        while (nextStarted() != null) {
        }
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The list row that shows this group title or file path. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.hj) != null ? row.findViewById(R.id.hj) : row.findViewById(R.id.hn);
            if (text.equals(title.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Which app's icon the view shows, by the icon's width. */
    private static int iconOf(BaseActivity page, int id) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap();
        return icon == null ? -1 : icon.getWidth() - 1;
    }

    // ---- the jobs ----

    @Test
    public void junkCleanFromHomeDeletesTheTickedFilesOnlyAndEndsOnTheFinishPage() throws Exception {
        File cacheA = write("Android/data/com.example/cache/a.dat", 1000);
        File cacheB = write("Android/data/com.example/cache/b.dat", 2000);
        File apk = write("Download/c.apk", 3000);
        File log = write("logs/d.log", 4000);
        File thumb = write("DCIM/.thumbnails/e.jpg", 5000);
        File photo = write("DCIM/f.jpg", 6000);
        MainActivity main = home();
        main.findViewById(R.id.f0).performClick();
        ActivityController<ECCleanActivity> controller = Robolectric.buildActivity(ECCleanActivity.class, nextStarted()).setup();
        final ECCleanActivity page = controller.get();
        await(() -> shown(page, R.id.lt));

        // Every group ticked, with its size; the total is their sum.
        RecyclerView list = page.findViewById(R.id.ls);
        assertEquals("2.9K", text(row(list, "Cache junk"), R.id.hk));
        assertEquals("3.9K", text(row(list, "Residual files"), R.id.hk));
        assertEquals("4.9K", text(row(list, "Other junk"), R.id.hk));
        assertEquals("2.9K", text(row(list, "APK files"), R.id.hk));
        assertEquals("14.6KB", text(page, R.id.lr) + text(page, R.id.lv));
        assertEquals("Clean 14.6KB", text(page, R.id.lq));

        // Untick the residue group, then open the cache group and untick one file.
        row(list, "Residual files").findViewById(R.id.hi).performClick();
        row(list, "Cache junk").performClick();
        idle(100);
        row(list, cacheB.getPath()).findViewById(R.id.hl).performClick();
        idle(0);
        assertEquals("Clean 8.8KB", text(page, R.id.lq));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertTrue(state.getBooleanArray("expanded_group_indexes")[0]);

        page.findViewById(R.id.lq).performClick();
        await(() -> shown(page, R.id.bw));
        assertFalse(cacheA.exists() || apk.exists() || thumb.exists());
        assertTrue(cacheB.exists() && log.exists() && photo.exists());
        assertTrue(AppUtils.getLastCleanTime(app) > 0);
        assertEquals("8.8KB of junk cleaned", text(page, R.id.bv));
        drawTick(page);
        assertTrue(shown(page, R.id.da) && shown(page, R.id.d_));
    }

    @Test
    public void boostFromHomeStopsTheRunningAppsThenShowsTheFinishPage() throws Exception {
        final List<String> apps = runningApps(3);
        MainActivity main = home();
        main.findViewById(R.id.kl).performClick();
        final ECOptimizeActivity page = open(ECOptimizeActivity.class, nextStarted());
        await(() -> KillRecorder.killed.containsAll(apps) && shown(page, R.id.bw));
        assertTrue(PrefUtils.getLong(app, AppConstants.LAST_OPTIMIZE_TIME) > 0);
    }

    @Test
    public void batterySaverShowsEveryFullGroupOfFourIconsThenFinishesAndBackReturnsToHome() throws Exception {
        final List<String> apps = runningApps(12);
        MainActivity main = home();
        main.findViewById(R.id.ez).performClick();
        final ECBatteryActivity page = open(ECBatteryActivity.class, nextStarted());
        await(() -> KillRecorder.killed.containsAll(apps) && shown(page, R.id.bw));
        // The icons went by four at a time up to the last full group, apps 8 to 11.
        int[] slots = {R.id.fz, R.id.g0, R.id.g1, R.id.g2};
        for (int slot = 0; slot < 4; slot++) {
            assertEquals(apps.get(8 + slot), "com.example.app" + iconOf(page, slots[slot]));
        }
        assertTrue(PrefUtils.getLong(app, AppConstants.LAST_BATTERY_CLEAN_TIME) > 0);

        // Opened from the app, back just closes the page.
        pressBack(page);
        assertTrue(page.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void cpuCoolerFromTheReminderStopsTheAppsShowsTheLastPartGroupAndBackGoesHome() throws Exception {
        final List<String> apps = runningApps(5);
        CpuNotifier.getInstance(app).show();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(11);
        reminder.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.i2).performClick();
        final ECCpuActivity page = open(ECCpuActivity.class, nextStarted());
        await(() -> KillRecorder.killed.containsAll(apps) && shown(page, R.id.bw));
        // The second group holds app 4 alone.
        assertEquals(apps.get(4), "com.example.app" + iconOf(page, R.id.fz));
        assertEquals(-1, iconOf(page, R.id.g0));

        pressBack(page);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unlockOpensTheCleanPopupThatStopsTheAppsCountsFreedMemoryAndGoesBackHome() throws Exception {
        final List<String> apps = runningApps(6);
        new ECBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        idle(500);
        Intent started = nextStarted();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        final ECUnlockCleanActivity page = open(ECUnlockCleanActivity.class, started);
        assertEquals("6", text(page, R.id.pc));

        page.findViewById(R.id.b_).performClick();
        await(() -> KillRecorder.killed.containsAll(apps));
        await(() -> shown(page, R.id.bw));
        // The freed figure climbs app by app (11 to 39 MB each without a measured cache size).
        await(() -> Float.parseFloat(text(page, R.id.pj)) > 60 && text(page, R.id.pm).equals("M"));
        drawTick(page);

        pressBack(page);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void powerConnectedOpensTheChargePopupThatFollowsTheBatteryLevel() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40));
        new ECBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(500);
        final ECChargeActivity page = open(ECChargeActivity.class, nextStarted());
        idle(0);
        // With no running apps found, the popup's default names stay out of the scanner's list.
        assertTrue(RunningAppScanner.getInstance(app).getPackageNames().isEmpty());
        assertEquals("Battery: 40%", text(page, R.id.od));
        assertEquals("0%", text(page, R.id.og));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 47));
        idle(0);
        assertEquals("Battery: 47%", text(page, R.id.od));
        assertEquals("7%", text(page, R.id.og));

        page.findViewById(R.id.b6).performClick();
        await(() -> shown(page, R.id.bw));
        drawTick(page);
        pressBack(page);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void finishPageTilesOpenTheLockGuideOrThePatternCheckAndTheSafeBrowser() {
        ECOptimizeActivity page = Robolectric.buildActivity(ECOptimizeActivity.class).setup().get();
        idle(7000);
        drawTick(page);
        page.findViewById(R.id.da).performClick();
        assertEquals(ECLockerGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0124");
        page.findViewById(R.id.da).performClick();
        assertEquals(ECLockerSelfActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.findViewById(R.id.d_).performClick();
        assertEquals(ECSafeBrowserActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachNotificationOpensItsPageAndBackFromThereGoesToTheMainScreen() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new CleanNotifier(app).showNotification(20);
        new CleanNotifier(app).showNotification(10);
        List<Intent> intents = new ArrayList<>();
        intents.add(shadowOf(shadowOf(manager).getNotification(100).contentIntent).getSavedIntent());
        intents.add(shadowOf(shadowOf(manager).getNotification(101).contentIntent).getSavedIntent());
        View ongoing = BatteryNotifier.getInstance(app).buildNotification().contentView.apply(app, new FrameLayout(app));
        for (int id : new int[]{R.id.i8, R.id.i6, R.id.i0, R.id.i1}) {
            ongoing.findViewById(id).performClick();
            intents.add(nextStarted());
        }
        List<Class<? extends BaseActivity>> pages = Arrays.asList(ECCleanActivity.class, ECOptimizeActivity.class,
                ECCleanActivity.class, ECOptimizeActivity.class, ECBatteryActivity.class, ECCpuActivity.class);
        for (int i = 0; i < pages.size(); i++) {
            BaseActivity page = open(pages.get(i), intents.get(i));
            idle(0);
            pressBack(page);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The reminders' pages took their notifications away.
        assertEquals(0, shadowOf(manager).size());
    }
}


