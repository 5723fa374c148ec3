package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeFormatter {

    /**
     * The time since timeMillis in the platform's words, such as "5 minutes ago"; under a minute
     * reads "0 minutes ago", and older times fall back to a date.
     */
    public static String formatElapsedTime(Context context, long timeMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
