package com.jaldara.lib.view.content;

import android.app.Activity;
import android.view.View;

/**
 * A page built from a layout; the view is inflated before the subclass' constructor body runs.
 */
public abstract class AbstractViewContent implements ViewContent {

	protected View view;
	protected Activity activity;

	public AbstractViewContent(int layoutId, Activity activity) {
		this.activity = activity;
		this.view = activity.getLayoutInflater().inflate(layoutId, null);
		onCreate(view, activity);
	}

	protected abstract void onCreate(View view, Activity activity);

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void show() {
	}
}
