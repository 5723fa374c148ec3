/*
 * Renders native ads from a loaded list inside this container. It picks a view builder by the ad's
 * type: a Facebook native ad, a Google unified native ad, or an in-house ad configuration. Each
 * builder gets the configured colors and a template type. The builder is cached per ad, so
 * rotating back reattaches its existing contentView. Loading, first-show setup, ten-second
 * rotation and teardown run through the shared base class state, current index and refresh
 * handler.
 */
package play.amusing.net.sdk.api;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdLoader;
import play.amusing.net.sdk.efinter.AdMobNativeView;
import play.amusing.net.sdk.efinter.CollectionUtil;
import play.amusing.net.sdk.efinter.FacebookNativeView;
import play.amusing.net.sdk.efinter.LogUtil;
import play.amusing.net.sdk.efinter.PaNativeAdView;
import play.amusing.net.sdk.model.AdWrapper;

public class UnionNativeAd extends UnionNativeBase {
    /**
     * Template handed to each builder's createView; changing it affects only builders created
     * afterwards, as cached ones are reused unchanged.
     */
    private int templateType = 100;

    /**
     * The three branches share one pattern: look up a cached builder, build and cache one on a
     * miss, then detach and attach its content view.
     */
    private void showCurrentAd() {

        try {
            if (destroyed) {
                return;
            }

            // Runs before any lookup, so a failure below leaves the container empty rather than
            // showing the previous ad.
            removeAllViews();
            final AdWrapper adWrapper = adList.get(currentIndex);
            if (adWrapper == null) {
                return;
            }

            final Object adObj = adWrapper.getAd();

            if (adObj == null) {
                return;
            }

            // Reported once the ad is known to be non-null, before its view is built or reused.
            reportAdShown(adWrapper, currentIndex);

            if (adObj instanceof NativeAd) { //Facebook Native 广告展示
                View innerView = null;
                // A cached object of another builder type matches neither branch, leaving
                // innerView null so nothing is attached.
                Object cachedAd = getCachedAd(adWrapper);

                if (cachedAd == null) { //Facebook原生广告

                    NativeAd nativeAd = (NativeAd) adObj;
                    FacebookNativeView nativeView = new FacebookNativeView(getBaseContext());
                    setColors(nativeView);

                    innerView = nativeView.createView(nativeAd, templateType);
                    // The builder itself is cached, not just its view, so a later show reads its
                    // contentView and releaseAds can call destroy on it.
                    cacheAd(adWrapper, nativeView);

                } else if (cachedAd instanceof FacebookNativeView) {
                    innerView = ((FacebookNativeView) cachedAd).contentView;
                }

                if (innerView != null) {
                    // The content view may still sit in a parent from an earlier show, and addView
                    // throws when a child already has one.
                    detachFromParent(innerView);

                    addView(innerView);

                }

            } else if (adObj instanceof UnifiedNativeAd) { //谷歌原生广告


                View innerView = null;
                Object cachedAd = getCachedAd(adWrapper);

                if (cachedAd == null) {
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) adObj;

                    AdMobNativeView nativeView = new AdMobNativeView(getBaseContext());
                    setColors(nativeView);

                    innerView = nativeView.createView(nativeAd, templateType);
                    cacheAd(adWrapper, nativeView);

                } else if (cachedAd instanceof AdMobNativeView) {
                    innerView = ((AdMobNativeView) cachedAd).contentView;
                }

                if (innerView != null) {
                    detachFromParent(innerView);
                    addView(innerView);

                }

            } else if (adObj instanceof AdConfig) {


                View innerView = null;
                Object cachedAd = getCachedAd(adWrapper);

                if (cachedAd == null) {
                    AdConfig adInfo = (AdConfig) adObj;
                    // Unlike the two library builders, the in-house builder receives the shared ad
                    // callback in its constructor.
                    PaNativeAdView paViewContainer = new PaNativeAdView(getBaseContext(), getPaAdListener());
                    setColors(paViewContainer);

                    innerView = paViewContainer.createView(adInfo, templateType);
                    cacheAd(adWrapper, paViewContainer);

                } else if (cachedAd instanceof PaNativeAdView) {
                    innerView = ((PaNativeAdView) cachedAd).contentView;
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

    public UnionNativeAd(Context context, String slotId, String appId) {
        super(context, slotId, appId, AdLoader.TYPE_NATIVE);
    }

    /**
     * Requests native ads for this slot; the list comes back through the base class callback
     * rather than a return value.
     */
    public void loadAd() {
        AdLoader.getInstance(getBaseContext()).loadAd(getSlotId(), getAppId(), getPaAdListener(), AdLoader.TYPE_NATIVE);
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

            // Starts the view watcher only on the first delivered list; later loads just show the
            // ad at the current index again.
            if (!initialized) {
                initialized = true;
                viewWatcher.start();
            }

            LogUtil.log("PANativeAd Onloaded,Result List Size = " + adList.size());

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

        // Moves to the next ad and wraps: with two ads, index 1 becomes 2 and 2 % 2 = 0.
        currentIndex++;
        currentIndex %= adList.size();
        showCurrentAd();
        // Queues the next refresh 10 seconds out after each advance.
        scheduleRefresh(10000);
    }

    @Override
    public void onShow() {
        // One ad has nothing to rotate to, so no refresh is queued unless two or more are loaded.
        if (adList != null && adList.size() > 1) {
            scheduleRefresh(10000);
        }

        LogUtil.log("-------------Native Show Log.");
    }

    @Override
    public void onHide() {
        LogUtil.log("-------------Native Hide Log.");
    }

    @Override
    public void destroy() {
        try {
            // Cleanup here is the base destroy, which releases each wrapper's ad and its cached
            // builder, followed by clearing the child views.
            super.destroy();
            removeAllViews();

        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
