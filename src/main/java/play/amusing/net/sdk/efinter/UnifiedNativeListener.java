/*
 * Receives a loaded AdMob unified native ad, wraps it with its AdInfo, caches it in loadedAds and
 * attaches it to the LoadTask, then finishes the task and logs.
 */
package play.amusing.net.sdk.efinter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class UnifiedNativeListener
    implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd)
    {
        try
        {
            AdWrapper adwrapper = new AdWrapper(nativeAd, adInfo);
            // The tag is the companion AdListenerBase passed in, not this object, so code reading
            // the tag gets the listener that handles the ad's other events.
            adwrapper.setTag(listener);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            if(loadTask != null)
            {
                loadTask.setAdWrapper(adwrapper);
                loadTask.setAdSource(adInfo.getAdSource());
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
        // Outside the try block so the task is finished even when caching throws.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, "ADmob NativeAd onUnifiedNativeAdLoaded");
    }

    UnifiedNativeListener(AdLoader adloader, AdInfo adinfo, AdListenerBase adlistenerbase, LoadTask loadtask)
    {
        adManager = adloader;
        adInfo = adinfo;
        listener = adlistenerbase;
        loadTask = loadtask;
    }

    final AdLoader adManager;
    final AdInfo adInfo;
    final AdListenerBase listener;
    final LoadTask loadTask;
}
