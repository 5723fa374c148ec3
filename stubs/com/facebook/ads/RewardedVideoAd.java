// Stand-in for Facebook Audience Network (not the real SDK): a rewarded video; it never holds an
// ad.
package com.facebook.ads;

public class RewardedVideoAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }

    public void destroy() {
    }
}
