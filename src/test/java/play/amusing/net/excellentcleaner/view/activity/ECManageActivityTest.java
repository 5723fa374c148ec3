/*
 * Robolectric tests that drive ECManageActivity the way a user would and check its two lists
 * through their rows. Apps go into the shadow package manager and are stored by
 * InstalledAppScanner, and APK files go onto external storage and are recorded by JunkFileScanner.
 * The tests then open the activity and click, tick and confirm rows. The static helpers hold no
 * state: install and write prepare input, await lets background work finish by idling the main
 * looper, and row finds a list item by the text it shows.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.c.CleanResultListener;
import play.amusing.net.excellentcleaner.database.AppInfoProvider;
import play.amusing.net.excellentcleaner.manager.InstalledAppScanner;
import play.amusing.net.excellentcleaner.manager.JunkFileScanner;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.view.fragment.InstallApkFragment;

@RunWith(RobolectricTestRunner.class)
public class ECManageActivityTest {
    /**
     * Application context used to build the scanners and to look up expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshScanners() {
        // The scanners are singletons that outlive a test; each test starts them on its own app.
        ReflectionHelpers.setStaticField(InstalledAppScanner.class, "instance", null);
        ReflectionHelpers.setStaticField(JunkFileScanner.class, "instance", null);
    }

    /** Installs a package with a label; a launcher activity when launchable. */
    static void install(String pkg, String label, int flags, boolean launchable, String... permissions) {
        // Builds the PackageInfo by hand and registers it with the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Left null, not an empty array, when no permissions are passed.
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Adds a Main activity with a MAIN/LAUNCHER filter so that a launch intent for the package
        // can resolve. The APK test installs Notes without one.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, sleeping 10 ms and then running all work queued on the main
        // looper, which gives background threads about five seconds. The condition is checked
        // before each sleep, so one that already holds returns at once.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop ends quietly on timeout, and this final check turns a timeout into a test
        // failure.
        assertTrue(condition.call());
    }

    /** The list row (a RecyclerView child) that shows this text, or null. */
    static View row(View root, String text) {
        // Depth-first search by exact text. On a hit it climbs until the next parent is a
        // RecyclerView or not a View, so it returns the list item rather than the TextView. The
        // climb can go above root: row(installed, "Notes") yields the item of the nested list
        // inside installed.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView under root shows the text, which tests use to assert that a row is
        // absent.
        return null;
    }

    static File write(String path, int size) throws Exception {
        // Parent directories are made first. The file holds size zero bytes, so size 0 gives an
        // empty file.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Puts one of the small test APKs (src/test/apk, made with aapt) on the storage. */
    private File copyApk(String name, String path) throws Exception {
        // Writing an empty file first creates the parent directories, which Files.copy does not
        // do. The copy then replaces that file.
        File file = write(path, 0);
        Files.copy(new File("src/test/apk", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void homeManagerTileListsTheUsersAppsOpensOneAndUninstallsTheTicked() throws Exception {
        // Notes and Games are user apps, while Phone carries FLAG_SYSTEM and must stay out of the
        // list.
        install("com.example.notes", "Notes", 0, true);
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.games", "Games", 0, true);
        InstalledAppScanner.getInstance(app).scanInstalledApps();
        // scanInstalledApps works in the background, so no screen is opened until all three
        // packages are stored.
        await(() -> AppInfoProvider.isAppSaved("com.example.notes") && AppInfoProvider.isAppSaved("com.example.phone")
                && AppInfoProvider.isAppSaved("com.example.games"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that MainActivity posted during setup before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.f2).performClick();
        // Clicking f2 on the main screen must start ECManageActivity. That same intent then builds
        // the activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ECManageActivity.class.getName(), opened.getComponent().getClassName());

        ECManageActivity activity = Robolectric.buildActivity(ECManageActivity.class, opened).setup().get();
        View list = activity.findViewById(R.id.l7);
        // Rows arrive after background loading. Phone's absence is only checked once the Notes row
        // shows that the list is filled.
        await(() -> row(list, "Notes") != null);
        assertNull(row(list, "Phone"));
        row(list, "Notes").performClick();
        // Clicking a row body launches that app, whose launcher activity install added.
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        View tick = row(list, "Notes").findViewById(R.id.bf);
        tick.performClick();
        // Two clicks leave the box clear, so nothing is ticked and b5 must start nothing.
        tick.performClick();
        // Drops the launch intent from the row click so that the next check sees only what b5
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.b5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        tick.performClick();
        activity.findViewById(R.id.b5).performClick();
        // With one app ticked, b5 starts ACTION_DELETE with a package: URI naming that app.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());

        // the ticked row, reused for the other app, shows that app's tick
        RecyclerView apps = (RecyclerView) list;
        RecyclerView.ViewHolder holder = apps.getChildViewHolder(row(list, "Notes"));
        int notes = holder.getAdapterPosition();
        // The list holds Notes and Games, so 1 - notes is the other position (0 becomes 1, 1
        // becomes 0). Binding it must clear the box, and binding Notes again must tick it, which
        // only holds if ticks are kept per app and not per view.
        apps.getAdapter().bindViewHolder(holder, 1 - notes);
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.bf)).isChecked());
        apps.getAdapter().bindViewHolder(holder, notes);
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.bf)).isChecked());
    }

    @Test
    public void theAppListGrowsOnlyWhenTheMainThreadTakesTheLoadedApps() throws Exception {
        install("com.example.notes", "Notes", 0, true);
        install("com.example.games", "Games", 0, true);
        InstalledAppScanner.getInstance(app).scanInstalledApps();
        await(() -> AppInfoProvider.isAppSaved("com.example.notes") && AppInfoProvider.isAppSaved("com.example.games"));
        // Both apps are stored before the page opens. The shared check then holds
        // BackgroundExecutor's work, opens the page and waits for message 10 on the "handler"
        // field of the page's InstallApkFragment. Until the main thread handles that message, list
        // l7 must keep the row count it announced.
        ECNotificationActivityTest.assertLoadTakenOnTheMainThread(
                () -> Robolectric.buildActivity(ECManageActivity.class).setup().get(), R.id.l7,
                page -> ((AppCompatActivity) page).getSupportFragmentManager().getFragments().stream()
                        .filter(tab -> tab instanceof InstallApkFragment).findFirst().get(), "handler", 10);
    }

    @Test
    public void apkTabSortsTheScannedApksInstallsTheNewOneAndDeletesTheInstalledOne() throws Exception {
        // Notes is installed without a launcher, and the tab must place notes.apk under the
        // installed section and game.apk under the other. broken.apk is ten zero bytes and no APK.
        install("com.example.notes", "Notes", 0, false);
        File game = copyApk("game.apk", "Download/game.apk");
        File notes = copyApk("notes.apk", "apks/notes.apk");
        File broken = write("Download/broken.apk", 10);
        write("Android/data/com.example.app/cache/img.dat", 10);
        // The junk scan (run by the clean screen) records the APK files it finds, once per path.
        for (int scan = 0; scan < 2; scan++) {
            // Each scan reports file lists through onFilesUpdated, and the next scan starts only
            // after four calls, so the two never overlap. Scanning twice must not duplicate the
            // APK records: each section below must hold one item.
            final List<Integer> lists = new ArrayList<>();
            JunkFileScanner.getInstance(app).startScan(new CleanResultListener() {
                public void onSizeUpdated(int position, long size) { }

                public void onFilesUpdated(int position, List<CleanFileModel> list) {
                    lists.add(position);
                }
            });
            await(() -> lists.size() == 4);
        }

        ECManageActivity activity = Robolectric.buildActivity(ECManageActivity.class).setup().get();
        // Clicking a8 must move the ViewPager to its second page, item 1.
        activity.findViewById(R.id.a8).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pr)).getCurrentItem());
        View list = activity.findViewById(R.id.kz);
        // Waits for both labels, since the APK list is filled in the background.
        await(() -> row(list, "Game") != null && row(list, "Notes") != null);
        // Section items are found by their header strings d7 and dw. Each holds a nested lb list
        // with its APKs.
        View installed = row(list, app.getString(R.string.d7));
        View notInstalled = row(list, app.getString(R.string.dw));
        assertNotNull(row(installed, "Notes"));
        assertNotNull(row(notInstalled, "Game"));
        assertEquals(1, ((RecyclerView) installed.findViewById(R.id.lb)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) notInstalled.findViewById(R.id.lb)).getAdapter().getItemCount());
        // a section row made later, as after scrolling it away and back, lists its apps too
        RecyclerView sections = (RecyclerView) list;
        // A holder of view type 0, created and bound to position 1, is not attached to the list.
        // Its nested list makes rows only after an exact 480 by 800 measure and layout, and Game
        // must then be there.
        RecyclerView.ViewHolder section = sections.getAdapter().createViewHolder(sections, 0);
        sections.getAdapter().bindViewHolder(section, 1);
        View nested = section.itemView.findViewById(R.id.lb);
        nested.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        nested.layout(0, 0, 480, 800);
        assertNotNull(row(nested, "Game"));
        // a file that is no APK is left out and its record dropped
        assertTrue(LitePal.where("path=?", broken.getPath()).find(SdcardMediaModel.class).isEmpty());

        // Ticking Game and pressing b3 must request an install. The intent carries the APK MIME
        // type, a content URI from the FileProvider authority and a read grant, and the URI must
        // open to a file as long as game.apk.
        row(notInstalled, "Game").findViewById(R.id.bf).performClick();
        activity.findViewById(R.id.b3).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", request.getType());
        assertEquals("net.amusing.play.fileprovider", request.getData().getAuthority());
        assertTrue((request.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(game.length(), app.getContentResolver().openFileDescriptor(request.getData(), "r").getStatSize());

        // Ticking Notes and pressing b2 shows ia, with om reading string fq formatted with the
        // ticked count 1. p9 confirms.
        row(installed, "Notes").findViewById(R.id.bf).performClick();
        activity.findViewById(R.id.b2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ia).getVisibility());
        assertEquals(app.getString(R.string.fq, "1"), ((TextView) activity.findViewById(R.id.om)).getText().toString());
        activity.findViewById(R.id.p9).performClick();
        // The results of the delete are posted to the main looper, so it is idled before the
        // files, the list and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notes.exists());
        // Only the ticked file is deleted, and game.apk remains.
        assertTrue(game.exists());
        assertNull(row(list, "Notes"));
        assertEquals(app.getString(R.string.c1), ShadowToast.getTextOfLatestToast());
    }
}
