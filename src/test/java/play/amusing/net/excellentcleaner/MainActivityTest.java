package play.amusing.net.excellentcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import play.amusing.net.excellentcleaner.view.activity.ECCpuActivity;
import play.amusing.net.excellentcleaner.view.activity.ECSafeBrowserActivity;
import play.amusing.net.excellentcleaner.view.fragment.AdvanceFragment;
import play.amusing.net.excellentcleaner.view.fragment.HomeFragment;
import play.amusing.net.excellentcleaner.view.fragment.PersonalFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainScreenHoldsTheThreeTabsAndTheTabBarSwitchesThem() {
        MainActivity activity = start();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof HomeFragment);
        assertTrue(pages.get(1) instanceof AdvanceFragment);
        assertTrue(pages.get(2) instanceof PersonalFragment);
        activity.findViewById(R.id.main_tab_personal).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.main_tab_personal).isSelected());
    }

    @Test
    public void homeCpuTileAndToolsBrowserTileOpenTheirPages() {
        MainActivity activity = start();
        activity.findViewById(R.id.f1).performClick();
        assertEquals(ECCpuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.hs).performClick();
        assertEquals(ECSafeBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
