/*
 * Shows the full-time posts of one company in a list and lets the user open a post, or apply to it
 * or save it. The host activity must implement PostDetailFragment.MyGetDetailsData. onAttach keeps
 * it, the loader task asks it for the company ID, and the result handlers use it for alerts. The
 * first onCreateView builds the list and adapter and starts GetAllOffersAsyntask to fill them;
 * later calls reuse the cached view and data. A long click highlights a row, stores its position
 * in mSelectedPosition and shows a bottom popup whose buttons run Apply_favAsyncTask for that
 * post, and closing the popup clears the position and the highlight.
 */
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdetia.findjob.adapter.PostListFulltimeAdapter;
import com.ixdetia.findjob.bean.FulltimePostListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyPostsFulltimeListFragment extends Fragment {
	String TAG = "86FINDJOBS_COMPANYDETAILFRAGMENT_FulltimeList";
	
	PostDetailFragment.MyGetDetailsData myGetDetailsData;
	
	/**
	 * Kept across view recreation together with the list data, so the inflated layout and its
	 * filled list survive when the fragment's view is torn down and built again.
	 */
	View RootView = null;
	ListView mContCompanypostsListLv;
	
	/**
	 * Stays null until the first onCreateView; once it is non-null, the adapter, listeners and
	 * load are already set up and later calls skip that work.
	 */
	List<FulltimePostListItem> myFulltimePostList = null;
	PostListFulltimeAdapter myPostListFulltimeAdapter;
	JSONArray postsJsonArray = new JSONArray();
	
	/************popwindow**********/
	PopupWindow mPopwindowclickMenuPw ;
	
	Button mapplyDeliveryOptsBt;
	Button mfavOptsBt;
	
	/**
	 * Adapter position of the long-clicked row, or -1 when no selection is active; the popup's
	 * dismiss listener resets it.
	 */
	int mSelectedPosition = -1;
	/**
	 * Row currently painted grayChild; the dismiss listener sets it back to white and clears this
	 * field.
	 */
	View selectedView = null;
	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "第一次加载全职列表");
		super.onAttach(activity);
		//加载监口
		myGetDetailsData = (PostDetailFragment.MyGetDetailsData) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		
		if (RootView == null) {
			RootView = inflater.inflate(R.layout.fragment_post_companyposts_list, null);
		}
		//缓存的rootView需要判断是否已经被加过parent，
		//如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null) {
			parent.removeView(RootView);
		}	
		
		// Only the first creation builds the adapter and starts the network load; afterwards the
		// cached view already holds the filled list.
		if (myFulltimePostList != null) {
			Log.e(TAG, "do nothing");
		}else {
			Log.e(TAG, "获取对应列表");
			mContCompanypostsListLv = (ListView)RootView.findViewById(R.id.cont_companyposts_list_lv);
			myFulltimePostList = new ArrayList<FulltimePostListItem>();
			myPostListFulltimeAdapter = new PostListFulltimeAdapter(getActivity(), myFulltimePostList);
			mContCompanypostsListLv.setAdapter(myPostListFulltimeAdapter);
			mContCompanypostsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Opens the post in PostActivity with the full-time post type and the post ID
					// as a string, then finishes the host activity.
					Intent intent = new Intent();  
	                intent.setClass(getActivity(), PostActivity.class);
	                intent.putExtra("PostType", MyConstant.LOCAL_HISTORY_SEARCHFULL);
	                intent.putExtra("PostID", Integer.toString(myFulltimePostList.get(position).getPostid()));
	                startActivity(intent);
	                getActivity().finish();
				}
			});
			mContCompanypostsListLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectedView = view;
					selectedView.setBackgroundResource(R.color.grayChild);
					if (mPopwindowclickMenuPw == null) {
						initPopwindowClickMenu();
						mSelectedPosition = parent.getPositionForView(view);
					}
		            
		            // The long click toggles the menu. A long click while it is showing closes it
		            // and clears the selection; otherwise it opens and stores this row's position.
		            if (mPopwindowclickMenuPw.isShowing()) {
		            	mPopwindowclickMenuPw.dismiss();
		            	mSelectedPosition = -1;
		            }else {
		            	showPopwindowClickMenu();
		            	mSelectedPosition = parent.getPositionForView(view);
		            }
					// Returning true consumes the long press, so onItemClick does not also fire
					// and open the post.
					return true;
				}
			});
			//获取该公司全部职位数据
			GetAllOffersAsyntask myGetAllOffersAsyntask = new GetAllOffersAsyntask();
			myGetAllOffersAsyntask.execute("");	
		}
		
		// Runs on every onCreateView, so each view creation builds a new popup and new buttons.
		initPopwindowClickMenu();

		return RootView;
	}
	
	private void initPopwindowClickMenu() 
	{
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        
        View mapplyListView =  mLayoutInflater.inflate(
                R.layout.popwindow_longclick_menu, null);
        // InflateViews
        
        mapplyDeliveryOptsBt = (Button)mapplyListView.findViewById(R.id.reapply_longclick_menu_bt);
        mfavOptsBt = (Button)mapplyListView.findViewById(R.id.fav_click_menu_bt);
		
        mapplyDeliveryOptsBt.setText("申请");
        mapplyDeliveryOptsBt.setVisibility(View.VISIBLE);
        mfavOptsBt.setText("收藏");
        mfavOptsBt.setVisibility(View.VISIBLE);
        
        mPopwindowclickMenuPw = new PopupWindow(mapplyListView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, which fires the dismiss listener below.
        mPopwindowclickMenuPw.setBackgroundDrawable(new BitmapDrawable());
		mPopwindowclickMenuPw.setFocusable(true);
		mPopwindowclickMenuPw.setOutsideTouchable(true);
		
		mPopwindowclickMenuPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Whatever closes the popup, whether a button or an outside touch, ends the
				// selection and restores the row's background.
				mSelectedPosition = -1;
				if (selectedView!= null) {
					selectedView.setBackgroundResource(R.color.white);
					selectedView = null;
				}
				
			}
		});
		
		mapplyDeliveryOptsBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login the host shows a login prompt and nothing is sent; in both cases
				// the menu closes afterwards.
				if (MyApplication.getInstance().getLoginStatu()) {
					// The action must start before dismiss() below. The dismiss listener resets
					// mSelectedPosition to -1, and doOnclickListener reads that position.
					doOnclickListener("apply");
				}
				else {
					myGetDetailsData.ShowAlertTologin("请先登录个人帐号", getActivity());
				}

				if (mPopwindowclickMenuPw.isShowing()) {
					mPopwindowclickMenuPw.dismiss();
				}
			}
		});

		
		mfavOptsBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getInstance().getLoginStatu()) {
					doOnclickListener("fav");
				}
				else {
					myGetDetailsData.ShowAlertTologin("请先登录个人帐号", getActivity());
				}

				if (mPopwindowclickMenuPw.isShowing()) {
					mPopwindowclickMenuPw.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		Log.e(TAG, "每次加载全职列表");
		super.onStart();
	}
	
	public void showPopwindowClickMenu() {
		// Shown at the bottom centre of the activity's content view, full width as set in the
		// PopupWindow constructor.
		mPopwindowclickMenuPw.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 对选中的职位执行申请或收藏
	 * @param optiontype "apply" 或 "fav"
	 */
	private void doOnclickListener(String optiontype) {		
		// Reads the row at mSelectedPosition, so it must run while a selection is active; a post
		// ID that is not positive sends no request and shows no alert.
		Apply_favAsyncTask mApply_favAsyncTask = new Apply_favAsyncTask();
		if (myFulltimePostList.get(mSelectedPosition).getPostid() > 0) {

			mApply_favAsyncTask.execute(optiontype, Integer.toString(myFulltimePostList.get(mSelectedPosition).getPostid()));
		}
	}
	
	class Apply_favAsyncTask extends AsyncTask<String, Integer, String>{
		/**
		 * Set in doInBackground and read in onPostExecute to decide which flag to set and which
		 * alerts to show.
		 */
		private String optiontype;
		@Override
		protected String doInBackground(String... params) {
			String postDataString = null;
			optiontype = params[0];
			// Both actions post to the same URL with the post ID as OfferID, and func set to
			// delive or favorite; any other type returns null.
			if (optiontype.equals("apply")) {
				String nStrings[] = {"func","OfferID"};
				String vStrings[] = {"delive", params[1]};				
				//提交一个职位id
				postDataString = MyOperation.doCommonPost(getActivity(), MyConstant.URL_PostDetail, 
						CommonUtil.ArrayToParams(nStrings, vStrings));
			}else if(optiontype.equals("fav")) {
				String nStrings[] = {"func","OfferID"};
				String vsStrings[] = {"favorite", params[1]};
				
				postDataString = MyOperation.doCommonPost(getActivity(), MyConstant.URL_PostDetail, 
						CommonUtil.ArrayToParams(nStrings, vsStrings));
			}
				
			return postDataString;
		}

		@Override
		protected void onPostExecute(String result) {
			String status = "";
			String msg = "";
			Log.e("Apply", result);
			if (!result.equals("")) {
				// If parsing fails or a key is missing, status, msg or both stay empty strings; an
				// empty status falls into the final else branch.
				try {
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
					msg = jsonObject.getString("Msg");
				} catch (Exception e) {
				}
			}
			
			// Status -4 always alerts, and -2 alerts only for apply, so a refused favourite shows
			// nothing. Status 1 first sets the application-wide apply or favourite flag to "1" and
			// then alerts. Any other status alerts with the server message.
			if (status.equals("-4")) {
				myGetDetailsData.ShowAlert(msg, getActivity());
			}else if (status.equals("-2")) {
				if (optiontype.equals("apply")) {
					myGetDetailsData.ShowAlert(msg, getActivity());
				}
			}else if (status.equals("1")) {
				if (optiontype.equals("apply")) {
					MyApplication.getInstance().setApplyFlag("1");
				}else if (optiontype.equals("fav")) {
					MyApplication.getInstance().setFavFlag("1");
				}
				myGetDetailsData.ShowAlert(msg, getActivity());
			}else {
				myGetDetailsData.ShowAlert(msg, getActivity());
			}	
			super.onPostExecute(result);
		}
	}
	
	private class GetAllOffersAsyntask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			String nStrings[] = {"func", "CompanyID"};
			// The company ID comes from the host activity through the attached interface.
			String vStrings[] = {"companyoffers", myGetDetailsData.GetCompanyID()};
			

			String postDataString = MyOperation.doCommonPost(getActivity(), MyConstant.URL_PostDetail, 
					CommonUtil.ArrayToParams(nStrings, vStrings));
			
			return postDataString;
			
		}

		@Override
		protected void onPostExecute(String result) {
			// Items go into a fresh list; if parsing throws partway, the items added before the
			// failure are still shown and the rest are dropped.
			List<FulltimePostListItem> list = new ArrayList<FulltimePostListItem>();
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("val");
					for (int i = 0; i < jsonArray.length(); i++) {
						FulltimePostListItem item = new FulltimePostListItem();
						// The area is workplace with every occurrence of the text 浙江 removed; a
						// missing key throws and ends the loop.
						JSONObject oneJsonObject = jsonArray.getJSONObject(i);
						//先设置地区
							item.setArea(oneJsonObject.
									getString("workplace").replace("浙江", ""));
							item.setCompany(oneJsonObject.
								getString("companyname"));
						//设置职位
							if (!oneJsonObject.getString("offerid").equals("")) {
								item.setPostid(Integer.parseInt(oneJsonObject.getString("offerid")));
							}
							item.setPostname(oneJsonObject.
									getString("title"));
						//设置薪水
							item.setSalary(oneJsonObject.getString("salary"));
															
						//获取更新时间
							String updatesString = oneJsonObject.getString("refreshdate");
							String update = "";
							// refreshdate is turned into relative update text by
							// CommonUtil.GetTimeDuring; an empty date stays empty.
							if (!updatesString.equals("")) {
								update = CommonUtil.GetTimeDuring(updatesString);
							}
							item.setUpdate(update);
						list.add(item);
					}
				}catch (Exception e) {
				}
			}

			// Cleared and refilled rather than reassigned, because this list object was passed to
			// the adapter's constructor and is read by the click handlers. A failed or empty
			// response leaves it empty.
			myFulltimePostList.clear();
			myFulltimePostList.addAll(list);
			// The height is recomputed only when there is at least one row, which keeps the
			// divider term count - 1 from going negative.
			if (myFulltimePostList.size() > 0) {
				setListViewHeight(mContCompanypostsListLv);
			}
			myPostListFulltimeAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	
	//重新对item的高度进行计算
	private void setListViewHeight(ListView listView){

        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {  
              return;  
        }else{

              // Example: three rows of 100 px each with a 2 px divider give 300 + 2 × 2 = 304 px,
              // enough to show every row without the list scrolling.
              int totalHeight = 0;

              //listAdapter.getCount()：返回数据项的数目
              for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
              	//计算子项View 的宽高

                  View listItem = listAdapter.getView(i, null, listView);

                  // measure(0, 0) passes UNSPECIFIED for width and height, so each row reports its
                  // natural height.
                  listItem.measure(0, 0);  

                  //计算所有子项的高度和

                  totalHeight += listItem.getMeasuredHeight(); 

              }	
              ViewGroup.LayoutParams params = listView.getLayoutParams();
              //listView.getDividerHeight()：获取子项间分隔符占用的高度
              //params.height最后得到整个ListView完整显示需要的高度
              params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
              listView.setLayoutParams(params);
        }	
	}
}
