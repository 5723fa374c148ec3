// Stand-in for Google Mobile Ads (not the real SDK): the listener of a rewarded video, under the
// short method names that its callers use: a() loaded, a(int) failed to load, a(a) rewarded,
// b() opened, c() started, d() closed, e() left the application, f() completed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void a(int errorCode);

    void a(com.google.android.gms.ads.reward.a reward);

    void b();

    void c();

    void d();

    void e();

    void f();
}
