/*
 * Runs a timed battery-saving sequence driven entirely by messages on a main-looper Handler. When
 * isLastClean is true it jumps straight to the finish page. Otherwise a scan animation plays for 4
 * seconds; then running packages are collected, their processes killed and memory cleaned, and
 * their icons shown four at a time, one group per second. After the cycle it records the clean
 * time in preferences and shows the finish page a second later. pnameList and currentGroup are the
 * state carried between these message steps.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.constant.ConfigStrings;
import play.amusing.net.excellentcleaner.manager.MemoryCleaner;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

public class ECBatteryActivity extends BaseActivity {
    /**
     * Package names from RunningAppScanner, filled in finishScanView and read in groups of four by
     * updateBitmapMap.
     */
    private List<String> pnameList;
    private Animation animationUp;
    private LinearLayout ll_cooling_battery;
    /**
     * Index of the next group of four icons; updateBitmapMap advances it by one after filling the
     * four slots.
     */
    private int currentGroup = 0;
    private LottieAnimationView lav_scan_battery, lav_cooling_battery;
    private ImageView iv_battery_icon1, iv_battery_icon2, iv_battery_icon3, iv_battery_icon4, iv_battery_scan;
    private LinearLayout clean_finish_root_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.a4);
            initToolBar();
            mToolbar.setTitle(getString(R.string.av));
            initView();
            // initView must come first, because clean_finish_root_layout stays null until it is
            // found there.
            initFinishPageView(clean_finish_root_layout);
            checkShow();
            saveLog();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void initView() {
        lav_scan_battery = (LottieAnimationView) findViewById(R.id.gz);
        ll_cooling_battery = (LinearLayout) findViewById(R.id.hv);
        lav_cooling_battery = (LottieAnimationView) findViewById(R.id.gx);

        iv_battery_icon1 = (ImageView) findViewById(R.id.fz);
        iv_battery_icon2 = (ImageView) findViewById(R.id.g0);
        iv_battery_icon3 = (ImageView) findViewById(R.id.g1);
        iv_battery_icon4 = (ImageView) findViewById(R.id.g2);
        iv_battery_scan = (ImageView) findViewById(R.id.g3);

        clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
        clean_finish_root_layout.setVisibility(View.GONE);
    }

    /**
     * Logs an event only when the launch intent carries click id 5; a missing extra reads as -1
     * and logs nothing.
     */
    private void saveLog() {
        try {
            if (getIntent() != null) {
                int clickId = getIntent().getIntExtra(AppConstants.CLICK_ID_KEY, -1);
                if (clickId == 5)
                    FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.seventhKey);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void checkShow() {
        // a recent clean skips the scan and shows the finish page directly
        if (isLastClean()) {
            mHandler.sendEmptyMessage(MSG_SHOWFINISH);
        } else {
            initData();
        }
    }

    /**
     * Sets up the scan Lottie animation and schedules the end of the scan 4000 ms later; every
     * later step is driven by mHandler.
     */
    private void initData() {
        lav_scan_battery.setAnimation("battery_scan.json");
        lav_scan_battery.loop(true);
        lav_scan_battery.playAnimation();
        mHandler.sendEmptyMessageDelayed(MSG_FINISHSCAN, 4000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkNotifiBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending scan, icon and finish messages so none of them runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Distinct what codes for the three steps that mHandler dispatches.
     */
    private final int MSG_FINISHSCAN = 0x000a;
    private final int MSG_UPDATEIMAG = 0x0014;
    private final int MSG_SHOWFINISH = 0x001e;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_FINISHSCAN:
                        finishScanView();
                        break;
                    case MSG_UPDATEIMAG:
                        // The check below runs after updateBitmapMap has advanced currentGroup, so
                        // it asks whether the group at the new currentGroup is a full one.
                        updateBitmapMap();
                        // keep cycling through the app icons, four at a time, until the list is exhausted
                        if ((currentGroup + 1) * 4 <= pnameList.size()) {
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATEIMAG, 1000);
                        } else {
                            // The clean time is saved only when the icon cycle ends, so a finish
                            // page reached straight from checkShow does not refresh
                            // LAST_BATTERY_CLEAN_TIME.
                            PrefUtils.putLong(getApplicationContext(), AppConstants.LAST_BATTERY_CLEAN_TIME, System.currentTimeMillis());
                            mHandler.sendEmptyMessageDelayed(MSG_SHOWFINISH, 1000);
                        }
                        break;
                    // Reached either directly from checkShow or one second after the icon cycle;
                    // hides the cooling views, shows the finish layout and clears the scan-line
                    // animation.
                    case MSG_SHOWFINISH:
                        lav_cooling_battery.cancelAnimation();
                        ll_cooling_battery.setVisibility(View.GONE);

                        clean_finish_root_layout.setVisibility(View.VISIBLE);
                        endNormalOKView.startAnimation();
                        iv_battery_scan.clearAnimation();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Runs when the 4-second scan ends. It swaps the scan view for the cooling view, gathers
     * running package names, kills those processes and cleans memory, shows the first four icons,
     * starts the scan-line animation and schedules the next icon group in one second. The kill and
     * clean calls are made on the main thread, inside a handler message.
     */
    private void finishScanView() {
        try {
            lav_scan_battery.cancelAnimation();
            lav_scan_battery.setVisibility(View.GONE);
            ll_cooling_battery.setVisibility(View.VISIBLE);
            lav_cooling_battery.setAnimation("battery_clean.json");
            lav_cooling_battery.loop(true);
            lav_cooling_battery.playAnimation();
            pnameList = RunningAppScanner.getInstance(mContext).getPackageNames();
            MemoryCleaner.getInstance(mContext).killProcesses(pnameList);
            MemoryCleaner.getInstance(mContext).clean(null);
            updateBitmapMap();
            startAnimationRight();
            mHandler.sendEmptyMessageDelayed(MSG_UPDATEIMAG, 1000);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Fills the four icon views from pnameList indices currentGroup*4 through currentGroup*4+3,
     * with i % 4 choosing the view; for currentGroup 2 that is indices 8 to 11 in views 1 to 4. If
     * an index is past the end of the list or the list is null, the exception is logged and
     * currentGroup is not advanced.
     */
    private void updateBitmapMap() {
        try {
            for (int i = currentGroup * 4; i < (currentGroup + 1) * 4; i++) {
                String pkgName = pnameList.get(i);
                Bitmap appBitmap = AppUtils.getAppIcon(mContext, pkgName);
                if (i % 4 == 0) {
                    iv_battery_icon1.setImageBitmap(appBitmap);
                } else if (i % 4 == 1) {
                    iv_battery_icon2.setImageBitmap(appBitmap);
                } else if (i % 4 == 2) {
                    iv_battery_icon3.setImageBitmap(appBitmap);
                } else if (i % 4 == 3) {
                    iv_battery_icon4.setImageBitmap(appBitmap);
                }
            }
            currentGroup++;

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Loads the animation once and reuses the same Animation object, restarting it from its own
     * onAnimationEnd so it repeats.
     */
    private void startAnimationRight() {
        try {
            if (animationUp == null) {
                animationUp = AnimationUtils.loadAnimation(this, R.anim.r);
                animationUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startAnimationRight();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            iv_battery_scan.setImageResource(R.drawable.d1);
            iv_battery_scan.startAnimation(animationUp);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Back is always consumed and handed to checkNotifiBack, the same call the toolbar home button
     * makes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkNotifiBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
