/*
 * Gives fragment subclasses a shared ad setup. onCreate picks an ad page and slot indexes from the
 * concrete subclass and starts native and banner loads through AdLoader, plus an interstitial for
 * HomeFragment. It also hands AdLoader a handler. Messages on that handler put the loaded native
 * view into the top container or the banner into the bottom one, and a subclass must first bind
 * those containers from its layout.
 */
package play.amusing.net.excellentcleaner.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.manager.AdLoader;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.fragment.AdvanceFragment;
import play.amusing.net.excellentcleaner.view.fragment.AppFileFragment;
import play.amusing.net.excellentcleaner.view.fragment.HomeFragment;
import play.amusing.net.excellentcleaner.view.fragment.InstallApkFragment;
import play.amusing.net.excellentcleaner.view.fragment.PersonalFragment;

public class BaseFragment extends Fragment {
    protected Context context;
    /**
     * Stays null when the subclass matches no branch in initAdManager or setup throws first; every
     * method below checks it.
     */
    protected AdLoader adManager;
    /**
     * Null until bindAdViews or bindAltAdViews runs; while null, the matching show method returns
     * without showing anything.
     */
    protected LinearLayout topContainer, bottomContainer;
    protected View adLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();

        // Field initializers run before onCreate, so messageHandler is already built here; the
        // no-argument Handler is tied to the Looper of the thread that constructed the fragment.
        this.initAdManager(messageHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what values 6000, 7000 and 8000 are acted on; any other message is ignored.
            switch (msg.what) {
                case 6000:
                    showTopAd();
                    break;
                case 7000:
                    onAdLoaded();
                    break;
                case 8000:
                    showBottomAd();
                    break;
            }
        }
    };

    /**
     * Call after inflating a layout that has these three IDs; bindAltAdViews does the same for a
     * second set of IDs. A missing ID leaves its field null, which the show methods treat as
     * nothing to show.
     */
    protected void bindAdViews(View root) {
        try {
            this.topContainer = root.findViewById(R.id.ne);
            this.adLayout = root.findViewById(R.id.ng);
            this.bottomContainer = root.findViewById(R.id.nf);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    protected void bindAltAdViews(View root) {
        try {
            this.adLayout = root.findViewById(R.id.na);
            this.topContainer = root.findViewById(R.id.n9);
            this.bottomContainer = root.findViewById(R.id.n_);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Loads nothing: it only shows an interstitial that is already loaded, and in initAdManager
     * only HomeFragment requests one.
     */
    protected void reloadAd() {
        try {
            if (adManager == null) return;
            if (adManager.getInterstitial() == null) return;
            if (adManager.getInterstitial().isLoaded()) {
                adManager.getInterstitial().show();
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    public void initAdManager(Handler handler) {
        try {
            AdValues.PAGES pageType = null;
            int nativeIndex = -1, interstitialIndex = -1, bannerIndex = -1;
            // The first matching instanceof wins; HomeFragment gets native 0, interstitial 1 and
            // banner 2, and the other pages get native 0 and banner 1.
            if (this instanceof AppFileFragment) {
                pageType = AdValues.PAGES.APP_MANAGER;
                nativeIndex = 0;
                bannerIndex = 1;
            } else if (this instanceof InstallApkFragment) {
                pageType = AdValues.PAGES.APP_MANAGER;
                nativeIndex = 0;
                bannerIndex = 1;
            } else if (this instanceof HomeFragment) {
                pageType = AdValues.PAGES.HOME;
                nativeIndex = 0;
                interstitialIndex = 1;
                bannerIndex = 2;
            } else if (this instanceof AdvanceFragment) {
                pageType = AdValues.PAGES.ADVANCE;
                nativeIndex = 0;
                bannerIndex = 1;
            } else if (this instanceof PersonalFragment) {
                pageType = AdValues.PAGES.PERSONAL;
                nativeIndex = 0;
                bannerIndex = 1;
            }

            // A subclass outside these five leaves adManager null, so no ads load and the show
            // methods return early.
            if (pageType == null) return;

            adManager = new AdLoader(context, pageType);
            adManager.setHandler(handler);
            adManager.loadNative(nativeIndex);
            if (interstitialIndex > -1) adManager.loadInterstitial(interstitialIndex);
            adManager.loadBanner(bannerIndex);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    protected void showTopAd() {
        try {
            if (topContainer == null) return;
            if (adManager == null) return;
            if (adManager.getNativeAd() == null || !adManager.isNativeLoaded()) return;
            if (adLayout != null) adLayout.setVisibility(View.VISIBLE);
            topContainer.setVisibility(View.VISIBLE);
            // Clearing first stops copies from stacking when the message repeats, and it detaches
            // the same view if it is already here, since addView throws for a view that still has
            // a parent.
            topContainer.removeAllViews();
            topContainer.addView(adManager.getNativeAd());
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    protected void showBottomAd() {
        try {
            if (bottomContainer == null) return;
            if (adManager == null) return;
            if (adManager.getBanner() == null || !adManager.isBannerLoaded()) return;
            if (adLayout != null) adLayout.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.removeAllViews();
            bottomContainer.addView(adManager.getBanner());
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Hook run for message 7000; it does nothing unless a subclass overrides it.
     */
    protected void onAdLoaded() { }
}
