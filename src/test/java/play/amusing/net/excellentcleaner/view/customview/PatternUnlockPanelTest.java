/*
 * Inflates the pattern panel, wraps it in PatternUnlockPanel, shows it, lays it out at 480 × 800
 * and drags synthetic touches across its pattern grid. With nothing stored, the same pattern drawn
 * twice is saved under share_pri_pwd as its dot digits and unlocks. With a pattern already stored,
 * a different one leaves the panel visible with an error text.
 */
package play.amusing.net.excellentcleaner.view.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.excellentcleaner.utils.PrefUtils;

/** Patterns drawn by touch on the panel's pattern view. */
@RunWith(RobolectricTestRunner.class)
public class PatternUnlockPanelTest {
    private Application context;
    /**
     * Counts onUnlocked calls across every panel built in one test; JUnit makes a fresh instance
     * per test, so it starts at 0.
     */
    private int unlocks;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private View newPanelRoot() {
        View root = LayoutInflater.from(context).inflate(R.layout.part_pattern_panel, null);
        PatternUnlockPanel panel = new PatternUnlockPanel(context, root);
        panel.setUnlockListener(new PatternUnlockPanel.UnlockListener() {
            @Override
            public void onUnlocked() {
                unlocks++;
            }
        });
        panel.show();
        // Measuring and layout give the grid a real size; without them getWidth and getHeight are
        // 0 and draw would touch every dot at 0,0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** Drags a finger over the dots (row * 3 + column) of a laid-out 3x3 pattern view. */
    public static void draw(View grid, int... dots) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot 7 is column 1, row 2, so it is touched at the centre of its cell: x = width ×
            // 1.5 / 3, y = height × 2.5 / 3.
            float x = grid.getWidth() * (dots[i] % 3 + 0.5f) / 3;
            float y = grid.getHeight() * (dots[i] / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Each event carries a single position and no history, and all share one time stamp.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void patternDrawnTwiceIsSavedAndThenUnlocks() {
        View root = newPanelRoot();
        draw(root.findViewById(R.id.kt), 0, 3, 6, 7);
        draw(root.findViewById(R.id.kt), 0, 3, 6, 7);

        // Dots 0, 3, 6, 7 run down the left column and then right along the bottom row, and they
        // are saved as the digits 0367.
        assertEquals("0367", PrefUtils.getString(context, "share_pri_pwd", ""));
        assertEquals(1, unlocks);
        assertEquals(View.GONE, root.getVisibility());

        View verifyRoot = newPanelRoot();
        draw(verifyRoot.findViewById(R.id.kt), 0, 3, 6, 7);
        assertEquals(2, unlocks);
    }

    @Test
    public void wrongPatternIsRefused() {
        PrefUtils.putString(context, "share_pri_pwd", "0367");
        View root = newPanelRoot();

        draw(root.findViewById(R.id.kt), 2, 5, 8, 7);

        assertEquals(0, unlocks);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(context.getString(R.string.dg), ((TextView) root.findViewById(R.id.ku)).getText().toString());
    }
}
