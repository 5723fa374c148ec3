package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.assertLoadTakenOnTheMainThread;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitUntil;
import static play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanelTest.draw;

import android.app.Activity;
import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.amusing.play.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.TestStatics;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.database.AppInfoProvider;
import play.amusing.net.excellentcleaner.manager.FrontCameraCapturer;
import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.LockModel;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopMonitor() {
        LockMonitor.getInstance(app).stop();
    }

    /** An installed app, recorded as the start-up scan records it. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        if (!AppInfoProvider.isAppSaved(pkg)) {
            AppInfoProvider.saveApp(app, pkg);
        }
    }

    /** The next page started of that class or action, skipping others (permission requests). */
    private Intent started(String page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (page.equals(next.getAction())
                    || next.getComponent() != null && page.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private Intent next(Class<?> page) {
        Intent next = started(page.getName());
        assertNotNull(page.getSimpleName() + " not opened", next);
        return next;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean locked(String pkg) {
        return AppInfoProvider.findApp(pkg).isLocked()
                && !LitePal.where("pname = ?", pkg).find(LockModel.class).isEmpty();
    }

    @Test
    public void firstUsePicksAppsThenSetsThePatternAndOpensTheLockHome() throws Exception {
        install("com.whatsapp");
        install("com.example.notes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hp).performClick();
        ECLockerGuideActivity guide = Robolectric.buildActivity(ECLockerGuideActivity.class,
                next(ECLockerGuideActivity.class)).setup().get();
        RecyclerView list = guide.findViewById(R.id.j3);
        waitUntil(() -> list.getChildCount() > 1);
        View first = list.getChildAt(0);
        assertEquals("whatsapp", ((TextView) first.findViewById(R.id.fr)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.fo)).isChecked());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("notes".equals(((TextView) row.findViewById(R.id.fr)).getText().toString())) {
                row.findViewById(R.id.fo).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        String count = text(guide, R.id.ir);

        guide.findViewById(R.id.ir).performClick();
        Intent setIntent = shadowOf(guide).getNextStartedActivityForResult().intent;
        ECLockerSetPwdActivity set = Robolectric.buildActivity(ECLockerSetPwdActivity.class, setIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View grid = set.findViewById(R.id.j9);
        draw(grid, 0, 1, 2);
        assertEquals(app.getString(R.string.gi), text(set, R.id.j8));
        draw(grid, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.ge), text(set, R.id.j8));
        draw(grid, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.gj), text(set, R.id.j8));
        draw(grid, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.gi), text(set, R.id.j8));
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 1, 2, 5);
        assertEquals("0125", PrefUtils.getString(app, AppConstants.StringKeys.PATTERN_KEY, ""));
        assertTrue(set.isFinishing());
        next(ECLockerHomeActivity.class);
        assertEquals(app.getString(R.string.g3, "2"), count);
        assertTrue(locked("com.whatsapp"));
        assertTrue(locked("com.example.notes"));
        shadowOf(guide).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterUseOpensTheLockHomeOnlyWithTheRightPattern() throws Exception {
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0125");
        ECCpuActivity finished = Robolectric.buildActivity(ECCpuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        finished.findViewById(R.id.da).performClick();
        next(ECLockerSelfActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hp).performClick();
        ECLockerSelfActivity self = Robolectric.buildActivity(ECLockerSelfActivity.class,
                next(ECLockerSelfActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        draw(self.findViewById(R.id.j4), 0, 1, 2, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(self.isFinishing());
        assertNull(started(ECLockerHomeActivity.class.getName()));
        draw(self.findViewById(R.id.j4), 0, 1, 2, 5);
        assertTrue(self.isFinishing());
        next(ECLockerHomeActivity.class);
    }

    @Test
    public void lockHomeLocksAndUnlocksResetsThePatternAndAsksForUsageAccess() throws Exception {
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0125");
        install("com.whatsapp");
        install("com.example.notes");
        AppModel whatsapp = AppInfoProvider.findApp("com.whatsapp");
        whatsapp.setLocked(true);
        whatsapp.save();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ECLockerHomeActivity home = Robolectric.buildActivity(ECLockerHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.iu);
        waitUntil(() -> list.getChildCount() > 1);
        assertEquals("whatsapp", ((TextView) list.getChildAt(0).findViewById(R.id.fr)).getText().toString());
        list.getChildAt(0).findViewById(R.id.fo).performClick();
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("notes".equals(((TextView) list.getChildAt(i).findViewById(R.id.fr)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.fo).performClick();
            }
        }
        assertFalse(AppInfoProvider.findApp("com.whatsapp").isLocked());
        assertTrue(LitePal.where("pname = ?", "com.whatsapp").find(LockModel.class).isEmpty());
        assertTrue(locked("com.example.notes"));

        home.findViewById(R.id.is).performClick();
        next(ECLockerPhotosActivity.class);
        home.findViewById(R.id.iv).performClick();
        Intent reset = next(ECLockerSetPwdActivity.class);
        ECLockerSetPwdActivity set = Robolectric.buildActivity(ECLockerSetPwdActivity.class, reset).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        draw(set.findViewById(R.id.j9), 6, 7, 8, 5);
        draw(set.findViewById(R.id.j9), 6, 7, 8, 5);
        assertEquals("6785", PrefUtils.getString(app, AppConstants.StringKeys.PATTERN_KEY, ""));
        assertTrue(set.isFinishing());
        assertNull(started(ECLockerHomeActivity.class.getName()));

        assertEquals(View.VISIBLE, home.findViewById(R.id.it).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad).getVisibility());
        home.findViewById(R.id.ae).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ad).getVisibility());
        assertNotNull(started(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Robolectric.buildActivity(ECAuthDialogActivity.class, next(ECAuthDialogActivity.class)).create();
    }

    @Test
    public void theLockListsChangeOnlyWhenTheMainThreadTakesTheLoadedApps() throws Exception {
        install("com.whatsapp");
        install("com.example.notes");
        assertLoadTakenOnTheMainThread(ECLockerGuideActivity.class, R.id.j3, 100);
        assertLoadTakenOnTheMainThread(ECLockerHomeActivity.class, R.id.iu, 100);
    }

    private int photos() {
        shadowOf(Looper.getMainLooper()).idle();
        return LitePal.where("type = ? ", "10").find(SdcardMediaModel.class).size();
    }

    @Test
    public void fourthWrongTryTakesAnIntruderPhotoAtMostOneAMinuteListedAndDeletedByLongPress() throws Exception {
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0125");
        install("com.chat");
        LockModel row = new LockModel();
        row.setPname("com.chat");
        row.save();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestStatics.freshSingletons(FrontCameraCapturer.class);
        Intent locked = new Intent(app, ECLockerActivity.class).putExtra(AppConstants.StringKeys.pnameKey, "com.chat");
        ECLockerActivity lock = Robolectric.buildActivity(ECLockerActivity.class, locked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chat", text(lock, R.id.ip));
        View grid = lock.findViewById(R.id.ix);
        for (int i = 0; i < 3; i++) {
            draw(grid, 0, 1, 2, 4);
        }
        assertEquals(0, photos());
        draw(grid, 0, 1, 2, 4);
        assertEquals(1, photos());
        for (int i = 0; i < 4; i++) {
            draw(grid, 0, 1, 2, 4);
        }
        assertEquals(1, photos());

        ECLockerPhotosActivity page = Robolectric.buildActivity(ECLockerPhotosActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.j2);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("chat", ((TextView) list.getChildAt(0).findViewById(R.id.fu)).getText().toString());
        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iz).getVisibility());
        page.findViewById(R.id.p9).performClick();
        assertEquals(0, photos());
        assertEquals(View.GONE, page.findViewById(R.id.iz).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.j1).getVisibility());
    }
}
