/*
 * Animates a completion mark by redrawing itself every 6ms once started. Each frame grows a circle
 * by step percent, then draws the short stroke and then the long stroke of a check mark inside it.
 * When the long stroke passes the radius, it notifies the callback once. The counter fields are
 * not reset anywhere, so the sequence plays once per instance.
 */
package play.amusing.net.excellentcleaner.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.c.CompletionCallback;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class EndNormalOKView extends View {

    private boolean started;
    private boolean animationDone;
    private CompletionCallback animListener;
	private int arcProgress = 0;
	private int tickX = 0;
	private int tickY = 0;

	private int secondX = 0;
	private int secondY = 0;

	float viewWidth;
	int centerY;
	int step = 8;
	int radius;
	int checkStartX;
	Paint paint;
	RectF arcRect;
	private int strokeWidth = 10;
	boolean secondStarted = false;

	public EndNormalOKView(Context context) {
		super(context);
		initPaint();
	}

	public EndNormalOKView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	void initPaint() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.hx));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}

	public void startAnimation() {
		started = true;
		postInvalidateDelayed(6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (!started) {
				return;
			}
			viewWidth = getWidth();
			// centerY is half the width and also serves as the centre x in initArcRect, so the
			// circle sits in a width-sized square at the top.
			centerY = (int) (viewWidth / 2f);
			radius = (int) (viewWidth / 2f) - strokeWidth;

			// The check mark starts a fifth of the width left of the centre.
			checkStartX = (int) (centerY - viewWidth / 5f);
			if (arcRect == null) {
				initArcRect();
			}
			// With step 8 the counter goes 0, 8, … 96, 104 and stops there, so the final sweep is
			// -360 * 104 / 100 = -374 degrees, counterclockwise from 235.
			if (arcProgress < 100) {
				arcProgress = arcProgress + step;
			}
			canvas.drawArc(arcRect, 235, -360 * arcProgress / 100, false,
					paint);

			if (arcProgress >= 100) {
				drawCheck(canvas);
			}

			// Frames keep being scheduled until the long stroke passes the radius; animationDone
			// keeps the callback to a single call.
			if (secondX <= radius) {
				postInvalidateDelayed(6);
			} else {
				if (!animationDone) {
					animationDone = true;
					if (animListener != null) {
						animListener.onFinished();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private void drawCheck(Canvas canvas) {
		// The short stroke grows down and to the right by 8px per frame until it reaches radius /
		// 3; with radius 90 it stops at 32, overshooting 30.
		if (tickX < radius / 3) {
			tickX = tickX + step;
			tickY = tickY + step;
		}
		canvas.drawLine(checkStartX, centerY, checkStartX + tickX, centerY + tickY,
				paint);
		// Once the short stroke is done, grow the long stroke of the check mark
		if (tickX >= radius / 3) {
			if (!secondStarted) {
				// The long stroke begins where the short one ended and then climbs up and to the
				// right.
				secondX = tickX;
				secondY = tickY;
				secondStarted = true;
			}
			secondX = secondX + step;
			secondY = secondY - step;

			// Starting half a stroke to the left makes the two strokes overlap at the joint.
			float startX = checkStartX + tickX - strokeWidth / 2;
			float startY = centerY + tickY;

			float endX = checkStartX + secondX;
			float endY = centerY + secondY;
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	private void initArcRect() {
		arcRect = new RectF((centerY - radius), (centerY - radius),
				(centerY + radius), (centerY + radius));
	}

    public void setAnimListener(CompletionCallback animListener) {
        this.animListener = animListener;
    }
}
