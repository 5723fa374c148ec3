/*
 * Posts one of two dismissible status-bar notifications and removes them. The argument what picks
 * the texts, the screen a tap opens and the notification id. 20 selects the clean variant, posted
 * under id 100, and any other value the optimize variant under id 101, so showing one kind again
 * replaces the earlier one of that kind. Both share one channel, created on API 26 and above, and
 * dismiss clears both ids.
 */
package play.amusing.net.excellentcleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;

public class CleanNotifier {

    /**
     * Used for strings, resources, the notification service and intents; it is held for the life
     * of the object.
     */
    private Context context;
    private final String channelId = "channel";

    public CleanNotifier(Context context) {
        this.context = context;
    }


    public void showNotification(int what){
        try {
            // 状态栏通知
            String ticker = context.getString(R.string.es);
            String text = context.getString(R.string.ak);
            // Built before the texts are chosen because it depends only on what.
            PendingIntent pendingIntent = createPendingIntent(what);

            if (what == 20){
                ticker = context.getString(R.string.fx);
                text = context.getString(R.string.ao);
            }

            // 获取NotificationManager实例
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.d2);
            //获取通知显示前的时间，单位：ms
            long when = System.currentTimeMillis();

            // 利用Notification.Builder创建Notification,设置各种属性
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,channelId);
            notificationBuilder
                    .setContentTitle(ticker)        // 设置通知栏title
                    .setContentText(text)            // 设置通知栏message
                    .setContentIntent(pendingIntent)
                    .setTicker(ticker)                // 通知到达时在状态栏显示的文字
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setOngoing(false) // true时滑动不能清除，false时可以滑动清除
                    .setDefaults(Notification.DEFAULT_VIBRATE) // 使用系统默认的振动
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(R.drawable.d2);
            if (Build.VERSION.SDK_INT >= 16){
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            // Channels exist from API 26 on; creating one again with the same id on each call does
            // not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(channelId, channelId,NotificationManager.IMPORTANCE_DEFAULT);
                notiManager.createNotificationChannel(channel);
            }
            Notification notification = notificationBuilder.build();
            if (what == 20) {
                notiManager.notify(100, notification);
            } else {
                notiManager.notify(101, notification);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }

    }

    /**
     * Any value other than 20 opens the optimize screen with source code 110, and 20 opens the
     * clean screen with 100. The same what is the request code, so each variant keeps its own
     * PendingIntent. NEW_TASK with CLEAR_TASK starts the screen in a fresh task in place of any
     * existing one. On an exception the error is logged and null is returned.
     */
    private PendingIntent createPendingIntent(int what){
        Intent intent = null;
        PendingIntent pendingIntent = null;
        try {
            int fromCode = 110;
            Class<?> cls = ECOptimizeActivity.class;
            if (what == 20){
                cls = ECCleanActivity.class;
                fromCode = 100;
            }

            intent = new Intent(context, cls);
            intent.putExtra(AppConstants.EXTRA_FROM, fromCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pendingIntent = PendingIntent.getActivity(context, what, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return pendingIntent;
    }

    public void cancel(){
    }

    /**
     * Removes both notifications of this class, once the screen one of them opens is shown.
     */
    public void dismiss() {
        try {
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notiManager.cancel(100);
            notiManager.cancel(101);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
