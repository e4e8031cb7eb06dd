/*
 * Renders part-time job post results as rows with area, post name, salary and update value, taken
 * from ParttimePostListItem records by position. It keeps no selection state. The only per-item
 * styling is a gray post name for items whose click flag is set.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.ParttimePostListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class PostListParttimeAdatper extends BaseAdapter {

	String TAG="86FINDJOBS_PostListParttimeAdatper";
	
	List<ParttimePostListItem> mList;
	LayoutInflater mInflater;
	
	public PostListParttimeAdatper(Context context,List<ParttimePostListItem> list){
		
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
		// The id is the position itself, so it describes where a row sits, not which post it
		// holds.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		CustomViewHolder.ParttimeResultlistViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			view=mInflater.inflate(R.layout.item_parttime_resultlist, null);
			vholder=new CustomViewHolder.ParttimeResultlistViewHolder();
			vholder.c_areaname=(TextView)view.findViewById(R.id.area_itemparttime_resultlist_tv);
			vholder.c_postname=(TextView)view.findViewById(R.id.postname_itemparttime_resultlist_tv);
			vholder.c_salary=(TextView)view.findViewById(R.id.salary_itemparttime_resultlist_tv);
			vholder.c_update=(TextView)view.findViewById(R.id.update_itemparttime_resultlist_tv);
			view.setTag(vholder);
		}
		else{
			vholder=(CustomViewHolder.ParttimeResultlistViewHolder) view.getTag();
		}
		// mList.get throws IndexOutOfBoundsException if the list shrank and the view still asks
		// for an old position.
		ParttimePostListItem item=mList.get(position);
		vholder.c_areaname.setText(item.getArea());
		vholder.c_postname.setText(item.getPostname());
		vholder.c_salary.setText(item.getSalary());
		vholder.c_update.setText(item.getUpdate());
		// There is no else branch, so an unclicked row keeps the text color of the freshly
		// inflated layout.
		if(item.getisclick()){
			vholder.c_postname.setTextColor(Color.GRAY);
		}
		
		return view;
	}

}
