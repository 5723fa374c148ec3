/*
 * Base activity for the app's feature pages. It loads ads, shows a shared "finished" page, sets up
 * the toolbar and times when an interstitial appears on its own. onCreate picks the page type and
 * slot numbers from the concrete subclass and starts native, banner and, for some pages,
 * interstitial loads. Load results arrive as messages on mHandler and are placed into the template
 * containers. When the finish animation ends, the OK view slides away and the interstitial, banner
 * and native ads are shown. onResume and onPause keep startPageTime, isPause and the pending
 * auto-show message in step.
 */
package play.amusing.net.excellentcleaner.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.c.CompletionCallback;
import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.AdLoader;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.view.activity.ECAboutActivity;
import play.amusing.net.excellentcleaner.view.activity.ECBatteryActivity;
import play.amusing.net.excellentcleaner.view.activity.ECChargeActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECClipboardActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECIgnoreListActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerGuideActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerPhotosActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerSelfActivity;
import play.amusing.net.excellentcleaner.view.activity.ECLockerSetPwdActivity;
import play.amusing.net.excellentcleaner.view.activity.ECManageActivity;
import play.amusing.net.excellentcleaner.view.activity.ECNotificationActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;
import play.amusing.net.excellentcleaner.view.activity.ECPkgPermissionActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSafeBrowserActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSetTempActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSettingActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSmsActivity;
import play.amusing.net.excellentcleaner.view.activity.ECUnInsPkgDetailActivity;
import play.amusing.net.excellentcleaner.view.activity.ECUnlockCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECWifiActivity;
import play.amusing.net.excellentcleaner.view.customview.EndNormalOKView;

public class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Set in onPause and cleared in onResume. The first resume after creation therefore does not
     * run pause2Resume.
     */
    private boolean isPause;
    protected ScrollView clean_end_adscroll;
    protected LinearLayout ll_clean_end_ad, ll_clean_end_ad_banner;
    public TextView clean_finish_info;
    public EndNormalOKView endNormalOKView;
    protected AdLoader mAdManager;
    protected Context mContext;
    private boolean isLoadingIntersAd;
    /**
     * Subclasses set this to opt in to rescheduling the interstitial each time the page comes back
     * from the background.
     */
    protected boolean needCheckAutoShowIntersAd;
    /**
     * Time in milliseconds when the page was last resumed. It is -1 while paused or after
     * helpBack, and isNotAllowShowInters treats that as "do not show".
     */
    private long startPageTime = -1;
    /**
     * Set just before an auto-shown interstitial opens. The pause it causes must not schedule
     * another one when the page resumes.
     */
    private boolean isShowInters2Pause;
    /**
     * Delay in milliseconds, 2000, between the page being resumed and the interstitial appearing
     * automatically.
     */
    private int showIntersAdDelayTime = 2 * 1000;
    protected LinearLayout mark_content_layout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // mHandler is built by a field initializer, so it already exists when initAd passes it to
        // the loader.
        initAd();

        // apply the immersive bar style
        ImmersionBar.with(this)
                .statusBarColor(R.color.ax)
                .init();
    }

    /**
     * Containers filled by the 6000 and 8000 handler messages. They stay null unless a subclass
     * calls initAdViews, and then those messages show nothing.
     */
    LinearLayout template2_adContainer, template2_adContainer_banner, template2_adFrameLay;

    protected void initAdViews() {
        try {
            template2_adContainer = findViewById(R.id.ne);
            template2_adFrameLay = findViewById(R.id.ng);
            template2_adContainer_banner = findViewById(R.id.nf);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Chooses the ad setup from the runtime subclass. The first matching instanceof branch wins,
     * so a subclass of a listed page takes its parent's settings. Example: ECLockerPhotosActivity
     * gives APPLOCK with banner slot 5 and template 1, and normalSlotType stays -1, so no
     * interstitial is requested. Pages not listed leave mAdManager null.
     */
    private void initAd() {
        AdValues.PAGES type = null;
        int normalSlotType = -1;
        int bannerSlotType = 2;
        int newTemplateType = 0;

        try {
            if (this instanceof ECCleanActivity) {
                type = AdValues.PAGES.JUNK;
                normalSlotType = 1;
            } else if (this instanceof ECOptimizeActivity) {
                type = AdValues.PAGES.BOOST;
                normalSlotType = 1;
            } else if (this instanceof ECBatteryActivity) {
                type = AdValues.PAGES.BATTERY;
                normalSlotType = 1;
            } else if (this instanceof ECCpuActivity) {
                type = AdValues.PAGES.CPU;
                normalSlotType = 1;
            } else if (this instanceof ECNotificationActivity) {
                type = AdValues.PAGES.NOTIFI;
                normalSlotType = 1;
                bannerSlotType = 3;
            } else if (this instanceof ECPkgPermissionActivity) {
                type = AdValues.PAGES.EXTRA_INS;
                normalSlotType = 1;
            } else if (this instanceof ECSmsActivity) {
                type = AdValues.PAGES.EXTRA_SMS;
                normalSlotType = 1;
            } else if (this instanceof ECWifiActivity) {
                type = AdValues.PAGES.EXTRA_WIFI;
                normalSlotType = 1;
            } else if (this instanceof ECUnInsPkgDetailActivity) {
                type = AdValues.PAGES.EXTRA_UNINS;
                normalSlotType = 1;
            } else if (this instanceof ECLockerActivity) {
                type = AdValues.PAGES.APPLOCK;
                bannerSlotType = 4;
            } else if (this instanceof ECLockerPhotosActivity) {
                type = AdValues.PAGES.APPLOCK;
                bannerSlotType = 5;
                newTemplateType = 1;
            } else if (this instanceof ECLockerSetPwdActivity) {
                type = AdValues.PAGES.APPLOCK;
                bannerSlotType = 6;
                newTemplateType = 2;
            } else if (this instanceof ECLockerSelfActivity) {
                type = AdValues.PAGES.APPLOCK;
                bannerSlotType = 7;
                newTemplateType = 3;
            } else if (this instanceof ECSafeBrowserActivity) {
                type = AdValues.PAGES.BROWSER;
                bannerSlotType = 1;
            } else if (this instanceof ECClipboardActivity) {
                type = AdValues.PAGES.CLIPBOARD;
                normalSlotType = 1;
                bannerSlotType = 3;
            } else if (this instanceof ECUnlockCleanActivity) {//解锁清理
                type = AdValues.PAGES.UNLOCK;
                normalSlotType = 1;
            } else if (this instanceof ECChargeActivity) {
                type = AdValues.PAGES.CHARGE;
                normalSlotType = 1;
            } else if (this instanceof ECIgnoreListActivity) {
                type = AdValues.PAGES.IGNORELIST;
                bannerSlotType = 1;
            } else if (this instanceof ECSetTempActivity) {
                type = AdValues.PAGES.SETTEMP;
                bannerSlotType = 1;
            } else if (this instanceof ECAboutActivity) {
                type = AdValues.PAGES.ABOUT;
                bannerSlotType = 1;
            } else if (this instanceof ECSettingActivity) {
                type = AdValues.PAGES.SETTING;
                bannerSlotType = 1;
            }
            if (type == null) {
                return;
            }
            // The handler lets the loader report load results back as the message codes handled in
            // mHandler.
            mAdManager = new AdLoader(this, type);
            mAdManager.setHandler(mHandler);

            mAdManager.loadNative(newTemplateType);

            if (normalSlotType > -1) {
                // Cleared again by message 7000 or 7020. While it is true, pause2Resume will not
                // start a second load.
                isLoadingIntersAd = true;
                mAdManager.loadInterstitial(normalSlotType);
            }
            mAdManager.loadBanner(bannerSlotType);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }


    /**
     * Builds the intent from the application context but launches it through this activity, so no
     * new-task flag is needed.
     */
    protected void startActivity(Class activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        startActivity(intent);
    }

    protected LinearLayout end_fill_lock_lay, end_fill_browser_lay;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.da: // 私密防护
                    // A stored password means the lock is already set up, so the user goes
                    // straight to ECLockerSelfActivity. When nothing is stored, the default ""
                    // sends the user to the guide instead.
                    String pwd = PrefUtils.getString(mContext, AppConstants.StringKeys.input_reset_pwd, "");
                    if (TextUtils.isEmpty(pwd)) {
                        startActivity(ECLockerGuideActivity.class);
                    } else {
                        startActivity(ECLockerSelfActivity.class);
                    }
                    break;
                case R.id.d_: // 安全浏览
                    startActivity(ECSafeBrowserActivity.class);
                    break;
            }
        }
    };

    /**
     * Some views are looked up inside the given view and others in the whole activity layout.
     * Everything runs in one try, so a missing view stops all later steps, including the animation
     * listener that drives the finish sequence.
     */
    public void initFinishPageView(View view) {
        try {
            endNormalOKView = view.findViewById(R.id.bx);
            mark_content_layout = view.findViewById(R.id.jm);
            clean_finish_info = view.findViewById(R.id.bv);
            clean_end_adscroll = findViewById(R.id.bu);
            ll_clean_end_ad = findViewById(R.id.ht);
            ll_clean_end_ad_banner = view.findViewById(R.id.hu);

            end_fill_lock_lay = findViewById(R.id.da);
            end_fill_browser_lay = findViewById(R.id.d_);

            end_fill_lock_lay.setOnClickListener(onClickListener);
            end_fill_browser_lay.setOnClickListener(onClickListener);

            // When the OK view's animation completes, customAnimInterface posts MSG_SHOWFINISH,
            // which leads into showAllFinishPage.
            endNormalOKView.setAnimListener(customAnimInterface);

            // The safe-browser entry is hidden below API 21.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                end_fill_browser_lay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Moves the OK view and the content 200 dp up over 600 ms, using one shared animation
     * instance. Only after it ends does it hide the OK view and show the three ads, so they appear
     * in the space the animation freed.
     */
    public void showAllFinishPage() {
        try {
            final Context context = getApplicationContext();
            if (context == null) {
                return;
            }
            TranslateAnimation moveUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -AppUtils2.dpToPx(200.0f));
            moveUp.setDuration(600);
            moveUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if (endNormalOKView != null) {
                        endNormalOKView.setVisibility(View.GONE);
                    }
                    showIntersAd();
                    showBannerAd();
                    showNativeAd();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            endNormalOKView.startAnimation(moveUp);
            mark_content_layout.startAnimation(moveUp);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Clears every child of the view's parent, not just the view. AdapterView parents are skipped
     * because their removeAllViews throws UnsupportedOperationException.
     */
    public void removeAdViews(View view) {
        try {
            View parent = (View) view.getParent();
            if (parent != null) {
                if (!(parent instanceof AdapterView)) {
                    ((ViewGroup) parent).removeAllViews();
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }


    protected void showBannerAd() {
        showBannerAd(mAdManager, clean_end_adscroll, ll_clean_end_ad_banner);
    }

    protected void showNativeAd() {
        showNativeAd(mAdManager, clean_end_adscroll, ll_clean_end_ad);
    }

    /**
     * Stamps the current time under a per-page key for the clean, manage, CPU and battery pages.
     * It returns false on every path.
     */
    protected boolean isLastClean() {
        try {
            String key = "";
            if (this instanceof ECCleanActivity) {
                key = AppConstants.lastCleanKey;
                PrefUtils.saveTime(this, key);
            } else if (this instanceof ECManageActivity) {
                key = AppConstants.lastManageKey;
                PrefUtils.saveTime(this, key);
            } else if (this instanceof ECCpuActivity) {
                key = AppConstants.lastCpuKey;
                PrefUtils.saveTime(this, key);
            } else if (this instanceof ECBatteryActivity) {
                key = AppConstants.lastBatteryKey;
                PrefUtils.saveTime(this, key);
            }
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            System.currentTimeMillis();
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return false;
    }

    protected Toolbar mToolbar;

    /**
     * Subclasses return a menu resource id. 0 means no menu is inflated in either the toolbar or
     * the options menu.
     */
    public int getMenu() {
        return 0;
    }

    public boolean isShowBack() {
        return true;
    }

    /**
     * The title is the app's name. The toolbar must be set as the support action bar before the
     * navigation icon and menu are configured.
     */
    protected void initToolBar() {
        try {
            mToolbar = findViewById(R.id.o1);
            if (mToolbar != null) {
                mToolbar.setTitle(R.string.app_name);
                setSupportActionBar(mToolbar);
                if (isShowBack()) {
                    showBack();
                }
                if (getMenu() != 0) {
                    mToolbar.inflateMenu(getMenu());
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    private void showBack() {
        mToolbar.setNavigationIcon(R.drawable.d4);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationBtnClicked();
            }
        });
        // The menu click listener is registered only here, so onMenuItemClick receives toolbar
        // clicks only when isShowBack returns true.
        mToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * The arrow goes to the page's own home handling in onOptionsItemSelected; a page that
     * doesn't consume it is closed.
     */
    public void onNavigationBtnClicked() {
        if (!onOptionsItemSelected(new ActionMenuItem(this, 0, android.R.id.home, 0, 0, null))) {
            finish();
        }
    }

    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenu() != 0) {
            getMenuInflater().inflate(getMenu(), menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the page's visible-time clock on every resume, so the auto-show delay is measured
        // from the latest return to the page.
        startPageTime = System.currentTimeMillis();
        if (isPause) {
            isPause = false;
            pause2Resume();
        }
    }

    /**
     * Runs only on a resume that follows a pause. If an auto interstitial caused the pause, it
     * just clears the flag. Otherwise it waits 2000 ms before showing a loaded interstitial, or
     * starts a reload unless one is already running.
     */
    protected void pause2Resume() {
        try {
            if (!needCheckAutoShowIntersAd) {
                return;
            }
            if (isShowInters2Pause) {
                isShowInters2Pause = false;
                return;
            }

            // mAdManager is assumed to be non-null when needCheckAutoShowIntersAd is set. If it is
            // null, the exception is caught and nothing is scheduled.
            if (mAdManager.getInterstitial().isLoaded()) {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_SHOWINTERS, showIntersAdDelayTime);
            } else {
                if (isLoadingIntersAd) {
                    return;
                }
                reloadIntersAd();
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPause = true;
        // Cancelling the pending message here, and marking the page as not visible, stops an
        // interstitial from appearing over another app or activity.
        startPageTime = -1;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_SHOWINTERS);
        }
    }

    /**
     * Waits 800 ms after the OK animation completes before starting the finish page slide.
     */
    private CompletionCallback customAnimInterface = new CompletionCallback() {
        @Override
        public void onFinished() {
            mHandler.sendEmptyMessageDelayed(MSG_SHOWFINISH, 800);
        }
    };
    private final int MSG_SHOWFINISH = 10;
    private final int MSG_AUTO_SHOWINTERS = 100;

    /**
     * Bound to the main looper, so every ad callback and delayed show runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOWFINISH:
                    showAllFinishPage();
                    break;
                case MSG_AUTO_SHOWINTERS:
                    // Checked again when the message is delivered, because the page may have been
                    // paused or finished since it was posted.
                    boolean isNotAllowShowInters = isNotAllowShowInters();
                    if (isNotAllowShowInters) {
                        LogUtils.log("auto show inters,not allow show,return");
                        return;
                    }
                    LogUtils.log("auto show inters,time:" + (System.currentTimeMillis() - startPageTime));
                    // Must be set before show() so the pause caused by the interstitial is
                    // recognised in pause2Resume.
                    isShowInters2Pause = true;
                    showIntersAd();
                    break;
                case 6000: // native ad ready
                    showNativeAd(mAdManager, template2_adFrameLay, template2_adContainer);
                    break;
                case 7000: // interstitial ad loaded
                    isLoadingIntersAd = false;
                    onIntersAdLoaded();
                    break;
                case 7020: // interstitial load ended without an ad
                    isLoadingIntersAd = false;
                    break;
                case 8000: // banner ad loaded
                    onBannerAdLoaded();
                    showBannerAd(mAdManager, template2_adFrameLay, template2_adContainer_banner);
                    break;
            }
        }
    };

    /**
     * Hook for subclasses. It runs before the banner is placed into the template container.
     */
    protected void onBannerAdLoaded() {
    }

    /**
     * Hook for subclasses, often the place to call checkAutoShowIntersAd.
     */
    protected void onIntersAdLoaded() {
    }

    /**
     * Opens the given page, if there is one, and then always finishes this one.
     */
    protected void onBack(Class<?> cls) {
        if (cls != null) {
            startActivity(cls);
        }
        finish();
    }

    protected void checkNotifiBack() {
        // A positive extra means the page was opened from a notification, so the user is sent back
        // to MainActivity instead of simply closing.
        if (getIntent().getIntExtra(AppConstants.notifiBackExtra, 0) > 0) {
            onBack(MainActivity.class);
        } else {
            finish();
        }
        // Called after finish(), so the interstitial opens while the page is closing.
        showIntersAd();
    }

    /**
     * Shows the interstitial only if one is already loaded. It never starts a load itself.
     */
    protected void showIntersAd() {
        try {
            if (mAdManager == null) {
                return;
            }
            if (mAdManager.getInterstitial() == null) {
                return;
            }
            if (mAdManager.getInterstitial().isLoaded()) {
                mAdManager.getInterstitial().show();
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    protected void showNativeAd(AdLoader adManager, View adFrameLay, LinearLayout adContainer) {
        try {
            // The frame is made visible even when no ad is ready, so the area appears before its
            // content does.
            if (adFrameLay != null) {
                adFrameLay.setVisibility(View.VISIBLE);
            }

            if (adManager == null) {
                return;
            }

            if (adManager.getNativeAd() == null) {
                return;
            }

            if (!adManager.isNativeLoaded()) {
                return;
            }

            if (adContainer == null) {
                return;
            }
            // 移除容器内所有子view
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adManager.getNativeAd());
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Places the loader's single banner view into the given container. The same banner can move
     * between the end-page container and the template container.
     */
    protected void showBannerAd(AdLoader adManager, View adFrameLay, LinearLayout adContainer) {
        try {
            if (adFrameLay != null) {
                adFrameLay.setVisibility(View.VISIBLE);
            }

            if (adManager == null) {
                return;
            }

            if (adManager.getBanner() == null) {
                return;
            }

            if (!adManager.isBannerLoaded()) {
                return;
            }

            if (adContainer == null) {
                return;
            }
            // detach the banner from its current parent before re-adding it
            removeAdViews(adManager.getBanner());
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adManager.getBanner());
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }


    /**
     * Delegates to the loader's showNativeAd. The result arrives later as message 6000.
     */
    protected void reloadNativeAd() {
        if (mAdManager != null) {
            mAdManager.showNativeAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending finish page and auto-show messages along with the page.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdManager != null) {
            // Releases the loader's ads when the page is destroyed.
            mAdManager.release();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the bar style after a configuration change.
        ImmersionBar.with(this).init();
    }


    /**
     * Marks a load as in progress before asking the loader, so pause2Resume does not start a
     * second one.
     */
    private void reloadIntersAd() {
        if (mAdManager != null) {
            isLoadingIntersAd = true;
            mAdManager.showInterstitial();
        }
    }

    /**
     * Disallowed when the page is paused or finishing, or when startPageTime is -1 because of
     * onPause or helpBack.
     */
    private boolean isNotAllowShowInters() {
        return startPageTime < 0
                || isFinishing()
                || isPause;
    }

    /**
     * Used when the user leaves. It cancels any scheduled auto-show, blocks later ones by clearing
     * startPageTime, and shows a loaded interstitial right away.
     */
    protected void helpBack() {
        startPageTime = -1;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_SHOWINTERS);
        }
        showIntersAd();
    }

    /**
     * Shows the interstitial once the page has been visible for 2000 ms. Example: resumed at t=0
     * and loaded at 500 ms gives validTime 500, so the message is delayed 1500 ms. Loaded at 3000
     * ms, it is sent at once.
     */
    protected void checkAutoShowIntersAd() {
        try {
            boolean isNotAllowShowInters = isNotAllowShowInters();
            if (isNotAllowShowInters) {
                LogUtils.log("on inters ad loaded,not allow show,return");
                return;
            }

            long curTime = System.currentTimeMillis();

            LogUtils.log("on inters ad loaded,cur time - start time = " + (System.currentTimeMillis() - startPageTime));

            if (mHandler == null) {
                return;
            }

            long validTime = curTime - startPageTime;
            if (validTime > showIntersAdDelayTime) {
                mHandler.sendEmptyMessage(MSG_AUTO_SHOWINTERS);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_SHOWINTERS, showIntersAdDelayTime - validTime);
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

}
