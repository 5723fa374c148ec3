/*
 * Replacement of the PatternLockView library (com.andrognito.patternlockview), which no registry
 * here serves; written from this app's calls (PatternUnlockPanel, PatternSetupController).
 * A dotCount x dotCount grid of dots on which the user draws a pattern with one finger. Each dot
 * hit joins the pattern (with any dot passed over on the straight line from the previous one),
 * grows to the selected size and is joined to the previous dot by the path. The listeners hear of
 * the start, each dot, the lifted finger and clearPattern(). The drawn pattern stays, in the colour
 * of the view mode (correct or wrong), until clearPattern().
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static final int CORRECT = 0;
    public static final int WRONG = 2;
    private static final int ASPECT_RATIO_SQUARE = 0;
    private static final int ASPECT_RATIO_WIDTH_BIAS = 1;

    /** A dot of the grid by its row and column. */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    /** The time each selected dot was hit, 0 while it is not selected. */
    private long[][] hitTimes = new long[3][3];
    private int dotNormalSize;
    private int dotSelectedSize;
    private final int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.parseColor("#F44336");
    private int viewMode = CORRECT;
    private boolean aspectRatioEnabled;
    private int aspectRatio = ASPECT_RATIO_SQUARE;
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        // The attributes reach only View here, so any dot count, sizes or colours set in layout
        // XML are ignored and the defaults above hold, unlike the library, which reads its own
        // styled attributes from them.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * density);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Empties the pattern, goes back to the correct mode and tells the listeners. */
    public void clearPattern() {
        resetPattern();
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        hitTimes = new long[dotCount][dotCount];
        viewMode = CORRECT;
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        resetPattern();
        requestLayout();
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        pathPaint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /** 0: square; 1: keeps the width, height at most the width; 2: keeps the height, width at most the height. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    public void setWrongStateColor(int wrongStateColor) {
        this.wrongStateColor = wrongStateColor;
        invalidate();
    }

    /** CORRECT or WRONG: recolours the pattern on screen. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        this.dotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        this.pathEndAnimationDuration = pathEndAnimationDuration;
    }

    /** In stealth mode the pattern is drawn without showing it. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int side = Math.min(width, height);
        if (aspectRatio == ASPECT_RATIO_SQUARE) {
            setMeasuredDimension(side, side);
        } else if (aspectRatio == ASPECT_RATIO_WIDTH_BIAS) {
            setMeasuredDimension(width, side);
        } else {
            setMeasuredDimension(side, height);
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The dot under the point, or null; a dot is hit within 30% of a cell from its centre. */
    private Dot dotAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= dotCount || row >= dotCount
                || Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return null;
        }
        return new Dot(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                hitDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hitDot(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hitDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void hitDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || hitTimes[dot.row][dot.column] != 0) {
            return;
        }
        if (pattern.isEmpty()) {
            for (PatternLockViewListener listener : listeners) {
                listener.onStarted();
            }
        } else {
            // Dots on the straight line from the previous dot are passed over, so they join first.
            Dot last = pattern.get(pattern.size() - 1);
            int rowStep = dot.row - last.row;
            int columnStep = dot.column - last.column;
            int steps = gcd(Math.abs(rowStep), Math.abs(columnStep));
            for (int i = 1; i < steps; i++) {
                int row = last.row + rowStep / steps * i;
                int column = last.column + columnStep / steps * i;
                if (hitTimes[row][column] == 0) {
                    addDot(new Dot(row, column));
                }
            }
        }
        addDot(dot);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private void addDot(Dot dot) {
        hitTimes[dot.row][dot.column] = SystemClock.uptimeMillis();
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    /** How far (0 to 1) an animation begun at the given time has gone. */
    private float progress(long start, int duration) {
        return duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean animating = false;
        int stateColor = viewMode == WRONG ? wrongStateColor : correctStateColor;
        if (!inStealthMode && !pattern.isEmpty()) {
            pathPaint.setColor(stateColor);
            Dot previous = pattern.get(0);
            for (int i = 1; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                float grown = progress(hitTimes[dot.row][dot.column], pathEndAnimationDuration);
                animating |= grown < 1f;
                float startX = centerX(previous.column);
                float startY = centerY(previous.row);
                canvas.drawLine(startX, startY, startX + (centerX(dot.column) - startX) * grown,
                        startY + (centerY(dot.row) - startY) * grown, pathPaint);
                previous = dot;
            }
            if (drawing) {
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                float size = dotNormalSize;
                dotPaint.setColor(normalStateColor);
                if (!inStealthMode && hitTimes[row][column] != 0) {
                    float grown = progress(hitTimes[row][column], dotAnimationDuration);
                    animating |= grown < 1f;
                    size += (dotSelectedSize - dotNormalSize) * grown;
                    dotPaint.setColor(stateColor);
                }
                canvas.drawCircle(centerX(column), centerY(row), size / 2, dotPaint);
            }
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
