/*
 * Shows clipboard records stored through LitePal as a checkable list, opens one record in a detail
 * pane, and deletes chosen records from the database and the system clipboard. Loading and batch
 * deletion run on BackgroundExecutor and report back through mHandler, a main-looper Handler, with
 * MSG_INITDATA, MSG_CLEAR_CLIPBOARD and MSG_SHOW_FINISHPAGE; the ad loader posts to the same
 * handler. mClipDataList is shared by reference with the adapter, so it is changed in place and
 * the adapter is notified. mTotalCount, mSelectedCount and mSelectedDataList track the selection
 * and are reset together on every reload.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.ClipBoardAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.manager.AdLoader;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.TimeFormatter;

/**
 * Uses mToolbar, mContext, endNormalOKView, initToolBar, initFinishPageView, showNativeAd,
 * showBannerAd and showIntersAd, none of which is declared in this class.
 */
public class ECClipboardActivity extends BaseActivity {

    /**
     * Handed to the adapter in initView and never reassigned; MSG_INITDATA clears and refills it
     * in place, on the main thread, so the adapter always sees the current records.
     */
    private List<ClipBoardModel> mClipDataList = new ArrayList<>();
    /**
     * Records currently checked, filled by item checks or select-all and consumed by
     * deleteSelectedList.
     */
    private List<ClipBoardModel> mSelectedDataList = new ArrayList<>();
    private AdLoader adManager;
    private ClipBoardAdapter mClipBoardAdapter;
    /**
     * True while the detail pane replaces the list; the home button closes the pane instead of
     * leaving.
     */
    private boolean isShowClipInfo;
    /**
     * Number of loaded records, compared with mSelectedCount to tell when every item is checked.
     */
    private int mTotalCount;
    private int mSelectedCount;
    /**
     * Set when a deletion starts, so the home button returns from the finish page to the list
     * instead of leaving.
     */
    private boolean isShowDelFinishPage;
    /**
     * Record shown in the detail pane, or null when the pane is closed; deleteInfoPage does
     * nothing while it is null.
     */
    private ClipBoardModel curShowData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        initToolBar();
        mToolbar.setTitle(R.string.b9);
        // Must run before initFinishPageView and initView, because both use view fields that are
        // assigned here.
        findId();
        initTopNativeAd();
        initFinishPageView(clean_finish_root_layout);
        initView();
    }

    /**
     * Ad results arrive later on mHandler as messages 6000 and 8000; any failure is only logged,
     * so the page still works without ads.
     */
    private void initTopNativeAd() {
        try {
            adManager = new AdLoader(this, AdValues.PAGES.CLIPBOARD);
            adManager.setHandler(mHandler);
            adManager.loadNative(2);
            adManager.loadBanner(4);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

    }


    LinearLayout template2_adFrameLay;
    LinearLayout template2_adContainer;
    LinearLayout template2_adContainer_banner;
    TextView infoDelBtn;
    TextView clipInfoContent;
    TextView clipInfoTime;
    LinearLayout clipInfoLayout;
    LinearLayout noContentLayout;
    LinearLayout contentLayout;
    RelativeLayout clipListLayout;
    TextView fragment_clip_del_btn;
    CheckBox selectAllItemCheckBox;
    RecyclerView mRecyclerView;
    LinearLayout clean_finish_root_layout;


    /**
     * All three clickable controls share onClickListener, which dispatches on the view id.
     */
    private void findId() {
        template2_adFrameLay =  findViewById(R.id.ng);
        template2_adContainer =  findViewById(R.id.ne);
        template2_adContainer_banner =  findViewById(R.id.nf);
        infoDelBtn = findViewById(R.id.c2);
        clipInfoContent = findViewById(R.id.c1);
        clipInfoTime = findViewById(R.id.c4);
        clipInfoLayout =  findViewById(R.id.c3);
        noContentLayout =  findViewById(R.id.c8);
        contentLayout = findViewById(R.id.bz);
        clipListLayout = findViewById(R.id.by);
        fragment_clip_del_btn = findViewById(R.id.ei);
        selectAllItemCheckBox = findViewById(R.id.eh);
        mRecyclerView = findViewById(R.id.ej);
        clean_finish_root_layout =  findViewById(R.id.bw);

        fragment_clip_del_btn.setOnClickListener(onClickListener);
        infoDelBtn.setOnClickListener(onClickListener);
        selectAllItemCheckBox.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so the list matches stored data each time the
        // activity returns to the foreground.
        initDataList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // Home is handled in priority order: finish page first, then detail pane, and only
            // otherwise leaving the activity.
            if (isShowDelFinishPage) {
                isShowDelFinishPage = false;
                checkShownPage();
            } else if (isShowClipInfo) {
                closeClipInfoLayout();
            } else {
                finish();
                showIntersAd();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the read runs in the background; MSG_INITDATA, on the main looper, puts the records in
     * the list and resets the counters and selection with it, so that a selection from before the
     * reload cannot reach a later delete.
     */
    private void initDataList() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ClipBoardModel> list = LitePal.findAll(ClipBoardModel.class);
                    // A null query result leaves the list empty, so MSG_INITDATA shows the empty
                    // state.
                    Message msg = new Message();
                    msg.what = MSG_INITDATA;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
        });
    }


    /**
     * Because the adapter holds mClipDataList itself, later in-place edits only need
     * notifyDataSetChanged.
     */
    private void initView() {
        try {
            mClipBoardAdapter = new ClipBoardAdapter(mContext, mClipDataList);
            mClipBoardAdapter.setCheckListener(clipSelectedListener);
            mRecyclerView.setAdapter(mClipBoardAdapter);
            mClipBoardAdapter.notifyDataSetChanged();

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(manager);
            mClipBoardAdapter.setItemClickListener(new ClipBoardAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showClipInfoLayout(position);
                }
            });

            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Keeps the count, the select-all box and mSelectedDataList in step with single item checks.
     * Example: with 3 records and 2 checked, checking the third gives 3, which reaches
     * mTotalCount, so the box is checked and every item is marked; the count is clamped so it
     * never exceeds mTotalCount.
     */
    private ClipBoardAdapter.SelectionListener clipSelectedListener = new ClipBoardAdapter.SelectionListener() {
        @Override
        public void onItemChecked(ClipBoardModel model) {
            try {
                if (model.isChecked()) {
                    mSelectedCount++;
                    if (mSelectedCount >= mTotalCount) {
                        mSelectedCount = mTotalCount;
                        selectAllItemCheckBox.setChecked(true);
                        selectAllItem(true);
                    } else {
                        // Some but not all items are checked: the box gets drawable c3 instead of
                        // being checked.
                        selectAllItemCheckBox.setBackgroundResource(R.drawable.c3);
                    }
                    // The contains check stops the same model from being added twice if it is
                    // reported checked again.
                    if (!mSelectedDataList.contains(model)) {
                        mSelectedDataList.add(model);
                    }
                } else {
                    // Example: with 3 of 3 checked, unchecking one gives 2, below 3, so the box is
                    // unchecked and keeps drawable c3; reaching 0 is clamped and the background is
                    // removed.
                    mSelectedCount--;
                    if (mSelectedCount <= 0) {
                        mSelectedCount = 0;
                        selectAllItemCheckBox.setBackground(null);
                    } else {
                        selectAllItemCheckBox.setBackgroundResource(R.drawable.c3);
                    }
                    if (mSelectedCount < mTotalCount) {
                        selectAllItemCheckBox.setChecked(false);
                    }
                    mSelectedDataList.remove(model);
                }
                changeDelBtnText();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };

    /**
     * Marks every model and redraws, leaving mSelectedCount and mSelectedDataList unchanged for
     * the caller to manage.
     */
    private void selectAllItem(boolean isChecked) {
        try {
            for (int i = 0; i < mClipDataList.size(); i++) {
                mClipDataList.get(i).setChecked(isChecked);
            }
            if (mClipBoardAdapter != null) {
                mClipBoardAdapter.notifyDataSetChanged();
            }
            // With every item sharing one state there is no partial selection left to show.
            selectAllItemCheckBox.setBackground(null);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * The button is disabled at zero and labelled with format fc filled with the count, so 2
     * checked items give fc formatted with "2".
     */
    private void changeDelBtnText() {
        try {
            if (mSelectedCount <= 0) {
                fragment_clip_del_btn.setEnabled(false);
            } else {
                fragment_clip_del_btn.setEnabled(true);
            }
            fragment_clip_del_btn.setText(String.format(getString(R.string.fc), String.valueOf(mSelectedCount)));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                switch (id) {
                    case R.id.ei:// delete selected items
                        deleteSelectedList();
                        break;
                    case R.id.c2: // delete the item shown in the info page
                        deleteInfoPage();
                        break;
                    case R.id.eh: // select all item
                        doSelectAllCheckBoxClick();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };

    /**
     * Unchecking the select-all box and running its handler first drops any selection, so the pane
     * opens with a count of 0 and nothing pending for a batch delete.
     */
    private void showClipInfoLayout(int position) {
        try {
            selectAllItemCheckBox.setChecked(false);
            doSelectAllCheckBoxClick();
            isShowClipInfo = true;
            clipListLayout.setVisibility(View.GONE);
            clipInfoLayout.setVisibility(View.VISIBLE);
            // The position comes from the adapter, which shows this same list, so it indexes the
            // clicked record.
            curShowData = mClipDataList.get(position);
            clipInfoTime.setText(TimeFormatter.formatElapsedTime(mContext, curShowData.getClipBoardTime()));
            clipInfoContent.setText(curShowData.getClipBoardContent());
            // The pane always deletes exactly one record, so the label uses the fixed count "1".
            infoDelBtn.setText(String.format(getString(R.string.fc), "1"));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void doSelectAllCheckBoxClick() {
        try {
            // The box has already toggled by the time its click listener runs, so this is the new
            // state.
            boolean isChecked = selectAllItemCheckBox.isChecked();
            if (isChecked) {
                mSelectedCount = mTotalCount;
                mSelectedDataList.clear();
                mSelectedDataList.addAll(mClipDataList);
            } else {
                mSelectedCount = 0;
                mSelectedDataList.clear();
            }
            selectAllItem(isChecked);
            changeDelBtnText();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * The ad loader posts 6000 and 8000 to the same handler, so these codes must stay distinct
     * from them.
     */
    private final int MSG_INITDATA = 100;
    private final int MSG_SHOW_FINISHPAGE = 110;
    private final int MSG_CLEAR_CLIPBOARD = 120;

    /**
     * Redraws from the records already in memory, without reloading from the database, hides the
     * finish page and picks the empty state or the list depending on what remains.
     */
    private void checkShownPage() {
        try {
            clean_finish_root_layout.setVisibility(View.GONE);
            if (mClipBoardAdapter != null) {
                mClipBoardAdapter.notifyDataSetChanged();
            }
            selectAllItemCheckBox.setChecked(false);
            selectAllItemCheckBox.setBackground(null);
            changeDelBtnText();
            if (mClipDataList.size() <= 0) {
                showNoContentPage();
            } else {
                showListContentPage();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void deleteSelectedList() {
        // An empty selection returns before isShowDelFinishPage is set, so nothing changes on
        // screen.
        if (mSelectedDataList == null || mSelectedDataList.size() <= 0) {
            return;
        }
        isShowDelFinishPage = true;
        // The background loop works on a copy; the list and selection change on the main thread.
        final List<ClipBoardModel> selected = new ArrayList<>(mSelectedDataList);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < selected.size(); i++) {
                        try {
                            ClipBoardModel model = selected.get(i);
                            // Rows are matched by content text, so every stored row with the same
                            // content is deleted along with this one.
                            LitePal.deleteAll(ClipBoardModel.class, "clipBoardContent=?", model.getClipBoardContent());
                            // Removing the record from the list and clearing the system clipboard
                            // are posted to the main thread once per record, with the model
                            // attached as msg.obj.
                            Message msg = new Message();
                            msg.what = MSG_CLEAR_CLIPBOARD;
                            msg.obj = model;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            // A failure on one record is logged and the loop goes on with the
                            // next.
                            LogUtils.logError(e);
                        }
                    }
                    // Counters are recomputed by MSG_SHOW_FINISHPAGE, after the whole loop.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_SHOW_FINISHPAGE);
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
        });
    }

    /**
     * Runs on the main thread, unlike deleteSelectedList, and clears the clipboard directly
     * instead of through MSG_CLEAR_CLIPBOARD.
     */
    private void deleteInfoPage() {
        try {
            if (curShowData == null) return;
            isShowDelFinishPage = true;
            LitePal.deleteAll(ClipBoardModel.class, "clipBoardContent=?", curShowData.getClipBoardContent());
            AppUtils.clearClipboard(mContext, curShowData.getClipBoardContent());
            mClipDataList.remove(curShowData);
            // Closing the pane also starts a background reload, so mTotalCount is taken from the
            // in-memory list right away.
            closeClipInfoLayout();
            mTotalCount = mClipDataList.size();
            mHandler.sendEmptyMessage(MSG_SHOW_FINISHPAGE);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void closeClipInfoLayout() {
        try {
            // Clearing curShowData first makes a repeated delete tap a no-op.
            curShowData = null;
            isShowClipInfo = false;
            clipInfoLayout.setVisibility(View.GONE);
            clipListLayout.setVisibility(View.VISIBLE);
            initDataList();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Both this and showNoContentPage keep clipListLayout visible and switch only between its
     * content and empty-state children.
     */
    private void showListContentPage() {
        try {
            noContentLayout.setVisibility(View.GONE);
            clipInfoLayout.setVisibility(View.GONE);
            clipListLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            if (mClipBoardAdapter != null) {
                mClipBoardAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void showNoContentPage() {
        try {
            contentLayout.setVisibility(View.GONE);
            clipInfoLayout.setVisibility(View.GONE);
            clipListLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.VISIBLE);
            if (mClipBoardAdapter != null) {
                mClipBoardAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Bound to the main looper, so background work posting here gets its view updates run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_INITDATA:
                        mClipDataList.clear();
                        if (msg.obj != null) {
                            mClipDataList.addAll((List<ClipBoardModel>) msg.obj);
                        }
                        mTotalCount = mClipDataList.size();
                        mSelectedCount = 0;
                        mSelectedDataList.clear();
                        // The page is chosen from the list size once loading is done; no records
                        // shows the empty state. The finish page stays until the home button.
                        if (isShowDelFinishPage) {
                            mClipBoardAdapter.notifyDataSetChanged();
                        } else if (mClipDataList.size() > 0) {
                            showListContentPage();
                        } else {
                            showNoContentPage();
                        }
                        changeDelBtnText();
                        break;
                    case MSG_SHOW_FINISHPAGE:
                        mTotalCount = mClipDataList.size();
                        mSelectedCount = 0;
                        mSelectedDataList.clear();
                        // Hides the list, shows the finish layout with colour ax and plays its
                        // animation.
                        selectAllItemCheckBox.setBackground(null);
                        clipListLayout.setVisibility(View.GONE);
                        clean_finish_root_layout.setVisibility(View.VISIBLE);
                        clean_finish_root_layout.setBackgroundColor(getResources().getColor(R.color.ax));
                        endNormalOKView.startAnimation();
                        break;
                    case MSG_CLEAR_CLIPBOARD:
                        ClipBoardModel clipBoardModel = (ClipBoardModel) msg.obj;
                        // The record is already removed from the database on the background
                        // thread; the list and the system clipboard are updated here.
                        mClipDataList.remove(clipBoardModel);
                        mClipBoardAdapter.notifyDataSetChanged();
                        AppUtils.clearClipboard(mContext, clipBoardModel.getClipBoardContent());
                        break;
                    // native ad ready, posted by adManager
                    case 6000:
                        // Native and banner ads share template2_adFrameLay but use separate
                        // containers.
                        showNativeAd(adManager, template2_adFrameLay, template2_adContainer);
                        break;
                    // banner ad ready, posted by adManager
                    case 8000:
                        showBannerAd(adManager, template2_adFrameLay, template2_adContainer_banner);
                        break;
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };

}
