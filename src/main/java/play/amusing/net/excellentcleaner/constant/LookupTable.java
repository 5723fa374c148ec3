/*
 * Builds a map of string pairs once, in the static block that runs when the class is first used,
 * and answers key-to-value lookups from it. Both keys and values come from AppConstants.decode.
 * The map is never changed after the block finishes. A missing key gives null, and an exception
 * during lookup is logged and gives "".
 */
package play.amusing.net.excellentcleaner.constant;

import java.util.HashMap;

import play.amusing.net.excellentcleaner.utils.LogUtils;

public class LookupTable {

    /**
     * HashMap is not synchronized. Class initialization completes the static block before any
     * thread can call lookup, so every reader sees the fully built map.
     */
    private static final HashMap<String, String> table;

    static {
        table = new HashMap<>();

        // Each put decodes both its key and its value. If two decoded keys are equal, the later
        // put replaces the earlier value, so the map can end up with fewer entries than there are
        // put calls.
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));

        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));

        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));

        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
        table.put(AppConstants.decode(new byte[]{}), AppConstants.decode(new byte[]{}));
    }

    public static String lookup(String key) {
        try {
            // HashMap.get returns null for an absent key and accepts a null key, so callers must
            // handle null as well as "".
            return table.get(key);
        } catch (Exception e) {
            // On failure the exception is logged and "" returned, so a failed lookup and a missing
            // key reach the caller as different values.
            LogUtils.logException(e);
            return "";
        }
    }
}
