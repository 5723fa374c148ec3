package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.amusing.net.excellentcleaner.constant.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ECSafeBrowserActivityTest {

    @Test
    public void loadsTheGivenUrlOrTheStartPage() {
        ECSafeBrowserActivity withUrl = Robolectric.buildActivity(ECSafeBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/privacy"))).setup().get();
        assertEquals("https://example.org/privacy", shadowOf((WebView) withUrl.findViewById(R.id.browser_web)).getLastLoadedUrl());
        ECSafeBrowserActivity plain = Robolectric.buildActivity(ECSafeBrowserActivity.class).setup().get();
        assertEquals("about:blank", shadowOf((WebView) plain.findViewById(R.id.browser_web)).getLastLoadedUrl());
    }

    @Test
    public void bookmarksItemOpensBookmarksAndTheirUrlIsLoaded() {
        ECSafeBrowserActivity activity = Robolectric.buildActivity(ECSafeBrowserActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.o1)).getMenu().performIdentifierAction(1, 0);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ECBookmarkActivity.class.getName(), sent.getComponent().getClassName());
        shadowOf(activity).receiveResult(sent, 10010, new Intent().putExtra(AppConstants.BOOKMARK_URL_KEY, "example.com"));
        assertEquals("http://example.com", shadowOf((WebView) activity.findViewById(R.id.browser_web)).getLastLoadedUrl());
    }
}
