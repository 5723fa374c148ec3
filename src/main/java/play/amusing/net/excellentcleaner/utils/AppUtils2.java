package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import java.util.Random;

import play.amusing.net.excellentcleaner.constant.AppConstants;

/**
 * Screen helpers: dp conversion without a Context, the simulated sizes some screens show, and
 * jumps to system screens (started as new tasks, as callers pass the application context).
 */
public class AppUtils2 {
    private static final Random random = new Random();

    /** dp to px by the screen's density. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** A random value from min to max, to one decimal, as the screens print it. */
    public static float randomFloat(float min, float max) {
        return SizeFormatter.roundFloat(min + random.nextFloat() * (max - min), 1);
    }

    /** Index of the first entry that value contains, -1 when none does or either is null. */
    public static int indexOfContaining(String[] array, String value) {
        if (array == null || value == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && value.contains(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The system screen where the user grants usage access. */
    public static void openUsageAccessSettings(Context context) {
        startNewTask(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** Opens an e-mail app with a message to the feedback address, titled with the app's name. */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConstants.FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        startNewTask(context, intent);
    }

    private static void startNewTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
