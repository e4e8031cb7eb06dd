/*
 * Binds MessageboxListItem records to rows showing title, company, an update value and an unread
 * marker, and highlights one row selected through setSelectedPosition. Views are recycled through
 * a holder in the tag. For that reason, every per-item visual property is set in both branches of
 * its if, so a reused row never keeps the marker or background of the item it showed before.
 */
package com.ixdetia.findjob.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetia.findjob.bean.CustomViewHolder;
import com.ixdetia.findjob.bean.MessageboxListItem;
import com.example.findjobsin86jobs.R;

import java.util.List;

public class MessageboxListAdapter extends BaseAdapter {

	String TAG="86FINDJOBS_MESSAGELISTADAPTER";
	
	List<MessageboxListItem> mList;
	LayoutInflater mInflater;
	Context  context;
	/**
	 * -1 means no selection. setSelectedPosition stores any int without a range check.
	 */
	int selectedPosition=-1;
	
	public MessageboxListAdapter(Context context,List<MessageboxListItem> list){
		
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
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		CustomViewHolder.MessageboxListViewHolder vholder=null;
		if(convertview==null){
			convertview=mInflater.inflate(R.layout.item_messagebox,null);
			vholder=new CustomViewHolder.MessageboxListViewHolder();
			vholder.c_readflag=(TextView)convertview.findViewById(R.id.readflag_messagebox_item_tv);
			vholder.c_title=(TextView)convertview.findViewById(R.id.title_messagebox_item_tv);
			vholder.c_company=(TextView)convertview.findViewById(R.id.company_messagebox_item_tv);
			vholder.c_update=(TextView)convertview.findViewById(R.id.update_messagebox_item_tv);
			convertview.setTag(vholder);
		}else{
			vholder=(CustomViewHolder.MessageboxListViewHolder)convertview.getTag();
		}
		
		MessageboxListItem item=mList.get(position);
		vholder.c_title.setText(item.getTitle());
		vholder.c_company.setText(item.getCompanyname());
		vholder.c_update.setText(item.getUpdate());
		
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between read and unread items.
		if(item.getReadflag()){
			vholder.c_readflag.setVisibility(View.INVISIBLE);
		}else{
			vholder.c_readflag.setVisibility(View.VISIBLE);
		}
		
		Log.e(TAG, "selectposition="+selectedPosition+" position="+position);
		// Example: with selectedPosition 1, row 1 gets grayChild and row 0 gets white. The white
		// branch resets a recycled row that was highlighted earlier.
		if(selectedPosition !=-1&&selectedPosition==position){
			convertview.setBackgroundResource(R.color.grayChild);
		}else{
			convertview.setBackgroundResource(R.color.white);
		}
		
		return convertview;
	}

}
