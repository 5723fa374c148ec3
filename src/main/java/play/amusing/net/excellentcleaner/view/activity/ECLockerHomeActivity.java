/*
 * Main app-lock screen. It shows the stored apps with the locked ones first, an entry to the
 * intruder photos screen, a password reset button, and a banner shown while usage access is
 * missing. onCreate builds the views and the adapter, then loads the list on a background thread.
 * That thread also registers every locked package with LockMonitor and hands the sorted list to
 * mHandler, which swaps it into the adapter and starts a per-row icon reload. onResume starts
 * LockMonitor each time the screen returns and shows or hides the banner to match current usage
 * access. Both the banner and the guide overlay open usage-access settings and, two seconds later,
 * ECAuthDialogActivity.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.AppListAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.AsyncTaskExecutor;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.ForegroundAppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.GuideOverlay;

public class ECLockerHomeActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout intruderLayout, noauthLayout;
    private Button resetPwd;
    private GuideOverlay authDialog;
    private RecyclerView mRecyclerView;

    /**
     * Message codes for mHandler: a full list swap, and a single-row icon refresh where arg1 is
     * the row index.
     */
    private final int MSG_UPDATELIST = 100;
    private final int MSG_UPDATEICON = 110;
    private List<AppModel> mList = new ArrayList<>();
    private AppListAdapter mAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case MSG_UPDATELIST:
                        // The list built in the background becomes the adapter's here, on the UI
                        // thread.
                        mList.clear();
                        mList.addAll((List<AppModel>) msg.obj);
                        if (mAdapter != null)
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                        readAppIcon();
                        break;
                    case MSG_UPDATEICON:
                        if (mAdapter != null)
                        {
                            mAdapter.notifyItemChanged(msg.arg1);
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        initToolBar();
        mToolbar.setTitle(getString(R.string.aq));
        initViews();
        initAdapter();
        initAppList();
        // This must follow initViews, because the overlay it may show is created there.
        checkUsagePermission();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // LockMonitor is started on every resume, not only on the first.
        LockMonitor.getInstance(this).start();
        try
        {
            // If initViews failed, the banner is null and the visibility check is skipped.
            if (noauthLayout == null)
            {
                return;
            }
            // Access is checked again on every resume, so the banner hides once the user grants
            // usage access in settings and comes back.
            if (ForegroundAppUtils.hasUsageAccess(this))
            {
                noauthLayout.setVisibility(View.GONE);
            }
            else
            {
                noauthLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void initAdapter()
    {
        try
        {
            mAdapter = new AppListAdapter(ECLockerHomeActivity.this, mList);
            mRecyclerView.setAdapter(mAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(manager);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void initViews()
    {
        try
        {
            intruderLayout = (LinearLayout) findViewById(R.id.is);
            noauthLayout = (LinearLayout) findViewById(R.id.it);
            resetPwd = (Button) findViewById(R.id.iv);
            mRecyclerView = (RecyclerView) findViewById(R.id.iu);

            intruderLayout.setOnClickListener(this);
            resetPwd.setOnClickListener(this);
            noauthLayout.setOnClickListener(this);

            authDialog = new GuideOverlay((LinearLayout) findViewById(R.id.ad));
            authDialog.setState(10);
            authDialog.setListener(new GuideOverlay.GuideListener()
            {
                @Override
                public void onAction()
                {
                    // Settings are opened first. The ECAuthDialogActivity launch follows two
                    // seconds later through startAuthDialogActivity.
                    AppUtils2.openUsageAccessSettings(getApplicationContext());
                    startAuthDialogActivity();
                }

                @Override
                public void onClose()
                {

                }
            });
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void checkUsagePermission()
    {
        try
        {
            if (!ForegroundAppUtils.hasUsageAccess(this))
            {
                if (authDialog != null)
                {
                    authDialog.show();
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * Loads stored apps into a list of its own and moves the locked ones to the front; the
     * adapter's list takes it through MSG_UPDATELIST. Each locked package is also registered with
     * the monitor.
     */
    private void initAppList()
    {
        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    List<AppModel> apps = new ArrayList<>();
                    List<AppModel> list = LitePal.findAll(AppModel.class);
                    // An empty or missing table leaves apps empty, and an empty list is still sent
                    // to the UI.
                    if (list != null && list.size() > 0)
                    {
                        apps.addAll(list);
                        list.clear();
                    }
                    // Locked rows are collected while scanning backwards, so they land at the
                    // front in reverse stored order. Example: with stored rows [X locked, Y, Z
                    // locked], Z is taken at i=2 and X at i=0, giving lockedList [Z, X]. The list
                    // sent is then [Z, X, Y].
                    List<AppModel> lockedList = new ArrayList<>();
                    int i;
                    synchronized (apps)
                    {
                        i = apps.size() - 1;
                    }
                    for (; i >= 0; i--)
                    {
                        AppModel model;
                        synchronized (apps)
                        {
                            model = apps.get(i);
                        }
                        if (model.isLocked())
                        {
                            lockedList.add(model);
                            synchronized (apps)
                            {
                                // Removing at i while walking downward leaves the indices still to
                                // be visited unchanged.
                                apps.remove(i);
                            }
                            // Each locked row's package is registered with LockMonitor while the
                            // list is built.
                            LockMonitor.getInstance(getApplicationContext()).addLockedPackage(model.getPname());
                        }
                    }
                    if (lockedList.size() > 0)
                    {
                        apps.addAll(0, lockedList);
                        lockedList.clear();
                    }
                    Message msg = new Message();
                    msg.what = MSG_UPDATELIST;
                    msg.obj = apps;
                    mHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    LogUtils.logException(e);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readAppIcon()
    {
        AsyncTaskExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // This walks mList on a worker thread and sets each icon in place. The posted
                    // index tells the adapter which single row to redraw.
                    for (int i = 0; i < mList.size(); i++)
                    {
                        AppModel model = mList.get(i);
                        model.setIcon(AppUtils.getAppIcon(getApplicationContext(), model.getPname()));
                        if (mHandler != null)
                        {
                            Message msg = new Message();
                            msg.what = MSG_UPDATEICON;
                            msg.arg1 = i;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                catch (Exception e)
                {
                    LogUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                // The intruder entry opens the photos screen.
                case R.id.is:
                    startActivity(ECLockerPhotosActivity.class);
                    break;
                case R.id.iv:
                    Intent intent = new Intent(this, ECLockerSetPwdActivity.class);
                    // Mode 20 is passed for the reset. It is started without a request code, so no
                    // result comes back here.
                    intent.putExtra(AppConstants.StringKeys.pwdModeKey, 20);
                    startActivity(intent);
                    break;
                // The no-access banner does the same as the overlay's action: it opens settings
                // and then queues the delayed dialog.
                case R.id.it:
                    AppUtils2.openUsageAccessSettings(getApplicationContext());
                    startAuthDialogActivity();
                    break;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void startAuthDialogActivity()
    {
        if (mHandler == null)
        {
            return;
        }
        // The dialog starts 2000 ms later, after the settings screen has opened. Its intent is
        // built from the application context and carries FLAG_ACTIVITY_NEW_TASK.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(getApplicationContext(), ECAuthDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 2000);
    }
}
