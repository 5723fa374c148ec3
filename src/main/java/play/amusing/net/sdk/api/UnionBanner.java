/*
 * Shows one banner at a time from a loaded list and rotates through the list every ten seconds.
 * Each banner comes from one of three ad libraries or is built from an in-house ad configuration.
 * The loader's callback leads to onAdLoaded, which starts the view watcher once and shows the ad
 * at currentIndex. showNextAd advances the index and queues the next refresh through the base
 * class handler. Views built from configurations are cached per ad, so rotating back to one reuses
 * it.
 */
package play.amusing.net.sdk.api;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdLoader;
import play.amusing.net.sdk.efinter.BannerAdView;
import play.amusing.net.sdk.efinter.CollectionUtil;
import play.amusing.net.sdk.efinter.LogUtil;
import play.amusing.net.sdk.efinter.ViewUtil;
import play.amusing.net.sdk.model.AdWrapper;

public class UnionBanner extends UnionNativeBase {

    /**
     * Passed to BannerAdView.createView; a change only affects banners built afterwards, since
     * cached ones are reused as built.
     */
    private int templateType = 10;

    public UnionBanner(Context context, String slotId, String appId) {
        super(context, slotId, appId, AdLoader.TYPE_BANNER);
    }

    /**
     * Any failure, including a null adList or an index past its end, falls to the outer catch and
     * leaves the container empty, because removeAllViews has already run.
     */
    private void showCurrentAd() {

        try {
            if (destroyed) {
                return;
            }

            // Clears the previous banner first so at most one ad view is shown.
            removeAllViews();
            final AdWrapper adWrapper = adList.get(currentIndex);

            if (adWrapper == null) {
                return;
            }

            final Object adObj = adWrapper.getAd();

            if (adObj == null) {
                return;
            }

            // Reported before the view is added, so the report is made even if attaching fails
            // below.
            reportAdShown(adWrapper, currentIndex);


            if (adObj instanceof AdView) {//Facebook   横幅广告展示

                final AdView adView = (AdView) adObj;
                // An Android view can have only one parent, and addView throws if it already has
                // one, for example when the same banner was attached on an earlier show.
                detachFromParent(adView);

                addView(adView);

            } else if (adObj instanceof com.google.android.gms.ads.AdView) { //谷歌横幅广告展示

                final com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) adObj;
                detachFromParent(adView);
                // Google banners get full width and wrap-content height; the Facebook branch above
                // calls addView without explicit params.
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            } else if (adObj != null ? adObj instanceof MoPubView : false) { //MoPubView 横幅广告

                try {
                    if (adObj != null) {
                        if (adObj instanceof MoPubView) {
                            final MoPubView adView = (MoPubView) adObj;
                            ViewUtil.removeFromParent(adView);
                            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                }


            } else if (adObj instanceof AdConfig) {

                View innerView = null;
                // Non-null when this ad was rendered before, so the in-house banner view is built
                // only on its first show.
                Object cachedAd = getCachedAd(adWrapper);

                if (cachedAd == null) { //横幅广告图片
                    AdConfig adInfo = (AdConfig) adObj;
                    BannerAdView adView = new BannerAdView(getBaseContext(), getPaAdListener());
                    setColors(adView);

                    innerView = adView.createView(adInfo, templateType);
                    // Stored under the config's cache key; without a key nothing is cached and the
                    // view is rebuilt on every show.
                    cacheAd(adWrapper, adView);

                } else if (cachedAd instanceof BannerAdView) {
                    innerView = ((BannerAdView) cachedAd).contentView;
                }

                if (innerView != null) {
                    detachFromParent(innerView);
                    addView(innerView);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Only starts the request; results arrive through the base class callback, not as a return
     * value.
     */
    public void loadAd() {
        AdLoader.getInstance(getBaseContext()).loadAd(getSlotId(), getAppId(), getPaAdListener(), AdLoader.TYPE_BANNER);
    }

    @Override
    public void onAdLoaded() {
        try {

            if (destroyed) {
                return;
            }

            if (adList == null) {
                return;
            }

            // The watcher is started once per instance, on the first delivered list; the destroyed
            // check must come first because destroy nulls viewWatcher.
            if (!initialized) {
                initialized = true;
                viewWatcher.start();
            }

            LogUtil.log("PABanner Onloaded,Result List Size = " + adList.size());

            showCurrentAd();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void showNextAd() {
        if (destroyed) {
            return;
        }

        if (CollectionUtil.isEmpty(adList)) {
            return;
        }

        // Wraps around: with three ads, index 2 becomes 3 and then 3 % 3 = 0.
        currentIndex++;
        currentIndex %= adList.size();
        showCurrentAd();
        // Queues the next refresh message 10 seconds out after every advance.
        scheduleRefresh(10000);
    }

    @Override
    public void onShow() {
        // A single ad has nothing to rotate to, so the refresh is only queued when two or more are
        // loaded.
        if (adList != null && adList.size() > 1) {
            scheduleRefresh(10000);
        }

        LogUtil.log("-------------Banner Show Log.");
    }

    @Override
    public void onHide() {
        LogUtil.log("-------------Banner Hide Log.");
    }

    @Override
    public void destroy() {
        try {
            // The base destroy marks the instance destroyed, cancels pending refreshes and
            // releases each ad and cached view before the loader is asked to destroy each ad.
            super.destroy();

            removeAllViews();

            if (adList != null && adList.size() > 0) {
                // The base destroy leaves adList in place, so each wrapper can still be handed to
                // the loader here.
                for (int i = 0; i < adList.size(); i++) {
                    AdLoader.getInstance(getBaseContext()).destroyAd(adList.get(i));
                }
            }


        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
