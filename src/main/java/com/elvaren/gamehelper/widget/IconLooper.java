/*
 * Slides icons from a list of Drawables across the layout, with at most three on screen at once.
 * Three ImageViews circulate through mAnimationQueue: start() takes one, gives it the next
 * drawable and runs a fresh slide, and each slide's end returns its view to the queue and calls
 * start() twice more. setDrawables must be called before startAnimation, and the cycle stops once
 * the iterator runs out.
 */
package com.elvaren.gamehelper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IconLooper extends LinearLayout {
	private ImageView firstView, secondView, thirdView;
	private int mHeight, mWidth;
	private List<Drawable>  mLists;
	private Activity activity;
	private Iterator<Drawable> it;
	private LayoutParams mIconLayoutParams;
	private Animation.AnimationListener listener;
	private List<ImageView> mViewList;
	private LinkedList<ImageView> mAnimationQueue;

	public IconLooper(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws.
		this.activity = (Activity) context;
		initConstants();
		mIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mIconLayoutParams.leftMargin = 5;
		mIconLayoutParams.rightMargin = 5;
		ImageView iconView1 = new ImageView(context);
		ImageView iconView2 = new ImageView(context);
		ImageView iconView3 = new ImageView(context);
		mViewList = new ArrayList<ImageView>();
		mAnimationQueue = new LinkedList<ImageView>();
		// Only these three views are ever shown, which caps the children at three.
		mAnimationQueue.add(iconView1);
		mAnimationQueue.add(iconView2);
		mAnimationQueue.add(iconView3);
	}

	private void initConstants() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mWidth = 200;
		mHeight = 200;
	}

	public void setDrawables(List<Drawable> lists) {
		this.mLists = lists;
	}

	/**
	 * Changes the single params object that every icon is added with.
	 */
	public void setIconSize(int size) {
		mIconLayoutParams.height = size;
		mIconLayoutParams.width = size;
	}

	private void start(Animation animation) {
		// Fills the first empty slot of three, in order first, second, third. It does nothing when
		// the drawables are used up or three icons are already showing.
		if (it.hasNext() && getChildCount() < 3) {
			if (firstView == null) {
				System.out.println(1);
				firstView = mAnimationQueue.poll();
				firstView.setImageDrawable(it.next());
				addView(firstView, mIconLayoutParams);
				firstView.startAnimation(animation);
			} else if (secondView == null) {
				System.out.println(2);
				secondView = mAnimationQueue.poll();
				secondView.setImageDrawable(it.next());
				addView(secondView, mIconLayoutParams);
				secondView.startAnimation(animation);
			} else if (thirdView == null) {
				System.out.println(3);
				thirdView = mAnimationQueue.poll();
				thirdView.setImageDrawable(it.next());
				addView(thirdView, mIconLayoutParams);
				thirdView.startAnimation(animation);
			}
		}
	}

	private TranslateAnimation getViewAnimation() {
		// Slides from x offset 500 to 100 at a fixed y offset of 200 pixels over 1000 ms. Each
		// view gets its own animation, so a new icon restarts no running slide.
		TranslateAnimation animation = new TranslateAnimation(500, 100, 200, 200);
		animation.setDuration(1000);
		animation.setAnimationListener(listener);
		return animation;
	}

	public void startAnimation() {
		// The listener is set before any getViewAnimation call, because each new animation reads
		// this field.
		listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view is matched by comparing the ended animation with the one it holds. That
				// view is then cleared, removed and put back in the queue. Example: first and
				// second are running and the first one ends. The first slot and then the third
				// slot get new icons, so three are running.
				if (firstView != null && animation.equals(firstView.getAnimation())) {
					firstView.clearAnimation();
					firstView.setImageDrawable(null);
					removeView(firstView);
					mAnimationQueue.add(firstView);
					firstView = null;
				} else if (secondView != null && animation.equals(secondView.getAnimation())) {
					secondView.clearAnimation();
					secondView.setImageDrawable(null);
					removeView(secondView);
					mAnimationQueue.add(secondView);
					secondView = null;
				} else if (thirdView != null && animation.equals(thirdView.getAnimation())) {
					thirdView.clearAnimation();
					thirdView.setImageDrawable(null);
					removeView(thirdView);
					mAnimationQueue.add(thirdView);
					thirdView = null;
				}
				start(getViewAnimation());
				start(getViewAnimation());
			}
		};
		// A new iterator starts from the first drawable, and two icons start at once.
		it = mLists.iterator();
		start(getViewAnimation());
		start(getViewAnimation());
	}
}
