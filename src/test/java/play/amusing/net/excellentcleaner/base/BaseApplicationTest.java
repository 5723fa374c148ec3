/*
 * Checks the work BaseApplication.onCreate does at start. It fills the LitePal ignore list with
 * AppConstants.defaultIgnorePkgs, stores installed launchable apps as AppModel rows, and starts
 * ECKeepService. The test then removes one default, installs a package and calls onCreate again.
 * It checks that the new app is stored once and the removed default does not come back. Because
 * the start's work runs in the background, each check waits through await first.
 */
package play.amusing.net.excellentcleaner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.service.ECKeepService;

/** The start (BaseApplication.onCreate, run by Robolectric for each test) and a second start. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /** Waits for the start's background work to give the expected result, up to five seconds. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    private static List<String> ignoreList() {
        List<String> pnames = new ArrayList<>();
        for (NotifiIgnoreModel model : LitePal.findAll(NotifiIgnoreModel.class)) {
            pnames.add(model.getPname());
        }
        return pnames;
    }

    /**
     * Registers a package with a main activity that answers MAIN with LAUNCHER, so the start's
     * look at launchable apps finds it.
     */
    private void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void assertKeepServiceStarted() {
        // getNextStartedService takes the oldest unread service start from the shadow's queue, so
        // each call checks one start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ECKeepService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void startSeedsTheIgnoreListOnceStoresTheAppsAndStartsTheKeepService() throws Exception {
        final List<String> defaults = Arrays.asList(AppConstants.defaultIgnorePkgs);
        // Waits until the list has as many entries as the defaults; the next line then checks that
        // each default is present.
        await(() -> ignoreList().size() == defaults.size());
        assertTrue(ignoreList().containsAll(defaults));
        assertKeepServiceStarted();

        // The user takes an app off the list and installs a new one; then the app starts again.
        LitePal.deleteAll(NotifiIgnoreModel.class, "pname=?", defaults.get(0));
        installLaunchable("com.example.notes");
        // Runs the start again on the same application, over the existing database and the test's
        // edits.
        app.onCreate();
        await(() -> !LitePal.where("pname=?", "com.example.notes").find(AppModel.class).isEmpty());
        // Exactly one row: the package is stored once, not added twice.
        assertEquals(1, LitePal.where("pname=?", "com.example.notes").find(AppModel.class).size());
        assertKeepServiceStarted();
        // Half a second of real time lets any late refill from the second start show up. The list
        // must then hold every default but the removed first one, in the same order.
        Thread.sleep(500);
        assertEquals(defaults.subList(1, defaults.size()), ignoreList());
    }
}
