/*
 * Runs the junk clean screen, where a CleanViewImpl presenter owns the views, the scan and the
 * result layout while the activity drives its lifecycle. onCreate binds the views, starts the
 * finish animation and the scan, then logs where the launch came from. onResume and onPause pair
 * the EventBus calls around onProgress, which passes progress labels to the presenter's title until
 * everything is loaded. Back presses and the toolbar home button both go through checkNotifiBack.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.airbnb.lottie.LottieAnimationView;

import net.amusing.play.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import play.amusing.net.excellentcleaner.adapter.JunkAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.constant.ConfigStrings;
import play.amusing.net.excellentcleaner.notification.CleanNotifier;
import play.amusing.net.excellentcleaner.presenter.CleanView;
import play.amusing.net.excellentcleaner.presenter.CleanViewImpl;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class ECCleanActivity extends BaseActivity implements ECICleanView {

    /**
     * Created in initPresenter before any other call in onCreate uses it.
     */
    CleanView cleanPresenter;
    private LottieAnimationView lav_scan_rubbish;

    /**
     * Set by the presenter once the scan's groups are listed.
     */
    public JunkAdapter junkFileAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        // setContentView comes first so the presenter can find the views it binds.
        initPresenter();
        cleanPresenter.bindViews();
        cleanPresenter.playFinishAnimation();
        // mToolbar is used right after this, so initToolBar has to come before setTitle.
        initToolBar();

        mToolbar.setTitle(R.string.b8);
        this.initFinishPageView(cleanPresenter.getResultLayout());

        // The scan starts only after the finish page is set up with the presenter's result layout.
        cleanPresenter.startScan();
        saveLog();
    }

    private void initPresenter() {
        cleanPresenter = new CleanViewImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread per ThreadMode.MAIN. Once the presenter reports everything loaded,
     * it unregisters from EventBus and returns without changing the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(String label) {
        try {
            if (cleanPresenter.isAllLoaded()) {
                EventBus.getDefault().unregister(this);
                return;
            }
            if (cleanPresenter != null) {
                cleanPresenter.setTitle(label);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the call in onResume, so labels are handled only while the screen is in the
        // foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onPause call, then releases the adapter.
        EventBus.getDefault().unregister(this);
        release();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so default handling never finishes the
            // activity; checkNotifiBack decides what happens.
            checkNotifiBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Adapter state is saved only when an adapter exists; otherwise the bundle gets
            // nothing extra.
            if (this.junkFileAdapter != null) {
                junkFileAdapter.onSaveInstanceState(outState);
            }

        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (this.junkFileAdapter != null) {
                junkFileAdapter.onRestoreInstanceState(savedInstanceState);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    private void saveLog() {
        try {
            if (getIntent() == null) {
                return;
            }

            // Gives -1 when the extra is absent; only 2 and 100 lead to an event, and any other
            // value logs nothing.
            int type = getIntent().getIntExtra(AppConstants.EXTRA_TYPE, -1);

            if (type == 2) {
                FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.speedUpEvent);
            } else if (type == 100) {
                new CleanNotifier(this).dismiss();
                FacebookEventLogger.getInstance(this).logEvent(ConfigStrings.PrefKeys.cleanNotifyEvent);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            checkNotifiBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onDestroy; shuts the adapter down when one exists, and any failure is only
     * logged.
     */
    public void release() {
        try {
            if (junkFileAdapter != null) {
                junkFileAdapter.shutdown();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
