package play.amusing.net.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.sdk.efinter.AdLoader;
import play.amusing.net.sdk.efinter.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void startFetchesTheConfigAndUnlockFetchesItAgainOnceStale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adconfig", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"main\":[{\"source\":\"pa\",\"id\":\"house\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PreferenceUtil.putValue(context, AdLoader.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/adconfig");

        ThirdPartySdk.init(context, "main", "extra");
        ThirdPartySdk.setup(context);
        ThirdPartySdk.init(context, "sdk-key");
        awaitRequests(1);
        assertNotEquals("", PreferenceUtil.getValue(context, "sdk-keyad_server_data", ""));

        // Fresh config: an unlock fetches nothing; once stale it does, and a screen-off never.
        ThirdPartySdk.handleIntent(context, new Intent(Intent.ACTION_USER_PRESENT));
        PreferenceUtil.putLong(context, "sdk-keytime_get_ad_data", 0);
        ThirdPartySdk.handleIntent(context, new Intent(Intent.ACTION_SCREEN_OFF));
        ThirdPartySdk.handleIntent(context, new Intent(Intent.ACTION_USER_PRESENT));
        awaitRequests(2);
        assertEquals(2, requests.get());
    }

    /** Waits until the server has answered n requests and their replies are handled. */
    private void awaitRequests(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (PreferenceUtil.getLong(RuntimeEnvironment.getApplication(), "sdk-keytime_get_ad_data") == 0 || requests.get() < n) {
            if (System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
