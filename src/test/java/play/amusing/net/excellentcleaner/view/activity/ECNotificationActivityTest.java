/*
 * Robolectric tests for ECNotificationActivity, which lists notifications caught by
 * ECNotificationListenerService, and for ECNotifiAppActivity, where ticks take apps off or put
 * them on the ignore list. Access is granted or withheld by writing the secure setting
 * enabled_notification_listeners, notifications are fed straight into the service, and the list
 * page is mostly opened from the main screen's tile. The static assertLoadTakenOnTheMainThread,
 * also called from ECManageActivityTest, swaps BackgroundExecutor's pool for a held executor. It
 * then checks that a page's list changes only when its handler runs on the main thread.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.notification.HideNotifier;
import play.amusing.net.excellentcleaner.service.ECNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class ECNotificationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 150 times at 20 ms, about three seconds, idling the main looper each time.
        // Unlike await it never fails on timeout, so callers assert afterwards.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until background work posts the message to the page's handler, without running it. */
    static void waitForPost(Object owner, String handlerField, int what) throws InterruptedException {
        // Reads the handler by reflection. The main looper is not idled here, so the posted
        // message stays queued and unhandled.
        Handler handler = ReflectionHelpers.getField(owner, handlerField);
        // Gives up after about three seconds without failing, and the caller's next assertion
        // decides.
        for (int i = 0; i < 150 && !handler.hasMessages(what); i++) {
            Thread.sleep(20);
        }
    }

    /** The adapter's row count as it last announced it; a list changed off the main thread differs. */
    static int[] announced(RecyclerView.Adapter<?> adapter) {
        // Snapshot taken at registration, held in a one-element array so that the observer can
        // update it. Only onChanged is overridden, so item-range notifications leave the count
        // unchanged.
        int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0] = adapter.getItemCount();
            }
        });
        return count;
    }

    /**
     * Opens the page while BackgroundExecutor holds its work, so that the page's loader runs only
     * once the list is watched; until the main thread handles what the loader posts, the list must
     * keep the rows it last announced.
     */
    static void assertLoadTakenOnTheMainThread(Class<? extends Activity> page, int listId, int what) throws Exception {
        // Opens the page with create() only and watches mHandler on the activity itself.
        assertLoadTakenOnTheMainThread(() -> Robolectric.buildActivity(page).create().get(), listId, opened -> opened, "mHandler", what);
    }

    /** The same for a page opened by open, whose loader posts to handlerField of owner's result. */
    static void assertLoadTakenOnTheMainThread(Callable<Activity> open, int listId, Function<Activity, Object> owner,
            String handlerField, int what) throws Exception {
        // The single thread's first task blocks on this latch, so any work the page submits queues
        // behind it until countDown.
        CountDownLatch hold = new CountDownLatch(1);
        ExecutorService held = Executors.newSingleThreadExecutor();
        held.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        ExecutorService pool = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "pool");
        // Swaps the static pool by reflection. The previous executor is restored in finally so
        // later tests run with it.
        ReflectionHelpers.setStaticField(BackgroundExecutor.class, "pool", held);
        try {
            Activity opened = open.call();
            RecyclerView list = opened.findViewById(listId);
            // The observer is registered before the loader can run, so shown holds the count
            // announced at open.
            int[] shown = announced(list.getAdapter());
            hold.countDown();
            // With message what posted but not handled, the adapter must still report the
            // announced count. A list changed straight from the background thread would differ
            // here.
            waitForPost(owner.apply(opened), handlerField, what);
            assertEquals(shown[0], list.getAdapter().getItemCount());
            // Idling lets the handler run, and the list must then announce at least two rows.
            waitUntil(() -> shown[0] > 1);
            assertTrue(shown[0] > 1);
        } finally {
            ReflectionHelpers.setStaticField(BackgroundExecutor.class, "pool", pool);
            // The held task has already returned after countDown, so shutdown only stops the
            // thread.
            held.shutdown();
        }
    }

    static void clickArrow(Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, which reaches the navigation arrow
        // without an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private void setAccess(boolean granted) {
        // Granted writes the listener's flattened component name into the setting. Withheld writes
        // an empty value.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(app, ECNotificationListenerService.class).flattenToString() : "");
    }

    private void post(ECNotificationListenerService service, String pkg, String title) {
        // Channel "c". The text is the title plus " text", so tests can tell the title view from
        // the body view.
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(R.drawable.d2)
                .setContentTitle(title).setContentText(title + " text").build();
        // Delivered straight to onNotificationPosted with id 1, user 0 and the current time.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification,
                UserHandle.getUserHandleForUid(0), System.currentTimeMillis()));
    }

    private ECNotificationActivity openFromToolsTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what MainActivity posted during setup before its hr tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hr).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ECNotificationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ECNotificationActivity.class, next).setup().get();
    }

    private RecyclerView listOf(ECNotificationActivity page, int count) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.l_);
        // Does not fail on timeout; the caller's next assertions do.
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void withoutAccessThePermissionButtonOpensTheSettingWithTheGuideOverIt() {
        // Without access, h4 shows and b9 opens the listener settings. The guide
        // ECAuthDialogActivity is looked for as the next started activity only after one second of
        // main-looper time.
        setAccess(false);
        ECNotificationActivity page = openFromToolsTile();
        assertEquals(View.VISIBLE, page.findViewById(R.id.h4).getVisibility());
        page.findViewById(R.id.b9).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(ECAuthDialogActivity.class.getName(), guide.getComponent().getClassName());
        ECAuthDialogActivity dialog = Robolectric.buildActivity(ECAuthDialogActivity.class, guide).setup().get();
        // The guide text is string ec formatted with the app name.
        assertEquals(app.getString(R.string.ec, app.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.al)).getText().toString());
    }

    @Test
    public void withAccessListsTheHeldNotificationsNewestFirstAndARowOpensItsApp() throws Exception {
        setAccess(true);
        // Only com.news is installed with a launcher activity, so its row can open it. com.shop is
        // not installed.
        PackageInfo news = new PackageInfo();
        news.packageName = "com.news";
        shadowOf(app.getPackageManager()).installPackage(news);
        ComponentName main = new ComponentName("com.news", "com.news.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ECNotificationListenerService service = Robolectric.setupService(ECNotificationListenerService.class);
        // Sale is posted before Headline, so newest first puts Headline at row 0.
        post(service, "com.shop", "Sale");
        post(service, "com.news", "Headline");

        ECNotificationActivity page = openFromToolsTile();
        RecyclerView list = listOf(page, 2);
        // or shows string go formatted with the held count 2. Row 0's ow shows the title, and row
        // 1's oi shows the body text.
        assertEquals(app.getString(R.string.go, "2"), ((TextView) page.findViewById(R.id.or)).getText().toString());
        assertEquals("Headline", ((TextView) list.getChildAt(0).findViewById(R.id.ow)).getText().toString());
        assertEquals("Sale text", ((TextView) list.getChildAt(1).findViewById(R.id.oi)).getText().toString());
        list.getChildAt(0).performClick();
        // The launch is read from the application's shadow.
        assertEquals("com.news", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void cleanAllClearsTheListAndTheHeldCountThenShowsTheFinishPage() throws Exception {
        setAccess(true);
        ECNotificationListenerService service = Robolectric.setupService(ECNotificationListenerService.class);
        // Five packages give five rows.
        for (int i = 0; i < 5; i++) {
            post(service, "com.shop" + i, "Sale " + i);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting puts notification id 12 in the NotificationManager, which clean-all must later
        // cancel.
        assertTrue(shadowOf(manager).getNotification(12) != null);
        // as in a new process, where the count notification is still there
        ReflectionHelpers.setStaticField(HideNotifier.class, "instance", null);

        ECNotificationActivity page = openFromToolsTile();
        listOf(page, 5);
        // b8 cleans all, and five seconds of main-looper time let its posted steps run.
        page.findViewById(R.id.b8).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.l_)).getAdapter().getItemCount());
        assertTrue(LitePal.findAll(NotifiInterModel.class).isEmpty());
        // The notification must be cancelled even though HideNotifier was reset and is built anew.
        assertNull(shadowOf(manager).getNotification(12));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bw).getVisibility());
    }

    static CheckBox tickOf(RecyclerView list, String name) {
        // Looks only at rows currently laid out as children. It returns null when no row's ov text
        // matches, which lets waitUntil wait for loading.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.ov)).getText().toString())) {
                return row.findViewById(R.id.bf);
            }
        }
        return null;
    }

    /** Two installed apps, Quiet and Shop, of which Quiet is on the ignore list. */
    static void saveQuietIgnoredAndShop() {
        // Both apps are saved as AppModel records, and only com.quiet also gets a
        // NotifiIgnoreModel record.
        saveApp("com.quiet", "Quiet");
        saveApp("com.shop", "Shop");
        NotifiIgnoreModel quiet = new NotifiIgnoreModel();
        quiet.setPname("com.quiet");
        quiet.save();
    }

    static void saveApp(String pname, String name) {
        AppModel model = new AppModel();
        model.setPname(pname);
        model.setName(name);
        model.save();
    }

    @Test
    public void appsButtonOpensTheAppListWhereUntickingIgnoresAnAppAndTickingTakesItBack() throws Exception {
        setAccess(true);
        saveQuietIgnoredAndShop();
        ECNotificationActivity page = openFromToolsTile();
        ((Toolbar) page.findViewById(R.id.o1)).getMenu().performIdentifierAction(R.id.menu_notifi_apps, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ECNotifiAppActivity.class.getName(), next.getComponent().getClassName());
        ECNotifiAppActivity apps = Robolectric.buildActivity(ECNotifiAppActivity.class, next).setup().get();
        RecyclerView list = apps.findViewById(R.id.la);
        // The app list loads in the background, so the test waits for Shop's row.
        waitUntil(() -> tickOf(list, "Shop") != null);

        // The ignored app comes first with its box clear, so a ticked box means the app is not
        // ignored.
        assertEquals("Quiet", ((TextView) list.getChildAt(0).findViewById(R.id.ov)).getText().toString());
        assertFalse(tickOf(list, "Quiet").isChecked());
        CheckBox shop = tickOf(list, "Shop");
        assertTrue(shop.isChecked());
        // Unticking Shop adds exactly one ignore record, and ticking it again removes the record.
        shop.performClick();
        assertEquals(1, LitePal.where("pname=?", "com.shop").find(NotifiIgnoreModel.class).size());
        shop.performClick();
        assertTrue(LitePal.where("pname=?", "com.shop").find(NotifiIgnoreModel.class).isEmpty());
    }

    @Test
    public void theAppListChangesOnlyWhenTheMainThreadTakesTheCollectedApps() throws Exception {
        saveQuietIgnoredAndShop();
        // Uses the Class overload: the page is only created, and message 10 on the activity's
        // mHandler is awaited.
        assertLoadTakenOnTheMainThread(ECNotifiAppActivity.class, R.id.la, 10);
    }

    @Test
    public void toolbarArrowOfAPageOpenedFromTheHeldCountGoesBackToTheMainScreen() {
        setAccess(true);
        // With EXTRA_FROM set to 1, the toolbar arrow must start MainActivity and also finish the
        // page.
        Intent fromNotification = new Intent(app, ECNotificationActivity.class).putExtra(AppConstants.EXTRA_FROM, 1);
        ECNotificationActivity page = Robolectric.buildActivity(ECNotificationActivity.class, fromNotification).setup().get();
        clickArrow(page.findViewById(R.id.o1));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
