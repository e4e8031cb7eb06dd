/*
 * Shows the user's job application records as a paged list from the personal-center endpoint, with
 * pull-up loading of further pages and a long-press menu to reapply or delete a record. The fetch
 * tasks post a page index and fill the shared myDeliveryList, which the adapter renders. pageindex
 * tracks the last page requested and is rolled back when a page fails. The long-press handler
 * stores the chosen item and row view, which the popup's buttons and dismiss listener then read. A
 * successful reapply clears the list and reloads page 0, while a successful delete removes only
 * the captured item.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetia.findjob.adapter.DeliveryListAdapter;
import com.ixdetia.findjob.bean.DeliveryListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.PullToRefreshView;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener{
	String TAG  = "86FINDJOBS_DELIVERYFRAGMENT";
	//标题
	TextView mTitleBarTv_D;
	//下滑刷新框架
	PullToRefreshView mPullToRefreshDeliveryListPtrf;
	//内容
	ListView mContDeliveryListLv;
	View RootView = null;
	List<DeliveryListItem> myDeliveryList;
	DeliveryListAdapter myDeliveryListAdapter;
	TextView noresult_TV;
	/**
	 * Replaced on every long press; the menu buttons, and each delete task when it is built, read
	 * the record from here.
	 */
	DeliveryListItem selectDeliveryListItem = new DeliveryListItem();
	//长按操作菜单PopWindow
	PopupWindow mPopwindowLongclickMenuPw;
	//长按操作 重申邮件按钮
	Button mReapplyDeliveryOptsBt;
	//长按操作 删除应聘按钮
	Button mDelDeliveryOptsBt;
	/**
	 * -1 means no row is highlighted; the adapter receives this value to mark the pressed row.
	 */
	int mSelectedPosition = -1;
	/**
	 * Zero-based page last requested; it is incremented before a footer load and decremented again
	 * if that page fails, so the next pull asks for the same page.
	 */
	int pageindex = 0;
	//当前长按选中的条目
	View selectedView = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is recreated, so the
		// loaded rows survive.
		if (RootView == null)
			RootView = inflater.inflate(R.layout.fragment_jobmanage_delivery,
					null);

		// A reused view may still be attached to its previous container, and Android does not
		// allow a view to have a second parent, so it is detached first.
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null)
			parent.removeView(RootView);

		// The list, adapter and listeners are set up only on the first call; later calls find
		// myDeliveryList set and keep the existing adapter and data.
		if (myDeliveryList != null) {
			Log.e(TAG, "do nothing");
		} else {
			mContDeliveryListLv = (ListView) RootView
					.findViewById(R.id.cont_deliverylist_lv);
			mPullToRefreshDeliveryListPtrf = (PullToRefreshView) RootView
					.findViewById(R.id.pulltorefresh_deliverylist_ptrv);

			myDeliveryList = new ArrayList<DeliveryListItem>();
			myDeliveryListAdapter = new DeliveryListAdapter(getActivity(),
					myDeliveryList);

			mContDeliveryListLv.setAdapter(myDeliveryListAdapter);
			//注册长按监听器
			mContDeliveryListLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view , final int position, long id) {
					// Records both the data item and the row view, so the menu buttons know which
					// record to act on and the dismiss listener can restore the row's background.
					selectDeliveryListItem = myDeliveryList.get(position);
					selectedView = view;
					selectedView.setBackgroundResource(R.color.grayChild);
					// The popup normally exists already from onCreateView; this branch builds it
					// on demand and marks the row before the toggle below.
					if (mPopwindowLongclickMenuPw == null) {
						initPopwindowLongClickMenu();
						mSelectedPosition = parent.getPositionForView(view);
						myDeliveryListAdapter.setSelectedPosition(mSelectedPosition);
						myDeliveryListAdapter.notifyDataSetChanged();
					}
						 
					// A second long press while the menu is open closes it and clears the
					// highlight; otherwise the menu opens and the pressed row is highlighted.
					if (mPopwindowLongclickMenuPw.isShowing()) {
						mPopwindowLongclickMenuPw.dismiss();
						mSelectedPosition = -1;
						myDeliveryListAdapter.setSelectedPosition(mSelectedPosition);
						myDeliveryListAdapter.notifyDataSetChanged();
					} else {
						showPopwindowLongClickMenu();
						mSelectedPosition = parent.getPositionForView(view);
						myDeliveryListAdapter.setSelectedPosition(mSelectedPosition);
						myDeliveryListAdapter.notifyDataSetChanged();
						}
						// Returning true consumes the long press, so the item click listener does
						// not also open the post.
						return true;
					}
				});
			
			//注册Item的点击监听器
				mContDeliveryListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Opens the post detail screen for the tapped record, passing its post id
						// and a post-type constant.
						int tmppos = parent.getPositionForView(view);
						Intent i = new Intent();
						i.putExtra("PostID", myDeliveryList.get(tmppos).getPostid());
						i.putExtra("PostType", MyConstant.LOCAL_HISTORY_SEARCHFULL);
						i.setClass(getActivity(), PostActivity.class);
						getActivity().startActivity(i);
						myDeliveryListAdapter.notifyDataSetChanged();
						}
				});
			// Pulling up at the end of the list calls onFooterRefresh to load the next page.
			mPullToRefreshDeliveryListPtrf.setOnFooterRefreshListener(this);
		}
		// The title bar belongs to the hosting activity's layout, so it is looked up there rather
		// than in RootView.
		mTitleBarTv_D = (TextView) getActivity().findViewById(R.id.title_bar_tv);
		mTitleBarTv_D.setText("应聘记录");
		
		// Runs on every onCreateView, so a fresh popup with new button and dismiss listeners
		// replaces any earlier one.
		initPopwindowLongClickMenu();
		//暂无信息提示
		noresult_TV = (TextView)RootView.findViewById(R.id.nodeliverysresult_TV);
		return RootView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Reloads from page 0 when nothing has been loaded yet or when the application-wide apply
		// flag is "1". RefreshDelivery resets that flag to "0", so a later return to the fragment
		// does not reload again unless the flag is set anew.
		if(myDeliveryList.size() == 0 || MyApplication.getInstance().getApplyFlag().equals("1"))
		{
			RefreshDelivery();
		}		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// After a one-second delay the page index advances and the next page is requested. The
		// footer is marked complete as soon as the task starts, not when its result arrives.
		// Example: with pageindex 1 the task posts "2", and if that page fails the result handler
		// sets pageindex back to 1.
		mPullToRefreshDeliveryListPtrf.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageindex++;
				GetDeliveryListAsynTask myGetDeliveryListAsynTaskb = new GetDeliveryListAsynTask();
				myGetDeliveryListAsynTaskb.execute(Integer.toString(pageindex));
				mPullToRefreshDeliveryListPtrf.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
    //点击长按时的浮动菜单
	public void initPopwindowLongClickMenu() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_longclick_menu,
				null);

		// 实例化按钮
		mReapplyDeliveryOptsBt = (Button) view.findViewById(R.id.reapply_longclick_menu_bt);
		mReapplyDeliveryOptsBt.setVisibility(Button.VISIBLE);
		mDelDeliveryOptsBt = (Button) view.findViewById(R.id.del_longclick_menu_bt);
		mDelDeliveryOptsBt.setVisibility(Button.VISIBLE);

		// 新弹窗
		mPopwindowLongclickMenuPw = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// 设置背景，使点击外部区域可关闭弹窗
		mPopwindowLongclickMenuPw.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the back key close the menu as well; every dismissal, however caused,
		// runs the listener below.
		mPopwindowLongclickMenuPw.setFocusable(true);
		mPopwindowLongclickMenuPw.setOutsideTouchable(true);
		
		//设置弹窗消失回调函数
		mPopwindowLongclickMenuPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //恢复选中条目的背景
            @Override
            public void onDismiss(){
               if(selectedView != null)
               {
                 selectedView.setBackgroundResource(R.color.white);
                 selectedView = null;
               }
               // Clears the adapter's highlight even when no row view was recorded.
               myDeliveryListAdapter.setSelectedPosition(-1);
               myDeliveryListAdapter.notifyDataSetChanged();
            }
        });
		
		// 注册重申邮件按钮的响应函数
		mReapplyDeliveryOptsBt.setOnClickListener(new myReapplyOnclickListener());
		mDelDeliveryOptsBt.setOnClickListener(new myDelOnClickListener());

	}
	
	//响应函数--长按 重申邮件按钮
	class myReapplyOnclickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Reapplies to the post of the record chosen by the last long press and closes the
			// menu; the task's result decides whether the list reloads.
			ApplyAsyncTask myaApplyAsyncTask = new ApplyAsyncTask();
			myaApplyAsyncTask.execute(selectDeliveryListItem.getPostid());
			if (mPopwindowLongclickMenuPw.isShowing())
			{
				mPopwindowLongclickMenuPw.dismiss();
			}
		}
	}
	
	//响应函数--长按 删除应聘按钮
	class myDelOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Deletes by the record's delivery id, not its post id; the task captures the selected
			// item when it is created and removes that item after a successful delete.
			DeleteAsyncTask myDeleteAsyncTask = new DeleteAsyncTask();
			myDeleteAsyncTask.execute(selectDeliveryListItem.getDeliveryid());
			if (mPopwindowLongclickMenuPw.isShowing())
			{
				mPopwindowLongclickMenuPw.dismiss();
			}
		}
	}
	
	public void showPopwindowLongClickMenu()
	{
		// Shown at the bottom centre of the activity's content view, spanning its width because
		// the popup was built with MATCH_PARENT width.
		mPopwindowLongclickMenuPw
		.showAtLocation((View) getActivity().findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void ShowAlert(String msg,DialogInterface.OnClickListener onClickListener)
	{
		// No dialog is shown once the fragment is detached, so a task that finishes after the user
		// leaves reports nothing. A null listener leaves the button simply closing the dialog.
		if(getActivity() != null)
		{
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity())
    	    .setMessage(msg)
    	    .setPositiveButton("确定", onClickListener);
    	    final AlertDialog alert=errorDialog.create(); 
    	    alert.show(); 
		}
	}	
	
	public void RefreshDelivery()
	{
		// Clearing the flag first stops onStart from reloading again for the same change.
		MyApplication.getInstance().setApplyFlag("0");
		GetDeliveryListAsynTask myGetDeliveryListAsynTask = new GetDeliveryListAsynTask();
		myGetDeliveryListAsynTask.execute("0");
		// This reset happens after execute but still before the task's onPostExecute, since both
		// run on the main thread, so the result is handled as page 0 and clears the list.
		pageindex = 0;
 
	}
	
	private class GetDeliveryListAsynTask extends
	AsyncTask<String, Integer, String> {
		// 执行异步任务的构造参数的数量依次为：doInBackground,onProgressUpdate,onPostExecute
		@Override
		protected String doInBackground(String... pIndexs) {
			// Requests 15 records per page; the page index string is sent as given.
			String[] nStrings = { "func", "pageindex", "pagesize" };
			String pIndex = pIndexs[0];
			// 设置参数值
			String[] vStrings = { "getdeliverylist", pIndex,
					"15" };

			// 执行http操作，
			String userString = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PersonalCenter,
					CommonUtil.ArrayToParams(nStrings, vStrings));
			return userString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty response string counts as failure: a footer page is rolled back, but on
			// page 0 the list and the notice are left unchanged.
			if (!result.equals("")) {
				try
				{
					//对获取到的信息创建JSONObject对象进行解析。
					JSONObject jsonObject = new JSONObject(result);
					//解析json对象。
					JSONArray jsonArray = jsonObject.getJSONArray("val");
					List<DeliveryListItem> list = new ArrayList<DeliveryListItem>();
					
					// The empty-result notice is hidden as soon as a "val" array parses, unless
					// page 0 comes back empty.
					noresult_TV.setVisibility(jsonArray.length() == 0 && pageindex == 0 ? View.VISIBLE : View.GONE);
					for(int i = 0; i < jsonArray.length(); i++){
						DeliveryListItem item = new DeliveryListItem();
						JSONObject oneJsonObject = jsonArray.getJSONObject(i);
						
						item.setCompanyname(oneJsonObject.getString("companyname"));
						// A receive time that fails to parse is logged and skipped, leaving the
						// item without a date but still added. Calendar months are zero-based,
						// hence the +1, and nothing is zero-padded, so month index 2 and day 5
						// give year/3/5.
						try {
							if (!oneJsonObject.getString("receivetime").equals("")) {
								Log.e("time1",oneJsonObject.getString("receivetime"));
							Date myoldtimeDate = CommonUtil
							.StringToDate(oneJsonObject.getString("receivetime"));
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(myoldtimeDate);
							String mytimestring = calendar.get(Calendar.YEAR)
							+ "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
							+ calendar.get(Calendar.DAY_OF_MONTH);
							Log.e("time", myoldtimeDate.toString());
							item.setDeliverydate(mytimestring);
							}
							} catch (Exception e) {
							Log.e("timeerr", e.toString());
							}
						// getString throws when a key is missing, which abandons the whole page in
						// the outer catch.
						item.setPostid(oneJsonObject.getString("offerid"));
						item.setPostname(oneJsonObject.getString("title"));
						item.setReadflag(oneJsonObject.getString("read"));
						item.setDeliveryid(oneJsonObject.getString("consigneeid"));
						list.add(item);
					}
					// Page 0 replaces the list; any later page is appended after the existing
					// rows.
					if(pageindex ==0 )
					{
						myDeliveryList.clear();						
					}
					myDeliveryList.addAll(list);
					myDeliveryListAdapter.notifyDataSetChanged();
				}
				 catch (Exception e) {
					 // A parse failure on a later page rolls pageindex back for a retry; on page 0
					 // it shows the empty notice instead.
					 if(pageindex > 0)
					 {
						 pageindex--;
					 }
					 else
					 {
						 noresult_TV.setVisibility(View.VISIBLE);
					 }					 
				}
			}
			else
			{
				if(pageindex > 0)
				 {
					 pageindex--;
				 }
			}
			super.onPostExecute(result);
		}
	}
	
	public class DeleteAsyncTask extends
	AsyncTask<String, Integer, String> {
	// The application long-pressed when 删除 was tapped.
	DeliveryListItem delItem = selectDeliveryListItem;
	// 执行异步任务的构造参数的数量依次为：doInBackground,onProgressUpdate,onPostExecute
	@Override
	protected String doInBackground(String... pdeliveryId) {
		// Posts the deldelivery function with the record's delivery id to the personal-center URL.
		String[] nStrings = { "func", "deliveryid" };
        String deliveryId = pdeliveryId[0];
		// 设置参数值
		String[] vStrings = { "deldelivery", deliveryId };

		// 执行http操作，
		String userString = MyOperation.doCommonPost(getActivity(),
				MyConstant.URL_PersonalCenter,
				CommonUtil.ArrayToParams(nStrings, vStrings));
		return userString;
	}

	@Override
	protected void onPostExecute(String result) {
		// Status and Msg stay empty when the response is empty or not valid JSON, so the failure
		// branch shows an empty message.
		String Status="";
		String Msg = "";
		Log.e("del", result);
		if (result.equals("")) {
			
		} else {
			try {
				// 对获取到的信息创建JSONObject对象进行解析。
				JSONObject jsonObject = new JSONObject(result);
				Status = jsonObject
						.getString("Status");
				Msg = jsonObject.getString("Msg");
			} catch (Exception e) {
			}
		}
		if (Status.equals("1")) {
			ShowAlert(Msg,null);
			// Removes the item captured when the task was created, so a different row long-pressed
			// while the request ran is not the one removed.
			myDeliveryList.remove(delItem);
			myDeliveryListAdapter.notifyDataSetChanged();
		} else {
			ShowAlert(Msg,null);
		}
		super.onPostExecute(result);
	}
}
	
	public class ApplyAsyncTask extends
	AsyncTask<String, Integer, String> {
	// 执行异步任务的构造参数的数量依次为：doInBackground,onProgressUpdate,onPostExecute
	@Override
	protected String doInBackground(String... pOfferID) {
		// Sends the post id as OfferID, with function delive, to the post-detail URL.
		String[] nStrings = { "func", "OfferID" };
        String OfferId = pOfferID[0];
		// 设置参数值
		String[] vStrings = { "delive", OfferId };

		// 执行http操作，
		String userString = MyOperation.doCommonPost(getActivity(),
				MyConstant.URL_PostDetail,
				CommonUtil.ArrayToParams(nStrings, vStrings));
		return userString;
	}

	@Override
	protected void onPostExecute(String result) {
		String Status="";
		String Msg = "";
		Log.e("Apply", result);
		if (result.equals("")) {
			
		} else {
			try {
				// 对获取到的信息创建JSONObject对象进行解析。
				JSONObject jsonObject = new JSONObject(result);
				// This response is read with a lowercase "status" key, while the delete response
				// uses "Status". If "status" is missing, both values stay empty; if only "Msg" is
				// missing, Msg stays empty.
				Status = jsonObject
						.getString("status");
				Msg = jsonObject.getString("Msg");
			} catch (Exception e) {
			}
		}
		// Statuses -4, -2 and any other value except 1 only show the server's message.
		if (Status.equals("-4")) {
			ShowAlert(Msg,null);
		} else if (Status.equals("-2")) {
			ShowAlert(Msg,null);
		} else if(Status.equals("1")){
			// Only status "1" reloads the list, and only after the dialog button is pressed; the
			// list is then cleared at once, the list view told, and page 0 is fetched again.
			ShowAlert(Msg,new DialogInterface.OnClickListener() {
	 		   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   myDeliveryList.clear();
				   myDeliveryListAdapter.notifyDataSetChanged();
				   pageindex = 0;
					GetDeliveryListAsynTask myGetDeliveryListAsynTaskc = new GetDeliveryListAsynTask();
					myGetDeliveryListAsynTaskc.execute("0");
	 		    } 
	 	   });
		}
		else {
			ShowAlert(Msg,null);
		}
		super.onPostExecute(result);
	}
	}
	
}
