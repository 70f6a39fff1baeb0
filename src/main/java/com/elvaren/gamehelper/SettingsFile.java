/*
 * Folder or file picker that returns the chosen path to its caller. FileListAdapter does the
 * browsing and posts load-start, load-complete and directory-change messages to the handler. The
 * handler shows or hides the progress dialog and updates the path label. Back and the return
 * button move to the parent folder, or cancel the picker at the top. The select button returns the
 * adapter's current node path under the result extra.
 */
package com.elvaren.gamehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaren.gamehelper.adapter.FileListAdapter;
import com.elvaren.gamehelper.domain.FileNode;
import com.elvaren.gamehelper.utils.CommonUtils;
import com.elvaren.gamehelper.widget.SimpleProgressDialog;
import com.jaldara.lib.utils.GeneralUtils;

public class SettingsFile extends Activity implements View.OnClickListener{

	/**
	 * Message codes the adapter sends through the handler passed to it in onCreate.
	 */
	public static int MESSAGE_DIR_LOAD_COMPLETE=9999;
	public static int MESSAGE_DIR_LOAD_START=10000;
	public static int MESSAGE_DIR_CHANGE=10001;
	private FileListAdapter adapter;
	private TextView currentPathTextView;
	private Button selectBtn;
	private Button returnBtn;
	/**
	 * Read from the supportFile extra, default false. It is passed to the adapter and decides the
	 * empty-selection toast and the list background.
	 */
	private boolean supportFile;
	
	private SimpleProgressDialog progressDialog;

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and its
	 * messages can touch views.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MESSAGE_DIR_LOAD_COMPLETE){
		   		// On completion the adapter first confirms the load. The list then redraws, the
		   		// dialog closes if it is open, and the label shows the new path.
		   		adapter.confimLoad();
    			adapter.notifyDataSetChanged();
    			if(progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
    			currentPathTextView.setText(adapter.getCurrentPath());
    		}
		
			if(msg.what==MESSAGE_DIR_LOAD_START){
				progressDialog.show();
			}
			if(msg.what==MESSAGE_DIR_CHANGE){
				currentPathTextView.setText(adapter.getCurrentPath());
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (!GeneralUtils.isSDCardMouted()) {
				Toast.makeText(this, R.string.sdcard_unmoute, Toast.LENGTH_SHORT).show();
				finish();
			}
			supportFile=getIntent().getBooleanExtra("supportFile", false);
			setContentView(R.layout.mzw_settings_filelayout);
			currentPathTextView=(TextView)findViewById(R.id.currentPath);
			selectBtn=(Button)findViewById(R.id.selectBtn);
			returnBtn=(Button)findViewById(R.id.returnBtn);
			selectBtn.setOnClickListener(this);
			returnBtn.setOnClickListener(this);
			ListView list=(ListView)findViewById(R.id.list);
			CommonUtils.changeFastScrollIcon(getApplicationContext(), list);
			adapter=new FileListAdapter(this,handler,supportFile);
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(adapter);
			
			if(supportFile){
				list.setBackgroundColor(getResources().getColor(R.color.mzw_content_color));
			}
			
			// Created before adapter.init() so it exists when the handler receives any load
			// messages that init triggers.
			progressDialog=new SimpleProgressDialog(this,null);
			adapter.init();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true ;
		// Back walks up one folder while there is a parent; at the top it cancels and closes.
		// Returning true consumes the key, and other keys get the default handling.
		if(adapter!=null&&keyCode==KeyEvent.KEYCODE_BACK){
			if(adapter.haveParent()){
				adapter.previous();
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.returnBtn){
			//如果点击的是返回按钮
			 if(adapter!=null){
				 if(adapter.haveParent()){
					 adapter.previous();
				 }else{
					setResult(RESULT_CANCELED);
					finish();
				 }
			 }
		}else{
			// The select button is the only other view using this listener, so this branch handles
			// selection.
			FileNode node=adapter.getCurrNode();
			// A null current node means nothing valid is selected; the toast text depends on
			// supportFile.
			if(node==null){
				if(supportFile){
					Toast.makeText(this,"only support file", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this,"only support folder", Toast.LENGTH_SHORT).show();
				}
			}else{
				
				Intent intent=new Intent();
				// Returned under result, which Settings reads in onActivityResult.
				intent.putExtra("result", node.getPath());
				setResult(RESULT_OK,intent);
				
				finish();
			
			}

		}
	}
}
