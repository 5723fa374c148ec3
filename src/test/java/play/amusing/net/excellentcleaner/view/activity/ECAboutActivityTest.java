/*
 * Checks that two link views on the about page each start the in-app browser activity with
 * ACTION_VIEW and the expected address as its data. The helper opened clicks a view, takes the
 * next started intent from the Robolectric shadow and checks its target and action, and the test
 * then compares the data of each intent.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import play.amusing.net.excellentcleaner.constant.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ECAboutActivityTest {

    /**
     * Both checks live here, so each link tested must open the safe browser with a view action
     * before its data is compared.
     */
    private static Intent opened(ECAboutActivity about, int link) {
        about.findViewById(link).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(ECSafeBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser;
    }

    @Test
    public void privacyAndTermsLinksOpenTheSafeBrowserWithTheirAddresses() {
        ECAboutActivity about = Robolectric.buildActivity(ECAboutActivity.class).setup().get();
        Intent privacy = opened(about, R.id.p1);
        // The expected privacy address is the constant after trim(), while the terms address is
        // parsed as it stands.
        assertEquals(Uri.parse(AppConstants.PRIVACY_POLICY_URL.trim()), privacy.getData());
        assertEquals(Uri.parse(AppConstants.SERVICE_TERM_URL), opened(about, R.id.p4).getData());
        // Building the browser from the captured privacy intent also runs its setup against that
        // intent.
        Robolectric.buildActivity(ECSafeBrowserActivity.class, privacy).setup();
    }
}
