/*
 * Handles Facebook native-ad events. A load caches the wrapped NativeAd in loadedAds and attaches
 * it to the LoadTask, an error finishes the task empty, and a click is forwarded to the shared
 * callback. Impressions are only logged.
 */
package play.amusing.net.sdk.efinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class FacebookNativeListener extends NativeAdListenerBase
{

    FacebookNativeListener(AdLoader adloader, AdInfo adinfo, LoadTask loadtask, NativeAd nativead)
    {
        super();
        adManager = adloader;
        adInfo = adinfo;
        loadTask = loadtask;
        nativeAd = nativead;
    }

    @Override
    public final void onAdClicked(Ad ad)
    {
        if(callback != null)
            callback.onAdClicked(adInfo);
        AdLoader.logAdMessage(adInfo, "Facebook NativeAd onAdClicked");
    }

    @Override
    public final void onAdLoaded(Ad ad)
    {
        try
        {
            AdWrapper adwrapper = new AdWrapper(nativeAd, adInfo);
            adwrapper.setTag(this);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            // The cache entry above is written whether or not a task is present.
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
        // Outside the try block, so the task finishes even if wrapping or caching throws.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, "Facebook NativeAd onAdLoaded");
    }

    @Override
    public final void onError(Ad ad, AdError aderror)
    {
        adManager.finishLoadTask(loadTask);
        // Both the message and the code are logged, whereas the Facebook banner and interstitial
        // listeners each log only one of them.
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Facebook NativeAd onError,Error Msg ").append(aderror.getErrorMessage()).append(",Error Code ").append(aderror.getErrorCode()).toString());
    }

    @Override
    public final void onLoggingImpression(Ad ad)
    {
        AdLoader.logAdMessage(adInfo, "Facebook NativeAd onLoggingImpression");
    }

    final AdLoader adManager;
    final AdInfo adInfo;
    final LoadTask loadTask;
    final NativeAd nativeAd;
}
