/*
 * Posts one ongoing notification, id 12, that shows how many models it was given and the icons of
 * up to three distinct apps among them; both of its buttons open the notification screen. show
 * stores the list in a field that buildRemoteViews and setAppIcons read, so they only work after
 * that assignment. Posting again with the same id replaces the earlier notification, and cancel
 * removes it.
 */
package play.amusing.net.excellentcleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.activity.ECNotificationActivity;

public class HideNotifier {

    private static volatile HideNotifier instance;
    private NotificationManager manager;
    private RemoteViews remoteViews;
    private Context context;
    private Notification notification;
    private final String channelId = "channel_hide";
    /**
     * Last list passed to show, including a null or empty one; the reference is kept as given.
     */
    private List<NotifiInterModel> models;

    private HideNotifier(Context context) {
        this.context = context;
    }

    public static HideNotifier getInstance(Context context){
        if (instance == null){
            synchronized (HideNotifier.class){
                if (instance == null)
                    instance = new HideNotifier(context);
            }
        }
        return instance;
    }

    public void show(List<NotifiInterModel> models){
        try {
            this.models = models;
            // Returns before anything is built, so an existing notification stays as it was; this
            // check also ensures setAppIcons sees at least one model.
            if (this.models == null || this.models.size() == 0) return;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.d2);
            builder.setContent(buildRemoteViews());
            builder.setAutoCancel(false);
            // Ongoing and not auto-cancelled, so the notification stays until cancel is called.
            builder.setOngoing(true);
            if (Build.VERSION.SDK_INT >= 16)
                builder.setPriority(Notification.PRIORITY_LOW);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId,NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            notification = builder.build();
            manager.notify(12,notification);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private RemoteViews buildRemoteViews() {
        try {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.db);
            // The count is of models, not of apps: three entries from one package still show 3.
            String text = String.valueOf(models.size());
            remoteViews.setTextViewText(R.id.oq,text);
            // The same count is formatted into string resource gr.
            remoteViews.setTextViewText(R.id.oz, context.getString(R.string.gr,text) );
            remoteViews.setOnClickPendingIntent(R.id.i3, createPendingIntent(R.id.i3));
            remoteViews.setOnClickPendingIntent(R.id.i4, createPendingIntent(R.id.i4));
            setAppIcons(remoteViews);
        } catch (Exception e) {
            LogUtils.logError(e);
            return null;
        }
        return remoteViews;
    }

    private PendingIntent createPendingIntent(int id){
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(context, ECNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.EXTRA_FROM, 1);
            // View ids as request codes keep the two buttons' PendingIntents apart; every tap
            // passes source code 1 in EXTRA_FROM.
            pendingIntent = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return pendingIntent;
    }

    public void cancel(){
        // A new process has no manager until show() runs, so it is taken from the context here.
        if (manager == null) manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(12);
    }

    /**
     * Collects package names in first-seen order without duplicates, then fills g6, g7 and g8 with
     * the first three icons; slots beyond the number of distinct packages are left as the layout
     * has them. For packages a, b, a, c it shows a, b and c.
     */
    private void setAppIcons(RemoteViews remoteViews){
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            String pkg = models.get(i).getPname();
            if (packages.contains(pkg)) continue;
            packages.add(pkg);
        }
        if (packages.size() >= 3){
            String pkg = packages.get(0);
            Bitmap icon = AppUtils.getAppIcon(context,pkg);
            remoteViews.setImageViewBitmap(R.id.g6,icon);
            pkg = packages.get(1);
            icon = AppUtils.getAppIcon(context,pkg);
            remoteViews.setImageViewBitmap(R.id.g7,icon);
            pkg = packages.get(2);
            icon = AppUtils.getAppIcon(context,pkg);
            remoteViews.setImageViewBitmap(R.id.g8,icon);
        }else if (packages.size() == 2){
            String pkg = packages.get(0);
            Bitmap icon = AppUtils.getAppIcon(context, pkg);
            remoteViews.setImageViewBitmap(R.id.g6, icon);
            pkg = packages.get(1);
            icon = AppUtils.getAppIcon(context, pkg);
            remoteViews.setImageViewBitmap(R.id.g7, icon);
        }else {
            String pkg = packages.get(0);
            Bitmap icon = AppUtils.getAppIcon(context,pkg);
            remoteViews.setImageViewBitmap(R.id.g6,icon);
        }
    }

}
