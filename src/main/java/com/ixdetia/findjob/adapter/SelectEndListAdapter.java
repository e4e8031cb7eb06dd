/*
 * Feeds a list of SelectItem entries to a list widget, one row per entry. Each getView call
 * inflates item_select_end, puts the entry's id and name into a SelectItemViewHolder and stores
 * that holder as the row's tag. The adapter keeps the caller's list by reference, so later changes
 * to it appear only once the owner calls notifyDataSetChanged.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.SelectItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class SelectEndListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	List<SelectItem> mList;

	public SelectEndListAdapter(Context c, List<SelectItem> list) {
		mInflater = LayoutInflater.from(c);
		mList= list;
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
		
		// Row ids are just positions, so an id names a slot in the list, not a particular
		// SelectItem.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		CustomViewHolder.SelectItemViewHolder holder = null;
		// a new row view is always inflated
		if (true) {
			
			v = mInflater.inflate(R.layout.item_select_end, null);
			
			holder = new CustomViewHolder.SelectItemViewHolder();
			
			holder.c_id = (TextView) v.findViewById(R.id.id_item_select_end_tv);
			holder.c_name = (TextView) v.findViewById(R.id.name_item_select_end_tv);
			
			v.setTag(holder);
			
		} else {
			holder = (CustomViewHolder.SelectItemViewHolder) v.getTag();
		}
		
		SelectItem mSelectedItem = mList.get(position);
		holder.c_id.setText(mSelectedItem.getId());
		holder.c_name.setText(mSelectedItem.getName());
		
		return v;
	}

}
