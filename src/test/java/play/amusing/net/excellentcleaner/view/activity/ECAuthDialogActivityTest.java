package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECAuthDialogActivityTest {

    @Test
    public void theGuideShowsItsModeAndClosesOnEitherButton() {
        // Created, not shown, so that the guide's looping animations are set up but not played.
        // Mode 20 (the default), over the usage-access setting: the tap hint and its own title.
        ECAuthDialogActivity usage = Robolectric.buildActivity(ECAuthDialogActivity.class).create().get();
        assertEquals(usage.getString(R.string.g2), ((TextView) usage.findViewById(R.id.al)).getText().toString());
        assertEquals(View.VISIBLE, usage.findViewById(R.id.ah).getVisibility());
        usage.findViewById(R.id.aj).performClick();
        assertTrue(usage.isFinishing());

        // Mode 30, over the notification-access setting: the gesture only, the title names the app.
        Intent notificationAccess = new Intent().putExtra("int_dialog_mode", 30);
        ECAuthDialogActivity access = Robolectric.buildActivity(ECAuthDialogActivity.class, notificationAccess).create().get();
        assertEquals(access.getString(R.string.ec, access.getString(R.string.app_name)),
                ((TextView) access.findViewById(R.id.al)).getText().toString());
        assertEquals(View.GONE, access.findViewById(R.id.ah).getVisibility());
        assertEquals(View.VISIBLE, access.findViewById(R.id.af).getVisibility());
        access.findViewById(R.id.ae).performClick();
        assertTrue(access.isFinishing());
    }
}
