package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.excellentcleaner.model.AppModel;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openDatabase() {
        LitePal.initialize(app);
    }

    private void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void storesTheAppsThatTheUserCanOpen() throws Exception {
        install("com.user.app", true);
        install("com.system.service", false);
        InstalledAppScanner.getInstance(app).scanInstalledApps();
        for (int i = 0; i < 50 && LitePal.where("pname=?", "com.user.app").find(AppModel.class).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, LitePal.where("pname=?", "com.user.app").find(AppModel.class).size());
        assertEquals(0, LitePal.where("pname=?", "com.system.service").find(AppModel.class).size());
    }
}
