/*
 * Backs a two-level expandable list. Group headers come from mGroupList, and the children of each
 * group come from the inner list at the same index of mChildList. Each group and child view is
 * inflated fresh and filled with an id and a name. A group row is light blue while expanded and
 * white while collapsed. The two lists must line up, since one groupPosition picks both the header
 * item and its child list.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.SelectItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class SelectExpandListAdapter extends BaseExpandableListAdapter {

	LayoutInflater mInflater;
	Context mContext;
	List<SelectItem> mGroupList;
	/**
	 * The outer index is the group position: mChildList.get(g).get(c) is child c of group g.
	 */
	List<List<SelectItem>> mChildList;

	public SelectExpandListAdapter(Context c, 
								   List<SelectItem> glist, 
								   List<List<SelectItem>> clist) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mGroupList = glist;
		mChildList = clist;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
	
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		
		v = LayoutInflater.from(mContext).inflate(R.layout.item_select_expand, null);
		
		TextView name = (TextView) v.findViewById(R.id.name_item_select_expand_tv);
		TextView id = (TextView) v.findViewById(R.id.id_item_select_expand_tv);
				
		id.setText(mChildList.get(groupPosition).get(childPosition).getId());
		name.setText(mChildList.get(groupPosition).get(childPosition).getName());
		
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return mChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		// Returns the group's child list from mChildList, not the header SelectItem held in
		// mGroupList.
		return mChildList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		// The group count comes from mChildList, so mGroupList needs at least that many entries,
		// or getGroupView throws IndexOutOfBoundsException.
		return mChildList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
	
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View v, ViewGroup parent) {
		
		v = LayoutInflater.from(mContext).inflate(R.layout.item_select_group_expand, null);
		
		TextView name = (TextView) v.findViewById(R.id.name_item_select_group_expand_tv);
		TextView id = (TextView) v.findViewById(R.id.id_item_select_group_expand_tv);
		
		id.setText(mGroupList.get(groupPosition).getId());
		name.setText(mGroupList.get(groupPosition).getName());
		
		// The widget passes isExpanded each time it asks for a group view, so the colour follows
		// expand and collapse without any stored state.
		if (isExpanded) {
			v.setBackgroundResource(R.color.lightBlue);
		} else {
			v.setBackgroundResource(R.color.white);
		}
		
		return v;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

}
