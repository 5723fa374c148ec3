package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECIgnoreListActivityTest {

    @Test
    public void settingsIgnoreRowOpensTheIgnoreList() {
        ECSettingActivity settings = Robolectric.buildActivity(ECSettingActivity.class).setup().get();
        settings.findViewById(R.id.hy).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ECIgnoreListActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ECIgnoreListActivity.class, next).setup();
    }
}
