/*
 * Bridges AdMob interstitial events to the loader and the shared callback. On load the ad is
 * wrapped, cached under its cache key and attached to the LoadTask. Unlike the banner listener
 * there is no attempt-index check, so every load or failure finishes the task. Opening maps to
 * onAdShown, closing to onAdClosed and leaving the app to onAdClicked.
 */
package play.amusing.net.sdk.efinter;

import com.google.android.gms.ads.InterstitialAd;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class AdmobInterstitialListener extends AdListenerBase
{

    @Override
    public final void onAdLoaded()
    {
        super.onAdLoaded();
        try
        {
            AdWrapper adwrapper = new AdWrapper(interstitial, adInfo);
            adwrapper.setTag(this);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            // A null task still gets the ad cached above, but nothing is attached to it.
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
        // Placed after the try block so the task finishes even when wrapping or caching throws.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, "Admob InterstitialAd onAdLoaded");
    }

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);
        // Failure ends the task without setting a wrapper on it.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Admob InterstitialAd onAdFailedToLoad, errorCode=").append(errorCode).toString());
    }

    @Override
    public final void onAdOpened()
    {
        super.onAdOpened();
        if(callback != null)
            callback.onAdShown(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdOpened");
    }

    @Override
    public final void onAdClosed()
    {
        super.onAdClosed();
        if(callback != null)
            callback.onAdClosed();
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdClosed");
    }

    @Override
    public final void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        // Leaving the application is the only event here that the callback sees as a click.
        if(callback != null)
            callback.onAdClicked(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdLeftApplication");
    }

    @Override
    public final void onAdClicked()
    {
        super.onAdOpened();
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdClicked");
    }

    AdmobInterstitialListener(AdLoader adloader, InterstitialAd interstitialAd, AdInfo adinfo, LoadTask loadtask)
    {
        super();
        adManager = adloader;
        interstitial = interstitialAd;
        adInfo = adinfo;
        loadTask = loadtask;
    }

    final AdLoader adManager;
    final InterstitialAd interstitial;
    final AdInfo adInfo;
    final LoadTask loadTask;
}
