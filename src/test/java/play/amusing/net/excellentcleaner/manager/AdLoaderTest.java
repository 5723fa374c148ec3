package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.sdk.efinter.DataCodec;
import play.amusing.net.sdk.efinter.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void aPagesAdsEndWithoutAnAdWhenTheNetworksHaveNone() {
        Context context = RuntimeEnvironment.getApplication();
        String networks = "[{\"source\":\"facebook\",\"id\":\"fb\"},{\"source\":\"admob\",\"id\":\"am\"}]";
        String config = "{\"21296\":" + networks + ",\"21308\":" + networks + ",\"21326\":" + networks + "}";
        for (String key : AdValues.PageAdConfigHome.strings) {
            PreferenceUtil.putLong(context, key + "time_get_ad_data", System.currentTimeMillis());
            PreferenceUtil.putValue(context, key + "ad_server_data", DataCodec.encode(config));
        }
        final List<Integer> messages = new ArrayList<>();
        AdLoader loader = new AdLoader(context, AdValues.PAGES.HOME);
        loader.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });

        loader.loadNative(0);
        loader.loadInterstitial(1);
        loader.loadBanner(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(7020), messages);
        assertFalse(loader.isNativeLoaded());
        assertFalse(loader.isBannerLoaded());
        assertFalse(loader.getInterstitial().isLoaded());

        // A slot past the page's arrays takes no ad: its interstitial load ends at once.
        loader.loadInterstitial(3);
        loader.loadNative(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7020, 7020), messages);
        loader.release();
    }
}
