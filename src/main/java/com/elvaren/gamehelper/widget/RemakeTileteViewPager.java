/*
 * Builds a tabbed pager as a vertical LinearLayout: an optional row of equally weighted title
 * TextViews with optional dividers, a strip holding a sliding underline, a one-pixel separator and
 * the ViewPager. The setters only store configuration, so titles, colors, divider, pager and
 * adapter must be given before initView, which creates and adds those children in that order. Taps
 * on a title and page swipes both end in changeTitleColor, which recolors every title and slides
 * the underline to the chosen tab.
 */
package com.elvaren.gamehelper.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaren.gamehelper.R;

import java.util.ArrayList;
import java.util.List;

public class RemakeTileteViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup layout;
	private ViewPager viewPager;
	private List<View> views;
	private String[] contents;
	private LinearLayout titleLayout;
	private int titleHeight;
	private int normalColor, seletedColor;
	private String[] titleContent;
	private int devideId;
	private View scollLine;

	private boolean hasDivider;
	/**
	 * Stays false until the first scollLineAnimation call, so the animation built for initView's
	 * initial selection is not started; every later call starts its animation.
	 */
	private boolean firstJoin;
	private ViewPageAdapter adapter;
	private View otherView;

	public RemakeTileteViewPager(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		views = new ArrayList<View>();
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
	}

	/**
	 * Unlike the one-argument constructor, this one sets neither vertical orientation nor
	 * match-parent layout params itself.
	 */
	public RemakeTileteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		views = new ArrayList<View>();
	}

	public void setContentView(int id) {
		// Inflated without a parent and added at once, so it sits above every child that initView
		// adds later.
		layout = (ViewGroup) inflater.inflate(id, null);
		addView(layout);
	}

	public void setViewPagerContent(int id) {
		// Only stores the pager; it is attached to this layout in initView.
		viewPager = (ViewPager) inflater.inflate(id, null);
	}

	public void setViewPagerContent(ViewPager view) {
		viewPager = view;
	}

	public void setViewPagerAdapter(ViewPageAdapter adapter) {
		this.adapter = adapter;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void addPagerView(View view,int w,int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(params);
		views.add(view);
	}

	protected int getTitleCount() {
		return titleContent.length;
	}

	public void setTitleContent(String[] strs) {
		titleContent = strs;
	}

	public void setTitleHeight(int height) {
		titleHeight = height;
	}

	public void setTitleSelectColor(int color) {
		this.seletedColor = color;
	}

	public void setTitleNormalColor(int color) {
		// A value of 0 is replaced by the default resource color, so 0 cannot be used as a real
		// color; changeTitleColor applies the same fallback.
		this.normalColor = color;
		if (normalColor == 0) {
			normalColor = context.getResources().getColor(
					R.color.mzw_listitem_name_textcolor);
		}
	}

	public void setTitleVerticalDevideView(int id) {
		devideId = id;
		// The divider layout id is inflated once between each pair of titles in initTitle.
		hasDivider = true;
	}

	public void setAnotherView(View view) {
		otherView = view;
	}

	protected void initTitle() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		params.gravity = Gravity.TOP;
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(HORIZONTAL);
		titleLayout.setLayoutParams(params);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.mzw_title_color));
		for (int i = 0; i < titleContent.length; i++) {
			TextView textView = (TextView) inflater.inflate(R.layout.mzw_title_textview, null);
			textView.setText(titleContent[i]);
			// The index stored as tag is how the shared click logic below knows which tab was
			// tapped.
			textView.setTag(i);
			textView.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams par = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Weight 1 on every title splits the row width among them equally.
			par.weight = 1;
			titleLayout.addView(textView, par);

			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// After this recolor, setCurrentItem fires onPageSelected when the page
					// actually changes, which recolors again with the same position.
					int pos = (Integer) v.getTag();
					changeTitleColor(pos);
					viewPager.setCurrentItem(pos);
				}
			});
			// Dividers go only between titles, never after the last, giving 2n-1 children for n
			// titles, e.g. 5 for 3 titles; getTitleViewAtPosition depends on this order.
			if (i < titleContent.length - 1 && hasDivider) {
				titleLayout.addView(inflater.inflate(devideId, null));
			}
		}
		ViewGroup line_layout = (ViewGroup)inflater.
				inflate(R.layout.mzw_installer_below_title_line, null);
		// The underline found here is the view that scollLineAnimation moves.
		scollLine = line_layout.findViewById(R.id.mzw_install_below_line);
		addView(titleLayout);

		addView(line_layout);
	}

	/**
	 * Screen width is split evenly between tabs: 1080 px over 2 tabs gives 540, so position 1
	 * slides to x=540. Position 0 slides back from the second tab, any other from the left edge.
	 */
	public void scollLineAnimation(int totalCount, int currPos) {
		TranslateAnimation ta = null;
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int perWidth = metric.widthPixels / totalCount;
		int startPos = perWidth * currPos;
		if (currPos > 0) {
			ta = new TranslateAnimation(scollLine.getScrollX(), startPos,
					scollLine.getScrollY(), scollLine.getScrollY());
		} else if (currPos == 0) {
			ta = new TranslateAnimation(perWidth, scollLine.getScrollX(),
					scollLine.getScrollY(), scollLine.getScrollY());
		}
		// Fill-after keeps the line at its end position once the 600 ms animation finishes instead
		// of snapping back.
		ta.setFillAfter(true);
		ta.setDuration(600);
		if (firstJoin) {
			scollLine.startAnimation(ta);
		}
		firstJoin = true;
	}
	public void initView() {
		// Without titles no title row or underline is built, and the page callbacks skip
		// recoloring.
		if (titleContent != null && titleContent.length != 0)
			initTitle();
		View line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.mzw_installer_line));
		// One-pixel separator between the title area and the pager.
		addView(line,LayoutParams.MATCH_PARENT,1);
		// viewPager must already be set through setViewPagerContent, or this call throws.
		viewPager.setAdapter(adapter);
		// Registering this view routes page swipes to onPageSelected.
		viewPager.setOnPageChangeListener(this);
		addView(viewPager, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The first title is then shown selected; the underline is not animated for this first
		// call because firstJoin is still false.
		viewPager.setCurrentItem(0);
		if (titleContent != null && titleContent.length != 0)
			changeTitleColor(0);
	}

	/**
	 * With a divider, children alternate title, divider, title, so title index i is child 2i.
	 */
	public View getTitleViewAtPosition(int index) {
		return hasDivider ? titleLayout.getChildAt(index * 2)
				: titleLayout.getChildAt(index);
	}

	public void changeTitleColor(int pos) {
		// Colors left at 0 fall back to resource defaults on first use.
		if (seletedColor == 0) {
			seletedColor = context.getResources().getColor(
					R.color.mzw_listitem_text_color);
		}
		if (normalColor == 0) {
			normalColor = context.getResources().getColor(
					R.color.mzw_listitem_name_textcolor);
		}
		for (int i = 0; i < titleContent.length; i++) {
			TextView titleTextView = (TextView) getTitleViewAtPosition(i);
			if (i == pos) {
				// Only the selected title triggers the underline animation.
				scollLineAnimation(titleContent.length, i);
				titleTextView.setTextColor(seletedColor);
				continue;
			}
			titleTextView.setTextColor(normalColor);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (titleContent != null && titleContent.length != 0)
			changeTitleColor(position);
	}
}
