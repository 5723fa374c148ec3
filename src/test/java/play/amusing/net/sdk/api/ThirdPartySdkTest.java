package play.amusing.net.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.MainActivityTest;
import play.amusing.net.excellentcleaner.base.BaseApplication;
import play.amusing.net.excellentcleaner.constant.AdValues;
import play.amusing.net.excellentcleaner.service.ECKeepService;
import play.amusing.net.sdk.efinter.AdLoader;
import play.amusing.net.sdk.efinter.CollectionUtil;
import play.amusing.net.sdk.efinter.PreferenceUtil;

/** The ad layer as the app starts it and as its receiver hands it the system's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private final String fetchTime = AdValues.AD_CONFIG + "time_get_ad_data";
    private final AtomicInteger requests = new AtomicInteger();
    private final CountDownLatch answer = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Serves the config as the ad-config server would, answering once `answer` is counted down. */
    private void serve(String config) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/adconfig", exchange -> {
            requests.incrementAndGet();
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Starts the app again, pointed at the server, with no config yet. */
    private void launchWithServer() throws Exception {
        // The start Robolectric ran asked the default address, where no server is. Once that has
        // ended (or, in a later test, is long gone unanswered), the app starts again with this
        // server and no config yet.
        awaitFetch(0);
        CollectionUtil.markRequestFinished(app, AdValues.AD_CONFIG);
        PreferenceUtil.putLong(app, fetchTime, 0);
        PreferenceUtil.putValue(app, AdLoader.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/adconfig");
        app.onCreate();
    }

    @Test
    public void aLaunchFetchesTheAdConfigAndAnUnlockFetchesItAgainOnceStale() throws Exception {
        serve("{\"main\":[{\"source\":\"pa\",\"id\":\"house\"}]}");
        answer.countDown();
        launchWithServer();
        awaitFetch(1);
        assertNotEquals("", PreferenceUtil.getValue(app, AdValues.AD_CONFIG + "ad_server_data", ""));

        // Fresh config: an unlock fetches nothing; once stale it does, and a screen-off never.
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        PreferenceUtil.putLong(app, fetchTime, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitFetch(2);
        assertEquals(2, requests.get());
    }

    @Test
    public void homeLoadsThatComeWhileTheFirstFetchRunsWaitForItAndGoOnWithItsConfig() throws Exception {
        String house = "[{\"source\":\"pa\",\"id\":\"house\"}]";
        serve("{\"21296\":" + house + ",\"21308\":[{\"source\":\"facebook\",\"id\":\"fb\"}],\"21326\":" + house + "}");
        launchWithServer();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        answer.countDown();
        awaitFetch(1);
        assertEquals(1, requests.get());
        List<String> log = MainActivityTest.adLog();
        assertTrue(log.contains("Load done,unit = 21296,type = 1000,ads = 1"));
        assertTrue(log.contains("Facebook InterstitialAd onError, errorCode=1001,adID = fb"));
        assertTrue(log.contains("Load done,unit = 21326,type = 1001,ads = 1"));
    }

    /** Waits, up to a few seconds, until n requests reached the server and the app has the reply. */
    private void awaitFetch(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + (n == 0 ? 1000 : 10000);
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((PreferenceUtil.getLong(app, fetchTime) == 0 || requests.get() < n) && System.currentTimeMillis() < end);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
