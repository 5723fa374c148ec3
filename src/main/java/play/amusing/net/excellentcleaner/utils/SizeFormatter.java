package play.amusing.net.excellentcleaner.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import play.amusing.net.excellentcleaner.model.ItemStat;

/**
 * Splits a byte count into the number shown (weight, one decimal, 1024 per step) and its unit
 * (label), which the screens print side by side with no space: 1536 bytes give 1.5 and "K", or
 * "KB" in the full-unit form. Negative counts, such as a traffic delta after a counter reset,
 * show as 0.
 */
public class SizeFormatter {
    private static final String[] SHORT_UNITS = {"B", "K", "M", "G", "T"};
    private static final String[] FULL_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static ItemStat formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    /** fullUnit selects the two-letter unit labels (KB, MB, GB). */
    public static ItemStat formatSize(long bytes, boolean fullUnit) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < SHORT_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        ItemStat stat = new ItemStat();
        stat.weight = roundFloat((float) value, 1);
        stat.label = fullUnit ? FULL_UNITS[unit] : SHORT_UNITS[unit];
        return stat;
    }

    /** Rounds half up to scale decimals: 37.456 with scale 2 gives 37.46. */
    public static float roundFloat(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
