package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanelTest.draw;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import net.amusing.play.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import play.amusing.net.excellentcleaner.TestStatics;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.service.ECKeepService;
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

    private Intent lockScreenOpened() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ECLockerActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void rightPatternLetsInALockedAppUntilTheNextScreenUnlock() throws Exception {
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0123");
        AppModel chat = new AppModel();
        chat.setPname("com.chat");
        chat.setLocked(true);
        chat.save();
        TestStatics.freshSingletons(LockMonitor.class);
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
        comesToFront("com.chat");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Intent opened = lockScreenOpened();
        assertEquals("com.chat", opened.getStringExtra(AppConstants.StringKeys.pnameKey));
        assertNull(lockScreenOpened());

        ECLockerActivity lock = Robolectric.buildActivity(ECLockerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        draw(lock.findViewById(R.id.ix), 0, 1, 2, 4);
        assertFalse(lock.isFinishing());
        draw(lock.findViewById(R.id.ix), 0, 1, 2, 3);
        assertTrue(lock.isFinishing());
        comesToFront("com.launcher");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        comesToFront("com.chat");
        assertNull(lockScreenOpened());

        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(lockScreenOpened());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("com.chat", lockScreenOpened().getStringExtra(AppConstants.StringKeys.pnameKey));
    }

    @Test
    public void leavesAnAppOpenedWithThePatternOrWhenNoPatternIsSet() {
        LockMonitor.getInstance(app).addLockedPackage("com.chat");
        comesToFront("com.chat");
        LockMonitor.getInstance(app).start();
        assertNull(lockScreenOpened());
        LockMonitor.getInstance(app).stop();
        PrefUtils.putString(app, AppConstants.StringKeys.PATTERN_KEY, "0123");
        ForegroundAppUtils.setLockState("com.chat", 1);
        LockMonitor.getInstance(app).start();
        assertNull(lockScreenOpened());
    }
}
