/*
 * Renders GameItems in two sections with a header row on each: items that have a crack version,
 * then items that do not. The constructor counts the first kind and sums their money once. getView
 * shows that count and total in the header at position 0, and the remaining count in the header at
 * position crackCount, so the list must hold all crack items first. Each row button gets the
 * ViewHolder under key R.id.crack_item_btn and a plain tag of "download" or "wish". It also gets
 * the listener from setOnClickListener, which must be called before rows are drawn.
 */
package com.elvaren.gamehelper.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.math.BigDecimal;
import java.util.List;

public class CrackGameAdapter extends BaseAdapter {
	private Context context;
	private List<GameItem> gameList;
	private LayoutInflater mInflater;
	/**
	 * crackCount and crackMoney are fixed in the constructor and do not follow later changes to
	 * gameList.
	 */
	private int crackCount=0;
	private double crackMoney=0;
	private View.OnClickListener listener;
	private DownloadManager downloadManager;
	public CrackGameAdapter(Context context, List<GameItem> gameList,DownloadManager downloadManager) {
		this.context = context;
		this.gameList = gameList;
		this.downloadManager=downloadManager;
		for(GameItem item : gameList){
			if(item.isHascreakversion()){
				// getMoney is parsed with Double.valueOf, so a money string that is not a number
				// throws NumberFormatException here.
				crackMoney +=Double.valueOf(item.getMoney());
				crackCount+=1;
			}
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageUtil.setImageLoad(context, null);
	}
	
	public void setOnClickListener(View.OnClickListener l){
		this.listener=l;
	}
	@Override
	public int getCount() {
		return gameList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the GameItem; callers must index gameList
		// themselves.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GameItem item = gameList.get(position);
		
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.creak_list_item , null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder's views are looked up again on every call, even for a recycled row.
		holder.header_layout = (ViewGroup) convertView.findViewById(R.id.crack_item_header);
		holder.header_title = (TextView) convertView.findViewById(R.id.crack_list_top_title);
		holder.header_info= (TextView) convertView.findViewById(R.id.crack_list_top_info);
		//中间布局
		holder.baseInfo_layout= (ViewGroup) convertView.findViewById(R.id.crack_baseinfo_layout);
		holder.crack_type = (TextView) convertView.findViewById(R.id.crack_item_crack_type);
		holder.version = (TextView) convertView.findViewById(R.id.crack_item_version);
		holder.size = (TextView) convertView.findViewById(R.id.crack_item_size);
		holder.wish_count=(TextView) convertView.findViewById(R.id.crack_wish_count);
		
		holder.icon = (ImageView) convertView.findViewById(R.id.crack_item_icon);
		holder.title = (TextView) convertView.findViewById(R.id.crack_item_title);
		holder.info = (TextView) convertView.findViewById(R.id.crack_item_info);
		holder.item_btn = (TextView) convertView.findViewById(R.id.crack_item_btn);
		holder.bottom_title= (TextView) convertView.findViewById(R.id.crack_item_bottom_title);
		holder.needMoney= (TextView) convertView.findViewById(R.id.crack_item_need_money);
		// A null crackdetail is replaced with "" on the GameItem itself, so the list entry is
		// modified.
		if(item.getCrackdetail()==null){
			item.setCrackdetail("");
		}
		ImageUtil.getBitmap("package://"+item.getPackagename(), holder.icon);
		holder.title.setText(item.getTitle());
		if(item.getCrackdetail()!=null&&(!item.getCrackdetail().equals(""))){
			holder.info.setVisibility(View.VISIBLE);
			holder.info.setText(item.getCrackdetail());
		}else{
			holder.info.setVisibility(View.GONE);
		}
		try {
			// Uses the installed app's label. If the package is not installed, the title from the
			// item is used instead.
			PackageInfo info = context.getPackageManager().getPackageInfo(item.getPackagename(), 0);
			holder.bottom_title.setText(context.getString(R.string.general,info.applicationInfo.loadLabel(context.getPackageManager())));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			holder.bottom_title.setText(context.getString(R.string.general,item.getTitle()));
		}

		holder.item= item;
		
		// The keyed tag holds the holder; the untagged slot is set separately to "download" or
		// "wish" below, so the listener can read both.
		holder.item_btn.setTag(R.id.crack_item_btn , holder);
		holder.item_btn.setOnClickListener(listener);
		
		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.crack_item_all_round));
		// Position 0 is tested first. When crackCount is 0, row 0 shows the crack header with
		// count 0 rather than the wish header.
		if(position == 0){
			holder.header_layout.setVisibility(View.VISIBLE);
			holder.header_title.setText(context.getString(R.string.crack_list_top_title_text, crackCount+""));
			String strMoney=null;
			// The total is cut to 5 characters, not rounded, but never within the whole number. For
			// example, 0.1 + 0.2 = 0.30000000000000004 is shown as "0.300".
			String plainMoney = BigDecimal.valueOf(crackMoney).toPlainString();
			// point is the index of '.', or the length when there is none. For example, 123456.78
			// gives point 6, so the text is cut to "123456". With 3.14159, point is 1, so it is
			// cut to 5 characters: "3.141".
			int point = plainMoney.indexOf('.') < 0 ? plainMoney.length() : plainMoney.indexOf('.');
			if(plainMoney.length()>5){
				strMoney = plainMoney.substring(0, Math.max(5, point));
			}else{
				strMoney=plainMoney;
			}
			
			holder.header_info.setText(context.getString(R.string.crack_list_top_title_info, strMoney));
		}else if(position == crackCount ){
			holder.header_layout.setVisibility(View.VISIBLE);
			holder.header_title.setText(context.getString(R.string.crack_list_top_title_wish_your_game));
			// The waiting count is every item without a crack: for example, 10 items with 4
			// cracked gives "6".
			holder.header_info.setText(context.getString(R.string.crack_list_top_title_waitting_for_crack, (gameList.size()-crackCount)+""));
		}else{
			holder.header_layout.setVisibility(View.GONE);
		}
		
		if(item.isHascreakversion()){
			//已经破解
			holder.item_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.crack_btn_selector, 0, 0);
			// The downloading state wins over history, and an item in neither shows the update
			// label.
			if(downloadManager.isDownloadItem(item)){
				holder.item_btn.setText(context.getString(R.string.crack_item_downloading));
			}else if(downloadManager.isHistoryItem(item)){
				holder.item_btn.setText(context.getString(R.string.crack_item_downloaded));
			}else{
				holder.item_btn.setText(context.getString(R.string.crack_item_update_crack_version));
			}
				
			holder.wish_count.setVisibility(View.GONE);
			holder.baseInfo_layout.setVisibility(View.VISIBLE);
			holder.crack_type.setText(chooseType(item.getCrackType()));
			// Shows the version of the installed app, not a version taken from the item.
			holder.version.setText("v"+LocalAppHelper.getLocalAppVersion(context, item.getPackagename()));
			holder.size.setText(Formatter.formatFileSize(context, item.getSize()));
			//设置TAG，区别不同操作
			holder.item_btn.setTag("download");
			// The money string is parsed again here; a value of exactly zero hides the price row.
			if(Double.valueOf(item.getMoney())==0d){
				holder.needMoney.setVisibility(View.GONE);
			}else{
				holder.needMoney.setVisibility(View.VISIBLE);
				holder.needMoney.setText("￥"+item.getMoney());
			}
		}else{
			//未破解
			holder.item_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wish_btn_selector, 0, 0);
			holder.baseInfo_layout.setVisibility(View.GONE);
			holder.wish_count.setVisibility(View.VISIBLE);
			holder.wish_count.setText(context.getString(R.string.crack_item_wish_count, item.getWishcount()));
			//设置TAG，区别不同操作
			holder.item_btn.setTag("wish");
			// Any wish count above zero shows the wished label; zero invites a wish.
			if(item.getWishcount()>0){
				
				holder.item_btn.setText(context.getString(R.string.crack_item_item_wished));
				
			}else{
				holder.item_btn.setText(context.getString(R.string.crack_item_want_crack_version));
			}
			
			holder.needMoney.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Maps crack types 1 to 5 to labels; 3 and 4 share one string, and any other value gives "".
	 */
	private String chooseType(int type){
		String strType="";
		switch(type){
		case 1:
			strType=context.getString(R.string.crack_other);
			break;
		case 2:
			strType=context.getString(R.string.crack_iapcrack);
			break;
		case 3:
			strType=context.getString(R.string.crack_infinitimoney);
			break;
		case 4:
			strType=context.getString(R.string.crack_infinitimoney);
			break;
		case 5:
			strType=context.getString(R.string.crack_unlock);
			break;
		}
		return strType;
	}
	/**
	 * wish_count and item are public so the click listener, after reading the holder from the
	 * button tag, can reach them.
	 */
	public class ViewHolder{
		ViewGroup header_layout;
		TextView header_title;
		TextView header_info;
		ViewGroup baseInfo_layout;
		TextView crack_type ;
		TextView version ;
		TextView size ;
		ImageView icon ;
		TextView title ;
		TextView info ;
		public TextView wish_count;
		TextView item_btn ;
		TextView bottom_title;
		TextView needMoney;
		public GameItem item;
	}
	public void refreshWishCount(int wishNum){
		
	}
}
