package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The memory dial on Home: CircleProgress's ring filled to the share of memory in use, with that
 * share written as the unit line under the centre.
 */
public class HomeDialView extends CircleProgress {

    public HomeDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * percent: memory in use, 0 to 100. NaN (total memory unknown) counts as 0, and values outside
     * the range are clamped.
     */
    public void setValue(float percent) {
        if (Float.isNaN(percent)) {
            percent = 0;
        }
        percent = Math.max(0, Math.min(100, percent));
        setUnit(Math.round(percent) + "%");
        setProgress(percent / 100);
    }
}
