/*
 * Pairs a loaded ad object from one of several ad libraries with its configuration and records
 * when it was created. isAvailable combines an age limit taken from the configuration with a
 * per-library ready check. destroy tears the ad down by type and drops both references. The
 * enabled flag and tag are plain state set and read by other classes; the native base class uses
 * the enabled flag to gate show stat recording.
 */
package play.amusing.net.sdk.model;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.mopub.mobileads.MoPubInterstitial;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdReleaser;
import play.amusing.net.sdk.efinter.LogUtil;

public class AdWrapper {
    private Object tag;
    /**
     * Age limit in seconds; the 600-second default is kept only when the configuration cannot
     * supply its own value.
     */
    private int timeoutSeconds = 10 * 60;
    private boolean enabled = true;
    private long createdAt;
    private Object ad;
    private AdConfig config;

    public AdWrapper(Object ad, AdConfig config) {
        // Fields are assigned before the config call, so a null config still leaves createdAt and
        // ad set and keeps the 600-second default, and the error is logged.
        try {
            createdAt = System.currentTimeMillis();
            this.ad = ad;
            this.config = config;
            timeoutSeconds = config.getExpireSeconds();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Library interstitial and rewarded ads report their own ready state. Every other non-null
     * type, including banners, native ads and in-house configurations, counts as loaded. A null ad
     * or config, or an exception, gives false.
     */
    private boolean checkLoaded() {
        try {

            if (ad == null || config == null) {
                return false;
            }

            if (ad instanceof com.google.android.gms.ads.InterstitialAd) { //收到的广告资源是谷歌
                com.google.android.gms.ads.InterstitialAd interstitialAd = (com.google.android.gms.ads.InterstitialAd) ad;
                return interstitialAd.isLoaded();
            } else if (ad instanceof com.google.android.gms.ads.reward.RewardedVideoAd) { //谷歌视频广告
                com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd = (com.google.android.gms.ads.reward.RewardedVideoAd) ad;
                Log.d("paxr.log", rewardedVideoAd.toString() + " isLoaded:" + rewardedVideoAd.isLoaded());
                return rewardedVideoAd.isLoaded();
            } else if (ad instanceof InterstitialAd) {//Facebook 是否可以展示图片广告
                return ((InterstitialAd) ad).isAdLoaded();
            } else if (ad instanceof RewardedVideoAd) { //Facebook 视频广告是否准备好
                return ((RewardedVideoAd) ad).isAdLoaded();
            } else if (ad instanceof MoPubInterstitial) {
                MoPubInterstitial interstitialAd=(MoPubInterstitial)ad;
                return interstitialAd.isReady();
            } else if(ad instanceof NativeAd){
                // A Facebook native ad is marked enabled again whenever its readiness is checked,
                // so its next show can be recorded with stats again.
                setEnabled(true);
            }
            return true;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return false;
    }


    /**
     * Each library's destroy runs only when the ad is that type; the generic release then runs for
     * any non-null ad, followed by the banner view destroys.
     */
    public void destroy(Context context) {
        try {
            if (null != ad) {

                if (ad instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) ad;
                    nativeAd.destroy();
                }
                if (ad instanceof com.google.android.gms.ads.reward.RewardedVideoAd) {
                    com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd = (com.google.android.gms.ads.reward.RewardedVideoAd) ad;
                    rewardedVideoAd.destroy(context);
                }
                if (ad instanceof RewardedVideoAd) {
                    RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) ad;
                    rewardedVideoAd.destroy();
                }
                if (ad instanceof InterstitialAd) {
                    InterstitialAd interstitialAd = (InterstitialAd) ad;
                    interstitialAd.destroy();
                }


                AdReleaser.release(ad);


                if (ad instanceof AdView) {
                    AdView adView = (AdView) ad;
                    adView.destroy();
                } else if (ad instanceof com.google.android.gms.ads.AdView) {
                    com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) ad;
                    adView.destroy();
                }
            }
            // Nulling both makes a later isAvailable return false and getConfig return null, so
            // cache lookups for this wrapper miss.
            ad = null;
            config = null;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * With a 600-second limit, an ad created at time T stays available until T + 600000 ms, and
     * only while checkLoaded also returns true; age is tested first, so an expired ad skips the
     * ready check.
     */
    public boolean isAvailable() {   //判断这个广告是否可用
        return (System.currentTimeMillis() - createdAt) <= timeoutSeconds * 1000 && checkLoaded();
    }

    public Object getAd() {
        return ad;
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Object getTag() {
        return tag;
    }

}
