/*
 * Holds the state shared by the banner and native subclasses: the loaded wrapper list and current
 * index, a cache of built ad views keyed by each ad's cache key, per-index shown flags, and color
 * overrides. A main-thread handler carries refresh messages with code 130; scheduleRefresh posts
 * them and cancelRefresh and destroy remove them. Subclasses call reportAdShown, getCachedAd and
 * cacheAd while showing an ad, and setColors on each builder before creating its view. destroy
 * marks the instance dead, detaches the view-tree watcher and releases every ad and cached view.
 * It then nulls the handler, callback and context, after which postMessage and scheduleRefresh do
 * nothing.
 */
package play.amusing.net.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdColorizer;
import play.amusing.net.sdk.efinter.AdKeyStore;
import play.amusing.net.sdk.efinter.AdMobNativeView;
import play.amusing.net.sdk.efinter.AdReleaser;
import play.amusing.net.sdk.efinter.AdStatRecorder;
import play.amusing.net.sdk.efinter.BannerAdView;
import play.amusing.net.sdk.efinter.CollectionUtil;
import play.amusing.net.sdk.efinter.FacebookNativeView;
import play.amusing.net.sdk.efinter.ImpressionRecorder;
import play.amusing.net.sdk.efinter.LogUtil;
import play.amusing.net.sdk.efinter.PaNativeAdView;
import play.amusing.net.sdk.efinter.ShowLogger;
import play.amusing.net.sdk.efinter.ViewStateListener;
import play.amusing.net.sdk.efinter.ViewTreeWatcher;
import play.amusing.net.sdk.efinter.ViewUtil;
import play.amusing.net.sdk.efinter.AdCallback;
import play.amusing.net.sdk.model.AdWrapper;

public abstract class UnionNativeBase extends FrameLayout {

    /**
     * Maps a config's cache key to the builder object created for it, so each ad is rendered once
     * and reused on later shows.
     */
    HashMap<String, Object> adCache = new HashMap<>();

    /**
     * While true, reportAdShown returns at once and no show is logged or recorded.
     */
    boolean showReportingDisabled = true;
    /**
     * -1 marks a color as unset and setColors skips it; an override of opaque white, whose ARGB
     * int is also -1, is treated the same as unset.
     */
    protected int titleColor = -1;
    protected int bodyColor = -1;
    protected int bgColor = -1;
    protected int callToActionTextColor = -1;
    protected int callToActionBgColor = -1;
    public boolean destroyed;
    public boolean initialized;
    /**
     * One flag per list index, set the first time that index is reported; null until allocateFlags
     * runs with a non-empty list.
     */
    private boolean[] shownFlags;
    /**
     * Index into adList of the ad being shown; subclasses advance it modulo the list size.
     */
    public int currentIndex;
    public List<AdWrapper> adList;
    /**
     * Bound to the main looper so refresh messages are handled on the UI thread, where views may
     * be changed, whichever thread posts them.
     */
    Handler handler = new UnionHandler(this, Looper.getMainLooper());
    private String slotId;
    private String appId;
    private int adType;
    Context context;
    public ViewTreeWatcher viewWatcher;
    /**
     * Created per instance and handed to the loader and the in-house views; destroy nulls it.
     */
    private AdCallback paAdListener = new UnionAdCallback(this);
    AdListener adListener;
    private ViewStateListener viewStateListener = new UnionViewStateListener(this);

    public abstract void onAdLoaded();

    public abstract void onShow();

    public abstract void onHide();

    public UnionNativeBase(Context context, String slotId, String appId, int adType) {
        super(context);
        this.context = context;
        this.slotId = slotId;
        this.appId = appId;
        this.adType = adType;
        // The watcher observes this view, and its state callbacks go to viewStateListener.
        viewWatcher = new ViewTreeWatcher(getBaseContext(), this);
        viewWatcher.stateListener = viewStateListener;

    }

    /**
     * Clears every flag so each index can be reported again; if no array exists yet it allocates
     * one, which stays null for an empty list.
     */
    void resetShownFlags() {
        try {
            if (shownFlags == null) {
                allocateFlags();
                return;
            }

            for (int i = 0; i < shownFlags.length; i++) {
                shownFlags[i] = false;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Posts immediately with a code and payload; does nothing once destroy has nulled the handler.
     */
    void postMessage(int what, Object data) {
        if (handler != null) {
            final Message msg = new Message();
            msg.what = what;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each wrapper is handled in its own try, so one failing release does not stop the rest. Null
     * wrappers are skipped, and a wrapper with no cached view only has its ad released.
     */
    private void releaseAds(List<AdWrapper> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            try {
                AdWrapper adWrapper = list.get(i);
                if (adWrapper == null) {
                    continue;
                }

                AdReleaser.release(adWrapper.getAd());
                Object cachedAd = getCachedAd(adWrapper);
                if (cachedAd == null) {
                    continue;
                }

                // Taken out of the cache before destroy is called, so the map no longer holds the
                // builder even if destroy throws.
                removeCachedAd(adWrapper);
                if (cachedAd instanceof BannerAdView) {
                    ((BannerAdView) cachedAd).destroy();
                } else if (cachedAd instanceof PaNativeAdView) {
                    ((PaNativeAdView) cachedAd).destroy();
                } else if (cachedAd instanceof AdMobNativeView) {
                    ((AdMobNativeView) cachedAd).destroy();
                } else if (cachedAd instanceof FacebookNativeView) {
                    ((FacebookNativeView) cachedAd).destroy();
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    /**
     * An empty or null list leaves shownFlags null, which turns off show reporting.
     */
    void allocateFlags() {
        if (CollectionUtil.isEmpty(adList)) {
            return;
        }
        // Sized to the list at this moment; a later, longer list keeps the old size, and
        // reportAdShown skips any index past its end.
        shownFlags = new boolean[adList.size()];
    }

    /**
     * The "show" log is always saved; the two stat recorders run only when needStat is true.
     */
    private void logShowEvent(AdConfig info, boolean needStat) {
        try {
            LogUtil.log("Save Show Log,adId:" + info.getAdId());
            ShowLogger.saveLog(getContext(), info, "show");
            if (needStat) {
                AdStatRecorder.recordShow(context, info.getAdId(), info.getStatKey());
                ImpressionRecorder.recordShow(context, info.getStatKey());
            }
        } catch (Exception ex) {
            LogUtil.logError(ex);
        }
    }


    /**
     * A null wrapper, a null config or a failed lookup all yield null, which callers treat as "not
     * built yet".
     */
    public Object getCachedAd(AdWrapper wrapper) {

        if (wrapper == null) {
            return null;
        }

        try {
            AdConfig info = wrapper.getConfig();
            if (info == null) {
                return null;
            }

            return adCache.get(info.getCacheKey());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return null;
    }

    void postEmptyMessage(int key) {
        if (handler != null) {
            handler.sendEmptyMessage(key);
        }
    }

    public void showNextAd() {
    }

    /**
     * Posts code 130 after the delay without removing one already queued, so two calls can leave
     * two pending refreshes.
     */
    public void scheduleRefresh(int delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(130, delayMillis);
        }
    }

    public void detachFromParent(View view) {
        ViewUtil.removeFromParent(view);
    }

    /**
     * Logs a show at most once per index until the flags are reset. With a non-zero statMode the
     * wrapper's enabled flag also gates it: the first report disables the wrapper and records
     * stats, and later reports for that wrapper record nothing. With statMode 0 only the show log
     * is saved.
     */
    public void reportAdShown(AdWrapper adWrapper, int index) {

        if (showReportingDisabled) {
            return;
        }

        if (shownFlags == null) {
            return;
        }

        try {

            if (index < shownFlags.length) {
                if (shownFlags[index]) {
                    return;
                }
                // Marked before the wrapper is checked, so an index whose wrapper is null still
                // counts as shown.
                shownFlags[index] = true;

                // Callers may pass null to have the wrapper taken from adList at the same index.
                if (adWrapper == null) {
                    adWrapper = adList.get(index);
                }

                if (adWrapper == null) {
                    return;
                }

                AdConfig info = adWrapper.getConfig();

                if (info.getStatMode() != 0) {
                    if (adWrapper.isEnabled()) {
                        adWrapper.setEnabled(false);
                        logShowEvent(info, true);
                    }
                } else {
                    logShowEvent(info, false);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    private String getAdKey(AdWrapper adWrapper) {
        if (adWrapper == null) {
            return null;
        }
        AdConfig info = adWrapper.getConfig();
        if (info == null) {
            return null;
        }

        return info.getCacheKey();
    }

    /**
     * Skips a null or empty key, so ads without a cache key are never stored and get rebuilt on
     * each show.
     */
    public void cacheAd(AdWrapper wrapper, Object view) {
        String key = getAdKey(wrapper);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            adCache.put(key, view);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void removeCachedAd(AdWrapper wrapper) {

        String key = getAdKey(wrapper);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            adCache.remove(key);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }


    /**
     * destroyed is set first so subclass callbacks that arrive afterwards return early.
     */
    public void destroy() {
        try {
            destroyed = true;
            if (handler != null) {
                handler.removeMessages(130);
            }

            if (viewWatcher != null) {
                ViewTreeWatcher watcher = viewWatcher;
                // 解除对 ViewTreeObserver 的监听
                release:
                {
                    try {
                        watcher.watching = false;
                        if (watcher.observerRef != null) {
                            ViewTreeObserver observer = watcher.observerRef.get();
                            if (observer != null) {
                                // If the observer saved earlier is still alive, the listener is
                                // removed from it and the labeled break skips the fallback below.
                                if (observer.isAlive()) {
                                    observer.removeOnPreDrawListener(watcher.preDrawListener);
                                    watcher.observerRef.clear();
                                    break release;
                                }
                                // A dead observer can no longer be used, so the reference is
                                // dropped and the fallback asks the target view for its current
                                // observer.
                                watcher.observerRef.clear();
                            }
                        }
                        if (watcher.targetView != null) {
                            ViewTreeObserver viewTreeObserver = watcher.targetView.getViewTreeObserver();
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(watcher.preDrawListener);
                            }
                            // Keeps only a weak reference to the observer just used, so the
                            // watcher holds no strong link to the view tree.
                            watcher.observerRef = new WeakReference<>(viewTreeObserver);
                        }
                        watcher.preDrawListener = null;
                        watcher.targetView = null;
                    } catch (Exception ex) {
                        LogUtil.logError(ex);
                    }
                }
                // Dropped whichever path ran, so no later call reaches the watcher through this
                // field.
                viewWatcher = null;
            }

            // Runs after pending refresh messages are removed, so no queued refresh remains to
            // show a released ad.
            releaseAds(adList);

            // With the handler null, postMessage, postEmptyMessage, scheduleRefresh and
            // cancelRefresh all become no-ops.
            handler = null;
            paAdListener = null;
            // getBaseContext returns null from here on.
            context = null;
            slotId = null;
            appId = null;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void cancelRefresh() {
        if (handler != null) {
            handler.removeMessages(130);
        }
    }

    public String getAppId() {
        return appId;
    }

    public Context getBaseContext() {
        return context;
    }

    public AdCallback getPaAdListener() {
        return paAdListener;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdsDefaultKeys(String keys) {
        AdKeyStore.saveDefaultKeys(context, adType, keys);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBodyColor(int bodyColor) {
        this.bodyColor = bodyColor;
    }

    public void setCallToActionBgColor(int callToActionBgColor) {
        this.callToActionBgColor = callToActionBgColor;
    }

    public void setCallToActionTextColor(int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private int getBgColor() {
        return bgColor;
    }

    private int getBodyColor() {
        return bodyColor;
    }

    private int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    private int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    private int getTitleColor() {
        return titleColor;
    }

    /**
     * Applies only the overrides that were set. A null colorizer is ignored, and a failure partway
     * leaves the colors applied before it in place.
     */
    protected void setColors(AdColorizer colorizer) {

        if (colorizer == null) {
            return;
        }

        try {
            if (getTitleColor() != -1) {
                colorizer.setTitleColor(getTitleColor());
            }

            if (getBodyColor() != -1) {
                colorizer.setBodyColor(getBodyColor());
            }

            if (getCallToActionTextColor() != -1) {
                colorizer.setCallToActionTextColor(getCallToActionTextColor());
            }

            if (getCallToActionBgColor() != -1) {
                colorizer.setCallToActionBgColor(getCallToActionBgColor());
            }

            if (getBgColor() != -1) {
                colorizer.setBgColor(getBgColor());
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
