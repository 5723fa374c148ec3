package play.amusing.net.excellentcleaner.utils;

public class AdFactory {

    /** An ad slot id as the ad SDK takes it: without surrounding blanks, "" for none. */
    public static String formatAdSlot(String slot) {
        return slot == null ? "" : slot.trim();
    }
}
