/*
 * Groups the view-holder types for list rows. Each static nested class keeps public references to
 * the views of one kind of row, so an adapter looks them up once and then reaches them through the
 * row's tag. The holders carry no logic and no data of their own.
 */
package com.ixdetia.findjob.bean;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomViewHolder {

	/**
	 * 搜索关键词列表样式
	 */
	
	public static class HotGridViewHolder {
		public TextView c_keyword;
	}
	
    /**
     * 收藏贴列表
     */
	
	public static class FavoriteListViewHolder{
		public TextView c_postname;
		public TextView c_companyname;
		public TextView c_postid;
		public TextView c_postarea;
		public TextView c_poststate;


	}

    /**
     * 投递结果列表
     */
	public static	class DeliveryListViewHolder{
		/**
		 * c_readflag is a text view, while the beans keep the read flag as a String in
		 * DeliveryListItem and as a Boolean in MessageboxListItem.
		 */
		public TextView c_postname;
		public TextView c_companyname;
		public TextView c_deliverydate;
		public TextView c_readflag;

	}
	
	/**
	 * 推荐消息
	 */
	public static class MessageboxListViewHolder{
		public TextView c_title;
		public TextView c_company;
		public TextView c_update;
		public TextView c_readflag;
	}

	/**
	 * 过滤列表
	 */
	public static class FilterlistPopwindowViewHolder{
		public TextView c_id;
		public TextView c_name;
	}

	/**
	 * 下载列表
	 */
	public static class DownloadListViewHolder{
		public TextView c_companyid;
		public TextView c_companyname;
		public TextView c_companyinfo;
		public TextView c_downloaddate;

	}
	/**
	 * 全职筛选结果
	 */
	public static class FulltimeResultlistViewHolder{
		public TextView c_postname;
		public TextView c_salary;
		public TextView c_company;
		public TextView c_update;
		public TextView c_areaname;
		public TextView c_divideline;
		public ImageView c_treatment_meal;
		public ImageView c_treatment_bus;
		public ImageView c_treatment_home;
	}
	/**
	 * 兼职筛选结果
	 */
	public static class ParttimeResultlistViewHolder{
		public TextView c_postname;
		public TextView c_salary;
		public TextView c_update;
		public TextView c_areaname;
	}
/*
 * 选择视图控件
 */
	public static class SelectItemViewHolder {
		/**
		 * SelectEndListAdapter and SelectNextListAdapter fill c_id from SelectItem.getId and
		 * c_name from SelectItem.getName.
		 */
		public TextView c_id;
		public TextView c_name;
		/**
		 * SelectCheckboxListAdatper fills cb_name and c_id. The end and next list adapters fill only
		 * c_id and c_name, so cb_name stays null in their holders.
		 */
		public CheckBox cb_name;
	}
	
}
