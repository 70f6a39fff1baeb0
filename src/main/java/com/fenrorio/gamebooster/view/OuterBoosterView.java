/*
 * Draws a ring with a 4 dp stroke in the divider colour and, over it, a 60-degree arc in the light
 * blue colour. start() builds one endless ValueAnimator whose updates store the angle and
 * invalidate, and onDraw rotates the arc by that angle, so the arc circles once every 1.5 seconds;
 * detaching the view cancels the animator.
 */
package com.fenrorio.gamebooster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrorio.gamebooster.R;

/**
 * The boost ring: a pale circle with an arc running round it once started.
 */
public class OuterBoosterView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public OuterBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns 4 dp into pixels, e.g. a density of 2.0 gives an 8 px stroke.
        float width = 4 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(width);
        ring.setColor(getResources().getColor(R.color.common_divider));
        // The arc copies the ring's stroke style and width, so only its colour differs.
        arc.set(ring);
        arc.setColor(getResources().getColor(R.color.common_blue_light));
    }

    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        // Subtracting 90 moves the start from 3 o'clock to 12 o'clock; e.g. an angle of 90 draws
        // clockwise from 3 o'clock to 5 o'clock.
        canvas.drawArc(bounds, angle - 90, 60, false, arc);
    }
}
