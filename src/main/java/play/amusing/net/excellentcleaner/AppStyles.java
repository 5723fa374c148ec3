package play.amusing.net.excellentcleaner;

import net.amusing.play.R;

/**
 * Attribute sets that the custom views read by index, as aapt makes them from res/values/attrs.xml.
 */
public class AppStyles {

    public static class Styleable {
        /** CircleProgress's attributes, in the order that it reads them (animDuration first). */
        public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    }
}
