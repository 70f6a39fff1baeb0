package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for CircleProgress' DonutProgress (the served 1.1.0 lacks the members the app calls):
 * a ring in the unfinished colour with the finished part, from the starting degree clockwise, in
 * the finished colour, and the percentage in its middle unless the text size is 0.
 */
public class DonutProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private float mProgress;
    private float mTextSize;
    private int mFinishedColor = Color.rgb(66, 145, 241);
    private int mUnfinishedColor = Color.rgb(204, 204, 204);
    private int mStartingDegree;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        mUnfinishedColor = color;
        invalidate();
    }

    public void setStartingDegree(int degree) {
        mStartingDegree = degree;
        invalidate();
    }

    /** The progress in percent, as text. */
    public void setDonut_progress(String percent) {
        mProgress = Math.max(0, Math.min(100, Float.parseFloat(percent)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mRing.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mUnfinishedColor);
        canvas.drawOval(mRing, mPaint);
        mPaint.setColor(mFinishedColor);
        canvas.drawArc(mRing, mStartingDegree, mProgress * 3.6f, false, mPaint);
        if (mTextSize > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((int) mProgress + "%", getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }
}
