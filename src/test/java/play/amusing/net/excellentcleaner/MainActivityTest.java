/*
 * Robolectric tests of MainActivity's three-page screen: the tab bar, the memory dial, the clicks
 * that open other activities, the Home page's ad loading, and the personal page's texts and links.
 * Each test builds the activity through start, which also drains the main looper. The ad tests
 * hand a fake loaded interstitial straight to the Home fragment's AdLoader, reached through its
 * private adManager field. They then read the ad SDK's outcome from the messages it logs under the
 * AdSdk tag.
 */
package play.amusing.net.excellentcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import net.amusing.play.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.AdLoader;
import play.amusing.net.excellentcleaner.view.activity.ECAboutActivity;
import play.amusing.net.excellentcleaner.view.activity.ECBatteryActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;
import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECManageActivity;
import play.amusing.net.excellentcleaner.view.activity.ECOptimizeActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSafeBrowserActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSettingActivity;
import play.amusing.net.excellentcleaner.view.customview.HomeDialView;
import play.amusing.net.excellentcleaner.view.fragment.AdvanceFragment;
import play.amusing.net.excellentcleaner.view.fragment.HomeFragment;
import play.amusing.net.excellentcleaner.view.fragment.PersonalFragment;
import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.efinter.AdConfigManager;
import play.amusing.net.sdk.efinter.PreferenceUtil;
import play.amusing.net.sdk.model.AdWrapper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // setup runs the activity through create, start, resume and visible; the idle then runs
        // whatever those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOpens(Activity activity, int tile, Class<?> page) {
        activity.findViewById(tile).performClick();
        // getNextStartedActivity takes the oldest intent not yet read from the shadow's queue, so
        // any earlier start must already have been read for this to check the click just made.
        assertEquals(page.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenHoldsTheThreeTabsAndTheTabBarSwitchesThem() {
        MainActivity activity = start();
        // The fragments are checked by index, so this expects them in the order Home, Advance,
        // Personal.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof HomeFragment);
        assertTrue(pages.get(1) instanceof AdvanceFragment);
        assertTrue(pages.get(2) instanceof PersonalFragment);
        activity.findViewById(R.id.main_tab_personal).performClick();
        // Index 2 is the third pager page, the one the personal tab selects.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_tab_personal).isSelected());
    }

    @Test
    public void homeDialShowsTheUsedShareOfMemoryAndTheTilesOpenTheirPages() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = start();
        // The memory figures are 4000 total and 1000 available, so 3000 are in use: 3000 / 4000
        // gives 75%, which the dial must show.
        assertEquals("75%", ((HomeDialView) activity.findViewById(R.id.f3)).getUnit().toString());
        assertOpens(activity, R.id.kl, ECOptimizeActivity.class);
        assertOpens(activity, R.id.f0, ECCleanActivity.class);
        assertOpens(activity, R.id.f2, ECManageActivity.class);
        assertOpens(activity, R.id.ez, ECBatteryActivity.class);
        assertOpens(activity, R.id.f1, ECCpuActivity.class);
        assertOpens(activity, R.id.hs, ECSafeBrowserActivity.class);
    }

    /** A network's interstitial that has loaded; it counts how often it is shown. */
    static class LoadedInterstitial extends InterstitialAd {
        /**
         * Incremented by each show call. The fake displays nothing, so the tests count shows
         * through this field.
         */
        int shown;

        LoadedInterstitial(Context context) {
            super(context, "loaded");
        }

        @Override
        public boolean isAdLoaded() {
            // Always answering true lets the ad code treat the fake as ready without any load.
            return true;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    private static AdLoader homeAds(MainActivity activity) {
        // Reads the private adManager field of the first fragment, the Home page, by reflection;
        // renaming that field breaks this helper only at run time.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "adManager");
    }

    private static LoadedInterstitial interstitialLoads(MainActivity activity) {
        LoadedInterstitial interstitial = new LoadedInterstitial(activity);
        // Wraps the fake with an empty JSON config under unit 21308, the same unit key the log
        // test configures.
        AdWrapper loaded = new AdWrapper(interstitial, new AdConfig(new JSONObject(), "21308"));
        // Calls the loader's success callback directly, as if a network had returned this one ad;
        // the idle then runs whatever the callback posted.
        homeAds(activity).getInterstitial().onAdLoaded(Collections.singletonList(loaded));
        shadowOf(Looper.getMainLooper()).idle();
        return interstitial;
    }

    @Test
    public void boostIconPlaysTheGiftAndShowsTheInterstitialOnceOneIsLoaded() throws Exception {
        MainActivity activity = start();
        View gift = activity.findViewById(R.id.jd);
        // Right after the click, the gift must be visible.
        activity.findViewById(R.id.em).performClick();
        assertEquals(View.VISIBLE, gift.getVisibility());
        awaitGiftEnd(gift);
        assertEquals(View.GONE, gift.getVisibility());
        // The interstitial that the tap asked for comes after the gift: it shows then.
        assertEquals(1, interstitialLoads(activity).shown);

        // One that loads before any tap waits for the gift, and shows when it ends.
        activity = start();
        LoadedInterstitial ready = interstitialLoads(activity);
        // Loaded before any tap, the ad stays unshown until a tap's gift ends.
        assertEquals(0, ready.shown);
        activity.findViewById(R.id.em).performClick();
        awaitGiftEnd(activity.findViewById(R.id.jd));
        assertEquals(1, ready.shown);
        // A second tap's gift shows it once more, not once for each tap so far.
        activity.findViewById(R.id.em).performClick();
        awaitGiftEnd(activity.findViewById(R.id.jd));
        assertEquals(2, ready.shown);
    }

    /** Lottie reads the gift's animation on a thread of its own, then plays it for a second. */
    private static void awaitGiftEnd(View gift) throws InterruptedException {
        // Up to 100 rounds. Each round sleeps 50 ms of real time for the parsing thread, then
        // advances the main looper's clock by one second so the animation can finish. The loop
        // stops once the gift is no longer visible and does not fail on its own when time runs
        // out; the caller's assertion does that.
        for (int i = 0; i < 100 && gift.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void homeAdsGoThroughTheNetworksAndEndWithoutAnAdWhileThePageGoesOn() throws Exception {
        // Once the start's own config fetch (to no server) is over, the page's config arrives as
        // the ad-config server would give it: each Home slot tries Facebook, then AdMob.
        for (int i = 0; i < 20 && PreferenceUtil.getLong(app, AdValues.AD_CONFIG + "time_get_ad_data") == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String networks = "[{\"source\":\"facebook\",\"id\":\"fb\"},{\"source\":\"admob\",\"id\":\"am\"}]";
        // The same two-entry list is used for all three unit keys, Facebook first and AdMob
        // second, so every Home unit tries both networks in that order.
        String config = "{\"21296\":" + networks + ",\"21308\":" + networks + ",\"21326\":" + networks + "}";
        for (String key : AdValues.PageAdConfigHome.strings) {
            PreferenceUtil.putLong(app, key + "time_get_ad_data", System.currentTimeMillis());
            AdConfigManager.getInstance(app).update(config, key, "", 0);
        }
        MainActivity activity = start();
        List<String> log = adLog();
        // The expected lines are the SDK's exact log messages: a failure from each network, then
        // an end with zero ads for each of the three units.
        assertTrue(log.contains("Facebook InterstitialAd onError, errorCode=1001,adID = fb"));
        assertTrue(log.contains("Admob InterstitialAd onAdFailedToLoad, errorCode=3,adID = am"));
        assertTrue(log.contains("Load done,unit = 21296,type = 1000,ads = 0"));
        assertTrue(log.contains("Load done,unit = 21308,type = 1002,ads = 0"));
        assertTrue(log.contains("Load done,unit = 21326,type = 1001,ads = 0"));
        assertEquals(View.GONE, activity.findViewById(R.id.na).getVisibility());

        // The page goes on: the boost icon asks for the interstitial again, which ends the same way.
        activity.findViewById(R.id.em).performClick();
        // Two seconds of looper time let the new request run through both failures again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The 21308 end line now appears twice: once from the start and once from the click.
        assertEquals(2, Collections.frequency(adLog(), "Load done,unit = 21308,type = 1002,ads = 0"));
        // A click still opens its page after the failed loads.
        assertOpens(activity, R.id.f1, ECCpuActivity.class);
    }

    /**
     * Returns the messages logged under the AdSdk tag, in order. ShadowLog keeps them for the
     * whole test, so a repeated line can be counted with frequency.
     */
    public static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void meTabTellsHowLongTheAppHasProtectedThePhoneAndOpensFeedbackSettingsAndAbout() {
        // Three days plus one hour ago keeps the age clear of a day boundary, so a whole-day count
        // gives 3.
        long threeDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - TimeUnit.HOURS.toMillis(1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = threeDaysAgo;
        MainActivity activity = start();
        assertEquals(app.getString(R.string.dr) + " 3 days", ((TextView) activity.findViewById(R.id.pe)).getText().toString());

        activity.findViewById(R.id.id).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + AppConstants.FEEDBACK_EMAIL), mail.getData());

        activity.findViewById(R.id.ie).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Building the started activity from its intent checks that the settings page itself sets
        // up without throwing.
        Robolectric.buildActivity(ECSettingActivity.class, settings).setup();
        activity.findViewById(R.id.ic).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ECAboutActivity.class.getName(), about.getComponent().getClassName());
        // The same check is made for the about page.
        Robolectric.buildActivity(ECAboutActivity.class, about).setup();
    }
}
