/*
 * Feeds HotGridItem keywords into a grid, one cell per item, and each cell shows only its keyword
 * text. A null convertView is inflated and given a holder stored as its tag, while a reused view
 * gets that holder back. As a result, the lookups by id run only when a cell is first built.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.HotGridItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class HotGridViewAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<HotGridItem> mList;
	
	public HotGridViewAdapter(Context cont,List<HotGridItem> list ){
		this.mLayoutInflater=LayoutInflater.from(cont);
		this.mList=list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CustomViewHolder.HotGridViewHolder vholder=null;
		// Any recycled convertView must have been built by this adapter, because its tag is cast
		// to HotGridViewHolder.
		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.item_hot_gridview, null);
			vholder=new CustomViewHolder.HotGridViewHolder();
			vholder.c_keyword=(TextView)convertView.findViewById(R.id.keyword_hotgrid_tv);
			convertView.setTag(vholder);
		}else{
			vholder=(CustomViewHolder.HotGridViewHolder)convertView.getTag();
		}
			
		HotGridItem tmpItem=mList.get(position);
		// The text is overwritten on every call, so a recycled cell never shows the keyword of the
		// item it held before.
		vholder.c_keyword.setText(tmpItem.getKeyWord());

		return convertView;
	}
	
}
