/*
 * Animates two filled waves along the top of the view by rebuilding both paths on every draw with
 * a shifting phase and then scheduling the next draw. The first wave is a cosine set 15px lower.
 * The second is a sine drawn over it with partial alpha, so the two move out of step.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import net.amusing.play.R;


public class CleanFloatWaveView extends View {

    private Paint firstWavePaint;
    private Paint secondWavePaint;

    private float wavePhase = 0f;
    private Path firstWavePath;
    private Path secondWavePath;

    public CleanFloatWaveView(Context context) {
        this(context, null);
    }

    /**
     * Paints and paths are created here after delegating, and the one-argument constructor passes
     * through this one.
     */
    public CleanFloatWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        firstWavePaint = new Paint();
        firstWavePaint.setColor(ContextCompat.getColor(getContext(), R.color.a3));
        firstWavePaint.setAntiAlias(true);

        secondWavePaint = new Paint();
        secondWavePaint.setColor(ContextCompat.getColor(getContext(), R.color.du));
        secondWavePaint.setAntiAlias(true);
        // Alpha 100 of 255 makes the second wave translucent; it comes after setColor because
        // setColor also sets alpha.
        secondWavePaint.setAlpha(100);

        firstWavePath = new Path();
        secondWavePath = new Path();
    }

    public CleanFloatWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        firstWavePath.reset();
        secondWavePath.reset();

        firstWavePath.moveTo(0, getHeight());
        secondWavePath.moveTo(0, getHeight());

        // One full wave period spans the view width, so x equal to the width maps to 2π.
        double multiple = Math.PI * 2 / getWidth();

        // The phase drops 0.1 radians per frame, which shifts both waves sideways.
        wavePhase -= 0.1f;
        float amplitude = 10;
        float offset = 15;
        // The curve is sampled every 20px and joined with straight lines; a 400px width gives 21
        // points.
        for (float i = 0; i <= getWidth(); i = i + 20) {
            firstWavePath.lineTo(i, (float) (amplitude * Math.cos(i * multiple + wavePhase) + offset));
            secondWavePath.lineTo(i, (float) (amplitude * Math.sin(i * multiple + wavePhase)));
        }

        // Closing down to the bottom-right corner, with the path started at the bottom-left, makes
        // a filled region under each wave.
        firstWavePath.lineTo(getWidth(), getHeight());
        secondWavePath.lineTo(getWidth(), getHeight());

        canvas.drawPath(firstWavePath, firstWavePaint);
        canvas.drawPath(secondWavePath, secondWavePaint);
        // Schedules the next frame 5ms later, so redrawing continues as long as the view draws.
        postInvalidateDelayed(5);
    }
}
