/*
 * Takes the network loader's results for one Union slot. Loaded ads go to the slot through
 * postMessage as MSG_LOADED, so the slot picks them up on its handler. A failure or a click is
 * only logged, and show, close and reward events are ignored.
 */
package play.amusing.net.sdk.api;

import java.util.List;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdCallback;
import play.amusing.net.sdk.efinter.LogUtil;
import play.amusing.net.sdk.model.AdWrapper;

/**
 * The slot's end of its loads: loaded ads go to the slot on its handler; the rest is logged.
 */
final class UnionAdCallback implements AdCallback {
    private final UnionNativeBase base;

    UnionAdCallback(UnionNativeBase base) {
        this.base = base;
    }

    @Override
    public void onAdLoaded(List<AdWrapper> ads) {
        // On MSG_LOADED, UnionHandler replaces the slot's ad list and restarts it at index 0,
        // unless the slot is destroyed.
        base.postMessage(UnionHandler.MSG_LOADED, ads);
    }

    @Override
    public void onAdFailed() {
        LogUtil.log("Union slot " + base.getSlotId() + ": no ad");
    }

    @Override
    public void onAdClicked(AdConfig config) {
        LogUtil.log("Union slot ad clicked,adId:" + config.getAdId());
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
