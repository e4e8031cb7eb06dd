/*
 * Shows FilterlistItem entries as rows, each holding the entry's id and its name in two TextViews.
 * Views are recycled through a holder kept in the view's tag. Both text fields are rewritten on
 * every bind, so a reused row always reflects its current position.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.FilterlistItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class ItemFilterlistPopwindowAdapter extends BaseAdapter {
	
	String TAG="FINDJOBS_ITEMFILTERLISTPOPWINDOWADAPTER";
	List<FilterlistItem> mlist;
	LayoutInflater mInflater;
	
	public ItemFilterlistPopwindowAdapter(Context context,List<FilterlistItem> list){
		mInflater=LayoutInflater.from(context);
		mlist=list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomViewHolder.FilterlistPopwindowViewHolder vholder=null;
		// Only a null convertView triggers inflation. The cast in the else branch assumes every
		// recycled view was built by this method with a FilterlistPopwindowViewHolder tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_popwindow_filterlist, null);
			vholder=new CustomViewHolder.FilterlistPopwindowViewHolder();
			vholder.c_id=(TextView)convertView.findViewById(R.id.itemid_popwindow_filterlist_tv);
			vholder.c_name=(TextView)convertView.findViewById(R.id.itemname_popwindow_filterlist_tv);
			convertView.setTag(vholder);
		}else{
			vholder=(CustomViewHolder.FilterlistPopwindowViewHolder)convertView.getTag();
		}
		// Id and name are read from the same position, so the two TextViews of a row always
		// describe one entry.
		String tmpid=mlist.get(position).getId();
		String tmpname=mlist.get(position).getName();
		
		vholder.c_id.setText(tmpid);
		vholder.c_name.setText(tmpname);
		
		return convertView;
	}

}
