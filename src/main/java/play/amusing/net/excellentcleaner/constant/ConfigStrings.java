/*
 * Groups string constants under nested classes for paths, tags, events, preferences, statuses and
 * actions. Each value is produced by passing a byte array to AppConstants.decode rather than being
 * written as a literal. Because the values come from a method call, they are not compile-time
 * constants, so they cannot serve as switch case labels or annotation values.
 */
package play.amusing.net.excellentcleaner.constant;

public class ConfigStrings {

    /**
     * Each nested class is initialized on its own at first use, so its decode calls run then and
     * not when another group is touched.
     */
    public static class PathKeys {
        public static final String firstPath = AppConstants.decode(new byte[] {});

        public static final String secondPath = AppConstants.decode(new byte[] {});

        public static final String thirdPath = AppConstants.decode(new byte[] {});
    }

    public static class TagKeys {
        public static final String tagKey = AppConstants.decode(new byte[] {});
    }

    public static class EventKeys {
        public static final String optimizeEvent = AppConstants.decode(new byte[] {});

        public static final String cleanEvent = AppConstants.decode(new byte[] {});

        public static final String manageEvent = AppConstants.decode(new byte[] {});

        public static final String batteryEvent = AppConstants.decode(new byte[] {});

        public static final String cpuEvent = AppConstants.decode(new byte[] {});
    }

    /**
     * Reading any one key here runs decode once for all seven keys of this class.
     */
    public static class PrefKeys {
        public static final String firstKey = AppConstants.decode(new byte[] {});

        public static final String speedUpEvent = AppConstants.decode(new byte[] {});

        public static final String cleanNotifyEvent = AppConstants.decode(new byte[] {});

        public static final String fourthKey = AppConstants.decode(new byte[] {});

        public static final String fifthKey = AppConstants.decode(new byte[] {});

        public static final String sixthKey = AppConstants.decode(new byte[] {});

        public static final String seventhKey = AppConstants.decode(new byte[] {});
    }

    public static class StatusKeys {
        public static final String firstStatus = AppConstants.decode(new byte[] {});

        public static final String secondStatus = AppConstants.decode(new byte[] {});

        public static final String thirdStatus = AppConstants.decode(new byte[] {});
    }

    /**
     * Compare these values with equals, since they are built at runtime and are not guaranteed to
     * be interned like literals.
     */
    public static class ActionKeys {
        public static final String clipboardAction = AppConstants.decode(new byte[] {});

        public static final String lockerGuideAction = AppConstants.decode(new byte[] {});

        public static final String lockerAction = AppConstants.decode(new byte[] {});

        public static final String notificationAction = AppConstants.decode(new byte[] {});

        public static final String safeBrowserAction = AppConstants.decode(new byte[] {});
    }
}
