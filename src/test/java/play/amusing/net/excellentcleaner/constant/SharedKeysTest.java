package play.amusing.net.excellentcleaner.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

/** What one part of the app writes under a key, the part that reads it finds. */
@RunWith(RobolectricTestRunner.class)
public class SharedKeysTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedLockPatternAndCleanTimeAreFoundByTheirReaders() {
        PrefUtils.putString(context, AppConstants.StringKeys.PATTERN_KEY, "0148");
        for (String key : Arrays.asList(AppConstants.StringKeys.lockPasswordKey,
                AppConstants.StringKeys.input_reset_pwd, AppConstants.ScanningStringHelper.lockPrefKey)) {
            assertEquals("0148", PrefUtils.getString(context, key, ""));
        }

        assertEquals(0, AppUtils.getLastCleanTime(context));
        PrefUtils.putLong(context, AppConstants.LAST_CLEAN_TIME, 1234L);
        assertEquals(1234L, AppUtils.getLastCleanTime(context));
    }

    @Test
    public void extrasPutByTheSenderAreReadByTheScreenItStarts() {
        Intent fromNotification = new Intent().putExtra(AppConstants.EXTRA_FROM, 100);
        for (String key : Arrays.asList(AppConstants.EXTRA_TYPE, AppConstants.EXTRA_PRE_PAGE,
                AppConstants.CLICK_ID_KEY, AppConstants.notifiBackExtra)) {
            assertEquals(100, fromNotification.getIntExtra(key, -1));
        }
        Intent newApp = new Intent().putExtra(AppConstants.EXTRA_PKG_NAME, "com.example")
                .putExtra(AppConstants.EXTRA_LABEL_IDS, "0_3");
        assertEquals("com.example", newApp.getStringExtra(AppConstants.EXTRA_PACKAGE_NAME));
        assertEquals("0_3", newApp.getStringExtra(AppConstants.EXTRA_DANGEROUS_INDEX));
        assertEquals("0_3", newApp.getStringExtra(AppConstants.EXTRA_PERMISSIONS));
    }

    @Test
    public void keysOfDifferentValuesDiffer() {
        List<String> keys = Arrays.asList(AppConstants.TEMP_UNIT_KEY, AppConstants.LAST_CLEAN_TIME,
                AppConstants.LAST_OPTIMIZE_TIME, AppConstants.LAST_BATTERY_CLEAN_TIME, AppConstants.LAST_CPU_NOTIFY_TIME,
                AppConstants.LAST_CLEAN_NOTIFY_TIME_10, AppConstants.LAST_CLEAN_NOTIFY_TIME_20, AppConstants.lastCleanKey,
                AppConstants.lastManageKey, AppConstants.lastCpuKey, AppConstants.lastBatteryKey,
                AppConstants.KEY_PKG_ADD_PROMPT, AppConstants.KEY_PKG_REMOVE_PROMPT, AppConstants.StringKeys.PATTERN_KEY,
                AppConstants.EXTRA_FROM, AppConstants.EXTRA_PKG_NAME, AppConstants.EXTRA_LABEL_IDS,
                AppConstants.EXTRA_TEMP_UNIT, AppConstants.EXTRA_TRASH_TYPE, AppConstants.EXTRA_APP_TRASH_SIZE,
                AppConstants.EXTRA_AD_TRASH_SIZE, AppConstants.EXTRA_MEMORY_TRASH_SIZE, AppConstants.EXTRA_SMS_NAME,
                AppConstants.EXTRA_SMS_CONTENT, AppConstants.EXTRA_SMS_PACKAGE, AppConstants.BOOKMARK_URL_KEY,
                AppConstants.KEY_TX_BYTES, AppConstants.KEY_RX_BYTES, AppConstants.StringKeys.pnameKey,
                AppConstants.StringKeys.pwdModeKey, AppConstants.StringKeys.resultKey);
        assertEquals(keys.size(), new HashSet<>(keys).size());
        assertFalse(AppConstants.TEMP_UNIT_DEFAULT.equals(AppConstants.TEMP_UNIT_ALT));
    }
}
