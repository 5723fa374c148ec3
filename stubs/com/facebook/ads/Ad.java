// Stand-in for Facebook Audience Network (not the real SDK): the ad type that its listeners receive.
package com.facebook.ads;

public interface Ad {
}
