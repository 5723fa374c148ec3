/*
 * Facebook Audience Network counterpart of the AdMob banner listener. Loads are always cached in
 * loadedAds, while completing or failing the LoadTask happens only if this listener's attempt
 * index is still the task's current one and the task is unfinished. Clicks go to the shared
 * callback, and impressions are only logged.
 */
package play.amusing.net.sdk.efinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class FacebookBannerListener extends BannerListenerBase
{

    FacebookBannerListener(AdLoader adloader, AdInfo adinfo, LoadTask loadtask, int attempt, AdView adview)
    {
        super();
        adManager = adloader;
        adInfo = adinfo;
        loadTask = loadtask;
        index = attempt;
        bannerView = adview;
    }

    @Override
    public final void onAdClicked(Ad ad)
    {
        // Without a callback the click is neither forwarded nor logged.
        if(callback != null)
        {
            callback.onAdClicked(adInfo);
            AdLoader.logAdMessage(adInfo, "Facebook Banner onAdClicked");
        }
    }

    @Override
    public final void onAdLoaded(Ad ad)
    {
        try
        {
            AdWrapper adwrapper = new AdWrapper(bannerView, adInfo);
            adwrapper.setTag(this);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            // A late load from a superseded attempt (index differs from currentIndex) falls to the
            // else branch and only updates the cache.
            if(loadTask != null && index == loadTask.currentIndex && !loadTask.finished)
            {
                loadTask.setAdWrapper(adwrapper);
                adManager.finishLoadTask(loadTask);
                loadTask.setAdSource(adInfo.getAdSource());
                AdLoader.logAdMessage(adInfo, "Facebook Banner onAdLoaded");
            } else
            {
                AdLoader.logAdMessage(adInfo, "Facebook Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
    }

    @Override
    public final void onError(Ad ad, AdError aderror)
    {
        try
        {
            // This is the same guard as the load path, so an error from an old attempt cannot
            // finish a task that a newer attempt is serving.
            if(loadTask != null && index == loadTask.currentIndex && !loadTask.finished)
            {
                adManager.finishLoadTask(loadTask);
                // getErrorMessage is read only in this branch; the stale-attempt branch logs a
                // fixed text.
                AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("Facebook Banner onError,Error Msg:").append(aderror.getErrorMessage()).toString());
            } else
            {
                AdLoader.logAdMessage(adInfo, "Facebook Banner onAdFailedToLoad,The Task Has Been Done.");
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
    }

    @Override
    public final void onLoggingImpression(Ad ad)
    {
        AdLoader.logAdMessage(adInfo, "Facebook Banner onLoggingImpression");
    }

    final AdLoader adManager;
    final AdInfo adInfo;
    final LoadTask loadTask;
    final int index;
    final AdView bannerView;
}
