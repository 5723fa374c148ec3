package play.amusing.net.sdk.efinter;

import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

/**
 * Admob interstitial listener; calls the base handler first, then updates cache, task and
 * callback.
 */
final class AdmobInterstitialListener extends AdListenerBase
{

    @Override
    public final void a()
    {
        super.a();
        // Failures in wrapping or caching are logged, not rethrown, so the task is still finished
        // below.
        try
        {
            AdWrapper adwrapper = new AdWrapper(interstitial, adInfo);
            adwrapper.setTag(this);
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
        // Always reached after the try, so the task finishes on every load callback.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, "Admob InterstitialAd onAdLoaded");
    }

    @Override
    public final void a(int i)
    {
        super.a(i);
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Admob InterstitialAd onAdFailedToLoad, errorCode=").append(i).toString());
    }

    @Override
    public final void b()
    {
        super.b();
        if(callback != null)
            callback.onAdShown(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdOpened");
    }

    @Override
    public final void c()
    {
        super.c();
        if(callback != null)
            callback.onAdClosed();
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdClosed");
    }

    @Override
    public final void d()
    {
        // Leaving the app is treated as the click signal for the callback.
        super.d();
        if(callback != null)
            callback.onAdClicked(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdLeftApplication");
    }

    @Override
    public final void e()
    {
        // This calls the base open handler, not the base click handler.
        super.b();
        AdLoader.logAdMessage(adInfo, "ADmob InterstitialAd onAdClicked");
    }

    AdmobInterstitialListener(AdLoader adloader, com.google.android.gms.ads.g interstitialAd, AdInfo adinfo, LoadTask loadtask)
    {
        super();
        adManager = adloader;
        interstitial = interstitialAd;
        adInfo = adinfo;
        loadTask = loadtask;
    }

    final AdLoader adManager;
    final com.google.android.gms.ads.g interstitial;
    final AdInfo adInfo;
    final LoadTask loadTask;
}
