package com.e.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

/**
 * Stand-in for the obfuscated ObjectAnimator of the animator library, over android.animation's
 * ObjectAnimator. Only b(long) sets the duration; there is no b(int), so int literals widen to it.
 */
public class i extends a_2 {
    private final ObjectAnimator animator;

    private i(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** A float animator of the target's property. */
    public static i a(Object target, String propertyName, float... values) {
        return new i(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** Sets the listener of start, end, cancel and repeat. */
    public void a(final a_2.a_3 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(i.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(i.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(i.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(i.this);
            }
        });
    }

    /** Sets the duration in ms. */
    public i b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Sets the interpolator. */
    public void a(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** Sets the start delay in ms. */
    public void e(long delay) {
        animator.setStartDelay(delay);
    }

    /** Sets the repeat count. */
    public void a(int repeatCount) {
        animator.setRepeatCount(repeatCount);
    }

    /** start */
    public void a() {
        animator.start();
    }
}
