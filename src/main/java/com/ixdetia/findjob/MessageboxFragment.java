package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.adapter.MessageboxListAdapter;
import com.ixdetia.findjob.bean.MessageboxListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.PullToRefreshView;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageboxFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	View RootView;
	String TAG = "86FINDJOBS_MESSAGEBOXFRAGMENT";
	
	TextView mTitleBarTv, noresult_TV;
	ImageView mLogoBarIv;

	PullToRefreshView mPullToRefreshViewMessageboxPtrv;
	ListView mContMessageboxLv;

	MessageboxListAdapter myMessageboxListAdapter;

	List<MessageboxListItem> myMessageboxList = null;

	PopupWindow mPopwindowLongclickMenuPw;
	Button mUnreadMessageboxOptsBt, mDelMessageboxOptsBt;

	int mSelectedPosition = -1;
	int pageindex = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (RootView == null) {
			RootView = inflater.inflate(R.layout.fragment_messagebox, null);
		}

		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null) {
			parent.removeView(RootView);
		}
		inits();

		mContMessageboxLv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "position=" + position + ", id=" + id
						+ " parentchild=" + parent.getPositionForView(view));

				if (mPopwindowLongclickMenuPw == null) {
					initPopwindowLongClickMenu();
					mSelectedPosition = parent.getPositionForView(view);
					myMessageboxListAdapter
							.setSelectedPosition(mSelectedPosition);
					updateList();

				}

				if (mPopwindowLongclickMenuPw.isShowing()) {
					mPopwindowLongclickMenuPw.dismiss();

					mSelectedPosition = -1;
					myMessageboxListAdapter
							.setSelectedPosition(mSelectedPosition);
					updateList();
				} else {
					mPopwindowLongclickMenuPw.showAtLocation(
							(View) getActivity().findViewById(android.R.id.content),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					mSelectedPosition = parent.getPositionForView(view);
					myMessageboxListAdapter
							.setSelectedPosition(mSelectedPosition);
					updateList();
				}
				return true;
			}
		});

		mContMessageboxLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				int tmppos = parent.getPositionForView(view);
				Intent i = new Intent();
				i.putExtra("MESSAGE_ID", myMessageboxList.get(tmppos).getId());
				i.putExtra("Position", tmppos);
				i.setClass(getActivity(), MessageDetailActivity.class);
				getActivity().startActivity(i);
				updateItemReadFlag(tmppos, true);
				myMessageboxListAdapter.notifyDataSetChanged();
			}
		});
		noresult_TV = (TextView) RootView.findViewById(R.id.nomessageboxresult_TV);

		return RootView;
	}

	@Override
	public void onStart(){
		super.onStart();
		/*
		 * On the first start, load the first page. Later, apply a deletion
		 * made in the detail screen and reload when new messages arrived or
		 * the list is empty.
		 */
		Log.e("Start", "1");
		if (myMessageboxList == null) {
			myMessageboxList = new ArrayList<MessageboxListItem>();
			myMessageboxListAdapter = new MessageboxListAdapter(getActivity(),
					myMessageboxList);
			mContMessageboxLv.setAdapter(myMessageboxListAdapter);
			myGetInboxAsynTask myGetInboxAsynTask = new myGetInboxAsynTask();
			myGetInboxAsynTask.execute("0");
			pageindex = 0;
		} else {
			int detail_del_position = MyApplication.getInstance()
					.getMesPosition();
			if (detail_del_position > -1) {
				MyApplication.getInstance().setMesPosition(-1);
				myMessageboxList.remove(detail_del_position);
				myMessageboxListAdapter.notifyDataSetChanged();
			}
			if (MyApplication.getInstance().getnewmessage() > 0) {
				MyApplication.getInstance().setnewmessage(0);
				myGetInboxAsynTask myGetInboxAsynTaskb = new myGetInboxAsynTask();
				myGetInboxAsynTaskb.execute("0");
				pageindex = 0;
		
			} else if (myMessageboxList.size() == 0) {
				myGetInboxAsynTask myGetInboxAsynTaskb = new myGetInboxAsynTask();
				myGetInboxAsynTaskb.execute("0");
				pageindex = 0;
			}
		}
	}

	@Override
	public void onResume(){
		Log.e("Mess—onresume", "1");
		super.onResume();
	}


	public void inits() {
		/*
		 * 1. 从 getActivity 获取 id 的方法
		 */
		mTitleBarTv = (TextView) getActivity().findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) getActivity().findViewById(R.id.logo_bar_iv);
		/*
		 * 2. 从 RootView 中获取 id 的方法
		 */
		mPullToRefreshViewMessageboxPtrv = (PullToRefreshView) RootView
				.findViewById(R.id.pulltorefresh_messagebox_ptrv);
		mContMessageboxLv = (ListView) RootView
				.findViewById(R.id.cont_messagebox_lv);

		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("站内信");

		mPullToRefreshViewMessageboxPtrv
				.setOnFooterRefreshListener(MessageboxFragment.this);

		initPopwindowLongClickMenu();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshViewMessageboxPtrv.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshViewMessageboxPtrv.onHeaderRefreshComplete();
			}

		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load more data using async task
		mPullToRefreshViewMessageboxPtrv.postDelayed(new Runnable() {

			@Override
			public void run() {
				// load more data here

				pageindex++;
				myGetInboxAsynTask myGetInboxAsynTask1 = new myGetInboxAsynTask();
				myGetInboxAsynTask1.execute(Integer.toString(pageindex));
				mPullToRefreshViewMessageboxPtrv.onFooterRefreshComplete();
			}
		}, 1000);
	}

	public void updateList() {
		myMessageboxListAdapter.notifyDataSetChanged();
	}

	public void initPopwindowLongClickMenu() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_longclick_menu, null);

		mUnreadMessageboxOptsBt = (Button) view
				.findViewById(R.id.unread_longclick_menu_bt);
		mDelMessageboxOptsBt = (Button) view
				.findViewById(R.id.del_longclick_menu_bt);

		mUnreadMessageboxOptsBt.setVisibility(View.VISIBLE);
		mDelMessageboxOptsBt.setVisibility(View.VISIBLE);

		mPopwindowLongclickMenuPw = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopwindowLongclickMenuPw.setBackgroundDrawable(new BitmapDrawable());
		mPopwindowLongclickMenuPw.setFocusable(true);
		mPopwindowLongclickMenuPw.setOutsideTouchable(true);
		mPopwindowLongclickMenuPw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				myMessageboxListAdapter.setSelectedPosition(-1);
				updateList();
			}
		});

		mUnreadMessageboxOptsBt
				.setOnClickListener(new myUnreadOnClickListener());
		mDelMessageboxOptsBt.setOnClickListener(new myDelOnClickListener());
	}

	public void updateItemReadFlag(int pos, boolean readflag) {
		MessageboxListItem item = myMessageboxList.get(pos);
		item.setReadflag(readflag); // Set a read flag, it will not transfer to
									// server.
		myMessageboxList.remove(pos);
		myMessageboxList.add(pos, item);
	}

	class myUnreadOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SetNoReadAsyntask mySetNoReadAsyntask = new SetNoReadAsyntask();
			mySetNoReadAsyntask
					.execute(myMessageboxList.get(mSelectedPosition).getId());
			mPopwindowLongclickMenuPw.dismiss();
		}
	}

	class myDelOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			DelMessageAsyntask myDelMessageAsyntask = new DelMessageAsyntask();
			myDelMessageAsyntask
					.execute(myMessageboxList.get(mSelectedPosition).getId());
			mPopwindowLongclickMenuPw.dismiss();
		}
	}

	class SetNoReadAsyntask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String nameString[] = new String[] { "func",
					"noreadid" };
			String valueString[] = new String[] { "inboxsetnoread",
					params[0] };

			String urlString = MyConstant.URL_PersonalCenter;
			String result = MyOperation.doCommonPost(getActivity(),
					urlString, CommonUtil.ArrayToParams(nameString, valueString));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String Status = jsonObject.getString("Status");
					if (Status.equals("1")) {
						updateItemReadFlag(mSelectedPosition, false);
						myMessageboxListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "标为未读失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}

	class DelMessageAsyntask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String nameString[] = new String[] { "func", "messageid" };
			String valueString[] = new String[] { "delinbox", params[0] };

			String urlString = MyConstant.URL_PersonalCenter;
			String result = MyOperation.doCommonPost(getActivity(),
					urlString, CommonUtil.ArrayToParams(nameString, valueString));

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String Status = jsonObject.getString("Status");
					if (Status.equals("1")) { // 删除成功

						myMessageboxList.remove(mSelectedPosition);
						myMessageboxListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}

	private class myGetInboxAsynTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String nameString[] = new String[] { "func", "pageindex",
					"pagesize" };
			String valueString[] = new String[] { "getinbox", params[0],
					"15" };

			String urlString = MyConstant.URL_PersonalCenter;
			String result = MyOperation.doCommonPost(getActivity(),
					urlString, CommonUtil.ArrayToParams(nameString, valueString));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("")) {
				if(pageindex>0)pageindex--;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("val");

					noresult_TV.setVisibility(View.GONE);
					List<MessageboxListItem> list = new ArrayList<MessageboxListItem>();

					for (int i = 0; i < jsonArray.length(); i++) {
						MessageboxListItem item = new MessageboxListItem();
						JSONObject oneJsonObject = jsonArray.getJSONObject(i);
						
						item.setCompanyname(oneJsonObject.getString("sender"));
						item.setId(oneJsonObject.getString("messageid"));
						if (oneJsonObject.getString("isread").equals("0")) {
							item.setReadflag(false);
						} else {
							item.setReadflag(true);
						}
						item.setTitle(oneJsonObject.getString("title"));
						if (!oneJsonObject.getString("date").equals(""))
							item.setUpdate(CommonUtil.GetTimeDuring(oneJsonObject
									.getString("date")));
						list.add(item);
					}

					if (pageindex == 0)
						myMessageboxList.clear();

					myMessageboxList.addAll(list);
					myMessageboxListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					if(pageindex>0)pageindex--;
					else noresult_TV.setVisibility(View.VISIBLE);
				}

			} 

			super.onPostExecute(result);

		}
	}

	public void RefreshMessage() {
		if (RootView != null) {
			MyApplication.getInstance().setnewmessage(0);
			myGetInboxAsynTask myGetInboxAsynTaskb = new myGetInboxAsynTask();
			myGetInboxAsynTaskb.execute("0");
			pageindex = 0;
		    
		}
	}

}
