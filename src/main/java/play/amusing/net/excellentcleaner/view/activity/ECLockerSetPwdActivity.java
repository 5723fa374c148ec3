/*
 * Lets the user set a lock pattern with PatternSetupController in setup mode, next to a guide
 * animation loaded from lock_guide.json. When the controller reports completion through
 * mLockListener, the caller's code, read from the intent after the views are built, decides what
 * follows. Code 10 returns result 1000 with a true flag and opens ECLockerHomeActivity, while code
 * 20 just closes the screen. For every code, LockMonitor's shared instance is then started.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.airbnb.lottie.LottieAnimationView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.c.ActionToggle;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.PatternSetupController;

public class ECLockerSetPwdActivity extends BaseActivity {

    private PatternSetupController mLockView;
    /**
     * Stays 0 when the intent or the extra is missing. 0 matches neither case in onUnlockOK, so
     * then only the monitor is started.
     */
    private int intentFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        initToolBar();
        mToolbar.setTitle(getString(R.string.ga));
        initViews();
        readIntentFrom();
    }

    private void readIntentFrom() {
        try {
            Intent data = getIntent();
            if (data == null) {
                return;
            }
            intentFrom = data.getIntExtra(AppConstants.StringKeys.pwdModeKey, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void onUnlockOK() {
        try {
            switch (intentFrom) {
                case 10:
                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.StringKeys.resultKey, true);
                    // Result code 1000 with resultKey set to true lets a caller that started this
                    // screen for a result see that it completed.
                    setResult(1000, intent);
                    finish();
                    startActivity(ECLockerHomeActivity.class);
                    break;
                case 20:
                    dealResetPwdTitle();
                    break;
            }
            // Runs after the switch for every code, so the monitor starts even though the activity
            // may already be finishing.
            LockMonitor.getInstance(this).start();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void dealResetPwdTitle() {
        finish();
    }

    private void initViews() {
        try {
            initAdViews();
            // 动画部分
            LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.j6);
            animationView.setAnimation("lock_guide.json");

            animationView.loop(true);
            animationView.playAnimation();

            mLockView = new PatternSetupController(this, findViewById(R.id.ll));
            mLockView.setListener(mLockListener);
            // true selects setup mode; the hint and message text ids are given so the controller
            // has those views as well as the pattern view.
            mLockView.setSetupMode(true);
            mLockView.setPatternViewId(R.id.j9);
            mLockView.setHintTextId(R.id.j7);
            mLockView.setMessageTextId(R.id.j8);
            mLockView.initViews();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * The controller calls this listener; it forwards to onUnlockOK.
     */
    private ActionToggle mLockListener = new ActionToggle() {

        @Override
        public void start() {
            onUnlockOK();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
