package play.amusing.net.excellentcleaner.view.activity;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import play.amusing.net.excellentcleaner.adapter.IgnoredAppListAdapter;
import play.amusing.net.excellentcleaner.model.AppModel;

/**
 * The settings' ignore list: ECNotifiAppActivity's list of apps on IgnoredAppListAdapter, where a ticked
 * app has a NotifiIgnoreModel row and is ignored by the notification cleaner. Being its own class
 * gives it the IGNORELIST ads in BaseActivity.
 */
public class ECIgnoreListActivity extends ECNotifiAppActivity {

    @Override
    protected RecyclerView.Adapter createAdapter(List<AppModel> apps) {
        return new IgnoredAppListAdapter(mContext, apps);
    }

    @Override
    protected boolean isIgnoredChecked() {
        return true;
    }
}
