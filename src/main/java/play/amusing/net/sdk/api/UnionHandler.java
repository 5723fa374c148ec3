package play.amusing.net.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import play.amusing.net.sdk.model.AdWrapper;

/**
 * The slot's handler: 130 shows the next ad; MSG_LOADED puts a loaded ad list (obj) in the slot.
 * Nothing happens once the slot is gone or destroyed.
 */
final class UnionHandler extends Handler {
    static final int MSG_LOADED = 131;
    private final WeakReference<UnionNativeBase> baseRef;

    UnionHandler(UnionNativeBase base, Looper looper) {
        super(looper);
        baseRef = new WeakReference<>(base);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        UnionNativeBase base = baseRef.get();
        if (base == null || base.destroyed) {
            return;
        }
        if (msg.what == 130) {
            base.showNextAd();
        } else if (msg.what == MSG_LOADED) {
            base.adList = (List<AdWrapper>) msg.obj;
            base.currentIndex = 0;
            base.resetShownFlags();
            base.onAdLoaded();
            if (base.adListener != null) {
                base.adListener.onAdLoaded();
            }
        }
    }
}
