/*
 * Listens to an AdMob rewarded video ad and links it to the loader. A load wraps the ad, caches it
 * under its cache key, attaches it to the LoadTask and finishes the task, while a failure finishes
 * the task empty. Playback events reach the shared callback as shown, rewarded, clicked and
 * closed. Each close starts a fresh rewarded load for the same ad id with the same callback.
 */
package play.amusing.net.sdk.efinter;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

final class RewardedAdListener extends RewardedAdListenerBase
{

    @Override
    public final void onRewardedVideoAdLoaded()
    {
        try
        {
            AdWrapper adwrapper = new AdWrapper(rewardedAd, adInfo);
            adwrapper.setTag(this);
            if(adInfo != null)
                adManager.loadedAds.put(adInfo.getCacheKey(), adwrapper);
            if(loadTask != null)
            {
                loadTask.setAdWrapper(adwrapper);
                loadTask.setAdSource(adInfo.getAdSource());
            }
            // The log includes isLoaded() so the ad's readiness at callback time can be checked.
            AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("ADmob RewardedVideoAd onRewardedVideoAdLoaded ").append(rewardedAd.isLoaded()).append(" ").append(rewardedAd).toString());
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
        // Runs even when the try block throws, so a failure while caching never leaves the task
        // pending.
        adManager.finishLoadTask(loadTask);
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("ADmob RewardedVideoAd onRewardedVideoAdFailedToLoad,Error Code ").append(errorCode).toString());
    }

    @Override
    public final void onRewarded(RewardItem reward)
    {
        // The RewardItem is not passed on; the callback only learns that a reward was earned.
        if(callback != null)
            callback.onRewarded();
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewarded");
    }

    @Override
    public final void onRewardedVideoAdOpened()
    {
        if(callback != null)
            callback.onAdShown(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewardedVideoAdOpened");
    }

    @Override
    public final void onRewardedVideoStarted()
    {
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewardedVideoStarted");
    }

    @Override
    public final void onRewardedVideoAdClosed()
    {
        if(callback != null)
            callback.onAdClosed();
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewardedVideoAdClosed");
        // Reloading right after the close readies the next rewarded ad; callback may be null here
        // and is passed through as is.
        adManager.loadAd(AdLoader.TYPE_REWARDED, adId, callback);
    }

    @Override
    public final void onRewardedVideoAdLeftApplication()
    {
        if(callback != null)
            callback.onAdClicked(adInfo);
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewardedVideoAdLeftApplication");
    }

    @Override
    public final void onRewardedVideoCompleted()
    {
        AdLoader.logAdMessage(adInfo, "ADmob RewardedVideoAd onRewardedVideoCompleted");
    }

    /**
     * id is the ad id reused by the reload in onRewardedVideoAdClosed, kept apart from adinfo.
     */
    RewardedAdListener(AdLoader adloader, AdInfo adinfo, RewardedVideoAd rewardedVideoAd, LoadTask loadtask, String id)
    {
        super();
        adManager = adloader;
        adInfo = adinfo;
        rewardedAd = rewardedVideoAd;
        loadTask = loadtask;
        adId = id;
    }

    final AdLoader adManager;
    final AdInfo adInfo;
    final RewardedVideoAd rewardedAd;
    final LoadTask loadTask;
    final String adId;
}
