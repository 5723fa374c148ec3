package play.amusing.net.sdk.efinter;

import java.util.ArrayList;
import java.util.List;

import play.amusing.net.sdk.bean.AdInfo;
import play.amusing.net.sdk.model.AdWrapper;

/**
 * One load of a slot: its ads are tried in turn; currentIndex is the one being loaded, and the
 * listener of that attempt finishes it with or without an ad.
 */
final class LoadTask {
    final String unitId;
    final int adType;
    final AdCallback callback;
    final List<AdInfo> sources;
    /** The ads loaded so far, in the order of the sources. */
    final List<AdWrapper> loaded = new ArrayList<>();
    int currentIndex;
    boolean finished;
    AdWrapper adWrapper;
    String adSource;

    LoadTask(String unitId, int adType, AdCallback callback, List<AdInfo> sources) {
        this.unitId = unitId;
        this.adType = adType;
        this.callback = callback;
        this.sources = sources;
    }

    void setAdWrapper(AdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    void setAdSource(String adSource) {
        this.adSource = adSource;
    }
}
