package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;

@RunWith(RobolectricTestRunner.class)
public class RunningAppScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A scan as the unlock broadcast starts it, five minutes after the last one. */
    private List<String> rescan(RunningAppScanner scanner) throws Exception {
        ReflectionHelpers.setField(scanner, "lastScanTime", 0L);
        scanner.scan();
        Thread.sleep(1000);
        return new ArrayList<>(scanner.getPackageNames());
    }

    @Test
    public void eachRescanListsTheRecentAndOtherUserAppsOnceWithoutTheSystemOnes() throws Exception {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 9; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            if (i < 3) {
                shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                        .setPackageName(info.packageName).setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
            }
        }
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        // a new scanner on this test's app, as in a new process
        ReflectionHelpers.setStaticField(RunningAppScanner.class, "instance", null);
        RunningAppScanner scanner = RunningAppScanner.getInstance(app);
        rescan(scanner);
        List<String> names = rescan(scanner);
        assertEquals(9, names.size());
        assertEquals(9, new HashSet<>(names).size());
    }

    @Test
    public void theTopUpLeavesOutIgnoredApps() throws Exception {
        for (int i = 0; i < 3; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        NotifiIgnoreModel ignored = new NotifiIgnoreModel();
        ignored.setPname("com.example.app1");
        ignored.save();
        ReflectionHelpers.setStaticField(RunningAppScanner.class, "instance", null);
        List<String> names = rescan(RunningAppScanner.getInstance(app));
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.example.app0", "com.example.app2")), new HashSet<>(names));
    }
}
