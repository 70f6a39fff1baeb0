/*
 * A ViewPager that, on each touch event it dispatches, intercepts or handles, asks the attached
 * ListView's ancestors not to intercept the touch. This is renewed on every event, so a parent of
 * the list cannot take over the gesture.
 */
package com.elvaren.gamehelper.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MzwViewPager extends ViewPager {
	private ListView listView;
	public MzwViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MzwViewPager(Context context) {
		super(context);
	}
	/**
	 * Until this is called, the pager behaves like a plain ViewPager.
	 */
	public void setListView(ListView listView){
		this.listView=listView;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(listView!=null)
			listView.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(listView!=null)
			listView.requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(listView!=null)
			listView.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

}
