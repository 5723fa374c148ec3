package play.amusing.net.excellentcleaner.service;

import android.app.Notification;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.litepal.LitePal;

import java.util.List;

import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.notification.BatteryNotifier;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiver;
import play.amusing.net.excellentcleaner.receiver.ScreenReceiver;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * The foreground service that keeps the app alive: it shows BatteryNotifier's ongoing
 * notification, registers the two receivers for the system broadcasts that only reach receivers
 * registered at run time, and records each new clipboard text as a ClipBoardModel row.
 * BatteryNotifier starts the service again to refresh its notification, so onStartCommand
 * registers only what is not registered yet.
 */
public class ECKeepService extends Service {
    private static final int NOTIFICATION_ID = 10;

    private final ECBroadcastReceiver broadcastReceiver = new ECBroadcastReceiver();
    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    private boolean registered;
    private ClipboardManager clipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            saveClip();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            BatteryNotifier notifier = BatteryNotifier.getInstance(getApplicationContext());
            notifier.setService(this);
            Notification notification = notifier.buildNotification();
            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
            }
            register();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return START_STICKY;
    }

    private void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, filter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(broadcastReceiver, packageFilter);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * A text already in the history gets the new time instead of a second row (the content is
     * unique).
     */
    private void saveClip() {
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            CharSequence text = clip.getItemAt(0).coerceToText(this);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String content = text.toString();
            List<ClipBoardModel> saved = LitePal.where("clipBoardContent=?", content).find(ClipBoardModel.class);
            ClipBoardModel model = saved == null || saved.isEmpty() ? new ClipBoardModel() : saved.get(0);
            model.setClipBoardContent(content);
            model.setClipBoardTime(System.currentTimeMillis());
            model.save();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!registered) {
            return;
        }
        registered = false;
        try {
            unregisterReceiver(broadcastReceiver);
            unregisterReceiver(screenReceiver);
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
