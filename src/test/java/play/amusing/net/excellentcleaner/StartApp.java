/*
 * Starts the app under Robolectric and prints the main screen instead of asserting behavior. It
 * sets the install time and builds MainActivity, then prints the application class and the toolbar
 * title. Then, for each of the three tabs, it prints the tab's label followed by the visible
 * content of its page. print walks a page's view tree depth first, skipping hidden views and
 * stopping at clickable groups, whose texts are gathered onto one line by texts.
 */
package play.amusing.net.excellentcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import play.amusing.net.excellentcleaner.view.customview.HomeDialView;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts BaseApplication and
 * MainActivity under Robolectric and prints what the main screen shows, tab by tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Robolectric installs the app at time 0; as on a phone, it was installed just now.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).firstInstallTime = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the printout includes it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        int[] tabIds = {R.id.main_tab_home, R.id.main_tab_advance, R.id.main_tab_personal};
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // tabIds pairs each tab with the page at the same index, so the run fails unless the pager
        // holds exactly three pages.
        assertEquals(3, pages.size());
        for (int i = 0; i < tabIds.length; i++) {
            System.out.println("Tab \"" + ((TextView) activity.findViewById(tabIds[i])).getText() + "\":");
            print(pages.get(i).getView());
        }
    }

    /** The texts of the visible views, a tile's on one line, and the memory dial's reading. */
    private static void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof HomeDialView) {
            System.out.println("  memory dial: " + ((HomeDialView) view).getUnit() + " in use");
        } else if (view instanceof ViewGroup && view.isClickable()) {
            // texts begins each piece with " - ", so substring(3) drops the first separator: a
            // group whose texts are Clean and 1.2G prints as "tile: Clean - 1.2G".
            System.out.println("  tile: " + texts(view).substring(3));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return " - " + ((TextView) view).getText();
        }
        StringBuilder texts = new StringBuilder();
        // For a view that is neither a TextView nor a ViewGroup, the loop condition fails at once
        // and the result is empty.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
