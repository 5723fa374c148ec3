/*
 * Robolectric tests for ECSafeBrowserActivity. Opened from the main screen's hs tile it loads
 * about:blank and shows its progress bar only while loading. Opened with an ACTION_VIEW intent it
 * loads that intent's URI, and the about page's link starts it.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.amusing.net.excellentcleaner.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ECSafeBrowserActivityTest {

    private static WebView web(ECSafeBrowserActivity browser) {
        return browser.findViewById(R.id.browser_web);
    }

    @Test
    public void toolsTileOpensTheStartPageWithTheProgressBarAndAGivenUrlIsLoaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // hs on the main screen must start the browser, and that intent builds it.
        main.findViewById(R.id.hs).performClick();
        ECSafeBrowserActivity browser = Robolectric.buildActivity(ECSafeBrowserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("about:blank", shadowOf(web(browser)).getLastLoadedUrl());
        // Progress is driven through the chrome client the activity set: 40 keeps the bar visible,
        // and 100 sets it to GONE.
        shadowOf(web(browser)).getWebChromeClient().onProgressChanged(web(browser), 40);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.browser_progress).getVisibility());
        shadowOf(web(browser)).getWebChromeClient().onProgressChanged(web(browser), 100);
        assertEquals(View.GONE, browser.findViewById(R.id.browser_progress).getVisibility());

        ECSafeBrowserActivity withUrl = Robolectric.buildActivity(ECSafeBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/privacy"))).setup().get();
        // The VIEW intent's data URI is loaded in place of the blank start page.
        assertEquals("https://example.org/privacy", shadowOf(web(withUrl)).getLastLoadedUrl());
    }

    @Test
    public void aboutPageLinkOpensTheBrowser() {
        ECAboutActivity about = Robolectric.buildActivity(ECAboutActivity.class).setup().get();
        about.findViewById(R.id.p1).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(ECSafeBrowserActivity.class.getName(), link.getComponent().getClassName());
        // No assertion follows: building the browser from the about page's intent must simply not
        // throw.
        Robolectric.buildActivity(ECSafeBrowserActivity.class, link).setup();
    }
}
