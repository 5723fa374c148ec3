/*
 * Drives each pop-up from the system event that opens it, under Robolectric: a package broadcast,
 * a connectivity broadcast or a notification handed to the listener service reaches the app. The
 * test then takes the activity intent the app started, builds that activity from it, checks its
 * texts and follows the next screen it opens. Broadcasts are sent from the application and
 * delivered by idling the main looper, and slow work is waited for by advancing the looper clock
 * or by polling with await. Fake packages, files, grid rows and polling come from helpers of
 * ECManageActivityTest.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.activity.ECManageActivityTest.await;
import static play.amusing.net.excellentcleaner.view.activity.ECManageActivityTest.install;
import static play.amusing.net.excellentcleaner.view.activity.ECManageActivityTest.row;
import static play.amusing.net.excellentcleaner.view.activity.ECManageActivityTest.write;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiver;
import play.amusing.net.excellentcleaner.service.ECKeepService;
import play.amusing.net.excellentcleaner.service.ECNotificationListenerService;

/** The pop-ups that the system's broadcasts and notifications open, each from where it starts. */
@RunWith(RobolectricTestRunner.class)
public class PopupActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerTheReceivers() {
        // Each test starts with the keep service created and given one start command (flags 0,
        // start id 1), before any broadcast is sent.
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
    }

    /** The next started activity of this class, skipping others started on the way. */
    private Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes one intent from the application's queue per call, so this
        // loop discards every intent of another class that comes first; the matched intent is
        // consumed too, and a later call sees only what followed it.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Reached when the queue runs dry (null) without an intent for that class.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if the activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void broadcast(String action, String pkg) {
        // Package broadcasts carry the package as a package: URI, e.g. package:com.example.cam; a
        // null pkg sends the action with no data, as the connectivity test does. Idling the main
        // looper afterwards runs the receivers before this method returns.
        app.sendBroadcast(new Intent(action, pkg == null ? null : Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAddedAppOpensItsPermissionPromptThenTheDetailWhichLinksToAppInfo() {
        // Three permissions are requested, yet the prompt is expected to report 2 and the detail
        // grid to hold two named rows, so the count shown is not simply the number requested.
        install("com.example.cam", "Cam", 0, false,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_SMS);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.cam");
        // The prompt is built from the very intent the receiver started, so that intent's extras
        // reach it; setup() takes it through create, start and resume.
        ECPkgAddActivity prompt = Robolectric.buildActivity(ECPkgAddActivity.class, started(ECPkgAddActivity.class)).setup().get();
        assertEquals("Cam", text(prompt, R.id.os));
        assertEquals(app.getString(R.string.d9, "2"), text(prompt, R.id.ou));

        // Clicking b1 both finishes the prompt and starts the detail page, whose intent is then
        // taken from the prompt's own shadow.
        prompt.findViewById(R.id.b1).performClick();
        assertTrue(prompt.isFinishing());
        Intent detailIntent = shadowOf(prompt).getNextStartedActivity();
        ECPkgPermissionActivity detail = Robolectric.buildActivity(ECPkgPermissionActivity.class, detailIntent).setup().get();
        // Idles so that work posted while the detail page was set up, which fills its label and
        // grid, has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cam", text(detail, R.id.fy));
        View grid = detail.findViewById(R.id.lc);
        assertNotNull(row(grid, app.getString(R.string.e9)));
        assertNotNull(row(grid, app.getString(R.string.ef)));

        detail.findViewById(R.id.ot).performClick();
        // The app-info button opens the system's application details page for the same package,
        // here package:com.example.cam.
        Intent appInfo = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        assertEquals(Uri.parse("package:com.example.cam"), appInfo.getData());
    }

    @Test
    public void aRemovedAppOpensItsLeftoversWhichAreMeasuredThenDeletedBeforeTheFinishPage() throws Exception {
        // Two leftovers carry the removed package's name, 1000 and 1048 bytes, so they add up to
        // 2048 bytes, shown as 2.0K; photo.jpg (10 bytes) has no such name and must stay.
        File root = write("com.example.old.cfg", 1000);
        File download = write("Download/com.example.old-data.zip", 1048);
        File other = write("Download/photo.jpg", 10);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.old");
        // Advances the main looper's clock by 5 seconds, so anything the receiver posted with a
        // delay has run before the prompt's intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ECUnInsPkgActivity prompt = Robolectric.buildActivity(ECUnInsPkgActivity.class, started(ECUnInsPkgActivity.class)).setup().get();
        TextView appSize = prompt.findViewById(R.id.il).findViewById(R.id.pb);
        // Polled rather than checked once, because the size is expected to appear only after
        // measuring ends; 2048 bytes reads 2.0K.
        await(() -> "2.0K".equals(appSize.getText().toString()));

        prompt.findViewById(R.id.b4).performClick();
        Intent detailIntent = shadowOf(prompt).getNextStartedActivity();
        // The detail page is handed the same 2048-byte total as an extra; the default 0 would come
        // back if the extra were absent.
        assertEquals(2048L, detailIntent.getLongExtra(AppConstants.EXTRA_APP_TRASH_SIZE, 0));
        // Deletion is polled for; afterwards the unrelated file must still exist, so only files
        // matching the package are removed.
        await(() -> !root.exists() && !download.exists());
        assertTrue(other.exists());
        ECUnInsPkgDetailActivity detail = Robolectric.buildActivity(ECUnInsPkgDetailActivity.class, detailIntent).setup().get();
        // Two seconds on the looper clock let the detail page switch from view ee, now gone, to
        // view bw, now visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, detail.findViewById(R.id.ee).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bw).getVisibility());
    }

    @Test
    public void aNetworkChangeOpensTheSpeedPromptWithTheNetworkAndLiveSpeeds() throws Exception {
        // as in a fresh process: no change seen yet, no prompt shown yet
        ReflectionHelpers.setStaticField(ECBroadcastReceiver.class, "connectivityChangeCount", 0L);
        // Zeroing both statics by reflection keeps earlier tests in the same process from
        // affecting this one, since static fields outlive a single test.
        ReflectionHelpers.setStaticField(ECBroadcastReceiver.class, "lastNetworkTipTime", 0L);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, and the prompt is expected to name it
        // with string hk.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        // The first change opens nothing; only the second, counted from 0, starts ECWifiActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, null);
        Intent opened = started(ECWifiActivity.class);

        // The counters are set before create and raised before start, so the activity's two
        // samples differ by 2048 bytes sent and 3 × 1024 × 1024 bytes received.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ActivityController<ECWifiActivity> controller = Robolectric.buildActivity(ECWifiActivity.class, opened).create();
        ShadowTrafficStats.setTotalTxBytes(1000 + 2048);
        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024);
        ECWifiActivity prompt = controller.start().resume().get();
        // The speeds appear asynchronously, so the upload text is polled until it is non-empty.
        await(() -> text(prompt, R.id.p8).length() > 0);
        // The expected texts equal the raw differences shown per second: 2048 B gives 2.0 K and 3
        // MiB gives 3.0 M; upload follows the sent (Tx) counter and download the received (Rx)
        // one.
        assertEquals("Upload 2.0 K/s", text(prompt, R.id.p8));
        assertEquals("Download 3.0 M/s", text(prompt, R.id.p7));
        assertEquals(app.getString(R.string.hk), text(prompt, R.id.ox));
        controller.pause();
    }

    @Test
    public void aMessageOfTheDefaultMessagingAppShowsInTheMessagePrompt() {
        install("com.example.sms", "Messages", 0, false);
        // The posting package is made the default SMS app, the case in which the notification is
        // expected to open the message prompt.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        Notification notification = new Notification.Builder(app, "channel").setSmallIcon(R.drawable.d2)
                .setContentTitle("Ann").setContentText("See you at 6").build();
        // The service is set up and called directly, as the system would call it for a posted
        // notification; the arguments are package and op package com.example.sms, id 1, no tag,
        // uid, pid and score 0, the notification, user 0's handle and post time 0.
        Robolectric.setupService(ECNotificationListenerService.class).onNotificationPosted(new StatusBarNotification(
                "com.example.sms", "com.example.sms", 1, null, 0, 0, 0, notification, UserHandle.getUserHandleForUid(0), 0));
        ECSmsActivity prompt = Robolectric.buildActivity(ECSmsActivity.class, started(ECSmsActivity.class)).setup().get();
        // Title, text and the installed app's label land in p6, p5 and mn.
        assertEquals("Ann", text(prompt, R.id.p6));
        assertEquals("See you at 6", text(prompt, R.id.p5));
        assertEquals("Messages", text(prompt, R.id.mn));
        // Clicking g4 closes the prompt.
        prompt.findViewById(R.id.g4).performClick();
        assertTrue(prompt.isFinishing());
    }
}
