package play.amusing.net.excellentcleaner.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.litepal.LitePal;

import java.util.List;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.notification.HideNotifier;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.activity.ECSmsActivity;

/**
 * The notification cleaner's interceptor, working once the user grants notification access. A
 * message of the default messaging app is shown in ECSmsActivity. A clearable notification of an
 * app not on the ignore list (NotifiIgnoreModel) is saved as a NotifiInterModel row and removed,
 * and HideNotifier's ongoing notification shows how many are held.
 */
public class ECNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String pname = sbn.getPackageName();
            if (pname.equals(getPackageName())) {
                return;
            }
            Bundle extras = sbn.getNotification().extras;
            String title = text(extras, Notification.EXTRA_TITLE);
            String content = text(extras, Notification.EXTRA_TEXT);
            if (pname.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                Intent intent = new Intent(this, ECSmsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(AppConstants.EXTRA_SMS_NAME, title);
                intent.putExtra(AppConstants.EXTRA_SMS_CONTENT, content);
                intent.putExtra(AppConstants.EXTRA_SMS_PACKAGE, pname);
                startActivity(intent);
            }
            if (!sbn.isClearable()) {
                return;
            }
            List<NotifiIgnoreModel> ignored = LitePal.where("pname=?", pname).find(NotifiIgnoreModel.class);
            if (ignored != null && !ignored.isEmpty()) {
                return;
            }
            NotifiInterModel model = new NotifiInterModel();
            model.setPname(pname);
            model.setTitle(title);
            model.setContent(content);
            model.save();
            cancelNotification(sbn.getKey());
            HideNotifier.getInstance(getApplicationContext()).show(LitePal.findAll(NotifiInterModel.class));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private static String text(Bundle extras, String key) {
        CharSequence text = extras == null ? null : extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }
}
