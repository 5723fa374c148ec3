package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes an image file at about list-preview size (64 dp): the sample size is the largest
     * power of two that keeps both sides at least that big. Null when the file is missing or not an
     * image.
     */
    public static Bitmap decodeScaledBitmap(Context context, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int target = (int) (64 * context.getResources().getDisplayMetrics().density);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }
}
