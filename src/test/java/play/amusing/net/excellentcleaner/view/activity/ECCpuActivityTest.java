package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ECCpuActivityTest {

    @Test
    public void coolsDownThenShowsTheFinishPage() {
        ECCpuActivity activity = Robolectric.buildActivity(ECCpuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.gz).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bw).getVisibility());
    }
}
