package com.jaldara.lib.manager.domain;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.lib.manager.ManagerBean;

/**
 * The views of a manager row and the record it shows.
 */
public class ViewHolder {

	public ManagerBean bean;
	public ImageView iconView;
	public TextView titleView;
	public ProgressBar progressbar;
	public TextView progressSizeView;
	public TextView progressPercentView;
}
