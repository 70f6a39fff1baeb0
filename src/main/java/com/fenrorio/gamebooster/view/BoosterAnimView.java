/*
 * Draws a gray disc filling the view and, over it, a translucent white pie slice whose sweep is
 * endAngle times fraction. startAnim runs fraction from 0 to 1 over two seconds and redraws on
 * each step. Until startAnim runs, the slice is empty.
 */
package com.fenrorio.gamebooster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost disc: a filled circle over which a white sector grows to the end angle once started.
 */
public class BoosterAnimView extends View {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sector = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int endAngle;
    private float fraction;

    public BoosterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.GRAY);
        sector.setColor(Color.WHITE);
        // The alpha is set after setColor, because setColor sets alpha too and would reset it to
        // opaque.
        sector.setAlpha(96);
    }

    public void setBgCircleColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    /** The sector grows to this angle (0-360). */
    public void setEndAngle(int angle) {
        endAngle = angle;
        invalidate();
    }

    public void startAnim() {
        // Each call starts a new animator and none is stopped, so overlapping calls all write
        // fraction.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(bounds, circle);
        // The slice starts at -90 degrees, the top, and sweeps clockwise: with endAngle 270 at
        // fraction 0.5 it covers 135 degrees. The view's full bounds are used, so a view that is
        // not square gives an oval.
        canvas.drawArc(bounds, -90, endAngle * fraction, true, sector);
    }
}
