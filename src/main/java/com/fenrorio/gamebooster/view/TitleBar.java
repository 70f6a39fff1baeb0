package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;

/**
 * Title bar whose child views come from R.layout.title_bar. Callers reach them only through the
 * setters and show methods below.
 */
public class TitleBar extends FrameLayout {
	private Context context;
	private TextView titleText;
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView addNewGameButton;
	private ImageView statisticsIcon;
	private ImageView downloadButton;
	private RelativeLayout titleLayout;

	public TitleBar(Context context) {
		super(context);

		init(context);
		onFinishInflate();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Passing this as the root attaches the inflated layout directly to this FrameLayout, so
		// the lookups below find its children.
		LayoutInflater.from(getContext()).inflate(R.layout.title_bar, this);
	}


	/**
	 * The child fields are bound here (for a title bar built in code, from its constructor).
	 * setTitle, the show methods and setTitleBackground need these fields, so they must not be
	 * called before inflation finishes.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleText = findViewById(R.id.title_text);
		leftButton = findViewById(R.id.title_left_btn);
		rightButton = findViewById(R.id.title_right_btn);
		addNewGameButton = findViewById(R.id.title_add_new_game_btn);
		statisticsIcon = findViewById(R.id.title_statistics_icon);
		downloadButton = findViewById(R.id.title_download_btn);
		titleLayout = findViewById(R.id.title_layout);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	/**
	 * Returns the button so the caller can carry on setting it up, for example with a click
	 * listener.
	 */
	public ImageView showLeftButton(int visibility) {
		leftButton.setVisibility(visibility);
		return leftButton;
	}

	public ImageView showRightButton(int visibility) {
		rightButton.setVisibility(visibility);
		return rightButton;
	}

	public ImageView showAddNewGameButton(int visibility) {
		addNewGameButton.setVisibility(visibility);
		return  addNewGameButton;
	}

	public ImageView showDownloadButton(int visibility) {
		downloadButton.setVisibility(visibility);
		return downloadButton;
	}

	/**
	 * Shows and returns an icon: 0 the left (back) button, 1 the right, 2 the add, 3 the download
	 * button.
	 */
	public ImageView getIconView(int index) {
		ImageView icon = new ImageView[]{leftButton, rightButton, addNewGameButton, downloadButton}[index];
		icon.setVisibility(VISIBLE);
		return icon;
	}

	/**
	 * Takes a color value, not a color resource id.
	 */
	public void setTitleBackground(int bgColor) {
		titleLayout.setBackgroundColor(bgColor);
	}

}
