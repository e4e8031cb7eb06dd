/*
 * Shows a paged list of company records fetched from the personal-center endpoint with the
 * getfollowlist function, and opens a company's detail screen when a row is tapped. onStart loads
 * page 0 while the list is empty, and a pull-up at the footer requests the next page. Each parsed
 * page is appended to myDownloadList, which the adapter renders. pageindex holds the last page
 * requested and is rolled back when that page fails.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetia.findjob.adapter.DownloadListAdapter;
import com.ixdetia.findjob.bean.DownloadListItem;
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

public class DownloadFragment extends Fragment implements
	PullToRefreshView.OnFooterRefreshListener{
	String TAG  = "86FINDJOBS_DOWNLOADFRAGMENT";
	//标题
	TextView mTitleBarTv_D;
	//被下载更新刷新框架
	PullToRefreshView mPullToRefreshDownloadListPtrf;
	//内容
	ListView mContDownloadListLv;
	
	/**
	 * Inflated once and reused when the fragment's view is recreated.
	 */
	View RootView = null;
	List<DownloadListItem> myDownloadList;
	DownloadListAdapter myDownloadListAdapter;
	TextView noresult_TV;
	int pageindex = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (RootView == null)
			RootView = inflater.inflate(R.layout.fragment_jobmanage_download,
					null);

		// Detached from any earlier container before being returned, since a view may have only
		// one parent.
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null)
			parent.removeView(RootView);

		// Views and listeners are wired only when the list has not yet been created.
		if (myDownloadList == null) {
			
			mContDownloadListLv = (ListView) RootView
					.findViewById(R.id.cont_downloadlist_lv);
			mPullToRefreshDownloadListPtrf = (PullToRefreshView) RootView
					.findViewById(R.id.pulltorefresh_downloadlist_ptrv);

			myDownloadList = new ArrayList<DownloadListItem>();
			myDownloadListAdapter = new DownloadListAdapter(getActivity(),
					myDownloadList);

			mContDownloadListLv.setAdapter(myDownloadListAdapter);
			mContDownloadListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the tapped company's id to CompanyDetailActivity.
				int tmppos = parent.getPositionForView(view);
				Intent i = new Intent();
				i.putExtra("CompanyID", myDownloadList.get(tmppos).getCompanyid());
				i.setClass(getActivity(), CompanyDetailActivity.class);
				getActivity().startActivity(i);
				myDownloadListAdapter.notifyDataSetChanged();
			}});
			mPullToRefreshDownloadListPtrf.setOnFooterRefreshListener(this);
		}
		
		mTitleBarTv_D = (TextView) getActivity().findViewById(R.id.title_bar_tv);
		mTitleBarTv_D.setText("被下载记录");
		
		//暂无信息提示
		noresult_TV = (TextView)RootView.findViewById(R.id.nodownloadsresult_TV);
		return RootView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Loads page 0 only while the list is empty, so returning to the fragment keeps the rows
		// already loaded.
		if(myDownloadList.size() == 0)
		{
			pageindex = 0;
			GetDownloadAsyntask myGetDownloadAsyntask = new GetDownloadAsyntask();
			myGetDownloadAsyntask.execute("0");
		}		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// After one second pageindex advances and that page is requested, and the footer is marked
		// complete at once. If the page fails, pageindex drops back, for example from 3 to 2, so
		// the next pull asks for page 3 again.
		mPullToRefreshDownloadListPtrf.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageindex++;
				GetDownloadAsyntask myGetDownloadAsyntaskb = new GetDownloadAsyntask();
				myGetDownloadAsyntaskb.execute(Integer.toString(pageindex));
				mPullToRefreshDownloadListPtrf.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	private class GetDownloadAsyntask extends
	AsyncTask<String, Integer, String> {
	// 执行异步任务的构造参数的数量依次为：doInBackground,onProgressUpdate,onPostExecute
	@Override
	protected String doInBackground(String... pageIndexs) {
		
		// Requests 15 records per page.
		String[] nStrings = { "func", "pageindex",
				"pagesize" };
		String pageindex0 = pageIndexs[0];
		// 设置参数值
		String[] vStrings = { "getfollowlist", pageindex0,
				"15" };

		// 执行http操作，
		String userString = MyOperation.doCommonPost(
				getActivity(), 
				MyConstant.URL_PersonalCenter,
				CommonUtil.ArrayToParams(nStrings, vStrings));

		return userString;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("")) {
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("val");
				List<DownloadListItem> list = new ArrayList<DownloadListItem>();
				
				// The empty-result notice is hidden as soon as a "val" array parses, unless page 0
				// comes back empty.
				noresult_TV.setVisibility(jsonArray.length() == 0 && pageindex == 0 ? View.VISIBLE : View.GONE);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject oneJsonObject = jsonArray.getJSONObject(i);
					DownloadListItem item = new DownloadListItem();
					// A missing key makes getString throw, and the whole page falls to the outer
					// catch.
					item.setCompanyid(oneJsonObject.getString("companyid"));
					item.setCompanyindu(oneJsonObject.getString("companyindu"));
					item.setCompanyname(oneJsonObject.getString("companyname"));
					item.setCompanyscale(oneJsonObject.getString("companyscale"));
					item.setCompanytype(oneJsonObject.getString("companytype"));
					
					if (!oneJsonObject.getString("receivetime").equals("")) {
						// A receive time that fails to parse only leaves the item without a
						// download date. Months are zero-based, hence the +1, and no zero-padding
						// is added.
						try {
							Date myoldtimeDate = CommonUtil
							.StringToDate(oneJsonObject.getString("receivetime"));
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(myoldtimeDate);
							String mytimestring = calendar.get(Calendar.YEAR)
							+ "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
							+ calendar.get(Calendar.DAY_OF_MONTH);
							item.setDownloaddate(mytimestring);
						} catch (Exception e) {
						}
					}
					list.add(item);
				}
				// Every page, page 0 included, is appended; this class never clears the list.
				myDownloadList.addAll(list);
			myDownloadListAdapter.notifyDataSetChanged();
			}
			 catch (Exception e) {
				 // A failed later page rolls pageindex back for a retry; a failed page 0 shows the
				 // empty notice.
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
			// An empty response only rolls a later page back; on page 0 the notice is left as it
			// was.
			if(pageindex > 0)
			 {
				 pageindex--;
			 }
		}
		super.onPostExecute(result);
	}
	}
}
