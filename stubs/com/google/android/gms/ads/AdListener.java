// Stand-in for Google Mobile Ads (not the real SDK): the listener of banners, interstitials and
// native ads, under the short method names that the callers use: a() loaded, a(int) failed to load
// with an error code, b() opened, c() closed, d() left the application, e() clicked, f() impression.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The error code of a load that the network had no ad for. */
    static final int ERROR_CODE_NO_FILL = 3;

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
