/*
 * Wraps an Android Dialog built from a fixed layout with title, content and bottom slots and two
 * text buttons. Callers fill the slots and button texts, attach one click listener for both
 * buttons and tell them apart by view id, as CrackGameViewContent does.
 */
package com.elvaren.gamehelper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaren.gamehelper.R;

public class CommonDialog {
	/**
	 * Created once in the constructor and never replaced, so all methods act on the same dialog.
	 */
	private Dialog mDialog;
	private LayoutInflater mInflater;
	private ViewGroup mTitle_layout;
	private ViewGroup mContent_layout;
	private ViewGroup mBottom_layout;
	private String leftBtnText,rightBtnText;
	private TextView mLeftBtn,mRightBtn;
	private Context context;
	public CommonDialog(Context context) {
		this.context=context;
		mDialog=new Dialog(context, R.style.DialogStyle);
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initDialog();
	}
	
	private void initDialog(){
		View mRootView=mInflater.inflate(R.layout.common_dialog, null);
		mTitle_layout=(ViewGroup)mRootView.findViewById(R.id.common_dialog_title);
		mContent_layout=(ViewGroup)mRootView.findViewById(R.id.common_dialog_content);
		mBottom_layout=(ViewGroup)mRootView.findViewById(R.id.common_dialog_bottom);
		mLeftBtn=(TextView)mRootView.findViewById(R.id.common_dialog_left_btn);
		mRightBtn=(TextView)mRootView.findViewById(R.id.common_dialog_right_btn);
		mDialog.setContentView(mRootView);
	}
	
	/**
	 * Each set*View call adds another child to its slot rather than replacing the previous one.
	 */
	public void setTitleView(View view){
		mTitle_layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public void setContentView(View view){
		mContent_layout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void setBottomView(View view){
		mBottom_layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public boolean isShowing(){
		return mDialog.isShowing();
	}
	
	/**
	 * Both show and dismiss check the current state first, so calling either twice in a row does
	 * nothing the second time.
	 */
	public void show(){
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
			
		}
	}
	
	public void dismiss(){
		if(mDialog.isShowing()){
			mDialog.dismiss();
			
		}
	}

	public void setLeftBtnText(String text) {
		mLeftBtn.setText(text);
	}
	
	/**
	 * Tags let a shared listener attach extra data to each button.
	 */
	public <T> void setLeftBtnTag(T tag) {
		mLeftBtn.setTag(tag);
	}
	
	public <T> void setRightBtnTag(T tag) {
		mRightBtn.setTag(tag);
	}
	
	public void setRightBtnText(String text) {
		mRightBtn.setText(text);
	}

	/**
	 * Both buttons get the same listener, which must switch on common_dialog_left_btn and
	 * common_dialog_right_btn.
	 */
	public void setClickListener(View.OnClickListener lis){
		mLeftBtn.setOnClickListener(lis);
		mRightBtn.setOnClickListener(lis);
	}
}
