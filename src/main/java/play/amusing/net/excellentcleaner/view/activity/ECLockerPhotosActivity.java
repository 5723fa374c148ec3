/*
 * Lists stored media records of one type from the LitePal database in a RecyclerView, and lets the
 * user remove one after confirming in an inline panel. onCreate builds the views and adapter, then
 * initData loads the records on a background thread, drops those whose files are gone, fills the
 * shared mList and posts MSG_INIT so the Handler runs show() on the UI thread. A long click stores
 * the row index in deletePosition and opens the panel. Its confirm button deletes that record and
 * posts MSG_INIT again. The camera permission is requested on creation when it is not already
 * granted.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.SdcardMediaAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECLockerPhotosActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;

    /**
     * Only this message code makes the Handler refresh the screen; any other what value is
     * ignored.
     */
    private final int MSG_INIT = 100;
    private SdcardMediaAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is given this same list instance, so clearing or filling it changes what the
     * adapter shows once notified. The background loader writes it inside synchronized blocks,
     * while show() and deleteMediaInfo read and change it on the UI thread.
     */
    private final List<SdcardMediaModel> mList = new ArrayList<SdcardMediaModel>();
    private TextView mTitle;
    private ProgressBar progressBar;
    private LinearLayout dialogLay;
    private TextView noneTextView;

    /**
     * Row picked by the last long click, or -1 until one happens; deleteMediaInfo relies on it
     * being set before the confirm button is pressed.
     */
    private int deletePosition = -1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_INIT) {
                    show();
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initToolBar();
        mToolbar.setTitle(getString(R.string.aq));
        initViews();
        // initAdapter must follow initViews because it attaches to mRecyclerView; if the view were
        // null, the exception would be logged and no adapter set.
        initAdapter();
        initData();
        // When the permission is missing it is requested with request code 1; the list loads
        // either way.
        if (!isCameraPermissionOK()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
            }, 1);
        }

    }

    /**
     * Returns false both when the permission is missing and when the check throws.
     */
    private boolean isCameraPermissionOK() {
        boolean result = false;
        try {
            result = AppUtils.hasPermission(mContext, Manifest.permission.CAMERA);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    private void initViews() {
        try {
            initAdViews();
            mRecyclerView = (RecyclerView) findViewById(R.id.j2);
            noneTextView = (TextView) findViewById(R.id.j1);
            progressBar = (ProgressBar) findViewById(R.id.j0);
            dialogLay = (LinearLayout) findViewById(R.id.iz);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    private void initAdapter() {
        try {
            mAdapter = new SdcardMediaAdapter(this, mList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setListener(onItemLongClickListener);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void initData() {
        // The database query and file checks run off the UI thread because they can block.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (mList) {
                        // Clearing first keeps a repeated load from duplicating rows.
                        mList.clear();
                    }
                    String whereClause = "type = ? ";
                    // Only records whose type column equals 10 are loaded; the value is bound as a
                    // string to the placeholder.
                    String type = String.valueOf(10);
                    List<SdcardMediaModel> imagesFound = LitePal.where(whereClause, type)
                            .find(SdcardMediaModel.class);
                    // Pruning happens before the copy, so mList never receives a record whose file
                    // is missing.
                    checkFileExists(imagesFound);
                    if (imagesFound != null && imagesFound.size() > 0) {
                        synchronized (mList) {
                            mList.addAll(imagesFound);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                // The message is posted even when the query threw, so the progress bar is always
                // hidden and the empty state can show.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_INIT);
                }
            }
        });
    }

    /**
     * Walks backwards so that removing index i does not shift entries not yet visited. With 3
     * records where only index 1's file is gone, the loop checks 2, removes 1, then checks 0 at
     * its unchanged index. Each missing record is also deleted from the database, so later loads
     * skip it. An exception stops the walk and keeps the remaining entries.
     */
    private void checkFileExists(List<SdcardMediaModel> imagesFound) {
        try {
            if (imagesFound != null && imagesFound.size() > 0) {
                for (int i = imagesFound.size() - 1; i >= 0; i--) {
                    SdcardMediaModel currentModel = imagesFound.get(i);
                    String path = currentModel.getPath();
                    File currentFile = new File(path);
                    if (!currentFile.exists()) {
                        imagesFound.remove(i);
                        currentModel.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void show() {
        try {
            progressBar.setVisibility(View.GONE);
            // An empty list shows the placeholder text instead of the list; otherwise the adapter
            // is told its whole data set changed.
            if (mList.size() <= 0) {
                noneTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                noneTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private SdcardMediaAdapter.OnItemLongClickListener onItemLongClickListener = new SdcardMediaAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int position) {
            doLongClick(position);
        }
    };

    private void doLongClick(final int position) {
        try {
            // Stores the index so the confirm handler knows which row to delete, because the panel
            // itself only shows the item's name.
            deletePosition = position;
            initDialogLay(position);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void initDialogLay(int position) {
        dialogLay.setVisibility(View.VISIBLE);
        TextView message = (TextView) dialogLay.findViewById(R.id.om);
        TextView sureTv = (TextView) dialogLay.findViewById(R.id.p9);
        TextView cancelTv = (TextView) dialogLay.findViewById(R.id.oc);
        // The message is formatted from a string resource with the item's name as its argument.
        message.setText(getString(R.string.fo, mList.get(position).getName()));
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    private void deleteMediaInfo() {
        dialogLay.setVisibility(View.GONE);
        // The record is removed from the in-memory list and from the database, then MSG_INIT
        // refreshes the view. If this was the last row, show() switches to the empty state.
        SdcardMediaModel targetItem = mList.get(deletePosition);
        mList.remove(deletePosition);
        targetItem.delete();
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // oc hides the panel without deleting, p9 deletes the row at deletePosition, and any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.oc:
                dialogLay.setVisibility(View.GONE);
                break;
            case R.id.p9:
                try {
                    deleteMediaInfo();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;
        }
    }
}
