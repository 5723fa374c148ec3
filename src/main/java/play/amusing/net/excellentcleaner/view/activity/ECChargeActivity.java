/*
 * Shows a charging screen that tracks the battery level while it is open, then plays a scan
 * animation that leads to a finish page. onCreate loads running package names into mList and
 * builds the views. onResume registers a ChargeBatteryReceiver, whose updates fill in the current
 * level and the gain since the first reading. Tapping the boost card hides the popup and plays the
 * battery_scan animation; its end callback goes through doFinish and mHandler to showFinishPage.
 * Whether the finish layout is visible decides if back navigation returns to MainActivity or just
 * finishes.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.RunningAppScanner;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECChargeActivity extends BaseActivity {
    private TextView tvNum;
    private TextView tvStart;
    private TextView tvTotal;
    private TextView tvCurr;
    private TextView tvBattery;
    private CardView pop;
    private LottieAnimationView lavCharge;
    private ImageView btnClose;
    private CardView btnBoost;
    private ChargeBatteryReceiver receiver;
    /**
     * Baseline level from the first battery broadcast; the gain shown in tvTotal is measured
     * against it.
     */
    private int initialCharge = 0;
    /**
     * True until the first broadcast arrives, then cleared so that later broadcasts never move the
     * baseline.
     */
    private boolean isFirst = true;
    private long startTime = 0;
    private LinearLayout clean_finish_root_layout;
    private FrameLayout charge_rootview;
    /**
     * Package names from RunningAppScanner; the list's size is the count shown in tvNum.
     */
    private List<String> mList;

    public static final int MSG_SHOWFINISH = 101;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_SHOWFINISH) {
                    showFinishPage();
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    };


    /**
     * Only onAnimationEnd acts; this listener is handed to lavCharge when the boost card is
     * tapped.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            // Only a request before switching to the finish page; the runtime may ignore it.
            System.gc();
            doFinish();
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    // Boost card: swaps the popup for the full-screen animation at 2.2x speed,
                    // whose end reaches the finish page through animationListener.
                    case R.id.b6:
                        pop.setVisibility(View.GONE);
                        lavCharge.setVisibility(View.VISIBLE);
                        lavCharge.setAnimation("battery_scan.json");
                        lavCharge.addAnimatorListener(animationListener);
                        lavCharge.loop(false);
                        lavCharge.setSpeed(2.2F);
                        lavCharge.playAnimation();
                        break;
                    // Close icon: leaves without ever showing the finish page.
                    case R.id.b7:
                        finish();
                        break;
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.m, R.anim.n);
        super.onCreate(savedInstanceState);
        needCheckAutoShowIntersAd = true;
        setContentView(R.layout.a6);
        // Read before initView because initInfo uses mList.size() for the count text. A copy, so
        // the defaults that checkFillData adds stay out of the scanner's list.
        mList = new ArrayList<>(RunningAppScanner.getInstance(this).getPackageNames());
        initView();
        ImmersionBar.with(this).statusBarColor(R.color.at).init();
    }

    @Override
    protected void onIntersAdLoaded() {
    }

    private void initView() {
        try {
            initAdViews();
            tvBattery = (TextView) findViewById(R.id.ob);
            lavCharge = (LottieAnimationView) findViewById(R.id.gv);
            clean_finish_root_layout = (LinearLayout) findViewById(R.id.bw);
            charge_rootview = (FrameLayout) findViewById(R.id.bp);
            pop = (CardView) findViewById(R.id.cs);
            btnClose = (ImageView) findViewById(R.id.b7);
            btnBoost = (CardView) findViewById(R.id.b6);
            tvCurr = (TextView) findViewById(R.id.od);
            tvStart = (TextView) findViewById(R.id.of);
            tvTotal = (TextView) findViewById(R.id.og);
            tvNum = (TextView) findViewById(R.id.oe);

            btnClose.setOnClickListener(onClickListener);
            btnBoost.setOnClickListener(onClickListener);

            // initInfo runs before checkFillData, so the count shown is the scanned list size,
            // taken before any labels are added.
            initInfo();
            checkFillData();

            // Hands the finish layout to the base class, which needs it before showFinishPage
            // makes it visible.
            this.initFinishPageView(clean_finish_root_layout);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

    }

    private void initInfo() {
        startTime = System.currentTimeMillis();
        Date date = new Date(startTime);
        // HH:mm gives a 24-hour clock, e.g. 14:05 for five past two in the afternoon.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        tvStart.setText(sdf.format(date));

        String description = getResources().getString(R.string.fh);
        // Example: with 12 packages the text is a red "12 " followed by the fh string;
        // Html.fromHtml turns the font tag into a colour span.
        StringBuffer sb = new StringBuffer()
                .append("<font color='#FF5454'>" + mList.size() + " " + "</font>")
                .append(description);

        tvNum.setText(Html.fromHtml(sb.toString()));
    }

    public void checkFillData() {
        try {
            // A non-empty scan result is left untouched; only an empty list gets the fixed labels
            // from AppConstants.
            if (mList != null && mList.size() > 0) {
                return;
            }
            Collections.addAll(mList, AppConstants.StringKeys.labels);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Register only once; the receiver is unregistered in onDestroy
            if (receiver == null) {
                receiver = new ChargeBatteryReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBack(MainActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the finish page, back returns to MainActivity; before it, back just closes this
            // screen. Either way the key event still goes on to super.onKeyDown.
            if (clean_finish_root_layout.getVisibility() == View.VISIBLE) {
                onBack(MainActivity.class);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavigationBtnClicked() {
        // Same rule as the back key, so the navigation button and the back key behave alike.
        if (clean_finish_root_layout.getVisibility() == View.VISIBLE) {
            onBack(MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    protected void onBack(Class<?> activity) {
        // Ignores the class argument and always goes to MainActivity, then runs helpBack.
        super.onBack(MainActivity.class);
        helpBack();
    }

    private void doFinish() {
        try {
            // Posting the message instead of calling showFinishPage directly lets the
            // animation-end callback return before the views are swapped.
            mHandler.sendEmptyMessage(MSG_SHOWFINISH);
            lavCharge.clearAnimation();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void showFinishPage() {
        try {
            // Uses colour ay, the same colour set on charge_rootview below, so both match once the
            // finish page shows.
            ImmersionBar.with(this).statusBarColor(R.color.ay).init();
            LinearLayout content = (LinearLayout) findViewById(R.id.ii);
            content.setVisibility(View.VISIBLE);
            this.initToolBar();
            mToolbar.setTitle(getString(R.string.hf));
            charge_rootview.setBackgroundColor(getResources().getColor(R.color.ay));
            // Showing this layout is what switches back handling to the return-to-MainActivity
            // path.
            clean_finish_root_layout.setVisibility(View.VISIBLE);
            lavCharge.setVisibility(View.GONE);
            this.endNormalOKView.startAnimation();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // receiver stays null only if onResume never registered it, so unregisterReceiver is
            // not called for a receiver that was never registered.
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    class ChargeBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // A missing level extra reads as 0.
                    int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state
                    // at once, and that first value becomes the baseline.
                    if (isFirst) {
                        initialCharge = currentLevel;
                        isFirst = false;
                    }
                    tvCurr.setText(String.format(getResources().getString(R.string.fl), currentLevel + "%"));
                    // Example: a first broadcast at 40 and then one at 47 give initialCharge 40
                    // and tvTotal "7%"; a drop to 38 would show "-2%".
                    StringBuffer sb = new StringBuffer()
                            .append(currentLevel - initialCharge)
                            .append("%");
                    tvTotal.setText(sb.toString());
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }
}
