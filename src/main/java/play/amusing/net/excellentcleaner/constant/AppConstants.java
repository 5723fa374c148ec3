package play.amusing.net.excellentcleaner.constant;

import net.amusing.play.R;

public class AppConstants {

    static String decode(byte[] bytes) {
        return bytes != null ? new String(bytes) : "";
    }

    public static final String keyA = decode(new byte[]{});
    public static final String keyB = decode(new byte[]{});
    public static final String keyC = decode(new byte[]{});
    public static final String keyD = decode(new byte[]{});

    public static final int[] labelResIds = {
            R.string.gn,
            R.string.h_,
            R.string.gl,
            R.string.fb
    };

    public static final String keyF = decode(new byte[]{});
    public static final String keyG = decode(new byte[]{});
    public static final String keyH = decode(new byte[]{});
    public static final String keyI = decode(new byte[]{});
    public static final String keyJ = decode(new byte[]{});
    public static final String keyK = decode(new byte[]{});
    public static final String keyL = decode(new byte[]{});
    public static final String keyM = decode(new byte[]{});
    public static final String keyN = decode(new byte[]{});
    public static final String keyO = decode(new byte[]{});
    public static final String keyP = decode(new byte[]{});

    public static final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static final String keyR = decode(new byte[]{});
    public static final String keyS = decode(new byte[]{});
    public static final String keyT = decode(new byte[]{});
    public static final String keyU = decode(new byte[]{});
    public static final String keyV = decode(new byte[]{});
    public static final String keyW = decode(new byte[]{});
    public static final String keyX = decode(new byte[]{});
    public static final String keyY = decode(new byte[]{});

    private static final String privateKeyV = decode(new byte[]{});
    private static final String privateKeyW = decode(new byte[]{});
    private static final String privateKeyX = decode(new byte[]{});
    private static final String privateKeyY = decode(new byte[]{});
    private static final String privateKeyZ = decode(new byte[]{});
    private static final String privateKeyAa = decode(new byte[]{});

    public static final String[] storagePermissionNames = {privateKeyV};

    public static final String keyBigA = decode(new byte[]{});
    public static final String keyBigB = decode(new byte[]{});
    public static final String keyBigC = decode(new byte[]{});

    public static final int[] descriptionResIds = {
            R.string.e9,
            R.string.e8,
            R.string.e_,
            R.string.eb,
            R.string.e7,
            R.string.ed,
            R.string.ee,
            R.string.ef,
            R.string.eg
    };

    public static final String[][] permissionGroups = {
            {"android.permission.CAMERA"},
            {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"},
            {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"},
            {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
            {"android.permission.RECORD_AUDIO"},
            {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS"},
            {"android.permission.BODY_SENSORS"},
            {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"},
            {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}
    };

    public static final String keyBigF = decode(new byte[]{});
    public static final String keyBigG = decode(new byte[]{});
    public static final String keyBigH = decode(new byte[]{});

    public static final String[] emptyStrings = {};

    public static final String keyBigJ = decode(new byte[]{});
    public static final String keyBigK = decode(new byte[]{});
    public static final String keyBigL = decode(new byte[]{});
    public static final String keyBigM = decode(new byte[]{});
    public static final String keyBigN = decode(new byte[]{});
    public static final String keyBigO = decode(new byte[]{});
    public static final String keyBigP = decode(new byte[]{});
    public static final String keyBigQ = decode(new byte[]{});
    public static final String keyBigR = decode(new byte[]{});
    public static final String keyBigS = decode(new byte[]{});
    public static final String keyBigT = decode(new byte[]{});

    public static final String[] emptyStringsAlt = {};

    public static class Indexes {
        public static final int[] values = {0, 1, 2, 3};
    }

    public static class StringKeys {
        public static final String keyA = decode(new byte[]{});
        public static final String keyB = decode(new byte[]{});
        public static final String keyC = decode(new byte[]{});
        public static final String keyD = decode(new byte[]{});
        public static final String[] keyListE = {};
        public static final String[] keyListF = {};
    }

    public static class CacheKeys {
        public static final String cacheKey = decode(new byte[]{});
    }
}
