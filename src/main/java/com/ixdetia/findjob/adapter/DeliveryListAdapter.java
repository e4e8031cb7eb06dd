/*
 * Binds a list of DeliveryListItem records to rows of an AdapterView, one row per item, indexed by
 * position. Each row shows post name, company, delivery date and a read label. The host may call
 * setSelectedPosition to mark one row, and getView reads that index to pick the row background. A
 * new selection therefore shows only once the rows are drawn again.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.DeliveryListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class DeliveryListAdapter extends BaseAdapter{
	
	Context myDeliveryListAdaptercontext;
	List<DeliveryListItem> mList;
	LayoutInflater mInflater;
	/**
	 * -1 means no row is selected, and any index outside 0..getCount()-1 also matches no row.
	 */
	int mSelectedPosition;
	public DeliveryListAdapter(Context context,List<DeliveryListItem> mlist){
		mInflater=LayoutInflater.from(context);
		mList=mlist;
		mSelectedPosition=-1;
		myDeliveryListAdaptercontext=context;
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
		// The id is the position itself, so ids shift when items are inserted or removed ahead of
		// a row.
		return position;
	}
	
	public void setSelectedPosition(int pos){
		mSelectedPosition=pos;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		CustomViewHolder.DeliveryListViewHolder vholder=null;
		// a new row view is inflated on every call; recycled views are not reused
		if(true){
			convertview=mInflater.inflate(R.layout.item_jobmanage_delivery, null);
			vholder=new CustomViewHolder.DeliveryListViewHolder();
			vholder.c_companyname=(TextView)convertview.findViewById(R.id.companyname_jobmanage_deliverylist_tv);
			vholder.c_postname=(TextView)convertview.findViewById(R.id.postname_jobmanage_deliverylist_tv);
			vholder.c_deliverydate=(TextView)convertview.findViewById(R.id.date_jobmanage_deliverylist_tv);
			vholder.c_readflag=(TextView)convertview.findViewById(R.id.readflag_jobmanage_deliverylist_tv);
			convertview.setTag(vholder);
		}else{
			vholder=(CustomViewHolder.DeliveryListViewHolder)convertview.getTag();
		}
		
		DeliveryListItem item=mList.get(position);
		vholder.c_postname.setText(item.getPostname());
		vholder.c_companyname.setText(item.getCompanyname());
		vholder.c_deliverydate.setText(item.getDeliverydate());
		// Read flag "0" shows the unread label in red, and any other value shows the read label in
		// the layout's default color. getReadflag() must not return null, because equals is called
		// on it.
		if(item.getReadflag().equals("0")){
			vholder.c_readflag.setText("(企业未阅读)");
			vholder.c_readflag.setTextColor(this.myDeliveryListAdaptercontext.getResources().getColor(R.color.red));
		}
		else{
			vholder.c_readflag.setText("(企业已阅读)");
		}
		
		// Example: after setSelectedPosition(2), row 2 is drawn lightgray and rows 0, 1 and 3 are
		// drawn white. The else branch sets white explicitly instead of relying on the layout's
		// own background.
		if(mSelectedPosition!=-1 && mSelectedPosition==position ){
			convertview.setBackgroundResource(R.color.lightgray);
		}else{
			convertview.setBackgroundResource(R.color.white);
		}

		return convertview;
	}

}
