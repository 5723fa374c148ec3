/*
 * Maps Facebook interstitial events onto the loader and the shared callback. A load wraps the ad,
 * caches it under its cache key, attaches it to the LoadTask and finishes the task, and an error
 * finishes the task with nothing attached. Displayed maps to onAdShown, dismissed to onAdClosed
 * and clicked to onAdClicked, and impressions are only logged.
 */
package play.amusing.net.sdk.efinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class FacebookInterstitialListener extends InterstitialAdListenerBase
{

    @Override
    public final void onAdClicked(Ad ad)
    {
        // Unlike the banner listener, the click is logged even when no callback is set.
        if(callback != null)
            callback.onAdClicked(adInfo);
        AdLoader.logAdMessage(adInfo, "Facebook InterstitialAd onAdClicked");
    }

    @Override
    public final void onAdLoaded(Ad ad)
    {
        AdWrapper adwrapper = new AdWrapper(interstitialAd, adInfo);
        adwrapper.setTag(this);
        if(adInfo != null)
            adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
        // There is no attempt-index check, so any load of this interstitial completes the task it
        // was created with.
        if(loadTask != null)
        {
            loadTask.setAdWrapper(adwrapper);
            loadTask.setAdSource(adInfo.getAdSource());
        }
        // finishLoadTask runs after the wrapper is attached, so the task is finished with the ad
        // in place.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, "Facebook InterstitialAd onAdLoaded");
    }

    @Override
    public final void onError(Ad ad, AdError aderror)
    {
        adManager.finishLoadTask(loadTask);
        // Only the numeric error code is logged for interstitial errors.
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Facebook InterstitialAd onError, errorCode=").append(aderror.getErrorCode()).toString());
    }

    @Override
    public final void onInterstitialDismissed(Ad ad)
    {
        if(callback != null)
            callback.onAdClosed();
        AdLoader.logAdMessage(adInfo, "Facebook InterstitialAd onInterstitialDismissed");
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad)
    {
        if(callback != null)
            callback.onAdShown(adInfo);
        AdLoader.logAdMessage(adInfo, "Facebook InterstitialAd onInterstitialDisplayed");
    }

    @Override
    public final void onLoggingImpression(Ad ad)
    {
        AdLoader.logAdMessage(adInfo, "Facebook InterstitialAd onLoggingImpression");
    }

    FacebookInterstitialListener(AdLoader adloader, AdInfo adinfo, LoadTask loadtask, InterstitialAd interstitialad)
    {
        super();
        adManager = adloader;
        adInfo = adinfo;
        loadTask = loadtask;
        interstitialAd = interstitialad;
    }

    final AdLoader adManager;
    final AdInfo adInfo;
    final LoadTask loadTask;
    final InterstitialAd interstitialAd;
}
