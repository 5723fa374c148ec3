package play.amusing.net.excellentcleaner.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class Bitmaps {

    /** Which corners are rounded. */
    public enum HalfType {
        ALL
    }

    /**
     * A new bitmap of the same size with the corners rounded by radius pixels. A null source, as
     * decodeResource gives for a drawable that is not a raster image, gives null.
     */
    public static Bitmap getRoundCornerBitmap(Bitmap src, int radius, HalfType type) {
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }
}
