/*
 * Renders full-time job post results as rows with area, company, post name, salary, update value,
 * and three icons for the meal, bus and home treatments. It also highlights one row chosen through
 * setSelectedPosition. Each row is inflated fresh and filled from its FulltimePostListItem: texts
 * are copied, a clicked post's name turns gray, each treatment flag toggles its icon between
 * VISIBLE and GONE, and the background follows the selection index.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.FulltimePostListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class PostListFulltimeAdapter extends BaseAdapter{

	String TAG="86FINDJOBS_PostListFulltimeAdapter";
	
	List<FulltimePostListItem> mList;
	LayoutInflater mInflater;
	/**
	 * -1 marks no selection, and setSelectedPosition replaces it with whatever index the host
	 * passes.
	 */
	int selectedPosition=-1;
	
	public PostListFulltimeAdapter(Context context, List<FulltimePostListItem> list){
		
		// With a null context mInflater stays null, so getView may only run on an adapter built
		// with a real context; otherwise the inflate call throws a NullPointerException.
		if(context!=null)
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
	
	public void setSelectedPosition(int pos){
		selectedPosition=pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		CustomViewHolder.FulltimeResultlistViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			view=mInflater.inflate(R.layout.item_fulltime_resultlist,null);
			vholder=new CustomViewHolder.FulltimeResultlistViewHolder();
			vholder.c_areaname=(TextView)view.findViewById(R.id.area_itemfulltime_resultlist_tv);
			vholder.c_company=(TextView)view.findViewById(R.id.company_itemfulltime_resultlist_tv);
			vholder.c_postname=(TextView)view.findViewById(R.id.postname_itemfulltime_resultlist_tv);
			vholder.c_salary=(TextView)view.findViewById(R.id.salary_itemfulltime_resultlist_tv);
			vholder.c_update=(TextView)view.findViewById(R.id.update_itemfulltime_resultlist_tv);
			vholder.c_treatment_bus=(ImageView)view.findViewById(R.id.treatment_bus_itemfulltime_resultlist_iv);
			vholder.c_treatment_home=(ImageView)view.findViewById(R.id.treatment_home_itemfulltime_resultlist_iv);
			vholder.c_treatment_meal=(ImageView) view.findViewById(R.id.treatment_meal_itemfulltime_resultlist_iv);
			view.setTag(vholder);
		}
		else{
			vholder=(CustomViewHolder.FulltimeResultlistViewHolder) view.getTag();
		}
		// mList.get throws IndexOutOfBoundsException if the list shrank and the view still asks
		// for an old position.
		FulltimePostListItem item=mList.get(position);
		vholder.c_areaname.setText(item.getArea());
		vholder.c_company.setText(item.getCompany());
		vholder.c_postname.setText(item.getPostname());
		vholder.c_salary.setText(item.getSalary());
		vholder.c_update.setText(item.getUpdate());
		// Only clicked posts are set to gray. Unclicked rows keep the color of the freshly
		// inflated layout.
		if(item.getisclick()){
			vholder.c_postname.setTextColor(Color.GRAY);
		}
		
		// GONE rather than INVISIBLE frees the icon's space in the layout. Each flag is handled in
		// both directions, so the visibility never depends on the layout default.
		if(item.getTreatmentMeal()){
			vholder.c_treatment_meal.setVisibility(View.VISIBLE);
		}
		else{
			vholder.c_treatment_meal.setVisibility(View.GONE);
		}
		if(item.getTreatmentBus()){
			vholder.c_treatment_bus.setVisibility(View.VISIBLE);
		}
		else{
			vholder.c_treatment_bus.setVisibility(View.GONE);
		}
		if(item.getTreatmentHome()){
			vholder.c_treatment_home.setVisibility(View.VISIBLE);
		}
		else{
			vholder.c_treatment_home.setVisibility(View.GONE);
		}
		
		// Example: after setSelectedPosition(0), row 0 is drawn grayChild and every other row
		// white.
		if(selectedPosition !=-1&&selectedPosition==position){
			view.setBackgroundResource(R.color.grayChild);
		}else{
			view.setBackgroundResource(R.color.white);
		}
		
		return view;
	}

}
