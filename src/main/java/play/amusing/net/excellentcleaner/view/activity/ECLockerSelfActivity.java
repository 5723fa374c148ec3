/*
 * Shows a pattern lock screen using PatternSetupController with setup mode off. When the
 * controller reports success through the ActionToggle listener, the screen opens
 * ECLockerHomeActivity. The toolbar home button closes the screen.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.c.ActionToggle;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.PatternSetupController;

public class ECLockerSelfActivity extends BaseActivity {

    private PatternSetupController mLockView;
    private TextView mtitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        initToolBar();
        mToolbar.setTitle(getString(R.string.aq));
        initViews();
    }

    private void initViews() {
        try {
            initAdViews();
            mLockView = new PatternSetupController(this, findViewById(R.id.j5));
            mLockView.setListener(mLockerListener);
            // false selects the non-setup mode, unlike ECLockerSetPwdActivity, which passes true
            // and also supplies hint and message text ids.
            mLockView.setSetupMode(false);
            mLockView.setPatternViewId(R.id.j4);
            mLockView.initViews();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    private ActionToggle mLockerListener = new ActionToggle() {

        @Override
        public void start() {
            // finish() runs before startActivity so this screen leaves the back stack, and back
            // from the home screen does not return to it.
            finish();
            startActivity(ECLockerHomeActivity.class);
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
