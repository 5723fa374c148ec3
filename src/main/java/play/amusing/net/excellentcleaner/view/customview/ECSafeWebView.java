/*
 * Fills a bar from the left edge in proportion to an integer percentage, red by default or in a
 * colour the caller sets. The size captured in onSizeChanged and the progress from setProgress
 * together fix the bar's width in onDraw.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ECSafeWebView extends View {

    private int viewWidth;
    private int viewHeight;

    private int progress;
    private Paint paint;

    public ECSafeWebView(Context context) {
        this(context, null);
    }

    public ECSafeWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECSafeWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for onDraw, which needs the size to work out the bar width.
        viewWidth = w;
        viewHeight = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic multiplies before dividing so precision is kept: a width of 333 at 50
        // percent gives 333 * 50 / 100 = 166.
        canvas.drawRect(0, 0, viewWidth * progress / 100, viewHeight, paint);
        super.onDraw(canvas);
    }

    /**
     * Invalidating makes the new width show on the next frame.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * No redraw is requested, so the colour takes effect on the next draw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }
}
