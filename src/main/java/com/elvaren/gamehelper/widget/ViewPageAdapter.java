/*
 * Pager adapter whose page objects are the content views themselves. A page is added to the
 * container and then shown when the pager asks for it. It is only detached from the container when
 * the pager drops it.
 */
package com.elvaren.gamehelper.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.lib.view.content.ViewContent;

import java.util.List;

/**
 * Pages whose views are the contents' views.
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<ViewContent> contents;

	public ViewPageAdapter(List<ViewContent> contents) {
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the page's key, so a page matches only its own view,
		// by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewContent content = contents.get(position);
		container.addView(content.getView());
		// show runs after the view is attached, and again each time the pager recreates a page it
		// had destroyed.
		content.show();
		return content.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned, so it can be cast and removed
		// directly.
		container.removeView((View) object);
	}
}
