/*
 * Supplies rows for a list of DownloadListItem records. Each row shows a company name, a bracketed
 * summary built from getCompanyindu, getCompanytype and getCompanyscale, and a labelled download
 * date. It keeps no selection state, and because the list is held by reference, changes to it
 * appear the next time rows are drawn.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.DownloadListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

	List<DownloadListItem> mList;
	LayoutInflater mInflater;
	
	public DownloadListAdapter(Context context,List<DownloadListItem> list){
		mInflater=LayoutInflater.from(context);
		mList=list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		CustomViewHolder.DownloadListViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			view=mInflater.inflate(R.layout.item_jobmanage_download, null);
			vholder=new CustomViewHolder.DownloadListViewHolder();
			vholder.c_companyname=(TextView)view.findViewById(R.id.companyname_jobmanage_downloadlist_tv);
			vholder.c_companyinfo=(TextView)view.findViewById(R.id.companyinfo_jobmanage_downloadlist_tv);
			vholder.c_downloaddate=(TextView)view.findViewById(R.id.date_jobmanage_downloadlist_tv);
			view.setTag(vholder);
		}
		else{
			vholder=(CustomViewHolder.DownloadListViewHolder)view.getTag();
		}
		
		DownloadListItem item=mList.get(position);
		vholder.c_companyname.setText(item.getCompanyname());
		// Joins the three fields with "|" inside brackets, so values A, B and C give "(A|B|C)".
		// String concatenation prints a null field as "null".
		vholder.c_companyinfo.setText("("+item.getCompanyindu()+"|"+item.getCompanytype()+"|"+item.getCompanyscale()+")");
		// The raw value from getDownloaddate is shown unformatted after a fixed label (下载时间,
		// download time).
		vholder.c_downloaddate.setText("下载时间："+item.getDownloaddate());
		
		return view;
	}

}
