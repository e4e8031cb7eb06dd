/*
 * Fills a grid with PartGridItem titles, reusing the item_hot_gridview cell layout and its
 * HotGridViewHolder, so these cells are built the same way as the keyword grid's. Cells are
 * recycled through the holder stored in each view's tag, and the title is rewritten on every bind.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.PartGridItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class PartGridViewAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<PartGridItem> mList;
	
	public PartGridViewAdapter(Context cont,List<PartGridItem> list ){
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
		
		// The holder type is shared with HotGridViewAdapter because the inflated layout and its
		// single TextView are the same.
		CustomViewHolder.HotGridViewHolder vholder=null;
		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.item_hot_gridview, null);
			vholder=new CustomViewHolder.HotGridViewHolder();
			vholder.c_keyword=(TextView)convertView.findViewById(R.id.keyword_hotgrid_tv);
			convertView.setTag(vholder);
		}else{
			vholder=(CustomViewHolder.HotGridViewHolder)convertView.getTag();
		}
			
		PartGridItem tmpItem=mList.get(position);
		// Only the title is shown; no other field of PartGridItem is read here.
		vholder.c_keyword.setText(tmpItem.getTitle());

		return convertView;
	}
	
}
