/*
 * Backs a list of SelectItem entries with one inflated item_select_right row each, and highlights
 * one chosen row. The owner calls setSelectedPosition and then refreshes the list. After that,
 * getView paints the row at that position light blue and every other row white.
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

public class SelectNextListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	List<SelectItem> mList;
	int mSelectedPosition;
	
	public SelectNextListAdapter(Context c, List<SelectItem> list) {
		mInflater = LayoutInflater.from(c);
		mList = list;
		// -1 matches no position, so no row is highlighted until setSelectedPosition is called.
		mSelectedPosition = -1;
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
	
	/**
	 * Only records the index; a row changes colour the next time getView runs for it.
	 */
	public void setSelectedPosition(int p) {
		mSelectedPosition = p;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
	
		CustomViewHolder.SelectItemViewHolder holder = null;
		// a new row view is always inflated
		if (true) {
			
			v = mInflater.inflate(R.layout.item_select_right, null);
			
			holder = new CustomViewHolder.SelectItemViewHolder();
			
			holder.c_id = (TextView) v.findViewById(R.id.id_item_select_right_tv);
			holder.c_name = (TextView) v.findViewById(R.id.name_item_select_right_tv);
			
			v.setTag(holder);
			
		} else {
			holder = (CustomViewHolder.SelectItemViewHolder) v.getTag();
		}
		
		SelectItem mSelectedItem = mList.get(position);
		holder.c_id.setText(mSelectedItem.getId());
		holder.c_name.setText(mSelectedItem.getName());
		
		// With p = 2 only position 2 becomes lightBlue; an index past the end, or -1, leaves every
		// row white.
		if (mSelectedPosition == position) {
			v.setBackgroundResource(R.color.lightBlue);
		} else {
			v.setBackgroundResource(R.color.white);
		}
		
		return v;
	}

}
