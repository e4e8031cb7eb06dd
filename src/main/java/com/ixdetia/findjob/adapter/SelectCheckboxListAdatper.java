/*
 * Shows SelectItem entries as rows, each with a checkbox labelled by the item's name and a
 * TextView holding its id. Each box's checked state is read from a position-to-Boolean map that
 * the host supplies. The map is held by reference, so the host changes it and then has the rows
 * drawn again to update the boxes.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.SelectItem;
import com.example.findjobsin86jobs.R;

import java.util.List;
import java.util.Map;

public class SelectCheckboxListAdatper extends BaseAdapter{

	List<SelectItem> mList;
	/**
	 * Keyed by row position. It starts null, so setSelectedState must supply it before the first
	 * getView.
	 */
	Map<Integer,Boolean> mSelectedMap;
	LayoutInflater mInflater;
	
	public SelectCheckboxListAdatper(Context context,List<SelectItem> list){
		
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
	
	public void setSelectedState(Map<Integer,Boolean> map){
		mSelectedMap=map;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		CustomViewHolder.SelectItemViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			view=mInflater.inflate(R.layout.item_select_checkbox, null);
			vholder=new CustomViewHolder.SelectItemViewHolder();
			vholder.cb_name=(CheckBox)view.findViewById(R.id.name_item_select_checkbox_cb);
			vholder.c_id=(TextView)view.findViewById(R.id.id_item_select_checkbox_tv);
			view.setTag(vholder);
		}
		else{
			vholder=(CustomViewHolder.SelectItemViewHolder) view.getTag();
		}
		SelectItem item=mList.get(position);
		vholder.c_id.setText(item.getId());
		vholder.cb_name.setText(item.getName());
		// The Boolean is unboxed for setChecked, so the map needs an entry for each position. A
		// missing key returns null and throws a NullPointerException; for example, a map with keys
		// 0 and 1 fails on row 2.
		vholder.cb_name.setChecked(mSelectedMap.get(position));
		return view;
	}

}
