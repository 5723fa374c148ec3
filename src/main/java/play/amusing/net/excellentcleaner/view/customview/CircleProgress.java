/*
 * Draws a circular progress arc with a hint line of text above the centre and a unit line below
 * it, configured from XML attributes. The constructor reads the attributes and builds the paints.
 * onSizeChanged then works out the radius, arc bounds, text baselines and gradient shader from the
 * laid-out size, so drawing depends on it having run. setProgress animates the shared progress
 * field from its current value to a target, with each animator tick causing a redraw. onDraw
 * paints the text, rotates the canvas to the start angle, and draws the track and then the
 * gradient arc.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.ViewUtils;


public class CircleProgress extends View {
    private static final String TAG = "CircleProgress";

    private Context context;

    private Point center;
    private float radius;
    private RectF arcBounds;

    private boolean antiAlias;

    private int trackColor;
    private float trackStrokeWidth;

    private float progressStrokeWidth;

    private CharSequence hint;
    private TextPaint hintPaint;
    private float hintSize;
    private @ColorInt
    int hintColor;
    private CharSequence unit;
    private TextPaint unitPaint;
    private float unitSize;
    private @ColorInt
    int unitColor;
    private float textSpacingRatio;
    private float hintBaseline;
    private float unitBaseline;

    /**
     * Three white stops are the fallback when no arcGradient resource is given; readAttributes may
     * replace them and updateShader turns them into the sweep gradient.
     */
    private int[] gradientColors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE};
    private Paint progressPaint;
    private SweepGradient gradient;

    private float startAngle;
    private float sweepAngle;
    /**
     * Filled fraction of the sweep, written by the animator each frame; drawProgress multiplies it
     * by sweepAngle, so 0.5 with a 360 sweep fills 180 degrees.
     */
    private float progress;

    /**
     * Used when the measure spec leaves the size open; 150dp converted to pixels.
     */
    private int defaultSize;

    private ValueAnimator animator;
    private long animDuration;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        defaultSize = (int) AppUtils2.dpToPx(150.0F);

        animator = new ValueAnimator();
        // Each frame stores the interpolated value into progress and requests a redraw, which is
        // how setProgress moves the arc.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        arcBounds = new RectF();
        center = new Point();

        // Attributes must be read before initPaints, because the paints take their sizes, colours
        // and anti-alias flag from the fields set here.
        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        antiAlias = typedArray.getBoolean(R.styleable.CircleProgressBar_antiAlias, true);
        hint = typedArray.getString(R.styleable.CircleProgressBar_hint);
        hintColor = typedArray.getColor(R.styleable.CircleProgressBar_hintColor, Color.BLACK);
        // getDimension returns these defaults unchanged, so 15 and 30 are raw pixels rather than
        // scaled units.
        hintSize = typedArray.getDimension(R.styleable.CircleProgressBar_hintSize, 15);
        unit = typedArray.getString(R.styleable.CircleProgressBar_unit);
        unitColor = typedArray.getColor(R.styleable.CircleProgressBar_unitColor, Color.BLACK);
        unitSize = typedArray.getDimension(R.styleable.CircleProgressBar_unitSize, 30);
        progressStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_arcWidth, 15);
        // On the Android canvas 0 degrees is three o'clock and angles run clockwise, so the 270
        // default starts the arc at twelve o'clock.
        startAngle = typedArray.getFloat(R.styleable.CircleProgressBar_startAngle, 270);
        sweepAngle = typedArray.getFloat(R.styleable.CircleProgressBar_sweepAngle, 360);
        trackColor = typedArray.getColor(R.styleable.CircleProgressBar_bgArcColor, Color.WHITE);
        trackStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_bgArcWidth, 15);
        textSpacingRatio = typedArray.getFloat(R.styleable.CircleProgressBar_textSpacingRatio, 0.33f);
        animDuration = typedArray.getInt(R.styleable.CircleProgressBar_animDuration, 1000);

        // The attribute may name an integer array or a single colour: an empty array falls back to
        // reading the id as one colour, and a single colour is doubled because SweepGradient needs
        // at least two.
        int gradientResId = typedArray.getResourceId(R.styleable.CircleProgressBar_arcGradient, 0);
        if (gradientResId != 0) {
            try {
                int[] colors = getResources().getIntArray(gradientResId);
                if (colors.length == 0) {
                    int startColor = getResources().getColor(gradientResId);
                    gradientColors = new int[]{startColor, startColor};
                } else if (colors.length == 1) {
                    gradientColors = new int[]{colors[0], colors[0]};
                } else {
                    gradientColors = colors;
                }
            } catch (Resources.NotFoundException e) {
                // A missing resource is rethrown with a fixed message, so construction of the view
                // fails.
                throw new Resources.NotFoundException("the give resource not found.");
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this point.
        typedArray.recycle();
    }

    private void initPaints() {
        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(antiAlias);
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(antiAlias);
        unitPaint.setTextSize(unitSize);
        unitPaint.setColor(unitColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(antiAlias);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ViewUtils.measureSize(widthMeasureSpec, defaultSize);
        int height = ViewUtils.measureSize(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // The wider of the two strokes sets the inset so neither arc is cut off at the view edge.
        float strokeWidth = Math.max(progressStrokeWidth, trackStrokeWidth);

        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Only strokeWidth is cast before doubling and the division is on ints, so the radius is
        // whole; a 300x300 view with no padding and 15px strokes gives min(270, 270) / 2 = 135.
        radius = (Math.min(width - (int) strokeWidth * 2, height - (int) strokeWidth * 2)) / 2;

        // The centre comes from the full view size, not the padded area.
        center.x = w / 2;
        center.y = h / 2;
        // The bounds reach half a stroke past the radius: continuing the example, 150 - 135 - 7.5
        // = 7.5, so the stroke's outer edge lands at 0.
        arcBounds.left = center.x - radius - strokeWidth / 2;
        arcBounds.top = center.y - radius - strokeWidth / 2;
        arcBounds.right = center.x + radius + strokeWidth / 2;
        arcBounds.bottom = center.y + radius + strokeWidth / 2;

        // The hint sits textSpacingRatio of the radius above centre and the unit the same distance
        // below, both shifted down by half the text height; with 0.33 and radius 135 that is
        // 44.55px.
        hintBaseline = center.y - radius * textSpacingRatio + textHeight(hintPaint);
        unitBaseline = center.y + radius * textSpacingRatio + textHeight(unitPaint);

        // Rebuilt on every size change because the SweepGradient is anchored at the current
        // centre.
        updateShader();

        Log.d(TAG, "onSizeChanged: " +
                "控件大小 = (" + w + ", " + h + ")" +
                "圆心坐标 = " + center.toString() +
                ";圆半径 = " + radius +
                ";圆的外接矩形 = " + arcBounds.toString());
    }

    /**
     * Half the height reported by ViewUtils.getTextHeight, added to each baseline offset.
     */
    private float textHeight(Paint paint) {
        return ViewUtils.getTextHeight(paint) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is drawn first so the arcs paint over it where they overlap.
        drawText(canvas);
        drawProgress(canvas);
    }

    private void drawText(Canvas canvas) {
        if (hint != null) {
            canvas.drawText(hint.toString(), center.x, hintBaseline, hintPaint);
        }
        if (unit != null) {
            canvas.drawText(unit.toString(), center.x, unitBaseline, unitPaint);
        }
    }


    private Paint trackPaint;

    private void drawProgress(Canvas canvas) {
        canvas.save();
        float curEndAngle = sweepAngle * progress;
        // Rotating about the centre makes angle 0 in the drawArc calls below mean startAngle;
        // restore undoes the rotation.
        canvas.rotate(startAngle, center.x, center.y);


        // The track runs from the end of the progress to the end of the sweep plus 2 degrees; with
        // sweep 360 and progress 0.25 it spans 272 degrees, from 90 to 362.
        canvas.drawArc(arcBounds, curEndAngle, sweepAngle - curEndAngle + 2, false, trackPaint);
        // Drawn after the track, starting at 2 degrees, so with progress 0.25 it covers 2 to 92
        // and lies on top of the track's start.
        canvas.drawArc(arcBounds, 2f, curEndAngle, false, progressPaint);
        canvas.restore();
    }

    private void updateShader() {
        // Null positions spread the colours evenly around the centre.
        gradient = new SweepGradient(center.x, center.y, gradientColors, null);
        progressPaint.setShader(gradient);
    }



    /**
     * Moves the arc from where it stands to the fraction (0 to 1) of the sweep over animDuration.
     */
    public void setProgress(float fraction) {
        // Cancelling keeps the current progress value, so the new animation starts from where the
        // arc is drawn instead of jumping.
        animator.cancel();
        animator.setFloatValues(progress, fraction);
        animator.setDuration(animDuration);
        animator.start();
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setHint(CharSequence hint) {
        // Nothing is invalidated here, so the new text appears on the next redraw; the same holds
        // for setUnit.
        this.hint = hint;
    }

    public CharSequence getUnit() {
        return unit;
    }

    public void setUnit(CharSequence unit) {
        this.unit = unit;
    }


}
