/*
 * Renders FavoriteListItem records as rows showing post name, area, company and a post state
 * label, and highlights one row chosen through setSelectedPosition. The selection index lives only
 * in this adapter, so the host sets it and then has the rows drawn again for the highlight to
 * move. The stored context is used to look up the red color resource.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.FavoriteListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	List<FavoriteListItem> mList;
	LayoutInflater mInflater;
	/**
	 * Starts at -1, which equals no valid position, so no row is highlighted until
	 * setSelectedPosition is called.
	 */
	int mSelectedPostion;
	Context myContext;
	
	public FavoriteListAdapter(Context context,List<FavoriteListItem> list){
		mInflater=LayoutInflater.from(context);
		mList=list;
		mSelectedPostion=-1;
		myContext=context;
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
		mSelectedPostion=pos;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		CustomViewHolder.FavoriteListViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			convertview=mInflater.inflate(R.layout.item_jobmanage_favorite, null);
			vholder=new CustomViewHolder.FavoriteListViewHolder();
			vholder.c_postname=(TextView)convertview.findViewById(R.id.postname_jobmanage_favoritelist_tv);
			vholder.c_poststate=(TextView)convertview.findViewById(R.id.poststate_jobmanage_favoritelist_tv);
			vholder.c_postarea=(TextView)convertview.findViewById(R.id.postarea_jobmanage_favoritelist_tv);
			vholder.c_companyname=(TextView)convertview.findViewById(R.id.companyname_jobmanage_favoritelist_tv);
			convertview.setTag(vholder);
		}
		else{
			vholder=(CustomViewHolder.FavoriteListViewHolder)convertview.getTag();
		}
		
		FavoriteListItem item=mList.get(position);
		vholder.c_postname.setText(item.getPostname());
		vholder.c_postarea.setText(item.getPostarea());
		vholder.c_companyname.setText(item.getCompanyname());
		// State "3" gives the red offline label and "2" the upcoming-offline label in the default
		// color. Any other state leaves the label with whatever text the inflated layout holds.
		// getPoststate() must not return null.
		if(item.getPoststate().equals("3")){
			vholder.c_poststate.setText("(已下线)");
			vholder.c_poststate.setTextColor(this.myContext.getResources().getColor(R.color.red));
		}
		else if(item.getPoststate().equals("2")){
			vholder.c_poststate.setText("(即将下线)");
		}
		
		// There is no explicit -1 check here, but -1 never equals a row position, so the effect is
		// the same. For example, a selection of 4 highlights row 4 only.
		if(mSelectedPostion==position){
			convertview.setBackgroundResource(R.color.lightgray);
		}else{
			convertview.setBackgroundResource(R.color.white);
		}

		return convertview;
	}

}
