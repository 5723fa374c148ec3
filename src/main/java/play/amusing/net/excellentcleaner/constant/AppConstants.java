/*
 * Holds the constants the app shares: preference keys, intent extra names, dangerous-permission
 * groups with their label and description resources, and default package lists. Many string values
 * come from the inherited decode method and are computed once, when the class is first
 * initialized. Several constants are assigned from another constant, so differently named callers
 * read and write the same preference or extra, and changing one literal changes every alias. The
 * nested classes group the app-lock keys and lists, the fallback running apps and the junk row
 * types.
 */
package play.amusing.net.excellentcleaner.constant;

import android.provider.Settings;

import net.amusing.play.R;

/**
 * Extending StringDecoder makes decode callable without qualification here, and lets LookupTable
 * call it as AppConstants.decode.
 */
public class AppConstants extends StringDecoder {

    /**
     * Static fields initialize in the order they are written, so each decode call runs exactly
     * once, top to bottom, during class initialization.
     */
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

    /**
     * A one-element array, so the permission can be passed wherever a String array of permission
     * names is expected.
     */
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

    /**
     * The array is public, but its only element comes from a private field that is reachable only
     * through this array.
     */
    public static final String[] storagePermissionNames = {privateKeyV};

    public static final String keyBigA = decode(new byte[]{});
    public static final String keyBigB = decode(new byte[]{});
    public static final String keyBigC = decode(new byte[]{});

    /**
     * Nine entries, the same count as PKG_LABEL_GROUPS, so any index that is valid in one is also
     * valid in the other.
     */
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

    /**
     * Nine permission groups, addressed by index. The "_"-joined indices carried under
     * EXTRA_LABEL_IDS select from it: "0_3" splits into 0 and 3, which gives the CAMERA group and
     * the fine and coarse location group. Group 8 repeats the write-storage permission from
     * storagePermissions.
     */
    public static final String[][] PKG_LABEL_GROUPS = {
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

    /**
     * A zero-length array has no elements to change, so this one instance can be shared by every
     * caller that needs an empty list.
     */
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

    // Preferences: the temperature unit and its two values.
    public static final String TEMP_UNIT_KEY = "temp_unit";
    public static final String TEMP_UNIT_DEFAULT = "celsius";
    public static final String TEMP_UNIT_ALT = "fahrenheit";
    /**
     * Holds the same string as TEMP_UNIT_ALT, so a stored value equals both names, while anything
     * else counts as neither Fahrenheit name.
     */
    public static final String TEMP_UNIT_FAHRENHEIT = TEMP_UNIT_ALT;
    // Preferences: times of the last clean, notification and page visit, in ms.
    public static final String LAST_CLEAN_TIME = "last_clean_time";
    public static final String LAST_OPTIMIZE_TIME = "last_optimize_time";
    public static final String LAST_BATTERY_CLEAN_TIME = "last_battery_clean_time";
    public static final String LAST_CPU_NOTIFY_TIME = "last_cpu_notify_time";
    public static final String LAST_CLEAN_NOTIFY_TIME_10 = "last_clean_notify_time_10";
    public static final String LAST_CLEAN_NOTIFY_TIME_20 = "last_clean_notify_time_20";
    public static final String lastCleanKey = "last_clean_page";
    public static final String lastManageKey = "last_manage_page";
    public static final String lastCpuKey = "last_cpu_page";
    public static final String lastBatteryKey = "last_battery_page";
    // Preferences: the settings switches of the install and uninstall prompts, read by the receiver.
    public static final String KEY_PKG_ADD_PROMPT = "pkg_add_prompt";
    /**
     * The same key as KEY_PKG_ADD_PROMPT, so writing under either name toggles one stored switch.
     */
    public static final String PREF_APK_CLEAN = KEY_PKG_ADD_PROMPT;
    public static final String KEY_PKG_REMOVE_PROMPT = "pkg_remove_prompt";
    /**
     * Shares its key with KEY_PKG_REMOVE_PROMPT in the same way.
     */
    public static final String PREF_UNINSTALL_CLEAN = KEY_PKG_REMOVE_PROMPT;

    // Intent extras. The notifications put where a screen was opened from, which the screens read.
    public static final String EXTRA_FROM = "extra_from";
    /**
     * These four names all equal EXTRA_FROM. One intent can hold only one value under that key, so
     * putting two of these extras on one intent keeps only the last.
     */
    public static final String EXTRA_TYPE = EXTRA_FROM;
    public static final String EXTRA_PRE_PAGE = EXTRA_FROM;
    public static final String CLICK_ID_KEY = EXTRA_FROM;
    public static final String notifiBackExtra = EXTRA_FROM;
    public static final String EXTRA_PKG_NAME = "extra_pkg_name";
    /**
     * The same key as EXTRA_PKG_NAME; readers using either name get the same value.
     */
    public static final String EXTRA_PACKAGE_NAME = EXTRA_PKG_NAME;
    /** Indices into PKG_LABEL_GROUPS joined by "_", such as "0_3". */
    public static final String EXTRA_LABEL_IDS = "extra_label_ids";
    /**
     * Both aliases resolve to the EXTRA_LABEL_IDS key, so a value stored under either one replaces
     * the index string, and the reverse.
     */
    public static final String EXTRA_DANGEROUS_INDEX = EXTRA_LABEL_IDS;
    public static final String EXTRA_PERMISSIONS = EXTRA_LABEL_IDS;
    public static final String EXTRA_TEMP_UNIT = "extra_temp_unit";
    public static final String EXTRA_TRASH_TYPE = "extra_trash_type";
    public static final String EXTRA_APP_TRASH_SIZE = "extra_app_trash_size";
    public static final String EXTRA_AD_TRASH_SIZE = "extra_ad_trash_size";
    public static final String EXTRA_MEMORY_TRASH_SIZE = "extra_memory_trash_size";
    public static final String EXTRA_SMS_NAME = "extra_sms_name";
    public static final String EXTRA_SMS_CONTENT = "extra_sms_content";
    public static final String EXTRA_SMS_PACKAGE = "extra_sms_package";
    public static final String BOOKMARK_URL_KEY = "bookmark_url";
    // Bundle keys of one traffic sample.
    public static final String KEY_TX_BYTES = "tx_bytes";
    public static final String KEY_RX_BYTES = "rx_bytes";

    /**
     * The platform action string that opens the system screen for granting notification listener
     * access.
     */
    public static final String ACTION_NOTIFICATION_ACCESS = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    public static final String PRIVACY_POLICY_URL = decode(new byte[]{});
    public static final String SERVICE_TERM_URL = decode(new byte[]{});
    public static final String FEEDBACK_EMAIL = decode(new byte[]{});

    /** Packages the notification ignore list starts with. */
    public static final String[] defaultIgnorePkgs = {"com.android.systemui", "com.android.phone",
            "com.google.android.dialer", "com.android.mms", "com.google.android.apps.messaging"};

    /**
     * The row type (JunkAdapter's icon kind: 2 residual, 3 by file type) of each junk group: cache,
     * APK, residue, other.
     */
    public static class indexes {
        /**
         * Four entries, one per junk group in the order cache, APK, residue, other. Index 2
         * (residue) gives 2 and the others give 3. Adding a group needs a fifth entry here,
         * because reading index 4 throws ArrayIndexOutOfBoundsException.
         */
        public static final int[] indices = {3, 3, 2, 3};
    }

    /**
     * Inside this class, an unqualified keyA through keyD means these nested fields, not the outer
     * ones with the same names; outside code needs the class prefix to choose between them.
     */
    public static class StringKeys {
        public static final String keyA = decode(new byte[]{});
        public static final String keyB = decode(new byte[]{});
        public static final String keyC = decode(new byte[]{});
        public static final String keyD = decode(new byte[]{});
        public static final String[] keyListE = {};
        public static final String[] keyListF = {};

        /** Where the app-lock pattern is kept; set when it is not empty. */
        public static final String PATTERN_KEY = "lock_pattern";
        /**
         * All three names point at one stored entry, so writing a pattern under any of them
         * replaces the pattern that the others read.
         */
        public static final String lockPasswordKey = PATTERN_KEY;
        public static final String input_reset_pwd = PATTERN_KEY;
        /** Extras: the locked package, the set-pattern mode (10 first setup, 20 reset), its result. */
        public static final String pnameKey = "extra_lock_pname";
        public static final String pwdModeKey = "extra_pwd_mode";
        public static final String resultKey = "extra_pwd_result";
        /** Apps the lock guide offers locked from the start. */
        public static final String[] lockedPackageNames = {"com.whatsapp", "com.facebook.orca",
                "com.google.android.apps.messaging", "com.google.android.apps.photos", "com.google.android.gm"};
        /** Apps shown as running when the scan of running apps finds none. */
        public static final String[] labels = {"com.android.chrome", "com.google.android.youtube",
                "com.google.android.gm", "com.google.android.apps.maps", "com.android.vending"};
        /**
         * The same array object as labels, holding package names rather than resource ids, so an
         * element written through either name is seen through both.
         */
        public static final String[] labelResIds = labels;
    }

    /** Labels of the apps the lock list recommends, shown until a pattern is set. */
    public static class ScanningStringHelper {
        /**
         * The same array object as StringKeys.lockedPackageNames. It pairs with labelTexts
         * position by position: index 0 "com.whatsapp" shows "Chats" and index 4
         * "com.google.android.gm" shows "Mail". Both arrays have five entries, so reordering one
         * means reordering the other.
         */
        public static final String[] labelPackages = StringKeys.lockedPackageNames;
        public static final String[] labelTexts = {"Chats", "Chats", "Messages", "Photos", "Mail"};
        public static final String lockPrefKey = StringKeys.PATTERN_KEY;
    }

    public static class CacheKeys {
        public static final String cacheKey = decode(new byte[]{});
    }
}
