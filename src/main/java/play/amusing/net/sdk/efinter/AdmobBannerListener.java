/*
 * Handles AdMob banner events for one load attempt of a LoadTask. Every successful load is cached
 * in the loader's loadedAds under the ad's cache key. The task is completed only when this
 * listener's attempt index still equals the task's current index and the task is unfinished;
 * otherwise the load just refreshes the cache. Failures follow the same check, and user
 * interaction is forwarded to the shared callback and logged.
 */
package play.amusing.net.sdk.efinter;

import com.google.android.gms.ads.AdView;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class AdmobBannerListener extends AdListenerBase
{

    @Override
    public final void onAdLoaded()
    {
        try
        {
            AdWrapper adwrapper = new AdWrapper(bannerView, adInfo);
            adwrapper.setTag(this);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            // Example: the listener was built for attempt 1 and the task has moved on to attempt
            // 2, so 1 != 2 and the banner only replaces the cache entry.
            if(loadTask != null && index == loadTask.currentIndex && !loadTask.finished)
            {
                loadTask.setAdWrapper(adwrapper);
                adManager.finishLoadTask(loadTask);
                loadTask.setAdSource(adInfo.getAdSource());
                AdLoader.logAdMessage(adInfo, "Admob Banner onAdLoaded");
            } else
            {
                AdLoader.logAdMessage(adInfo, "Admob Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);
        try
        {
            // A stale failure from an earlier attempt must not end a task that a newer attempt now
            // owns.
            if(loadTask != null && index == loadTask.currentIndex && !loadTask.finished)
            {
                adManager.finishLoadTask(loadTask);
                AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Admob Banner onAdFailedToLoad, errorCode=").append(errorCode).toString());
            } else
            {
                AdLoader.logAdMessage(adInfo, "Admob Banner onAdFailedToLoad,The Task Has Been Done.");
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
    }

    @Override
    public final void onAdOpened()
    {
        super.onAdOpened();
        if(callback != null)
        {
            // Opening the banner is reported to the callback as a click, and with no callback
            // nothing is logged.
            callback.onAdClicked(adInfo);
            AdLoader.logAdMessage(adInfo, "ADmob Banner onAdOpened");
        }
    }

    @Override
    public final void onAdClosed()
    {
        super.onAdClosed();
        AdLoader.logAdMessage(adInfo, "ADmob Banner onAdClosed");
    }

    @Override
    public final void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        AdLoader.logAdMessage(adInfo, "ADmob Banner onAdLeftApplication");
    }

    @Override
    public final void onAdClicked()
    {
        super.onAdClicked();
        AdLoader.logAdMessage(adInfo, "ADmob Banner onAdClicked");
    }

    @Override
    public final void onAdImpression()
    {
        super.onAdImpression();
        AdLoader.logAdMessage(adInfo, "ADmob Banner onAdImpression");
    }

    /**
     * attempt is compared with loadTask.currentIndex in both load callbacks.
     */
    AdmobBannerListener(AdLoader adloader, AdView adview, AdInfo adinfo, LoadTask loadtask, int attempt)
    {
        super();
        adManager = adloader;
        bannerView = adview;
        adInfo = adinfo;
        loadTask = loadtask;
        index = attempt;
    }

    final AdLoader adManager;
    final AdView bannerView;
    final AdInfo adInfo;
    final LoadTask loadTask;
    final int index;
}
