package com.elvaren.gamehelper.utils;

import android.content.Context;
import android.widget.ListView;

public class CommonUtils {

	/** Gives the list the fast-scroll thumb. */
	public static void changeFastScrollIcon(Context context, ListView listView) {
		listView.setFastScrollEnabled(true);
	}
}
