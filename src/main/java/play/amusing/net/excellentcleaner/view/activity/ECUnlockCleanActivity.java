/*
 * Shows a popup of running apps after unlock, then kills those apps' processes while an animation
 * plays and a freed-size counter climbs, and ends on a "cleaning finished" page. onCreate fills
 * mList, and initViews draws the popup from it. The clean button starts the animation,
 * doKillProcess and a background loop. That loop adds each app's size to totalMemorySize and posts
 * MSG_UPDATESIZE to mHandler, which refreshes the counter on the main thread. The animation's end,
 * not the loop, triggers doFinish, which posts MSG_SHOWFINISH so the finish page is shown.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.MemoryCleaner;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.RandomUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;

/**
 * @描述: 解锁清理页面
 */

public class ECUnlockCleanActivity extends BaseActivity {

    private CardView btnClean;
    private ImageView close;
    private FrameLayout unlock_clean;
    private LinearLayout unlock_pop;
    private TextView num;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    /**
     * Package names of the apps shown and cleaned. onCreate fills it from RunningAppScanner and
     * falls back to AppConstants.StringKeys.labelResIds only when the scan is empty. initPop reads
     * indices 0 to 4, so it must hold at least five entries.
     */
    private List<String> mList;

    private TextView numTextView;
    private TextView unitTextView;
    private FrameLayout unlock_rootview;
    private LottieAnimationView animView;
    private LinearLayout unlock_textLay;
    private LinearLayout clean_finish_root_layout;

    /**
     * Message codes for mHandler. setMemorySize sends MSG_UPDATESIZE once per package from the
     * background thread, and doFinish sends MSG_SHOWFINISH once when the animation ends.
     */
    private final int MSG_UPDATESIZE = 100;
    private final int MSG_SHOWFINISH = 110;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_UPDATESIZE:
                        updateTextViewValue();
                        break;

                    case MSG_SHOWFINISH:
                        showFinishPage();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * 方法描述：view点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // Clean button: swaps the popup for the cleaning frame, starts the animation
                    // whose end calls doFinish, and starts killing and counting while it plays.
                    case R.id.b_:
                        unlock_pop.setVisibility(View.GONE);
                        unlock_clean.setVisibility(View.VISIBLE);

                        //播放动画
                        animView.setAnimation("unlock.json");
                        animView.addAnimatorListener(animationListener);
                        animView.setSpeed(2.2f);
                        animView.playAnimation();

                        //杀进程
                        doKillProcess();
                        break;
                    // The close icon leaves without cleaning.
                    case R.id.ba:
                        finish();
                        break;

                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * 方法描述：动画播放监听
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The finish page depends only on the animation ending, not on how far doUpdateText
            // has got.
            doFinish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.au);
        //初始化沉浸式
        ImmersionBar.with(this)
                .statusBarColor(R.color.at)
                .init();

        //获取解锁应用数据; a copy, so the defaults added below stay out of the scanner's list
        mList = new ArrayList<>(RunningAppScanner.getInstance(this).getPackageNames());

        checkFillData();

        //组件初始化
        initViews();
    }

    /**
     * 方法描述：检测给mlist设置数据
     */
    private void checkFillData() {
        try {
            // A non-empty scan result is kept as it is. Only an empty result gets the default
            // names.
            if (mList != null && mList.size() > 0) {
                return;
            }

            //列表为空时填充默认数据
            mList.addAll(Arrays.asList(
                    AppConstants.StringKeys.labelResIds
            ));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 方法描述：组件初始化
     */
    private void initViews() {
        try {
            clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
            initFinishPageView(clean_finish_root_layout);

            numTextView = (TextView) findViewById(R.id.pj);
            unitTextView = (TextView) findViewById(R.id.pm);
            unlock_textLay = (LinearLayout) findViewById(R.id.pl);
            unlock_rootview = (FrameLayout) findViewById(R.id.pk);
            animView = (LottieAnimationView) findViewById(R.id.pi);
            unlock_pop = (LinearLayout) findViewById(R.id.in);
            unlock_clean = (FrameLayout) findViewById(R.id.ef);
            close = (ImageView) findViewById(R.id.ba);
            num = (TextView) findViewById(R.id.pc);
            icon1 = (ImageView) findViewById(R.id.f9);
            icon2 = (ImageView) findViewById(R.id.f_);
            icon3 = (ImageView) findViewById(R.id.fa);
            icon4 = (ImageView) findViewById(R.id.fb);
            icon5 = (ImageView) findViewById(R.id.fc);
            btnClean = (CardView) findViewById(R.id.b_);

            // Both clickable views share onClickListener, which dispatches on the view id.
            close.setOnClickListener(onClickListener);
            btnClean.setOnClickListener(onClickListener);

            // At first only the popup is visible. The clean button reveals this frame.
            unlock_clean.setVisibility(View.GONE);

            //初始化弹框
            initPop();

            //初始化清理完成页面
            initFinishPageView(clean_finish_root_layout);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //初始化弹框
    private void initPop() {
        // The count shows the full list size, while at most the first five icons are filled; with
        // fewer entries the other icons stay empty.
        num.setText(String.valueOf(mList.size()));
        ImageView[] icons = {icon1, icon2, icon3, icon4, icon5};
        for (int i = 0; i < icons.length && i < mList.size(); i++) {
            icons[i].setImageBitmap(AppUtils.getAppIcon(this, mList.get(i)));
        }
    }

    /**
     * 方法描述：执行清理
     */
    private void doKillProcess() {
        // Process killing is skipped for an empty list, but clean(null) always runs and the size
        // count always starts.
        if(mList != null && mList.size() > 0) {
            MemoryCleaner.getInstance(mContext).killProcesses(mList);
        }

        MemoryCleaner.getInstance(mContext).clean(null);

        updateSize();
    }

    /**
     * 方法描述：更新大小
     */
    private void updateSize() {
        // The count runs off the main thread because doUpdateText sleeps between packages. It
        // reports only through mHandler and never touches views itself.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doUpdateText();
            }
        });
    }

    /**
     * 方法描述：更新数据大小
     */
    private void doUpdateText() {
        try {
            if (mList == null) {
                return;
            }

            // One pass per package: add its size, queue a UI refresh, then pause 260 ms so the
            // figure climbs visibly. Five packages take about 1.3 s. A failure on one package is
            // logged and the loop moves on.
            for(int i = 0 ; i < mList.size() ; i ++) {
                try {
                    setMemorySize(mList.get(i));
                    Thread.sleep(260);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Running byte total across all packages. It only ever grows within this activity, and
     * updateTextViewValue reads it on the main thread.
     */
    private long totalMemorySize;
    private void setMemorySize(String packageName) {

        try {
            long memorySize = 0L;
            if (!TextUtils.isEmpty(packageName)) {
                // Takes the cache size of the first AppModel row whose pname matches. An empty
                // name, no row or a null row leaves the size at zero.
                List<AppModel> appList = LitePal.where("pname = ? ", packageName).find(AppModel.class);
                if (appList != null) {
                    if (appList.size() > 0) {
                        AppModel appModel = appList.get(0);
                        if(appModel != null) {
                            memorySize = appModel.getCacheSize();
                        }
                    }
                }
            }

            //无缓存数据时使用11~39MB的随机大小
            if (memorySize == 0) {
                // A zero size becomes a whole number of megabytes; if randomInt returns 20, this
                // gives 20 * 1024 * 1024 = 20,971,520 bytes. This is int arithmetic, and even 39
                // MB (40,894,464 bytes) fits in an int.
                memorySize = 1024 * 1024 * RandomUtils.randomInt(11, 39);
            }

            totalMemorySize += memorySize;

            if(mHandler != null) {
                mHandler.sendEmptyMessage(MSG_UPDATESIZE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //更新TextView展示的值
    private void updateTextViewValue() {
        try {
            // SizeFormatter splits the byte total into a display number (weight) and a unit label.
            // The same pair fills the big counter and the finish-page line "<weight><label>
            // optimized".
            ItemStat stat = SizeFormatter.formatSize(totalMemorySize);

            if (numTextView != null) {
                numTextView.setText(String.valueOf(stat.weight));
            }

            if (unitTextView != null) {
                unitTextView.setText(stat.label);
            }

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(String.valueOf(stat.weight));
            sBuffer.append(stat.label);
            sBuffer.append(" optimized");

            // clean_finish_info is an inherited field. Updating it on every tick means the finish
            // page already shows the latest total when it appears.
            clean_finish_info.setText(sBuffer.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 方法描述：结束清理，展示清理完成页面
     */
    private void doFinish() {
        try {
            //跳转清理完成页面
            mHandler.sendEmptyMessage(MSG_SHOWFINISH);
            // The finish page is queued first, then any size updates still waiting in the queue
            // are dropped so they are not handled after it.
            mHandler.removeMessages(MSG_UPDATESIZE);
            animView.pauseAnimation();
            animView.clearAnimation();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 方法描述：展示清理完成页面
     */
    private void showFinishPage() {
        try {
            // Hides the counter and animation, recolours the status bar and background, and
            // reveals the toolbar and finish layout. initToolBar runs before mToolbar is used.
            unlock_textLay.setVisibility(View.GONE);
            animView.setVisibility(View.GONE);

            ImmersionBar.with(this)
                    .statusBarColor(R.color.ay)
                    .init();

            LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ii);
            toolbarLayout.setVisibility(View.VISIBLE);

            initToolBar();

            mToolbar.setTitle(getString(R.string.hf));

            unlock_rootview.setBackgroundColor(getResources().getColor(R.color.ax));

            clean_finish_root_layout.setVisibility(View.VISIBLE);

            if (endNormalOKView != null) {
                endNormalOKView.startAnimation();
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 方法描述：toolbar点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button returns to MainActivity.
                onBack(MainActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 方法描述：虚拟按键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Once the finish page is showing, back goes to MainActivity; before that it only
            // closes this activity.
            if (clean_finish_root_layout.getVisibility() == View.VISIBLE) {
                onBack(MainActivity.class);
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 方法描述：导航点击
     */
    @Override
    public void onNavigationBtnClicked() {
        // Same choice as the hardware back key: MainActivity after cleaning, plain finish before.
        if (clean_finish_root_layout.getVisibility() == View.VISIBLE) {
            onBack(MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    protected void onBack(Class<?> aClass) {
        // Ignores the class passed in and always returns to MainActivity, then calls helpBack.
        super.onBack(MainActivity.class);

        helpBack();
    }
}
