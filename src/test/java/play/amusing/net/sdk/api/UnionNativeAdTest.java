/*
 * Loads a native slot from a stored config of two house ads around a network source and follows
 * its rotation on the looper clock. Each ad shown for the first time adds 1 to a log_show counter
 * named after its id. An ad with statMode 1 and statKey sk also counts under that key.
 */
package play.amusing.net.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.amusing.net.sdk.efinter.DataCodec;
import play.amusing.net.sdk.efinter.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class UnionNativeAdTest {

    @Test
    public void aShownSlotRecordsItsShowsAndRotatesItsAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        PreferenceUtil.putLong(context, "slot-keytime_get_ad_data", System.currentTimeMillis());
        PreferenceUtil.putValue(context, "slot-keyad_server_data", DataCodec.encode("{\"n1\":["
                + "{\"source\":\"pa\",\"id\":\"first\",\"title\":\"First\",\"cta\":\"Open\"},"
                + "{\"source\":\"admob\",\"id\":\"network\"},"
                + "{\"source\":\"pa\",\"id\":\"second\",\"title\":\"Second\",\"statMode\":1,\"statKey\":\"sk\"}]}"));
        UnionNativeAd slot = new UnionNativeAd(activity, "n1", "slot-key");
        activity.setContentView(slot);

        slot.loadAd();
        // 100 ms is enough for the load and the first show to run, but short of the first
        // rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The admob source gives no ad here, so two of three remain and the second house ad sits
        // at index 1.
        assertEquals(2, slot.adList.size());
        assertEquals("First", ((TextView) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(1, PreferenceUtil.getLong(context, "log_show_first"));

        // Ten seconds on the clock move the slot on by one ad, from index 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, slot.currentIndex);
        assertEquals("Second", ((TextView) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(1, PreferenceUtil.getLong(context, "log_show_second"));
        assertEquals(1, PreferenceUtil.getLong(context, "stat_sk_second"));
        assertEquals(1, PreferenceUtil.getLong(context, "impression_sk"));

        // Back at the first ad, its show is not counted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the next 10 seconds the index wraps from 1 back to 0.
        assertEquals(0, slot.currentIndex);
        assertEquals(1, PreferenceUtil.getLong(context, "log_show_first"));
    }
}
