/*
 * Fills a banner slot from a config stored under its key as if it had already been fetched, then
 * loads it. It checks that one ad is kept and drawn as a horizontal row led by the house ad's
 * title, and that destroy removes every child.
 */
package play.amusing.net.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.amusing.net.sdk.efinter.DataCodec;
import play.amusing.net.sdk.efinter.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class UnionBannerTest {

    @Test
    public void aBannerSlotShowsTheAdThatLoadedInOneRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        // The slot key banner-key prefixes both stored names; a time stamp of now marks the config
        // as fresh, and the config itself is stored encoded.
        PreferenceUtil.putLong(context, "banner-keytime_get_ad_data", System.currentTimeMillis());
        PreferenceUtil.putValue(context, "banner-keyad_server_data", DataCodec.encode("{\"b1\":["
                + "{\"source\":\"facebook\",\"id\":\"network\"},{\"source\":\"pa\",\"id\":\"house\",\"title\":\"House\"}]}"));
        UnionBanner slot = new UnionBanner(activity, "b1", "banner-key");
        activity.setContentView(slot);

        slot.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        // Of the two sources only one ad is expected to load, the house one titled House.
        assertEquals(1, slot.adList.size());
        LinearLayout banner = (LinearLayout) slot.getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, banner.getOrientation());
        assertEquals("House", ((TextView) banner.getChildAt(0)).getText().toString());
        slot.destroy();
        assertEquals(0, slot.getChildCount());
    }
}
