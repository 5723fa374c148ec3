/*
 * Lets the user pick apps to lock on first use. A background thread loads the stored AppModel rows
 * and, for each preset package name that is installed, moves its row to the top and saves it as
 * locked. It then counts the locked rows in lockNum and registers each of them with LockMonitor.
 * The finished list goes to the UI thread through mHandler, where it replaces the adapter's list,
 * refreshes the button and issue texts from lockNum, and starts a per-row icon reload. Checkbox
 * callbacks adjust lockNum. The button opens ECLockerSetPwdActivity in mode 10, and a true result
 * closes this screen.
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.AppListAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.c.ValueSetter;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.AsyncTaskExecutor;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECLockerGuideActivity extends BaseActivity
{
    private RecyclerView mRecyclerView;
    private AppListAdapter mAdapter;
    private List<AppModel> mList = new ArrayList<>();

    private Button mButton;

    private TextView mIssueText;

    /**
     * Number of locked rows. resortList raises it on the background thread before the list message
     * is sent, and checkbox callbacks move it by one after that.
     */
    private int lockNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        initToolBar();
        mToolbar.setTitle(getString(R.string.aq));
        initViews();
        initAdapter();
        initAppList();
    }

    private void initViews()
    {
        try
        {
            mRecyclerView = (RecyclerView) findViewById(R.id.j3);
            mButton = (Button) findViewById(R.id.ir);
            mIssueText = (TextView) findViewById(R.id.iw);
            mButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ECLockerGuideActivity.this, ECLockerSetPwdActivity.class);
                    // Mode 10 is passed to the password screen. Request code 1000 is the one
                    // onActivityResult checks.
                    intent.putExtra(AppConstants.StringKeys.pwdModeKey, 10);
                    startActivityForResult(intent, 1000);
                }
            });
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
            mAdapter = new AppListAdapter(ECLockerGuideActivity.this, mList);
            mAdapter.setLockListener(onCheckBoxClickListener);
            mRecyclerView.setAdapter(mAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(manager);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * Message codes for mHandler: a full list swap, a button text refresh, and a single-row icon
     * refresh, where arg1 is the row index.
     */
    private final int MSG_UPDATELIST = 100;
    private final int MSG_UPDATEBTNTEXT = 110;
    private final int MSG_UPDATEICON = 120;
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
                        // These texts are set only after the list arrives, because lockNum was
                        // computed in resortList before the message was sent.
                        setBtnText();
                        setIssueText();
                        // Icons are reloaded once the adapter holds the new rows, and each
                        // finished row sends its own MSG_UPDATEICON.
                        readAppIcon();
                        break;
                    case MSG_UPDATEBTNTEXT:
                        setBtnText();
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

    /**
     * Reloads stored apps off the main thread, into a list of its own that the adapter's list
     * takes through MSG_UPDATELIST. When rows exist, one blank AppModel is appended after them.
     * Its empty package name is skipped by resortList's matching.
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
                    // An empty table leaves apps empty, so no blank row is appended and resortList
                    // has nothing to move.
                    if (list != null && list.size() > 0)
                    {
                        apps.addAll(list);
                        apps.add(new AppModel());
                        // Only the query result is cleared. apps still holds the same model
                        // objects.
                        list.clear();
                    }
                    // This runs on the background thread. It can write models to storage and
                    // change lockNum before the UI sees the list.
                    resortList(apps);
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

    private ValueSetter onCheckBoxClickListener = new ValueSetter()
    {
        @Override
        public void setChecked(boolean isChecked)
        {
            try
            {
                // A check adds one and an uncheck subtracts one. The text update is posted to
                // mHandler so that it runs on the UI thread.
                lockNum = lockNum + (isChecked ? 1 : -1);
                mHandler.sendEmptyMessage(MSG_UPDATEBTNTEXT);
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }
    };

    private void setBtnText()
    {
        try
        {
            // lockNum is inserted into the g3 format string as text.
            String text = String.format(getString(R.string.g3), String.valueOf(lockNum));
            mButton.setText(text);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void setIssueText()
    {
        try
        {
            String text = String.format(getString(R.string.g6), String.valueOf(lockNum));
            mIssueText.setText(text);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * 把预先定好的锁应用置为被选择状态
     */
    private void resortList(List<AppModel> apps)
    {
        try
        {
            String[] array = AppConstants.StringKeys.lockedPackageNames;
            // The preset names are walked from last to first, and each match is put at index 0, so
            // the preset apps end up in array order. Example: for presets [A, B], both installed,
            // B goes to the front first, then A goes ahead of it, giving [A, B, ...].
            for (int i = array.length - 1; i >= 0; i--)
            {
                String pName = array[i];
                if (AppUtils.isAppInstalled(this, pName))
                {
                    int j;
                    synchronized (apps)
                    {
                        // Rows are scanned from the end.
                        j = apps.size() - 1;
                    }
                    for (; j >= 0;
                         j--)
                    {
                        synchronized (apps)
                        {
                            AppModel model = apps.get(j);
                            // Rows with an empty package name, such as the appended blank
                            // AppModel, are skipped.
                            if (!TextUtils.isEmpty(model.getPname()))
                            {
                                if (pName.equals(model.getPname()))
                                {
                                    apps.remove(j);
                                    model.setLocked(true);
                                    model.save();
                                    apps.add(0, model);
                                    // Only one row per preset name is moved. Stopping here also
                                    // keeps the loop from running over the list it just reordered.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (apps == null)
            {
                return;
            }
            // The second pass loads each row's icon. It counts every locked row, whether it was
            // locked earlier in storage or just now by the preset pass. Each locked package is
            // registered with LockMonitor.
            for (int i = 0; i < apps.size(); i++)
            {
                AppModel model = apps.get(i);
                model.setIcon(AppUtils.getAppIcon(getApplicationContext(), model.getPname()));
                if (model.isLocked())
                {
                    lockNum++;
                    LockMonitor.getInstance(getApplicationContext()).addLockedPackage(model.getPname());
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Only the password request started by mButton is handled here. A result without data
        // leaves this screen open.
        if (requestCode == 1000)
        {
            if (data == null)
            {
                return;
            }
            try
            {
                // A missing flag counts as false. Only a true result closes the guide.
                boolean result = data.getBooleanExtra(AppConstants.StringKeys.resultKey, false);
                LogUtils.log("set pwd result:" + result);
                if (result)
                {
                    finish();
                }
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }
    }
}
