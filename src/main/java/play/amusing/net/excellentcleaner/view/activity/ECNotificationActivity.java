/*
 * Shows the notifications the app has intercepted and lets the user clear them in animated
 * batches. onCreate loads every stored NotifiInterModel row on a background thread and reverses
 * the rows. It then hands them to the main-thread handler, which fills the RecyclerView. Without
 * notification-listener access only the permission panel shows, and onResume switches to the list
 * once access is on. Clearing alternates between deleteItem, which flags a batch, and the handler,
 * which removes it 200 ms later, until the list is empty, the rows are deleted and the finish view
 * plays.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.NotifiInterAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.AdLoader;
import play.amusing.net.excellentcleaner.model.NotifiInterModel;
import play.amusing.net.excellentcleaner.notification.HideNotifier;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * 通知拦截界面
 *
 */
public class ECNotificationActivity extends BaseActivity {

  /**
   * View references bound once in findId from the layout set in onCreate; every later method that
   * touches a view assumes findId has already run.
   */
  FrameLayout fl_notilist;
  RecyclerView rcv_include_notilist;
  TextView tv_include_notilist;
  TextView btn_notilist;
  LinearLayout ll_notifi_nono;//没有拦截
  LinearLayout ll_notifi_list;//有拦截列表
  LinearLayout notify_layout;//拦截页面
  LinearLayout lin_act_noti_moni;//开启通知拦截权限页面
  LinearLayout clean_finish_root_layout;
  Button btn_ok_act_noti_monitor;//开启本应用通知拦截
  LinearLayout ll_notifi_whole;//通知拦截页面父布局
  LinearLayout template2_adFrameLay;//广告的父布局
  LinearLayout template2_adContainer;//广告容器 大
  LinearLayout template2_adContainer_banner;//广告容器 小

  /**
   * Created in initTopAd and given the handler; the handler's 6000 and 8000 cases pass it back to
   * showNativeAd and showBannerAd to fill the ad containers.
   */
  private AdLoader adManager;//广告管理类

  /**
   * Shared by the clean button and the permission button. isClickClean is set before deleteItem
   * starts so that onResume stops calling showNotifiLayout while or after cleaning. The small
   * banner is emptied as soon as cleaning begins.
   */
  private View.OnClickListener onClickListener = v -> {
    try {
      switch (v.getId()) {
        //清理拦截的通知
        case R.id.b8:
          isClickClean = true;
          deleteItem();
          template2_adContainer_banner.removeAllViews();
          break;
        //打开通知权限设置并显示授权提示窗口
        case R.id.b9:
          // The settings screen opens first and the auth dialog is posted to follow a second
          // later; any exception from startActivity, such as no activity for the settings action,
          // lands in the catch below and is logged.
          openNotificationAccess();
          startAuthDialogActivity();
          break;
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  };

  /**
   * Message codes for handler: list ready after the background load, remove the batch just flagged
   * by deleteItem, and show the finish view once everything is cleared.
   */
  private final int MSG_SHOWLIST = 10;//读取完成后显示列表
  private final int MSG_DELETEHIDE = 20;
  private final int MSG_SHOWANIM = 30;

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          case MSG_SHOWLIST:
            showList();
            break;
          case MSG_DELETEHIDE:
            // Removes the same batch deleteItem just flagged, since the list is unchanged in
            // between and getBaseValue gives the same divisor. Removal runs from index mayRemove-1
            // down to 0 so no removal shifts an index still to be removed. Example: 25 items give
            // divisor 10 and mayRemove 2, so items 1 then 0 go; 3 items give mayRemove 0, so only
            // item 0 goes.
            List<NotifiInterModel> deleteDates = mInterceptList;
            if (deleteDates != null && deleteDates.size() > 0) {
              int offsetItem = getBaseValue(10);
              int mayRemove = deleteDates.size() / offsetItem;
              if (mayRemove > 0) {
                for (int i = mayRemove - 1; i >= 0; i--) {
                  mInterceptList.remove(i);
                }
              } else {
                mInterceptList.remove(0);
              }

              adapter.notifyDataSetChanged();
              tv_include_notilist.setText(getString(R.string.go,
                  "" + mInterceptList.size()));
            }
            // Re-entering deleteItem flags the next batch or, once the list is empty, finishes the
            // clean; this back-and-forth is what drives the staged deletion.
            deleteItem();
            break;
          case MSG_SHOWANIM:
            // Reached only after the list and the database have been emptied; reveals the finish
            // layout that onCreate handed to initFinishPageView and starts its animation.
            fl_notilist.setBackgroundColor(mContext.getResources()
                .getColor(R.color.ax));
            clean_finish_root_layout.setVisibility(View.VISIBLE);
            clean_finish_root_layout.setBackgroundColor(getResources()
                .getColor(R.color.ax));
            //新版结束动画调用
            endNormalOKView.startAnimation();
            break;
          // Ad codes arriving through the handler given to adManager: 6000 fills the large native
          // container, 8000 the small banner container, both inside template2_adFrameLay.
          case 6000:
            //大图广告
            showNativeAd(adManager, template2_adFrameLay, template2_adContainer);
            break;
          case 8000:
            //小图广告
            showBannerAd(adManager, template2_adFrameLay, template2_adContainer_banner);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        LogUtils.printException(e);
      }
    }
  };

  /**
   * Null until the background load in getNotiList assigns it; read on the main thread only after
   * MSG_SHOWLIST. The clean steps remove items from this list in place.
   */
  private List<NotifiInterModel> mInterceptList;//捕获的列表信息
  private NotifiInterAdapter adapter;//通知的适配器信息

  /**
   * Set on the first clean tap and never reset, so onResume skips showNotifiLayout for the rest of
   * this activity's life.
   */
  private boolean isClickClean = false;//标志位是否有过点击操作

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // findId must bind the views before initFinishPageView, initView and the ad setup touch
      // them; getNotiList only starts the load, so the list appears later through MSG_SHOWLIST.
      setContentView(R.layout.ai);
      findId();
      super.initFinishPageView(clean_finish_root_layout);
      getNotiList();
      initView();
      initTopAd();
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void initTopAd() {
    try {
      adManager = new AdLoader(this, AdValues.PAGES.NOTIFI);
      adManager.setHandler(handler);
      adManager.loadNative(2);
      adManager.loadBanner(4);
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void findId() {
    fl_notilist = (FrameLayout) findViewById(R.id.ed);
    rcv_include_notilist = (RecyclerView) findViewById(R.id.l_);
    tv_include_notilist = (TextView) findViewById(R.id.or);
    btn_notilist = (TextView) findViewById(R.id.b8);
    ll_notifi_nono = (LinearLayout) findViewById(R.id.i7);
    ll_notifi_list = (LinearLayout) findViewById(R.id.i5);
    notify_layout = (LinearLayout) findViewById(R.id.ki);
    lin_act_noti_moni = (LinearLayout) findViewById(R.id.h4);
    clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
    btn_ok_act_noti_monitor = (Button) findViewById(R.id.b9);
    ll_notifi_whole = (LinearLayout) findViewById(R.id.i9);
    template2_adFrameLay = (LinearLayout) findViewById(R.id.ng);
    template2_adContainer = (LinearLayout) findViewById(R.id.ne);
    template2_adContainer_banner = (LinearLayout) findViewById(R.id.nf);

    btn_notilist.setOnClickListener(onClickListener);
    btn_ok_act_noti_monitor.setOnClickListener(onClickListener);

  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Covers the return from the settings screen opened by the permission button: if access was
      // granted meanwhile, the list page replaces the permission panel.
      if (AppUtils.isNotificationListenerEnabled(mContext) && !isClickClean) {
        //授权后显示通知页面
        showNotifiLayout();
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.c, menu);
    return true;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Any menu item tap reaching this method opens ECNotifiAppActivity.
    startActivity(ECNotifiAppActivity.class);
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      // The toolbar's up arrow takes the same checkNotifiBack path as the back key in onKeyDown.
      checkNotifiBack();
    }
    return super.onOptionsItemSelected(item);
  }

  private void initView() {
    // Runs once from onCreate; without listener access only the permission panel is made visible,
    // and onResume takes over once access is granted.
    try {
      // 检测权限
      if (AppUtils.isNotificationListenerEnabled(mContext)) {
        //授权后显示通知页面
        showNotifiLayout();
      } else {
        // 没有通知权限
        lin_act_noti_moni.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  /**
   * 授权后显示通知页面
   */
  private void showNotifiLayout() {
    //通知栏的标题
    initToolBar();
    mToolbar.setTitle(getString(R.string.dy));
    //隐藏开启权限页面
    lin_act_noti_moni.setVisibility(View.GONE);
    //通知栏
    notify_layout.setVisibility(View.VISIBLE);
    //背景色
    notify_layout.setBackgroundColor(getResources().getColor(R.color.ax));
    ll_notifi_whole.setBackgroundColor(getResources().getColor(R.color.ax));
  }


  public void getNotiList() {
    try {
      // The LitePal read and the reverse run on BackgroundExecutor; only the list is assigned
      // there, and all view work waits for MSG_SHOWLIST on the handler's thread.
      BackgroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
          mInterceptList = LitePal.findAll(NotifiInterModel.class);
          // newest first
          Collections.reverse(mInterceptList);
          handler.sendEmptyMessage(MSG_SHOWLIST);
        }
      });
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void startAuthDialogActivity() {
    if (handler == null) {
      return;
    }
    // Starts ECAuthDialogActivity one second after the settings screen was launched, passing
    // int_dialog_mode 30.
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        Intent intent = new Intent(getApplicationContext(), ECAuthDialogActivity.class);
        intent.putExtra("int_dialog_mode", 30);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //启动授权窗口
        startActivity(intent);
      }
    }, 1000);
  }

  /**
   * 删除所有条目
   */
  private void deleteItem() {
    try {
      // One clean step. While items remain it flags the top size / getBaseValue(10) items, at
      // least one, for animation, refreshes the adapter and asks the handler to remove them 200 ms
      // later. Example: 7 items give divisor 2 and a batch of 3; 4 items give divisor 1, so all
      // four go at once.
      List<NotifiInterModel> deleteDates = mInterceptList;
      if (deleteDates != null && deleteDates.size() > 0) {
        int offsetItem = getBaseValue(10);
        // 偏移量
        int mayRemove = deleteDates.size() / offsetItem;
        if (mayRemove > 0) {
          for (int i = 0; i < mayRemove; i++) {
            mInterceptList.get(i).setShowAnim(true);
          }
        } else {
          mInterceptList.get(0).setShowAnim(true);
        }
        //更新界面
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(MSG_DELETEHIDE, 200);
      } else {
        //隐藏通知
        HideNotifier.getInstance(mContext).cancel();

        // Runs once nothing is left, or straight away if the list is null because loading hasn't
        // finished. Every stored row is deleted so the page starts empty next time, and the finish
        // view follows 200 ms later.
        LitePal.deleteAll(NotifiInterModel.class);
        handler.sendEmptyMessageDelayed(MSG_SHOWANIM, 200);
      }

    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  /**
   * 跳转设置页面
   */
  private void openNotificationAccess() {
    // Opens the system screen named by AppConstants.ACTION_NOTIFICATION_ACCESS so the user can
    // grant listener access.
    Intent intent = new Intent(AppConstants.ACTION_NOTIFICATION_ACCESS);
    startActivity(intent);
  }

  private void showList() {
    try {
      // Only a non-empty list builds the adapter, swaps the empty view for the list, enables the
      // clean button and writes the count into R.string.go; an empty list changes nothing here.
      if (mInterceptList != null && mInterceptList.size() > 0) {
        //初始化adapter
        initAdapter();
        //设置可见性
        ll_notifi_nono.setVisibility(View.GONE);
        ll_notifi_list.setVisibility(View.VISIBLE);
        btn_notilist.setVisibility(View.VISIBLE);
        //button 背景
        btn_notilist.setClickable(true);
        btn_notilist.setBackgroundColor(getResources().getColor(R.color.ax));

        tv_include_notilist.setText(getString(R.string.go,
            "" + mInterceptList.size()));

        setItemClickListener();
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }
  }

  private void initAdapter() {
    try {
      //设置适配器和类型
      adapter = new NotifiInterAdapter(mContext, mInterceptList);
      rcv_include_notilist.setAdapter(adapter);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
      rcv_include_notilist.setLayoutManager(linearLayoutManager);
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  /**
   * 子条目点击事件
   */
  private void setItemClickListener() {
    if (adapter == null) {
      return;
    }
    adapter.setOnItemClickListener(new NotifiInterAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int sourcePosition) {
        try {
          // sourcePosition is used as an index into mInterceptList; a package that launchApp
          // cannot start shows a short toast instead.
          String pName = mInterceptList.get(sourcePosition).getPname();
          if (!AppUtils.launchApp(mContext, pName)) {
            Toast.makeText(getApplicationContext(), getString(R.string.dx),
                Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          LogUtils.printException(e);
        }
      }
    });

  }

  // 获取偏移的个数
  private int getBaseValue(int base) {

    // Gives the divisor for batch size: base for lists of 0–3 or 10 and more items, size / 3 for
    // 4–9 items (4 gives 1, 9 gives 3). With base 10 it never returns 0, so the divisions in
    // deleteItem and the handler cannot divide by zero.
    int baseValue = base;
    if (mInterceptList.size() > 3 && mInterceptList.size() < 10) {
      baseValue = mInterceptList.size() / 3;
    }
    return baseValue;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and sent to checkNotifiBack, the same path as the toolbar's up arrow.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      checkNotifiBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
