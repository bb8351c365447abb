/*
 * Draws a fixed track and a 100-degree arc whose start angle a repeating ValueAnimator turns once
 * a second; each update redraws the view.
 */
package top.idnews.core.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading ring: a faint full circle with a dark arc running round it while animating, so it
 * shows on the light dialog.
 */
public class LVCircularRing extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;

    /**
     * Only the two-argument constructor exists, the one layout inflation uses.
     */
    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 60 by 40 view gives a stroke of 4; views under 20 px on their short side keep
        // the 2 px minimum.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insetting by the whole stroke keeps the stroke, centred on the oval, inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.argb(60, 0, 0, 0));
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(bounds, startAngle, 100, false, paint);
    }

    public void startAnimation() {
        // Stopping first keeps at most one animator running.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            startAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // After cancelling, the arc stays drawn at its last angle.
            animator.cancel();
            animator = null;
        }
    }
}
