package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.ForegroundAppUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECLockerActivity;

@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void comesToFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    @After
    public void stop() {
        LockMonitor.getInstance(app).stop();
        ForegroundAppUtils.resetAllLockStates();
    }

    @Test
    public void opensTheLockScreenOnceOverALockedApp() {
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0123");
        LockMonitor.getInstance(app).addLockedPackage("com.chat");
        comesToFront("com.chat");
        LockMonitor.getInstance(app).start();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ECLockerActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.chat", lock.getStringExtra(AppConstants.StringKeys.pnameKey));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavesAnAppOpenedWithThePatternOrWhenNoPatternIsSet() {
        LockMonitor.getInstance(app).addLockedPackage("com.chat");
        comesToFront("com.chat");
        LockMonitor.getInstance(app).start();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        LockMonitor.getInstance(app).stop();
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0123");
        ForegroundAppUtils.setLockState("com.chat", 1);
        LockMonitor.getInstance(app).start();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
