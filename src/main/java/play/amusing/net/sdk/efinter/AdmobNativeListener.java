/*
 * Receives AdMob native-ad failure and interaction events and logs them. It has no onAdLoaded
 * override; the loaded case for unified native ads is covered by UnifiedNativeListener.
 */
package play.amusing.net.sdk.efinter;

import play.amusing.net.sdk.bean.AdInfo;

final class AdmobNativeListener extends AdListenerBase
{

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        // Failure finishes the task with no attempt-index check, so any failure reported here ends
        // it.
        adManager.finishLoadTask(loadTask);
        AdLoader.logAdMessage(adInfo, (new StringBuilder()).append("ADmob NativeAd onAdFailedToLoad,errorCode = ").append(errorCode).toString());
    }

    @Override
    public final void onAdOpened()
    {
        if(callback != null)
        {
            // Opening counts as a click for the callback, and the log line is written only when a
            // callback exists.
            callback.onAdClicked(adInfo);
            AdLoader.logAdMessage(adInfo, "ADmob NativeAd onAdOpened");
        }
    }

    @Override
    public final void onAdClosed()
    {
        super.onAdClosed();
        AdLoader.logAdMessage(adInfo, "ADmob NativeAd onAdClosed");
    }

    @Override
    public final void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        AdLoader.logAdMessage(adInfo, "ADmob NativeAd onAdLeftApplication");
    }

    @Override
    public final void onAdClicked()
    {
        super.onAdClicked();
        AdLoader.logAdMessage(adInfo, "ADmob NativeAd onAdClicked");
    }

    @Override
    public final void onAdImpression()
    {
        super.onAdImpression();
        AdLoader.logAdMessage(adInfo, "ADmob NativeAd onAdImpression");
    }

    AdmobNativeListener(AdLoader adloader, LoadTask loadtask, AdInfo adinfo)
    {
        super();
        adManager = adloader;
        loadTask = loadtask;
        adInfo = adinfo;
    }

    final AdLoader adManager;
    final LoadTask loadTask;
    final AdInfo adInfo;
}
