package play.amusing.net.excellentcleaner.view.activity;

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

/**
 * The CPU cooler, on the battery saver's layout: a 4 s scan animation, then the running background
 * apps are stopped and their icons shown four at a time, one group a second, then the finish page.
 */
public class ECCpuActivity extends BaseActivity {
    private List<String> pnameList;
    /** Index of the next group of four icons. */
    private int currentGroup = 0;
    private Animation animationUp;
    private LottieAnimationView lav_scan_cpu, lav_cooling_cpu;
    private LinearLayout ll_cooling_cpu, clean_finish_root_layout;
    private ImageView iv_cpu_scan;
    private ImageView[] iv_cpu_icons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.a4);
            initToolBar();
            mToolbar.setTitle(getString(R.string.cpu_title));
            lav_scan_cpu = (LottieAnimationView) findViewById(R.id.gz);
            ll_cooling_cpu = (LinearLayout) findViewById(R.id.hv);
            lav_cooling_cpu = (LottieAnimationView) findViewById(R.id.gx);
            iv_cpu_icons = new ImageView[]{(ImageView) findViewById(R.id.fz), (ImageView) findViewById(R.id.g0),
                    (ImageView) findViewById(R.id.g1), (ImageView) findViewById(R.id.g2)};
            iv_cpu_scan = (ImageView) findViewById(R.id.g3);
            clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
            clean_finish_root_layout.setVisibility(View.GONE);
            initFinishPageView(clean_finish_root_layout);
            if (isLastClean()) {
                mHandler.sendEmptyMessage(MSG_SHOWFINISH);
            } else {
                lav_scan_cpu.setAnimation("battery_scan.json");
                lav_scan_cpu.loop(true);
                lav_scan_cpu.playAnimation();
                mHandler.sendEmptyMessageDelayed(MSG_FINISHSCAN, 4000);
            }
            saveLog();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 4 is the ongoing notification's CPU button, 120 the CPU reminder.
     */
    private void saveLog() {
        int from = getIntent().getIntExtra(AppConstants.EXTRA_FROM, -1);
        if (from == 4) {
            FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.fifthKey);
        } else if (from == 120) {
            FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.sixthKey);
        }
    }

    private final int MSG_FINISHSCAN = 10;
    private final int MSG_UPDATEIMAG = 20;
    private final int MSG_SHOWFINISH = 30;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_FINISHSCAN:
                        finishScanView();
                        break;
                    case MSG_UPDATEIMAG:
                        mHandler.sendEmptyMessageDelayed(showNextIcons() ? MSG_UPDATEIMAG : MSG_SHOWFINISH, 1000);
                        break;
                    case MSG_SHOWFINISH:
                        lav_cooling_cpu.cancelAnimation();
                        ll_cooling_cpu.setVisibility(View.GONE);
                        clean_finish_root_layout.setVisibility(View.VISIBLE);
                        endNormalOKView.startAnimation();
                        iv_cpu_scan.clearAnimation();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Swaps the scan for the cooling view and stops the running background apps.
     */
    private void finishScanView() {
        lav_scan_cpu.cancelAnimation();
        lav_scan_cpu.setVisibility(View.GONE);
        ll_cooling_cpu.setVisibility(View.VISIBLE);
        lav_cooling_cpu.setAnimation("battery_clean.json");
        lav_cooling_cpu.loop(true);
        lav_cooling_cpu.playAnimation();
        pnameList = RunningAppScanner.getInstance(mContext).getPackageNames();
        MemoryCleaner.getInstance(mContext).killProcesses(pnameList);
        MemoryCleaner.getInstance(mContext).clean(null);
        showNextIcons();
        startScanLine();
        mHandler.sendEmptyMessageDelayed(MSG_UPDATEIMAG, 1000);
    }

    /**
     * Shows the next group of up to four icons; false when every group has been shown.
     */
    private boolean showNextIcons() {
        if (pnameList == null || currentGroup * 4 >= pnameList.size()) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            int index = currentGroup * 4 + i;
            iv_cpu_icons[i].setImageBitmap(index < pnameList.size() ? AppUtils.getAppIcon(mContext, pnameList.get(index)) : null);
        }
        currentGroup++;
        return true;
    }

    /** The scan line moves over the icons again and again until the finish page. */
    private void startScanLine() {
        if (animationUp == null) {
            animationUp = AnimationUtils.loadAnimation(this, R.anim.r);
            animationUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startScanLine();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        iv_cpu_scan.setImageResource(R.drawable.d1);
        iv_cpu_scan.startAnimation(animationUp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkNotifiBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkNotifiBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
