package play.amusing.net.excellentcleaner.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The "used for ..." line of the personal page. */
public class AppUtilsTest {

    @Test
    public void durationShowsItsLargestWholeUnit() {
        assertEquals("3 days", AppUtils.formatDuration(3 * 86400000L + 5 * 3600000L));
        assertEquals("1 hour", AppUtils.formatDuration(3600000L + 59 * 60000L));
        assertEquals("5 minutes", AppUtils.formatDuration(5 * 60000L + 59000L));
        // a clock set back before the install
        assertEquals("0 minutes", AppUtils.formatDuration(-1000L));
    }
}
