/*
 * Application startup. It configures ThirdPartySdk with formatted ad slots and then the ad config,
 * scans running and installed apps, initializes LitePal and starts the keep-alive foreground
 * service. It then seeds the notification ignore list in the background. LitePal must be
 * initialized before insertDefaultIgnoreList, which reads and writes its tables.
 */
package play.amusing.net.excellentcleaner.base;

import android.support.multidex.MultiDexApplication;

import java.util.List;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.InstalledAppScanner;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.utils.AdFactory;
import play.amusing.net.excellentcleaner.utils.ForegroundServiceStarter;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.sdk.api.ThirdPartySdk;

public class BaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ThirdPartySdk.init(this,
                AdFactory.formatAdSlot(AdValues.AD_SLOT_MAIN),
                AdFactory.formatAdSlot(AdValues.AD_SLOT_EXTRA));
        ThirdPartySdk.setup(this);
        ThirdPartySdk.init(this, AdValues.AD_CONFIG);
        RunningAppScanner.getInstance(this.getApplicationContext()).scan();
        LitePal.initialize(this);
        InstalledAppScanner.getInstance(this)
                .scanInstalledApps();

        ForegroundServiceStarter.startKeepService(this.getApplicationContext());

        insertDefaultIgnoreList();
    }

    // fills the notification ignore list with the default packages on first run
    private void insertDefaultIgnoreList() {
        // Runs off the startup path. The list is seeded only when the table is empty, so clearing
        // every entry brings the defaults back on the next launch.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NotifiIgnoreModel> ignoreModelList = LitePal.findAll(NotifiIgnoreModel.class);
                    if (ignoreModelList == null || ignoreModelList.size() == 0) {
                        for (int i = 0; i < AppConstants.defaultIgnorePkgs.length; i++) {
                            NotifiIgnoreModel ignoreModel = new NotifiIgnoreModel();
                            ignoreModel.setPname(AppConstants.defaultIgnorePkgs[i]);
                            ignoreModel.save();
                        }
                    }
                } catch (Exception e) {
                    // A failure during insert leaves any rows already saved and is only logged.
                    LogUtils.log(e);
                }
            }
        });
    }
}
