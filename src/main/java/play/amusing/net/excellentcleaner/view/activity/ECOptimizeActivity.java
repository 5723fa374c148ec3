/*
 * Runs the phone-optimise screen as a timed sequence driven by mHandler on the main looper. If the
 * base class reports a recent clean, the finish view shows at once. Otherwise a looping scan
 * animation plays for 4 seconds, then the clean animation starts, the running packages are killed
 * and the time is saved. The finish view follows 3 seconds later. onCreate also logs an event
 * chosen by the opening page, and onDestroy drops any pending step.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.constant.ConfigStrings;
import play.amusing.net.excellentcleaner.manager.MemoryCleaner;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.notification.CleanNotifier;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/**
 * 优化手机的界面
 *
 */
public class ECOptimizeActivity extends BaseActivity {

  private LottieAnimationView lav_clean_optimize;
  private LottieAnimationView lav_scan_optimize;
  private LinearLayout optimize_finish_root_layout;

  /**
   * Codes for the two timed steps: the end of the scan animation, and the end of the clean that
   * shows the finish view.
   */
  private final int MSG_FINISHSCAN = 10;
  private final int MSG_CLEANFINISH = 20;

  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          case MSG_FINISHSCAN:
            finishScanView();
            break;
          case MSG_CLEANFINISH:
            // Reached both after the clean and straight from checkShow, where the clean animation
            // was never started.
            lav_clean_optimize.cancelAnimation();
            lav_clean_optimize.setVisibility(View.GONE);
            optimize_finish_root_layout.setVisibility(View.VISIBLE);
            //新版结束动画调用
            endNormalOKView.startAnimation();
            break;
        }
      } catch (Exception e) {
        LogUtils.printException(e);
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.ak);
      initToolBar();
      mToolbar.setTitle(getString(R.string.es));
      lav_scan_optimize = (LottieAnimationView) findViewById(R.id.h1);
      lav_clean_optimize = (LottieAnimationView) findViewById(R.id.gw);
      optimize_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
      // The finish layout is hidden and handed to initFinishPageView before checkShow, which may
      // post MSG_CLEANFINISH at once.
      optimize_finish_root_layout.setVisibility(View.GONE);
      super.initFinishPageView(optimize_finish_root_layout);
      checkShow();
      saveLog();
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  private void saveLog() {
    try {
      Intent intent = getIntent();
      if (getIntent() == null) {
        return;
      }
      int prePage = intent.getIntExtra(AppConstants.EXTRA_PRE_PAGE, -1);
      // 110 dismisses the clean notification and logs firstKey, 3 logs fourthKey, and any other value,
      // including a missing extra (-1), logs nothing.
      switch (prePage) {
        case 110:
          new CleanNotifier(this).dismiss();
          //统计
          FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.firstKey);

          break;
        case 3:
          FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.fourthKey);//统计
          break;
        default:
          break;
      }
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  /**
   * 检测上次清理时间 决定是否直接显示完成页面
   */
  private void checkShow() {
    if (super.isLastClean()) {
      // 最近清理过则直接显示完成页面
      mHandler.sendEmptyMessage(MSG_CLEANFINISH);
    } else {
      initData();
    }
  }

  private void initData() {
    //设置动画
    lav_scan_optimize.setAnimation("scan.json");
    lav_scan_optimize.loop(true);
    // The scan keeps looping until finishScanView cancels it when MSG_FINISHSCAN arrives 4000 ms
    // later.
    lav_scan_optimize.playAnimation();
    //消息传递
    mHandler.sendEmptyMessageDelayed(MSG_FINISHSCAN, 4000);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      checkNotifiBack();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * 扫描动画结束界面
   */
  private void finishScanView() {

    try {
      // Swaps the scan animation for the looping clean animation. It then kills the processes of
      // the packages RunningAppScanner lists and runs MemoryCleaner.clean, both called from the
      // main thread.
      lav_scan_optimize.cancelAnimation();
      lav_scan_optimize.setVisibility(View.GONE);
      lav_clean_optimize.setVisibility(View.VISIBLE);

      lav_clean_optimize.loop(true);
      lav_clean_optimize.setAnimation("optimize.json");
      lav_clean_optimize.playAnimation();
      List<String> packageNames = RunningAppScanner.getInstance(mContext).getPackageNames();
      MemoryCleaner.getInstance(mContext).killProcesses(packageNames);
      MemoryCleaner.getInstance(mContext).clean(null);
      // The finish view comes 3000 ms later, and the current time is stored under
      // LAST_OPTIMIZE_TIME after that is posted; if an earlier call throws, neither happens and
      // the clean animation keeps looping.
      mHandler.sendEmptyMessageDelayed(MSG_CLEANFINISH, 3000);
      PrefUtils.putLong(getApplicationContext(),
          AppConstants.LAST_OPTIMIZE_TIME,
          System.currentTimeMillis());
    } catch (Exception e) {
      LogUtils.printException(e);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the pending scan and finish messages, so no cleaning runs after the page closed.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and handled by checkNotifiBack, matching the toolbar's up arrow in
    // onOptionsItemSelected.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      checkNotifiBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
