// Stand-in for Google Mobile Ads (not the real SDK): the unified native ad, under the short name
// that its callers use, with its loaded-listener a. This stand-in never loads one.
package com.google.android.gms.ads.formats;

public class g {
    public interface a {
        void a(g nativeAd);
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void destroy() {
    }
}
