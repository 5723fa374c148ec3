/*
 * Home screen: it inflates its layout, binds feature rows that each open an activity and log an
 * event, shows the ads, and pulses the boost icon in a loop. In onResume the dial shows the
 * current memory use. Tapping the boost icon sets giftRequested, plays the gift animation and
 * loads an interstitial if none is ready. The ad is reloaded when that animation ends, and again
 * in onAdLoaded while a request is still pending. The pulse animator is created in onCreateView
 * and cancelled in onDestroyView.
 */
package play.amusing.net.excellentcleaner.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.airbnb.lottie.LottieAnimationView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseFragment;
import play.amusing.net.excellentcleaner.constant.ConfigStrings.EventKeys;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.activity.ECBatteryActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECManageActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;
import play.amusing.net.excellentcleaner.view.customview.HomeDialView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout cleanLayout;
    private LinearLayout cleanButtonLayout;
    private LinearLayout manageLayout;
    private LinearLayout batteryLayout;
    private LinearLayout cpuLayout;
    private HomeDialView dialView;

    /**
     * Saved at the end of onCreateView and read in onResume, which runs after the view exists.
     */
    private Context appContext;
    /**
     * Share of memory in use, from 0 to 100, last passed to the dial.
     */
    private float usagePercent;

    private ImageView boostIcon;
    private LinearLayout giftLayout;
    private LottieAnimationView giftAnimation;
    private ScrollView scrollView;
    /**
     * Set by a boost tap and cleared in onAdLoaded. Only while it is set does an ad load trigger
     * an extra reloadAd.
     */
    private boolean giftRequested;
    private boolean refreshEnabled = true;
    private AnimatorSet pulseAnimator;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7000) {
                refreshStatus();
            }
        }
    };

    private void refreshStatus() {

        reloadAd();
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ck, container, false);

        bindViews(view);

        showTopAd();
        showBottomAd();

        // Both calls use boostIcon, so they must follow bindViews.
        startPulseAnimation();
        setupBoostButton();

        appContext = getContext().getApplicationContext();
        return view;
    }

    private void setupBoostButton() {
        try {
            boostIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftRequested = true;
                    playGiftAnimation();
                    // A new interstitial load starts only when none exists or the current one has
                    // not finished loading.
                    if (adManager.getInterstitial() == null || !adManager.getInterstitial().isLoaded())
                        adManager.loadInterstitial(1);
                }
            });
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    private void playGiftAnimation() {
        if (giftLayout == null || giftAnimation == null)
            return;
        giftLayout.setOnClickListener(null);
        giftLayout.setVisibility(View.VISIBLE);
        // The string form of setAnimation loads the named JSON from the app's assets.
        giftAnimation.setAnimation("gift.json");
        // The listener of an earlier tap is removed first, so one animation end calls reloadAd
        // once.
        giftAnimation.removeAllAnimatorListeners();
        giftAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (giftLayout != null)
                        giftLayout.setVisibility(View.GONE);
                    // The overlay is hidden before the ad reloads, so the ad is not covered by the
                    // finished animation.
                    reloadAd();
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        giftAnimation.playAnimation();
    }

    private void startPulseAnimation() {

        // Scales from 1.2 down to 0.8 over 2000 ms, restarting at 1.2 each time, until the view
        // is destroyed.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(boostIcon, "scaleX", 1.2f,0.8f);
        // With infinite repeats the set never ends by itself, which is why onDestroyView has to
        // cancel it.
        scaleXAnimator.setRepeatCount(Animation.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(boostIcon, "scaleY", 1.2f,0.8f);
        scaleYAnimator.setRepeatCount(Animation.INFINITE);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.play(scaleXAnimator).with(scaleYAnimator);
        // The set's duration overrides the durations of both children, so the X and Y scaling stay
        // in step.
        scaleSet.setDuration(2000);
        scaleSet.start();
        // Cancelled in onDestroyView; the next onCreateView starts a new one.
        pulseAnimator = scaleSet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the endless animators, which would otherwise keep running against the
        // icon of a destroyed view.
        pulseAnimator.cancel();
    }

    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        // The boost icon, gift overlay and scroll view are found before the ad views;
        // scrollToBottom relies on scrollView being set here.
        boostIcon = view.findViewById(R.id.em);
        giftLayout = view.findViewById(R.id.jd);
        giftAnimation = view.findViewById(R.id.jf);
        bindAltAdViews(view);
        cleanLayout = (LinearLayout) view.findViewById(R.id.kl);
        cleanButtonLayout = (LinearLayout) view.findViewById(R.id.f0);
        manageLayout = (LinearLayout) view.findViewById(R.id.f2);
        batteryLayout = (LinearLayout) view.findViewById(R.id.ez);
        cpuLayout = (LinearLayout) view.findViewById(R.id.f1);
        dialView = (HomeDialView) view.findViewById(R.id.f3);
        scrollView = view.findViewById(R.id.jg);

        dialView.setOnClickListener(this);
        cleanButtonLayout.setOnClickListener(navigationClickListener);
        manageLayout.setOnClickListener(navigationClickListener);
        batteryLayout.setOnClickListener(navigationClickListener);
        cpuLayout.setOnClickListener(navigationClickListener);
        // The clean area has its own listener, separate from navigationClickListener, and opens
        // the optimize screen.
        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ECOptimizeActivity.class);
                startActivity(intent);
                FacebookEventLogger.getInstance(getContext()).logEvent(EventKeys.optimizeEvent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 点击事件页
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each case starts its activity, then logs its event. A failure is logged and
                // skips that event.
                switch (v.getId()) {
                    case R.id.f0:
                        Intent cleanIntent = new Intent(getActivity(), ECCleanActivity.class);
                        startActivity(cleanIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(EventKeys.cleanEvent);
                        break;

                    case R.id.f2:
                        Intent manageIntent = new Intent(getActivity(), ECManageActivity.class);
                        startActivity(manageIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(EventKeys.manageEvent);
                        break;

                    case R.id.ez:
                        Intent batteryIntent = new Intent(getActivity(), ECBatteryActivity.class);
                        startActivity(batteryIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(EventKeys.batteryEvent);
                        break;

                    case R.id.f1:
                        Intent cpuIntent = new Intent(getActivity(), ECCpuActivity.class);
                        startActivity(cpuIntent);
                        FacebookEventLogger.getInstance(getContext()).logEvent(EventKeys.cpuEvent);
                        break;
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read in onResume so the dial updates every time the screen returns. For example, a
            // total of 4000 and 1000 available give (3000 / 4000) × 100 = 75. Since the division
            // is done in double, a total of zero yields a non-finite value rather than an
            // exception.
            long availMemory = AppUtils.getAvailableMemory(appContext);
            long totalMemory = AppUtils.getTotalMemory(appContext);
            usagePercent = (float) ((double) (totalMemory - availMemory) / totalMemory * 100);
            dialView.setValue(usagePercent);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.f3:

                break;
        }
    }

    /**
     * Adds a scroll to the bottom after each top-ad show.
     */
    @Override
    protected void showTopAd() {
        super.showTopAd();
        scrollToBottom();
    }

    @Override
    protected void onAdLoaded() {
        // Ignores loads not triggered by a boost tap. Clearing the flag first means one tap causes
        // at most one reload from here.
        if (!giftRequested)
            return;
        giftRequested = false;
        reloadAd();
    }

    private void scrollToBottom() {
        if (scrollView != null)
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
    }
}
