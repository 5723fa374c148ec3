// Stand-in for MoPub (not the real SDK): an interstitial; it is never ready.
package com.mopub.mobileads;

public class MoPubInterstitial {
    public boolean isReady() {
        return false;
    }
}
