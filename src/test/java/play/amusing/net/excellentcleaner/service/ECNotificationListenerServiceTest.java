package play.amusing.net.excellentcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;
import java.util.List;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.view.activity.ECSmsActivity;

@RunWith(RobolectricTestRunner.class)
public class ECNotificationListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StatusBarNotification posted(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(app, "channel").setSmallIcon(R.drawable.d2)
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification,
                UserHandle.getUserHandleForUid(0), System.currentTimeMillis());
    }

    @Test
    public void holdsTheNotificationsOfAppsNotIgnoredAndShowsTheirCount() {
        NotifiIgnoreModel ignored = new NotifiIgnoreModel();
        ignored.setPname("com.ignored");
        ignored.save();
        ECNotificationListenerService service = Robolectric.setupService(ECNotificationListenerService.class);
        StatusBarNotification call = posted("com.ignored", "Call", "Missed call");
        StatusBarNotification sale = posted("com.shop", "Sale", "50% off");
        StatusBarNotification music = posted("com.music", "Playing", "Song");
        music.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        for (StatusBarNotification sbn : new StatusBarNotification[] {call, sale, music, posted(app.getPackageName(), "1", "held")}) {
            shadowOf(service).addActiveNotification(sbn);
            service.onNotificationPosted(sbn);
        }
        // held and taken off the shade: only the shop's
        assertEquals(3, service.getActiveNotifications().length);
        assertFalse(Arrays.asList(service.getActiveNotifications()).contains(sale));
        List<NotifiInterModel> held = LitePal.findAll(NotifiInterModel.class);
        assertEquals(1, held.size());
        assertEquals("com.shop", held.get(0).getPname());
        assertEquals("Sale", held.get(0).getTitle());
        assertEquals("50% off", held.get(0).getContent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(12));
    }

    @Test
    public void aMessageOfTheDefaultMessagingAppOpensTheMessagePopup() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        ECNotificationListenerService service = Robolectric.setupService(ECNotificationListenerService.class);
        service.onNotificationPosted(posted("com.sms", "Ann", "See you at 6"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(ECSmsActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Ann", popup.getStringExtra(AppConstants.EXTRA_SMS_NAME));
        assertEquals("See you at 6", popup.getStringExtra(AppConstants.EXTRA_SMS_CONTENT));
        assertEquals("com.sms", popup.getStringExtra(AppConstants.EXTRA_SMS_PACKAGE));
    }
}
