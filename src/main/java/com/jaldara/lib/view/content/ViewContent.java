package com.jaldara.lib.view.content;

import android.view.View;

/**
 * A page of a pager: its view, and what it does when shown.
 */
public interface ViewContent {

	View getView();

	void show();
}
