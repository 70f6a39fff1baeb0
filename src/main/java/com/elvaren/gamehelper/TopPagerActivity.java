/*
 * Shows a scan screen for installed games and forwards matched GameItem lists to
 * CrackGameActivity. onCreate saves a download folder path in MzwConfig, binds the views, gets the
 * shared JsonSerializeProcess and MatchGameHelper, then starts loadThread. If records are already
 * stored, that thread skips the scan and opens CrackGameActivity with them. Otherwise the scan
 * button calls matchGame with `listener`, and `started` blocks repeat clicks until a result
 * arrives. onResult then stops the gallery and rings and either forwards the items that are not
 * online or shows an error toast.
 */
package com.elvaren.gamehelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaren.gamehelper.utils.MatchGameHelper;
import com.elvaren.gamehelper.widget.GalleryLooper;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;

import java.util.ArrayList;
import java.util.List;

public class TopPagerActivity extends Activity implements View.OnClickListener{
	
	private GalleryLooper mGalleryLooper;
	private ImageView mInnerRing;
	private ImageView mOuterRing;
	private TextView scaner_btn;
	private JsonSerializeProcess mProcess;
	private MatchGameHelper gameHelper;
	private boolean started;
	public Thread loadThread = new Thread() {
		public void run() {
			super.run();
			
			final ArrayList<GameItem> localGamelist = (ArrayList<GameItem>) mProcess.loadAllDatas(GameItem.class,null);

			if(localGamelist == null  ||  localGamelist.size() == 0){
				return ;
			}
			 
			Intent intent = new Intent(TopPagerActivity.this , CrackGameActivity.class);
			
			intent.putExtra("crack_game_bundle" , localGamelist);
			intent.putExtra("crack_game_dont_open_dialog_bundle"	, true);
			
			startActivity(intent);
			
			TopPagerActivity.this.finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_pager_layout);
	
		MzwConfig config = MzwConfig.getInstance();
		config.init(this, "elvaren");
		// The path is saved before initViews and before MatchGameHelper is created, so both find
		// it already set.
		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/elvaren/downloads";
		config.saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), downloadPath);
		
		initViews();
		
		mProcess = JsonSerializeProcess.getInstance();
		gameHelper = MatchGameHelper.getInstance(this, mProcess);
		
		loadThread.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The inner ring turns clockwise once per 5000 ms and the outer ring anticlockwise once per
	 * 3000 ms. Both pivot on their own centre and repeat until stopRingAnimation clears them.
	 */
	private void startRingAnimation(){
		RotateAnimation innerRotation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		innerRotation.setRepeatCount(Animation.INFINITE);
		
		RotateAnimation outerRotation = new RotateAnimation(0, -360, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		outerRotation.setRepeatCount(Animation.INFINITE);
		
		innerRotation.setDuration(5000);
		outerRotation.setDuration(3000);
		
		mInnerRing.setAnimation(innerRotation);
		mOuterRing.setAnimation(outerRotation);
		
		innerRotation.start();
		outerRotation.start();
	}
	
	private void stopRingAnimation(){
		mInnerRing.clearAnimation();
		mOuterRing.clearAnimation();
	}
	
	private void initViews(){
		mGalleryLooper = (GalleryLooper) this.findViewById(R.id.top_pager_gallery);
		mInnerRing = (ImageView) this.findViewById(R.id.main_pager_inner_ring);
		mOuterRing = (ImageView) this.findViewById(R.id.main_pager_outer_ring);
		scaner_btn = (TextView) this.findViewById(R.id.top_pager_scaner_btn);
		scaner_btn.setOnClickListener(this);
	}
	
	/**
	 * Receives the scan's callbacks: onStart spins the rings, onLocalLoaded fills the gallery, and
	 * onResult ends the scan.
	 */
	private MatchGameHelper.MatchingListener listener = new MatchGameHelper.MatchingListener() {
		@Override
		public void onStart() {
			startRingAnimation();
			 
		}

		@Override
		public void onResult(int resultCode , List<GameItem> results) {
			// Resetting the flag lets the button start a new scan after an error result.
			started=false;
			mGalleryLooper.stop();
			stopRingAnimation();
			
			// resultCode 2 shows empty_error, 1 forwards results, and any other value shows
			// request_error. Both toast branches post their toast and button-text reset through
			// runOnUiThread.
			if(resultCode==2){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TopPagerActivity.this, getString(R.string.empty_error), Toast.LENGTH_SHORT).show();
						scaner_btn.setText(getString(R.string.top_pager_btn));
					}
				});
			}else if(resultCode==1){
				
				// Only items that are not online are forwarded.
				ArrayList<GameItem> gameItemsToSend = new ArrayList<GameItem>();
				
				// For example, three results with one online item send a two-item list.
				for(GameItem item : results){
					if(!item.isOnline()){
						gameItemsToSend.add(item);
					}
				}
				
				Intent intent = new Intent(TopPagerActivity.this , CrackGameActivity.class);
				intent.putExtra("crack_game_bundle" , gameItemsToSend);
				startActivity(intent);
				
				TopPagerActivity.this.finish();
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TopPagerActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
						scaner_btn.setText(getString(R.string.top_pager_btn));
					}
				});
			}
		}

		@Override
		public void onLocalLoaded(List<PackageInfo> list) {
			// The gallery is built from the PackageInfo list the helper passes in, then animated.
			mGalleryLooper.init(list);
			mGalleryLooper.startAnimation();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_pager_scaner_btn:
			// The flag is set only after matchGame returns, and no code path here clears it except
			// onResult.
			if(!started){
				gameHelper.matchGame(this, listener);
				started=true;
				scaner_btn.setText(getString(R.string.top_pager_btn_click));
				break;
			}
		}
	}
}
