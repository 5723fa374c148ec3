// Stand-in for Google Mobile Ads (not the real SDK): the reward item of a rewarded video.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
