package play.amusing.net.excellentcleaner.constant;

public class ConfigStrings {

    public static class PathKeys {
        public static final String firstPath = AppConstants.decode(new byte[] {});

        public static final String secondPath = AppConstants.decode(new byte[] {});

        public static final String thirdPath = AppConstants.decode(new byte[] {});
    }

    public static class TagKeys {
        public static final String tagKey = AppConstants.decode(new byte[] {});
    }

    public static class EventKeys {
        public static final String firstEvent = AppConstants.decode(new byte[] {});

        public static final String secondEvent = AppConstants.decode(new byte[] {});

        public static final String thirdEvent = AppConstants.decode(new byte[] {});

        public static final String fourthEvent = AppConstants.decode(new byte[] {});

        public static final String fifthEvent = AppConstants.decode(new byte[] {});
    }

    public static class PrefKeys {
        public static final String firstKey = AppConstants.decode(new byte[] {});

        public static final String secondKey = AppConstants.decode(new byte[] {});

        public static final String thirdKey = AppConstants.decode(new byte[] {});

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

    public static class ActionKeys {
        public static final String firstAction = AppConstants.decode(new byte[] {});

        public static final String secondAction = AppConstants.decode(new byte[] {});

        public static final String thirdAction = AppConstants.decode(new byte[] {});

        public static final String fourthAction = AppConstants.decode(new byte[] {});

        public static final String fifthAction = AppConstants.decode(new byte[] {});
    }
}
