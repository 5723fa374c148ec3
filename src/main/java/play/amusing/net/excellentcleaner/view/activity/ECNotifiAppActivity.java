/*
 * Builds the app list shown by CleanedAppListAdapter, marking each app as checked or unchecked
 * (createAdapter and isIgnoredChecked let a subclass show it otherwise). The adapter is attached to
 * an empty appManagerList first. A background task then collects apps whose package names are
 * stored as NotifiIgnoreModel rows (unchecked), then every other stored AppModel (checked), and
 * finally loads icons in a second background task. Each stage posts to a main-looper Handler:
 * MSG_PROGRESS refreshes the whole list, the last one bringing the collected apps into
 * appManagerList, and MSG_UPDATEICON refreshes one row by index. The toolbar home button
 * calls checkNotifiBack before the default handling.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.CleanedAppListAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.database.AppInfoProvider;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECNotifiAppActivity extends BaseActivity {

    /**
     * The adapter shares this list. It changes only on the UI thread, when MSG_PROGRESS brings the
     * apps that the background task collected.
     */
    private ArrayList<AppModel> appManagerList;
    RecyclerView rcv_notifi_hidden_applist;
    private RecyclerView.Adapter adapter;
    private final int MSG_PROGRESS = 10;
    private final int MSG_UPDATEICON = 20;

    /**
     * null until the loader runs. When null or empty, every app is added without its check flag
     * being changed.
     */
    private List<NotifiIgnoreModel> pnameList;

    /**
     * Bound to the main looper so adapter notifications run on the UI thread even when they are
     * sent from background tasks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (msg.obj != null) {
                        appManagerList.addAll((List<AppModel>) msg.obj);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATEICON:
                    // arg1 carries the row index set in updateManagerIcon.
                    int position = msg.arg1;
                    adapter.notifyItemChanged(position);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        initView();
        // initData needs the RecyclerView found by initView, and initAppList needs the adapter
        // created by initData, since its messages notify that adapter.
        initData();
        initAppList();
        initToolBar();
        mToolbar.setTitle(getString(R.string.ev));
    }

    private void initView() {
        rcv_notifi_hidden_applist = (RecyclerView) findViewById(R.id.la);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkNotifiBack();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        try {
            appManagerList = new ArrayList<>();
            adapter = createAdapter(appManagerList);
            rcv_notifi_hidden_applist.setAdapter(adapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rcv_notifi_hidden_applist.setLayoutManager(linearLayoutManager);
        } catch (Resources.NotFoundException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The list's adapter: here CleanedAppListAdapter, where a tick means the app's notifications are
     * cleaned.
     */
    protected RecyclerView.Adapter createAdapter(List<AppModel> apps) {
        return new CleanedAppListAdapter(mContext, apps);
    }

    /**
     * The tick an ignored app gets; the other apps get the opposite one.
     */
    protected boolean isIgnoredChecked() {
        return false;
    }

    private void initAppList() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Ignored apps are added first, so they sit at the top of the list, unchecked here.
                List<AppModel> apps = new ArrayList<>();
                updateIgnorePname(apps);
                List<AppModel> appModels = LitePal.findAll(AppModel.class);
                try {
                    // Names in pnameList are skipped because updateIgnorePname already added them.
                    // With ignore list {a} and records a, b, c, the list ends as a unchecked, then
                    // b and c checked. An ignored name that AppInfoProvider.findApp cannot resolve
                    // appears in neither pass.
                    for (int index = 0; index < appModels.size(); index++) {
                        AppModel app = appModels.get(index);
                        if (pnameList != null && pnameList.size() > 0) {
                            if (!isPnameIncluded(app.getPname())) {
                                app.setCheck(!isIgnoredChecked());
                                apps.add(app);
                            }
                        } else {
                            apps.add(app);
                        }

                        // Icon loading starts only after the last record is handled, so it covers
                        // the full list. With zero records the loop never runs and no icons are
                        // requested.
                        if (index == appModels.size() - 1) {
                            // 更新icon
                            updateManagerIcon(apps);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                // Sent after the loop even when it threw, so whatever was added so far is shown.
                Message msg = new Message();
                msg.what = MSG_PROGRESS;
                msg.obj = apps;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Linear scan using exact string equality; an exception is logged and treated as not found.
     */
    private boolean isPnameIncluded(String pname) {
        try {
            for (int index = 0; index < pnameList.size(); index++) {
                if (pnameList.get(index).getPname().equals(pname)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }

    private void updateManagerIcon(final List<AppModel> apps) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One message per row lets each icon appear as soon as it loads. The index matches
                // the row because appManagerList takes these apps whole, in this order.
                for (int index = 0; index < apps.size(); index++) {
                    AppModel appInfo = apps.get(index);
                    String pname = appInfo.getPname();
                    Bitmap appIcon = AppUtils.getAppIcon(mContext, pname);
                    appInfo.setIcon(appIcon);

                    // 通知更新
                    Message msg = new Message();
                    msg.what = MSG_UPDATEICON;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void updateIgnorePname(List<AppModel> apps) {
        try {
            // Replaces pnameList on every call; initAppList then uses the same list to skip these
            // names.
            pnameList = LitePal.findAll(NotifiIgnoreModel.class);
            if (pnameList != null && pnameList.size() > 0) {
                for (int index = 0; index < pnameList.size(); index++) {
                    NotifiIgnoreModel ignoreModel = pnameList.get(index);
                    AppModel appModel = AppInfoProvider.findApp(ignoreModel.getPname());
                    if (appModel != null) {
                        appModel.setCheck(isIgnoredChecked());
                        apps.add(appModel);

                        // 通知更新
                        mHandler.sendEmptyMessage(MSG_PROGRESS);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

}
