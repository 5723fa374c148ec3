/*
 * Posts a dismissible notification, id 11, whose custom layout shows a temperature and two buttons
 * that both open the CPU screen. The single instance is created lazily with double-checked locking
 * and keeps the context from its first call. Each show call builds new views, so the number shown
 * can change every time.
 */
package play.amusing.net.excellentcleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.RandomUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;

/**
 * 降温通知
 */
public class CpuNotifier {

    /**
     * volatile so a thread that sees a non-null value outside the lock also sees a fully
     * constructed object.
     */
    private static volatile CpuNotifier instance;
    private NotificationManager manager;
    private RemoteViews remoteViews;
    private Context context;
    private Notification notification;
    private final String channelId = "channel_cpu";

    private CpuNotifier(Context context) {
        this.context = context;
    }

    public static CpuNotifier getInstance(Context context){
        if (instance == null){
            synchronized (CpuNotifier.class){
                if (instance == null)
                    instance = new CpuNotifier(context);
            }
        }
        return instance;
    }

    /**
     * Errors are logged and swallowed; nothing is posted if an exception occurs before notify.
     */
    public void show(){
        try {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
            builder.setSmallIcon(R.drawable.d2);
            builder.setContent(buildRemoteViews());
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            if (Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_LOW);
            }
            if (Build.VERSION.SDK_INT >= 26){
                NotificationChannel channel = new NotificationChannel(channelId, channelId,NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            notification = builder.build();
            manager.notify(11,notification);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private RemoteViews buildRemoteViews() {

        try {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.cw);
            // The value comes from RandomUtils.randomInt, not from a sensor.
            float temperature = RandomUtils.randomInt(40, 65);
            String temperUnit = context.getString(R.string.f5);
            if (PrefUtils.getString(context, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT).equals(AppConstants.TEMP_UNIT_FAHRENHEIT)){
                // With the Fahrenheit preference, 50 becomes 32 + 90 = 122. The float is printed
                // with String.valueOf, so whole values keep a trailing .0, as in 50.0.
                temperature = (float) ((32 + (temperature * 1.8)));
                temperUnit = context.getString(R.string.f6);
            }
            remoteViews.setTextViewText(R.id.oy,String.valueOf(temperature)+temperUnit);
            // Both buttons use the same intent and differ only in request code, their view id, so
            // neither cancels the other's PendingIntent.
            remoteViews.setOnClickPendingIntent(R.id.i2, createPendingIntent(R.id.i2));
            remoteViews.setOnClickPendingIntent(R.id.i3, createPendingIntent(R.id.i3));
        } catch (Exception e) {
            LogUtils.logError(e);
            return null;
        }
        return remoteViews;
    }

    private PendingIntent createPendingIntent(int id){
        Intent intent = new Intent(context, ECCpuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every tap passes source code 120 in EXTRA_FROM.
        intent.putExtra(AppConstants.EXTRA_FROM, 120);
        return PendingIntent.getActivity(context, id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void cancel(){
    }
}
