/*
 * Feeds the ad loader a stored config with two units that share one key and checks which source of
 * each unit gives an ad. The native unit keeps only the house ad. The interstitial unit, whose
 * only loadable source is that same house ad, ends in one failure, and Result records what each
 * load hands to its callback.
 */
package play.amusing.net.sdk.efinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.sdk.config.AdConfig;
import play.amusing.net.sdk.model.AdWrapper;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /** Stores a fresh config for the key, as an earlier fetch would have left it. */
    static void storeConfig(Context context, String key, String data) {
        // Both names are the key followed by a fixed suffix, e.g. loader-keytime_get_ad_data; the
        // config value is stored encoded with DataCodec.
        PreferenceUtil.putLong(context, key + "time_get_ad_data", System.currentTimeMillis());
        PreferenceUtil.putValue(context, key + "ad_server_data", DataCodec.encode(data));
    }

    @Test
    public void aSlotTriesItsSourcesInTurnAndKeepsWhatLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        storeConfig(context, "loader-key", "{\"u1\":[{\"source\":\"facebook\",\"id\":\"fb\"},"
                + "{\"source\":\"admob\",\"id\":\"am\"},{\"source\":\"mopub\",\"id\":\"mp\"},{\"source\":\"pa\",\"id\":\"house\"}],"
                + "\"u2\":[{\"source\":\"facebook\",\"id\":\"fb\"},{\"source\":\"admob\",\"id\":\"am\"},{\"source\":\"pa\",\"id\":\"house\"}]}");
        Result nativeResult = new Result();
        Result interstitialResult = new Result();

        AdLoader.getInstance(context).loadAd("u1", "loader-key", nativeResult, AdLoader.TYPE_NATIVE);
        AdLoader.getInstance(context).loadAd("u2", "loader-key", interstitialResult, AdLoader.TYPE_INTERSTITIAL);
        // Idling the main looper runs each unit's chain of sources to its end before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The networks have no fill and MoPub no loader: only the house ad is left.
        assertEquals(1, nativeResult.ads.size());
        assertEquals("house", nativeResult.ads.get(0).getConfig().getAdId());
        // Loaded ads are kept under the unit and ad id joined by an underscore, here u1_house.
        assertTrue(AdLoader.getInstance(context).loadedAds.containsKey("u1_house"));
        // A house ad is no interstitial: that load ends without an ad.
        assertEquals(1, interstitialResult.failures);
        assertTrue(interstitialResult.ads.isEmpty());
    }

    static class Result implements AdCallback {
        List<AdWrapper> ads = new ArrayList<>();
        /**
         * Counts onAdFailed calls; a load that ends with no ad is expected to report exactly one.
         */
        int failures;

        @Override
        public void onAdLoaded(List<AdWrapper> loaded) {
            ads.addAll(loaded);
        }

        @Override
        public void onAdFailed() {
            failures++;
        }

        /**
         * Clicks, shows, closes and rewards are not checked, so these stay empty.
         */
        @Override
        public void onAdClicked(AdConfig config) {
        }

        @Override
        public void onAdShown(AdConfig config) {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onRewarded() {
        }
    }
}
