/*
 * Keeps one shared, ongoing status-bar notification whose custom layout shows the battery
 * temperature, a memory-use percentage and four shortcut buttons. Creating the single instance
 * registers a battery broadcast receiver. On each broadcast the receiver converts the reading to
 * the preferred unit and stores the display text in fields, and when the value changes a message
 * on the main-thread handler asks the keep service to start again. buildNotification reads those
 * fields to lay out the views, so the temperature is blank until the first broadcast has arrived.
 * Until setService is given a non-null service, temperature changes trigger no restart.
 */
package play.amusing.net.excellentcleaner.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.service.ECKeepService;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.Bitmaps;
import play.amusing.net.excellentcleaner.utils.ForegroundServiceStarter;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;
import play.amusing.net.excellentcleaner.view.activity.ECBatteryActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;

public class BatteryNotifier {

    /**
     * Set once, under lock in getInstance, and returned to every later caller.
     */
    private static volatile BatteryNotifier instance;
    private NotificationManager manager;
    private RemoteViews remoteViews;
    /**
     * Context from the first getInstance call; it holds the receiver registration and is used for
     * resources, preferences and intents for the life of the instance.
     */
    private Context context;
    private BatteryReceiver receiver;
    /**
     * Battery temperature in the unit chosen in preferences, written by the receiver and compared
     * against the thresholds in buildRemoteViews.
     */
    private float temperature;
    private String text;
    private Notification notification;
    /**
     * Starts at 0, so the first reading that differs from 0 sends a refresh message.
     */
    private float lastTemperature;
    /**
     * Null until setService is called; while it is null the handler does nothing on a temperature
     * change.
     */
    private ECKeepService service;
    /**
     * Preference value read on each broadcast; null before the first one arrives.
     */
    private String tempUnit;

    // 温度变化时再次启动前台服务以刷新通知 (no teardown: the running service keeps its receivers)
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            try {
                if (service != null) {
                    ForegroundServiceStarter.startKeepService(context);
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };

    private final String channelId = "bb_channel";
    private static final Object lock = new Object();

    private BatteryNotifier(Context context){
        this.context = context;
        receiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver right away and later changes after it; the receiver is not
        // unregistered anywhere in this class.
        this.context.registerReceiver(receiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static BatteryNotifier getInstance(Context context){
        // The whole check runs under the lock on every call, so two threads calling at once cannot
        // create two instances and register two receivers; a context passed after the first call
        // is ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new BatteryNotifier(context);
            }
        }
        return instance;
    }

    /**
     * Assigns manager before createChannel uses it, and builds with the same channel id that the
     * channel gets on API 26 and above. If any step throws, the error is logged and the
     * notification from an earlier successful call, or null if there was none, is returned.
     */
    public Notification buildNotification() {
        try {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.d2);
            builder.setContent(buildRemoteViews());
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            if (Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_LOW);
            }
            createChannel();
            notification = builder.build();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return notification;
    }

    private void createChannel(){
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    public void setService(ECKeepService service) {
        this.service = service;
    }

    /**
     * Rebuilds the whole layout on each call from the current text and temperature fields, so it
     * reflects the last broadcast. Any exception yields null, which buildNotification then passes
     * to setContent.
     */
    private RemoteViews buildRemoteViews() {

        try {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.cv);
            Bitmap bitmap = Bitmaps.getRoundCornerBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.d2),30,Bitmaps.HalfType.ALL);
            int hotStart = 35, hotEnd = 40;
            // tempUnit stays null until the first battery broadcast, so the Celsius thresholds are
            // used until then.
            if (!TextUtils.isEmpty(tempUnit) && tempUnit.equals(AppConstants.TEMP_UNIT_FAHRENHEIT)){
                // Converts the Celsius thresholds to Fahrenheit: 35 becomes 32 + 63 = 95 and 40
                // becomes 32 + 72 = 104, matching the unit the receiver stored temperature in.
                hotStart = (int) (32 + (hotStart * 1.8));
                hotEnd = (int) (32 + (hotEnd * 1.8));
            }
            updateTemperatureIcon(hotStart,hotEnd);
            remoteViews.setTextViewText(R.id.ok,text);
            updateBatteryPercent();
            remoteViews.setImageViewBitmap(R.id.gd,bitmap);

            // Each button gets its own PendingIntent, keyed by its view id in createPendingIntent.
            remoteViews.setOnClickPendingIntent(R.id.i0,pendingIntent(R.id.i0));
            remoteViews.setOnClickPendingIntent(R.id.i6,pendingIntent(R.id.i6));
            remoteViews.setOnClickPendingIntent(R.id.i8,pendingIntent(R.id.i8));
            remoteViews.setOnClickPendingIntent(R.id.i1,pendingIntent(R.id.i1));
        } catch (Exception e) {
            LogUtils.logError(e);
            return null;
        }

        return remoteViews;
    }

    private PendingIntent pendingIntent(int id){
        return createPendingIntent(id);
    }

    /**
     * Maps a button id to a screen and a source code put in EXTRA_FROM: i0 opens the battery
     * screen with 5, i1 the CPU screen with 4, i6 the optimize screen with 3, and any other id,
     * such as i8, falls back to the clean screen with 2.
     */
    private PendingIntent createPendingIntent(int id){
        PendingIntent pending = null;
        try {
            Class<?> cls = ECCleanActivity.class;
            int fromCode = 2;
            switch (id){
                case R.id.i0:{
                    cls = ECBatteryActivity.class;
                    fromCode = 5;
                }
                    break;
                case R.id.i1:{
                    cls = ECCpuActivity.class;
                    fromCode = 4;
                }
                    break;
                case R.id.i6:{
                    cls = ECOptimizeActivity.class;
                    fromCode = 3;
                }
                    break;
            }
            Intent intent = new Intent(context, cls);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.EXTRA_FROM, fromCode);
            // The view id serves as request code so the four buttons do not share one
            // PendingIntent; FLAG_CANCEL_CURRENT drops any earlier one with the same code before
            // the new one is created.
            pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

        return pending;
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) return;
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius; the integer division drops
                // the fraction before the value is stored as a float, so 372 becomes 37.0.
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                LogUtils.log("notifi receiver temperature " + temperature);
                String temperUnit = BatteryNotifier.this.context.getString(R.string.f5);
                tempUnit = PrefUtils.getString(BatteryNotifier.this.context, AppConstants.TEMP_UNIT_KEY, AppConstants.TEMP_UNIT_DEFAULT);
                if (tempUnit.equals(AppConstants.TEMP_UNIT_FAHRENHEIT)){
                    // For example, 37 becomes 32 + 66.6 = 98.6 in Fahrenheit.
                    temperature = (float) ((32 + (temperature * 1.8)));
                    temperUnit = BatteryNotifier.this.context.getString(R.string.f6);
                }
                temperature = SizeFormatter.roundFloat(temperature,2);
                // This is the string buildRemoteViews puts in the temperature view.
                text = temperature + temperUnit;
                // A refresh, and with it a new start command to the service, happens only when the
                // displayed value changes.
                if (lastTemperature != temperature){
                    handler.sendEmptyMessage(10);
                }
                lastTemperature = temperature;
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Writes the share of memory in use: (total - available) / total * 100, truncated to an int,
     * so 1000 available out of 4000 gives 75%.
     */
    private void updateBatteryPercent() {
        try {
            long available = AppUtils.getAvailableMemory(context);
            long total = AppUtils.getTotalMemory(context);
            double percent = ((double)(total - available)) / ((double)total) * 100;
            remoteViews.setTextViewText(R.id.ol,(int)percent + "%");
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Chooses the icon from the two thresholds. Strictly between them sets e1, at or above the
     * upper one sets e0, and at or below the lower one sets nothing, so the layout keeps its own
     * image. In Celsius, 37 gives e1, 40 gives e0 and 35 gives no change.
     */
    private void updateTemperatureIcon(int temperatureStart, int temperatureEnd){
        try {
            if (temperature > temperatureStart && temperature < temperatureEnd) {
                remoteViews.setImageViewResource(R.id.gb,R.drawable.e1);
            }else if (temperature >= temperatureEnd){
                remoteViews.setImageViewResource(R.id.gb,R.drawable.e0);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
