/*
 * Shows a loading dialog with a single message line under a custom style, and lets a caller hook
 * the Back key through a one-method callback.
 */
package com.elvaren.gamehelper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvaren.gamehelper.R;

public class SimpleProgressDialog extends Dialog{
	private TextView infoView;
	private Context context;
	private CallBackforBackKey callBack;
	public SimpleProgressDialog(Context context,String info) {
		super(context,R.style.MyDialog);
		this.context=context;
		setContentView(R.layout.mzw_simple_progress_dialog);
		infoView=(TextView)findViewById(R.id.mzw_simple_loading_title);
		infoView.setText(info);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	public SimpleProgressDialog(Context context,int id) {
		// The string resource is resolved before delegating, so an unknown id throws here.
		this(context,context.getString(id));
	}
	public SimpleProgressDialog(Context context){
		this(context,"");
	}
	public void setInfo(String info){
		infoView.setText(info);
	}
	public void setInfo(int id){
		setInfo(context.getString(id));
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(callBack!= null){
				// The callback runs before the default key handling, and the event is still passed
				// on, so normal Back behavior follows.
				callBack.extraOperate();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public CallBackforBackKey getCallBack() {
		return callBack;
	}
	public void setCallBack(CallBackforBackKey callBack) {
		this.callBack = callBack;
	}
	public interface CallBackforBackKey{
		public void extraOperate();
	}
}
