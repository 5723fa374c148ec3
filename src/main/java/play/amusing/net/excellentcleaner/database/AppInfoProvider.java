/*
 * Static helpers for AppModel records that LitePal stores and finds by package name. saveApp looks
 * up the display name and the system flag through AppUtils and saves a new record on each call, so
 * isAppSaved can be checked first. saveApp and deleteApp log their exceptions, while isAppSaved
 * and findApp let exceptions propagate.
 */
package play.amusing.net.excellentcleaner.database;

import android.content.Context;

import java.util.List;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class AppInfoProvider {
    public static void saveApp(Context context, String pname) {
        try {
            String name = AppUtils.getAppName(context, pname);
            boolean systemApp = AppUtils.isSystemApp(context, pname);
            AppModel application = new AppModel();
            application.setPname(pname);
            application.setName(name);
            application.setSystemApp(systemApp);
            application.save();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static void deleteApp(String pname) {
        try {
            LitePal.deleteAll(AppModel.class, "pname=?", pname);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * True when at least one record has this package name.
     */
    public static boolean isAppSaved(String pname) {
        List<AppModel> apps = LitePal.where("pname=?", pname).find(AppModel.class);
        return apps != null && apps.size() > 0;
    }

    public static AppModel findApp(String pname) {
        List<AppModel> apps = LitePal.where("pname=?", pname).find(AppModel.class);
        if (apps != null && apps.size() > 0) {
            // When several records share the package name, the first one found is returned.
            return apps.get(0);
        }
        return null;
    }
}
