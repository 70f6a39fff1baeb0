/*
 * Cycles a Gallery of installed-app icons by advancing its selection once every SPEED
 * milliseconds. A background AnimationThread sleeps and posts MSG_NEXT to the handler, and the
 * handler moves the selection on the thread it was created on, wrapping to the first item. init
 * must run before startAnimation, because the handler reads mAdapter and mGallery. stop() sets a
 * flag that both the thread loop and the handler check.
 */
package com.elvaren.gamehelper.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.utils.LocalAppHelper;

import java.util.List;

public class GalleryLooper extends LinearLayout {
	private Context context;
	/**
	 * Delay in milliseconds between two steps.
	 */
	private static final int SPEED = 1000;
	private static final int MSG_NEXT=1000;
	private int selection=0;
	private Gallery mGallery;
	private MyAdapter mAdapter;
	private LayoutInflater mInflater;
	private List<PackageInfo> lists;
	/**
	 * Created while the view is constructed, so it handles messages on the constructing thread's
	 * looper.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NEXT:

				if(!stop){
					// Advances one item, back to the first after the last.
					if (++selection>=mAdapter.getCount()) {
						selection=0;
					}
					mGallery.setSelection(selection,true);
				}
				break;

			default:
				break;
			}
		}
	};
	
	private AnimationThread thread;
	/**
	 * Shared by the UI thread and AnimationThread. Once set, the loop exits after its current
	 * sleep, and any message still queued is ignored.
	 */
	private boolean stop=false;
	public GalleryLooper(Context context) {
		super(context);
		this.context = context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thread=new AnimationThread();
	}
	
	/**
	 * Leaves thread null; startAnimation handles that by creating one.
	 */
	public GalleryLooper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void init(List<PackageInfo> list){
		setBackgroundColor(0xffffff);
		lists=list;
		mGallery=(Gallery) mInflater.inflate(R.layout.loopgallery, null);
		mAdapter=new MyAdapter();
		mGallery.setAdapter(mAdapter);
		addView(mGallery, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	public void stop(){
		stop =true;
	}
	
	public void startAnimation(){
		// start a new thread when none is running (never started, or ended after stop())
		if(thread==null||!thread.isAlive()){
			stop=false;
			thread=new AnimationThread();
			thread.start();
		}else{
			stop=false;
		}
	}
	
	class AnimationThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Sends MSG_NEXT once per SPEED milliseconds until stop is set. An interrupt ends
				// the loop.
				while (!stop) {
					sleep(SPEED);
					Message msg= new Message();
					msg.what=MSG_NEXT;
					if(handler!=null)
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows one icon per PackageInfo in lists. getItem returns the position itself, not the
	 * package.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=mInflater.inflate(R.layout.gallery_item,null);
				holder=new ViewHolder();
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.imageView=(ImageView) convertView.findViewById(R.id.gallery_icon);
			// A failed icon lookup is logged, and the row is still returned.
			try {
				holder.imageView.setImageDrawable(LocalAppHelper.getLocalAppIcon(context, lists.get(position)));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView;
		}
		
	}
}
