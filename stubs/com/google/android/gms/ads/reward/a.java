// Stand-in for Google Mobile Ads (not the real SDK): the reward item of a rewarded video, under the
// short name that its callers use.
package com.google.android.gms.ads.reward;

public class a {
}
