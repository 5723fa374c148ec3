/*
 * The constructor picks one page's set of AdValues arrays with a switch. The load methods then
 * build SDK objects from a slot index into those arrays, and each SDK callback reaches the page
 * only through send and the handler set by setHandler. Set the handler before loading, or results
 * are dropped. The last native and interstitial slots are remembered so the show methods can load
 * them again. The single Interstitial object is the callback for every interstitial load and holds
 * the latest ad. release clears the handler first and then tears everything down.
 */
package play.amusing.net.excellentcleaner.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.InterstitialAd;

import java.util.List;

import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.sdk.api.AdListener;
import play.amusing.net.sdk.api.UnionBanner;
import play.amusing.net.sdk.api.UnionNativeAd;
import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdCallback;
import play.amusing.net.sdk.model.AdWrapper;

/**
 * The ads of one page: its native, interstitial and banner slots, numbered as in the page's
 * AdValues arrays (ids: slot id, strings: config key, flags: native template, -1 for the default).
 * A slot past the arrays takes no ad. Results go to the handler: 6000 native ready, 7000
 * interstitial loaded, 7020 interstitial load ended without an ad, 8000 banner ready.
 */
public class AdLoader {
    private final Context context;
    /**
     * The arrays start empty, so hasSlot rejects every slot when the switch matches no case or
     * throws.
     */
    private int[] ids = {};
    private String[] strings = {};
    private int[] flags = {};
    private Handler handler;
    private UnionNativeAd nativeAd;
    private UnionBanner banner;
    private final Interstitial interstitial = new Interstitial();
    /**
     * This stays -1 until the first loadNative, so an earlier showNativeAd sends nothing.
     */
    private int nativeSlot = -1;
    /**
     * This stays -1 until the first loadInterstitial, so an earlier showInterstitial sends 7020 at
     * once.
     */
    private int interstitialSlot = -1;

    public AdLoader(Context context, AdValues.PAGES page) {
        this.context = context;
        try {
            // A null page throws inside the switch. The exception is logged and the arrays stay
            // empty.
            switch (page) {
                case JUNK: setSlots(AdValues.PageAdConfigJunk.ids, AdValues.PageAdConfigJunk.strings, AdValues.PageAdConfigJunk.flags); break;
                case BOOST: setSlots(AdValues.PageAdConfigBoost.ids, AdValues.PageAdConfigBoost.strings, AdValues.PageAdConfigBoost.flags); break;
                case BATTERY: setSlots(AdValues.PageAdConfigBattery.ids, AdValues.PageAdConfigBattery.strings, AdValues.PageAdConfigBattery.flags); break;
                case CPU: setSlots(AdValues.PageAdConfigCpu.ids, AdValues.PageAdConfigCpu.strings, AdValues.PageAdConfigCpu.flags); break;
                case NOTIFI: setSlots(AdValues.PageAdConfigNotifi.ids, AdValues.PageAdConfigNotifi.strings, AdValues.PageAdConfigNotifi.flags); break;
                case EXTRA_INS: setSlots(AdValues.PageAdConfigExtraIns.ids, AdValues.PageAdConfigExtraIns.strings, AdValues.PageAdConfigExtraIns.flags); break;
                case EXTRA_UNINS: setSlots(AdValues.PageAdConfigExtraUnins.ids, AdValues.PageAdConfigExtraUnins.strings, AdValues.PageAdConfigExtraUnins.flags); break;
                case EXTRA_SMS: setSlots(AdValues.PageAdConfigExtraSms.ids, AdValues.PageAdConfigExtraSms.strings, AdValues.PageAdConfigExtraSms.flags); break;
                case EXTRA_WIFI: setSlots(AdValues.PageAdConfigExtraWifi.ids, AdValues.PageAdConfigExtraWifi.strings, AdValues.PageAdConfigExtraWifi.flags); break;
                case APPLOCK: setSlots(AdValues.PageAdConfigApplock.ids, AdValues.PageAdConfigApplock.strings, AdValues.PageAdConfigApplock.flags); break;
                case BROWSER: setSlots(AdValues.PageAdConfigBrowser.ids, AdValues.PageAdConfigBrowser.strings, AdValues.PageAdConfigBrowser.flags); break;
                case CLIPBOARD: setSlots(AdValues.PageAdConfigClipboard.ids, AdValues.PageAdConfigClipboard.strings, AdValues.PageAdConfigClipboard.flags); break;
                case UNLOCK: setSlots(AdValues.PageAdConfigUnlock.ids, AdValues.PageAdConfigUnlock.strings, AdValues.PageAdConfigUnlock.flags); break;
                case APP_MANAGER: setSlots(AdValues.PageAdConfigAppManager.ids, AdValues.PageAdConfigAppManager.strings, AdValues.PageAdConfigAppManager.flags); break;
                case CHARGE: setSlots(AdValues.PageAdConfigCharge.ids, AdValues.PageAdConfigCharge.strings, AdValues.PageAdConfigCharge.flags); break;
                case HOME: setSlots(AdValues.PageAdConfigHome.ids, AdValues.PageAdConfigHome.strings, AdValues.PageAdConfigHome.flags); break;
                case ADVANCE: setSlots(AdValues.PageAdConfigAdvance.ids, AdValues.PageAdConfigAdvance.strings, AdValues.PageAdConfigAdvance.flags); break;
                case PERSONAL: setSlots(AdValues.PageAdConfigPersonal.ids, AdValues.PageAdConfigPersonal.strings, AdValues.PageAdConfigPersonal.flags); break;
                case IGNORELIST: setSlots(AdValues.PageAdConfigIgnorelist.ids, AdValues.PageAdConfigIgnorelist.strings, AdValues.PageAdConfigIgnorelist.flags); break;
                case SETTEMP: setSlots(AdValues.PageAdConfigSettemp.ids, AdValues.PageAdConfigSettemp.strings, AdValues.PageAdConfigSettemp.flags); break;
                case ABOUT: setSlots(AdValues.PageAdConfigAbout.ids, AdValues.PageAdConfigAbout.strings, AdValues.PageAdConfigAbout.flags); break;
                case SETTING: setSlots(AdValues.PageAdConfigSetting.ids, AdValues.PageAdConfigSetting.strings, AdValues.PageAdConfigSetting.flags); break;
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * The page's arrays are stored as given, with no copy.
     */
    private void setSlots(int[] ids, String[] strings, int[] flags) {
        this.ids = ids;
        this.strings = strings;
        this.flags = flags;
    }

    private boolean hasSlot(int slot) {
        // flags is not checked here. loadNative checks it on its own, so a short flags array only
        // means the default template. Example: with 3 ids and 2 strings, slot 2 takes no ad.
        return slot >= 0 && slot < ids.length && slot < strings.length;
    }

    private void send(int what) {
        // Before setHandler, or after release, results are dropped without notice.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Loads the native slot; 6000 when its ads are in place. A new load replaces the old slot.
     */
    public void loadNative(int slot) {
        try {
            // The slot is recorded before the range check, so showNativeAd repeats even a rejected
            // slot, and that repeat again does nothing.
            nativeSlot = slot;
            if (!hasSlot(slot)) {
                return;
            }
            // The previous native ad is destroyed before the field is replaced, so the loader
            // holds at most one.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            // The numeric slot id is passed as its decimal string, for example 12 becomes "12".
            nativeAd = new UnionNativeAd(context, String.valueOf(ids[slot]), strings[slot]);
            // A flag of -1, or no flag at this index, leaves the SDK's default template.
            if (slot < flags.length && flags[slot] != -1) {
                nativeAd.setTemplateType(flags[slot]);
            }
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The handler delivers the message on its own looper, whatever thread the SDK
                    // calls back on.
                    send(6000);
                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Loads the banner slot; 8000 when its ads are in place. A new load replaces the old slot.
     */
    public void loadBanner(int slot) {
        try {
            // Unlike the other loads, no slot is remembered and a rejected slot sends no message.
            if (!hasSlot(slot)) {
                return;
            }
            if (banner != null) {
                banner.destroy();
            }
            banner = new UnionBanner(context, String.valueOf(ids[slot]), strings[slot]);
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    send(8000);
                }
            });
            banner.loadAd();
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Loads the interstitial slot: 7000 once one is loaded, 7020 when the load ends without one.
     */
    public void loadInterstitial(int slot) {
        try {
            interstitialSlot = slot;
            if (!hasSlot(slot)) {
                // A rejected slot still ends the load with 7020, so a page waiting on the
                // interstitial can go on.
                send(7020);
                return;
            }
            // The SDK's loader of the same simple name is named in full here. The shared
            // Interstitial is its callback, so every load replaces the ad stored by the one
            // before.
            play.amusing.net.sdk.efinter.AdLoader.getInstance(context).loadAd(String.valueOf(ids[slot]), strings[slot],
                    interstitial, play.amusing.net.sdk.efinter.AdLoader.TYPE_INTERSTITIAL);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Loads the native slot again; 6000 when its ads are in place.
     */
    public void showNativeAd() {
        // There is no separate show step. The remembered slot is simply loaded again.
        loadNative(nativeSlot);
    }

    /**
     * Loads the interstitial slot again: 7000 or 7020.
     */
    public void showInterstitial() {
        loadInterstitial(interstitialSlot);
    }

    /**
     * The page's interstitial; isLoaded() tells whether it holds an ad to show.
     */
    public Interstitial getInterstitial() {
        return interstitial;
    }

    /**
     * The native ad object is itself the view to add to a layout. It is null before a valid
     * loadNative and after release.
     */
    public View getNativeAd() {
        return nativeAd;
    }

    public boolean isNativeLoaded() {
        // The native ad counts as loaded only while the SDK's adList holds at least one ad.
        return nativeAd != null && nativeAd.adList != null && !nativeAd.adList.isEmpty();
    }

    public View getBanner() {
        return banner;
    }

    public boolean isBannerLoaded() {
        return banner != null && banner.adList != null && !banner.adList.isEmpty();
    }

    /**
     * Gives up every ad of the page; no message follows.
     */
    public void release() {
        try {
            // The handler is cleared first, so a callback that arrives during or after teardown
            // sends nothing.
            handler = null;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (banner != null) {
                banner.destroy();
            }
            play.amusing.net.sdk.efinter.AdLoader.getInstance(context).destroyAd(interstitial.ad);
            nativeAd = null;
            banner = null;
            // Once the ad is cleared, isLoaded returns false and show does nothing.
            interstitial.ad = null;
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * The page's interstitial: the end of its loads, then the ad to show.
     */
    public class Interstitial implements AdCallback {
        private AdWrapper ad;

        public boolean isLoaded() {
            // Both a stored wrapper and the wrapper's own isAvailable() must hold.
            return ad != null && ad.isAvailable();
        }

        public void show() {
            // show dispatches on the type of the network object, either Google's or Facebook's
            // interstitial. Any other type, or no ad, shows nothing.
            Object network = ad == null ? null : ad.getAd();
            if (network instanceof com.google.android.gms.ads.InterstitialAd) {
                ((com.google.android.gms.ads.InterstitialAd) network).show();
            } else if (network instanceof InterstitialAd) {
                ((InterstitialAd) network).show();
            }
        }

        @Override
        public void onAdLoaded(List<AdWrapper> ads) {
            // Only the first wrapper of the list is kept.
            ad = ads.get(0);
            send(7000);
        }

        @Override
        public void onAdFailed() {
            send(7020);
        }

        /**
         * Clicks, shows, closes and rewards are ignored and send no message to the page.
         */
        @Override
        public void onAdClicked(AdConfig config) {
        }

        @Override
        public void onAdShown(AdConfig config) {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onRewarded() {
        }
    }
}
