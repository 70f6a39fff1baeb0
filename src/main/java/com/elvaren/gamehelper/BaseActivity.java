package com.elvaren.gamehelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screens of the crack-game flow: a title bar (back, the title, a menu image that is hidden
 * unless a screen shows it) above the screen's own layout. The title is the screen's label
 * until setTitleName changes it.
 */
public class BaseActivity extends Activity {

	protected View mBackView;
	private TextView mTitleView;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.base_title_activity);
		ViewGroup content = findViewById(R.id.base_title_content);
		getLayoutInflater().inflate(layoutResID, content, true);
		mTitleView = findViewById(R.id.base_title_name);
		mTitleView.setText(getTitle());
		mBackView = findViewById(R.id.base_title_back);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setTitleName(String title) {
		mTitleView.setText(title);
	}
}
