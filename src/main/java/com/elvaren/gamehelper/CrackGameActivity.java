/*
 * Screen with two swipeable pages, a game list and a download manager, plus an optional summary
 * dialog shown on open. onCreate runs update checks, builds the page titles, then initView puts
 * both pages into a titled pager. Unless the launching intent asks otherwise, initDialog totals
 * the passed GameItem list into a count and a money sum, and the dialog is shown. The download
 * page is kept in a field so onRestart can refresh it. Both dialog buttons route to onClick, which
 * shares the app or simply dismisses.
 */
package com.elvaren.gamehelper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.elvaren.gamehelper.viewcontent.CrackGameViewContent;
import com.elvaren.gamehelper.viewcontent.DownloadViewContent;
import com.elvaren.gamehelper.widget.CommonDialog;
import com.elvaren.gamehelper.widget.RemakeTileteViewPager;
import com.elvaren.gamehelper.widget.ViewPageAdapter;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.content.ViewContent;
import com.umeng.libs.UmengUpdateUtil;
import com.umeng.update.UmengUpdateAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CrackGameActivity extends BaseActivity implements View.OnClickListener{
	
	
	private LayoutInflater mInflater;
	/**
	 * Page titles, in the same order as the pages added in initView: index 0 for the game list, 1
	 * for downloads.
	 */
	private String[] second_title_strs;
	private CommonDialog mDialog;
	/**
	 * Kept so onRestart can refresh the download list; it is assigned in initView during onCreate,
	 * so it is set before any restart.
	 */
	private DownloadViewContent mDownloadViewContent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crack_game_activity);
		UmengUpdateAgent.update(this);
		UmengUpdateUtil.updateAPK(this,true);
		// The titles must exist before initView, which hands them to the pager.
		second_title_strs = new String[]{getString(R.string.crack_game),getString(R.string.download_manager)};
		mInflater = getLayoutInflater();
		initView();
		// An extra set to true skips the dialog; when the extra is absent, the default false means
		// the dialog is built and shown.
		boolean dontOpenDialog = getIntent().getBooleanExtra("crack_game_dont_open_dialog_bundle", false);
		if(!dontOpenDialog){
			initDialog();
			mDialog.show();
		}
		
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		mBackView.setVisibility(View.GONE);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// The download page's adapter is refreshed on each return from the stopped state.
		mDownloadViewContent.refreshAdapter();
	}


	private void initView(){
		ViewGroup contentView = (ViewGroup) findViewById(R.id.crack_game_activity_content);
		List<ViewContent> list = new ArrayList<ViewContent>();
		CrackGameViewContent crackGameViewContent = new CrackGameViewContent(R.layout.crack_game_listview, this);
		mDownloadViewContent = new DownloadViewContent(R.layout.crack_game_listview, this);
		// Page order here must match the order of second_title_strs.
		list.add(crackGameViewContent);
		list.add(mDownloadViewContent);
		RemakeTileteViewPager remakePager = new RemakeTileteViewPager(this);
		ViewPager viewPager = new ViewPager(this);
		remakePager.setTitleContent(second_title_strs);
		remakePager.setTitleVerticalDevideView(R.layout.mzw_installer_devide);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();  
		display.getMetrics(dm);
		float density  = dm.density;
		ViewPageAdapter adapter = new ViewPageAdapter(list);
		remakePager.setViewPagerContent(viewPager);
		remakePager.setViewPagerAdapter(adapter);
		// The title bar is 40 density-independent pixels converted to pixels: density 1.5 gives 60
		// and 2.0 gives 80, and the cast drops any fraction.
		remakePager.setTitleHeight((int) (40 * density));
		contentView.addView(remakePager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Called last, after titles, pager, adapter and height are set and the pager is attached.
		remakePager.initView();
	}
	
	private void initDialog(){
		List<GameItem> list = getIntent().getParcelableArrayListExtra("crack_game_bundle");
		// Both stay zero when the intent carries no list, so the dialog then shows 0 games and a
		// sum of 0.0.
		int count = 0;
		double money = 0;
		if(list != null){
			count = list.size();
		}
		if(list != null){
			for(GameItem item : list){
				String strMoney = item.getMoney();
				// Null or empty money strings are skipped. Any other text is parsed, and
				// Double.valueOf throws NumberFormatException if it is not a number.
				if(strMoney != null && !strMoney.equals("")){
					money += Double.valueOf(strMoney);
				}
			}
		}
		mDialog = new CommonDialog(this);
		TextView titleView = (TextView) mInflater.inflate(R.layout.crack_dialog_title,null);
		String strMoney;
		// Cut to five characters, but never within the whole number
		String plainMoney = BigDecimal.valueOf(money).toPlainString();
		// Index of the decimal point, or the full length when there is none.
		int point = plainMoney.indexOf('.') < 0 ? plainMoney.length() : plainMoney.indexOf('.');
		if(plainMoney.length() > 5){
			 // Examples: 123.456 keeps 5 characters, giving 123.4. In 123456.7 the point is at 6,
			 // so 6 characters are kept, giving 123456. Shorter values such as 12.5 are shown
			 // whole.
			 strMoney = plainMoney.substring(0, Math.max(5, point));
		}else{
			strMoney = plainMoney;
		}
		// The format arguments are the game count and the trimmed sum, both as strings.
		titleView.setText(getString(R.string.crack_dialog_title_by_money,String.valueOf(count),strMoney));
		mDialog.setTitleView(titleView);
		ImageView dialog_content = new ImageView(this);
		dialog_content.setImageDrawable(getResources().getDrawable(R.drawable.dialog_people));
		mDialog.setContentView(dialog_content);
		mDialog.setLeftBtnText(getString(R.string.crack_dialog_tell_friends));
		mDialog.setRightBtnText(getString(R.string.crack_dialog_use_crack_version));
		// This activity handles both button clicks in onClick.
		mDialog.setClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The left button shares the app, then closes the dialog.
		case R.id.common_dialog_left_btn:
			LocalAppHelper.sharedMyApp(this);//分享玩翻牌
			mDialog.dismiss();
			break;
		// The right button only closes the dialog.
		case R.id.common_dialog_right_btn:
			mDialog.dismiss();
			break;
		}
	}

}
