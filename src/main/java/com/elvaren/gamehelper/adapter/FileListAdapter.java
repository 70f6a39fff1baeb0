/*
 * Backs a directory picker over a tree of FileNode objects. init builds a "/mnt/" root on a worker
 * thread, with child nodes for external and inner storage. LoadFileThread fills one directory's
 * children. Both store their result in tempNode and report through handler messages. The loaded
 * node becomes the listed `node` only when confimLoad is called. A radio button on each row
 * selects a node, tracked by checkNode and currentRadio. getCurrNode returns that selection, or
 * the listed directory when nothing is checked.
 */
package com.elvaren.gamehelper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.SettingsFile;
import com.elvaren.gamehelper.domain.FileNode;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件路径列表适配器
 */
public class FileListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener , CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	
	/**
	 * Holds the node being loaded until confimLoad swaps it into `node`.
	 */
	private FileNode tempNode;
	private String selectedPath;
	/**
	 * The radio button now checked, so checking another one can uncheck it.
	 */
	private RadioButton currentRadio;
	/**
	 * The node picked by radio button; null means no explicit choice.
	 */
	private FileNode checkNode;
	/**
	 * The directory whose children are listed; null until confimLoad is first called.
	 */
	private FileNode  node ;
	
	/**
	 * Read once at construction. A row whose path matches it is shown checked while checkNode is
	 * null.
	 */
	private String downloadPath;
	private Handler handler;
	/**
	 * When false, plain files are neither listed nor returned by getCurrNode.
	 */
	private boolean supportFile;
	
	public FileListAdapter(Context context, Handler h, boolean supportFile) {
		mContext = context;
		this.handler = h;
		this.supportFile = supportFile;
		
		downloadPath = (String)MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
	}
	
	@Override
	public int getCount() {
		// Returns 0 before any directory is confirmed or when its children are unset.
		return node == null ? 0 : ((node.getChildren() == null) ? 0:node.getChildren().size());
	}

	@Override
	public Object getItem(int location) {
		return node.getChildren().get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}
	
	public boolean haveParent(){
		return node!=null && node.getParent() != null;
	}
	
	public void confimLoad(){
		node = tempNode;
	}
	
	/**
	 * Does nothing at the root; the caller can test haveParent first.
	 */
	public void previous(){
		if(node.getParent() != null){
			node = node.getParent();
			notifyDataSetChanged();
			handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_CHANGE);
		}
	}
	
	public FileNode getCurrNode(){
		FileNode currNode;
		if(checkNode == null ){
			currNode = node;
		}else{
			currNode = checkNode;
		}
		// type 2 is a plain file
		if(!supportFile && currNode != null && currNode.getType() == 2){
			currNode = null;
		}
		return currNode;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup root) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mzw_settings_filenodeitem, null);
			holder = new ViewHolder();
			holder.itemRadioBtn = (RadioButton) convertView.findViewById(R.id.radioBtn);
			holder.itemIconView = (ImageView) convertView.findViewById(R.id.folderIcon);
			holder.itemTextView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Drawing a row changes no selection: the checked row, or the download path while none is
		// checked, is shown checked with no listener set.
		holder.itemRadioBtn.setOnCheckedChangeListener(null);
		
		FileNode node = (FileNode) getItem(pos);
		// Both sides get a trailing slash, so "/sdcard/elvaren/downloads" matches
		// "/sdcard/elvaren/downloads/".
		if(checkNode != null ? node == checkNode : convertPath(node.getPath()).equals(convertPath(downloadPath))){//默认为下载路径
			holder.itemRadioBtn.setChecked(true);
			currentRadio = holder.itemRadioBtn;
		}else{
			holder.itemRadioBtn.setChecked(false);
		}
		holder.itemRadioBtn.setOnCheckedChangeListener(this);
		
		// type 1: parent entry, type 2: file, otherwise directory
		if(node.getType() == 1){
			holder.itemRadioBtn.setVisibility(View.GONE);
			holder.itemIconView.setVisibility(View.GONE);
		}else{
			holder.itemRadioBtn.setVisibility(View.VISIBLE);
			holder.itemIconView.setVisibility(View.VISIBLE);
			if(node.getType() == 2)
				holder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_file));
			else
				holder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_folder));
		}
		
		// This overrides the visibility set above, so a parent entry with canCheck true shows its
		// button again. INVISIBLE keeps the button's space.
		if(node.isCanCheck())
			holder.itemRadioBtn.setVisibility(View.VISIBLE);
		else
			holder.itemRadioBtn.setVisibility(View.INVISIBLE);
		
		holder.itemRadioBtn.setTag(node);
		// A focusable child in a ListView row stops the row from getting item clicks, so the
		// button is made non-focusable.
		holder.itemRadioBtn.setFocusable(false);
		
		if(supportFile){
			holder.itemTextView.setTextColor(Color.BLACK);
		}
		
		holder.itemTextView.setText(node.getName());
		
		return convertView;
	}
	
	private String convertPath(String path){
		return path.endsWith("/") ? path : path + "/";
	}
	
	/**
	 * Returns "" when no directory is confirmed yet, since node.getPath() then throws and is
	 * caught.
	 */
	public String getCurrentPath(){
		String path;
		try{
			path = node.getPath();
		}catch(Exception e){
			e.printStackTrace();
			path = "";
		}
		return path;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent , View view, int pos,
			long id) {
		// A parent entry moves up at once. A directory loads on a worker thread. For a file, the
		// selection fields are cleared and its radio button is toggled, which calls
		// onCheckedChanged.
		FileNode currentNode = (FileNode) getItem(pos);
		
		if(currentNode.getType() == 1){
			if(currentNode.getParent() != null){
				node = currentNode.getParent();
				notifyDataSetChanged();
				handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_CHANGE);
				currentRadio = null;
				checkNode = null;
			}
		}else if(currentNode.getType() == 0){
			// The clicked directory is listed only after loading completes and confimLoad is
			// called.
			tempNode = currentNode;
			new LoadFileThread(tempNode).start();
			currentRadio = null;
			checkNode = null;
		}else{
			currentRadio = null;
			checkNode = null;
			//点击文件
			RadioButton rb = (RadioButton) view.findViewById(R.id.radioBtn);
			rb.setChecked(!rb.isChecked());
		}
		
		
	}
	
	public void init(){
		new Thread(){
			@Override
			public void run() {
				handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_START);
				// If storage is not mounted, only START and COMPLETE are sent and tempNode is left
				// as it was.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String exPath = null;
					if(SDCardUtils.getExStorageDirectory(mContext , true) != null)
						exPath	= SDCardUtils.getExStorageDirectory(mContext , true).getPath();
					
					tempNode = new FileNode();
					tempNode.setName("/mnt/");
					tempNode.setType(0);
					tempNode.setPath("/mnt/");
					
					ArrayList<FileNode> nodes = new ArrayList<FileNode>();
					Collections.sort(nodes);
					tempNode.setChildren(nodes);
					if(!TextUtils.isEmpty(exPath)){
						File exFile = new File(exPath);
						exFile.listFiles();
						FileNode exNode = new FileNode();
						exNode.setEntry(exFile);
						exNode.setName(exFile.getName());
						exNode.setParent(tempNode);    
						exNode.setPath(exFile.getAbsolutePath());
						exNode.setType(0);
						// Storage roots can be entered but not selected themselves.
						exNode.setCanCheck(false);
						nodes.add(exNode);
					}
					
				FileNode		sdNode = new FileNode();
				if(SDCardUtils.getInnerStorageDirectory(mContext , true) != null){
					String storage =	SDCardUtils.getInnerStorageDirectory(mContext , true).getPath();
					// An empty inner-storage path returns before MESSAGE_DIR_LOAD_COMPLETE is
					// sent.
					if(TextUtils.isEmpty(storage))
						return ;
					File dir = new File(storage);
					sdNode.setEntry(dir);
					sdNode.setParent(tempNode);    
					String path = dir.getAbsolutePath();
					sdNode.setPath(path);
					sdNode.setName("/sdcard");
					sdNode.setCanCheck(false);
					nodes.add(sdNode);
					
				}
			}
			
			handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_COMPLETE);
			}
		}.start();
		
	}
	
	private class LoadFileThread extends Thread{
		private FileNode node;

		public LoadFileThread(FileNode node) {
			this.node = node;
		}
		
		@Override
		public void run() {
			handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_START);
			File dir = node.getEntry();
			
			// Only a directory gets its children rebuilt and a COMPLETE message; other entries
			// send START alone.
			if(dir.isDirectory()){
				List<FileNode> children = new ArrayList<FileNode>();
				File[] files = dir.listFiles();
				for(int i = 0 ; files != null && i < files.length ; i++){
					File file = files[i];
					if(file.canRead()){
						String path		= file.getAbsolutePath();
						FileNode fileNode		= new FileNode();
						// The name is the text after the last '/': "/sdcard/Music" gives "Music".
						fileNode.setName(path.substring(path.lastIndexOf("/")+1));
						fileNode.setEntry(file);
						fileNode.setParent(node);
						fileNode.setPath(path);
						if(file.isFile()){
							fileNode.setType(2);
							// Files are listed only when the picker supports them.
							if(supportFile){
								children.add(fileNode);
							}
						}else{
							fileNode.setType(0);
							
							// Only folders whose name does not start with a dot are added.
							if(!path.substring(path.lastIndexOf("/")+1).startsWith(".")){
								children.add(fileNode);
							}
						}
					}
				}
				
				// The order comes from FileNode's own compareTo.
				Collections.sort(children);
				node.setChildren(children);
				
				handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_COMPLETE);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only check events are handled. Re-checking the current button returns early. Unchecking
		// the old button fires this method again with false, which is ignored.
		if(isChecked){
			if(currentRadio != null){
				if(currentRadio == buttonView)	return ;
				
				currentRadio.setChecked(false);
			}
			final FileNode node = (FileNode) buttonView.getTag();
			currentRadio = (RadioButton) buttonView;
			checkNode = node;
			if(node != null)
			selectedPath = node.getPath();
		}
	}
	
	
	/**
	 * Caches one row's views so a recycled row does not look them up again.
	 */
	class ViewHolder{

		RadioButton itemRadioBtn;
		ImageView itemIconView;
		TextView itemTextView;
	}
}
