// Stand-in for Facebook Audience Network (not the real SDK): the listener of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
