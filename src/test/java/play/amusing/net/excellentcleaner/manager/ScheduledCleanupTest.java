package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import net.amusing.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.notification.CpuNotifier;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiverTest;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;

/** The clean (100, 101) and CPU (11) reminders, posted by the receivers on each broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledCleanupTest {
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void start() {
        // Singletons made in an earlier test hold that test's application.
        ReflectionHelpers.setStaticField(ScheduledCleanup.class, "instance", null);
        ReflectionHelpers.setStaticField(CpuNotifier.class, "instance", null);
        ECBroadcastReceiverTest.startKeepService();
    }

    /** The reminders that a screen-on posts, then cleared as the user would swipe them. */
    private List<Integer> postedOnScreenOn() {
        notifications.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> ids = new ArrayList<>();
        for (int id : new int[]{11, 100, 101}) {
            if (shadowOf(notifications).getNotification(id) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void lastShown(long hoursAgo) {
        long time = System.currentTimeMillis() - hoursAgo * HOUR;
        PrefUtils.putLong(app, AppConstants.LAST_CPU_NOTIFY_TIME, time);
        PrefUtils.putLong(app, AppConstants.LAST_CLEAN_NOTIFY_TIME_10, time);
        PrefUtils.putLong(app, AppConstants.LAST_CLEAN_NOTIFY_TIME_20, time);
    }

    @Test
    public void eachReminderComesAtItsIntervalAndNoMoreOften() {
        assertEquals(Arrays.asList(11, 100, 101), postedOnScreenOn());
        assertEquals(Arrays.asList(), postedOnScreenOn());
        // Five hours on: the CPU (3 h) and boost (4 h) reminders are due, the clean one (12 h) not.
        lastShown(5);
        assertEquals(Arrays.asList(11, 101), postedOnScreenOn());
        // A clean within the last hour holds both clean reminders back.
        lastShown(13);
        PrefUtils.putLong(app, AppConstants.LAST_CLEAN_TIME, System.currentTimeMillis());
        assertEquals(Arrays.asList(11), postedOnScreenOn());
    }

    private void assertOpens(Class<?> page, int from) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), opened.getComponent().getClassName());
        assertEquals(from, opened.getIntExtra(AppConstants.EXTRA_FROM, 0));
    }

    @Test
    public void aTapOnAReminderOpensItsPageMarkedAsOpenedFromIt() throws Exception {
        postedOnScreenOn();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(notifications).getNotification(100).contentIntent.send();
        assertOpens(ECCleanActivity.class, 100);
        shadowOf(notifications).getNotification(101).contentIntent.send();
        assertOpens(ECOptimizeActivity.class, 110);
        View cpu = shadowOf(notifications).getNotification(11).contentView.apply(app, new FrameLayout(app));
        cpu.findViewById(R.id.i2).performClick();
        assertOpens(ECCpuActivity.class, 120);
        cpu.findViewById(R.id.i3).performClick();
        assertOpens(ECCpuActivity.class, 120);
    }
}
