/*
 * Shows the part-time posts of one company in a list; tapping a row opens that post in
 * PostActivity. The host activity must implement PostDetailFragment.MyGetDetailsData, which
 * onAttach keeps and the loader task asks for the company ID. The first onCreateView builds the
 * list and adapter and starts GetAllPartOffers. Its result refills the shared list, resizes the
 * ListView to fit every row and refreshes the adapter; later calls reuse the cached view.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixdetia.findjob.adapter.PostListParttimeAdatper;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.ParttimePostListItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyPostsParttimeListFragment extends Fragment {
	String TAG = "86FINDJOBS_COMPANYDETAILFRAGMENT_ParttimeList";
	
	PostDetailFragment.MyGetDetailsData myGetDetailsData;
	
	/**
	 * Cached across view recreation together with the list data, so a rebuilt view shows the
	 * already loaded posts.
	 */
	View RootView = null;
	ListView mContCompanypostsListLv;
	
	/**
	 * Null until the first onCreateView; once it is non-null, setup and loading have already
	 * happened and are skipped.
	 */
	List<ParttimePostListItem> myParttimePostList = null;
	PostListParttimeAdatper myPostListParttimeAdatper;
	JSONArray postsJsonArray = new JSONArray();
	
	
	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "第一次加载兼职");
		super.onAttach(activity);
		//加载监口
		myGetDetailsData = (PostDetailFragment.MyGetDetailsData) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (RootView == null) {
			RootView = inflater.inflate(R.layout.fragment_post_companyposts_list, null);
		}
		//缓存的rootView需要判断是否已经被加过parent，
		//如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null) {
			parent.removeView(RootView);
		}	
		
		// Only the first creation sets up the adapter and click listener and starts the network
		// load.
		if (myParttimePostList == null) {
			mContCompanypostsListLv = (ListView)RootView.findViewById(R.id.cont_companyposts_list_lv);
			myParttimePostList = new ArrayList<ParttimePostListItem>();
			myPostListParttimeAdatper = new PostListParttimeAdatper(getActivity(),myParttimePostList);
			mContCompanypostsListLv.setAdapter(myPostListParttimeAdatper);
			mContCompanypostsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Opens the post with the part-time post type and its ID as a string, then
					// finishes the host activity.
					Intent intent = new Intent();  
	                intent.setClass(getActivity(), PostActivity.class);
	                intent.putExtra("PostType", MyConstant.LOCAL_HISTORY_SEARCHPART);
	                intent.putExtra("PostID", Integer.toString(myParttimePostList.get(position).getPostid()));
	                startActivity(intent);
	                getActivity().finish();
				}
			});
			
			//获取该公司全部兼职数据
			GetAllPartOffers myGetAllPartOffers = new GetAllPartOffers();
			myGetAllPartOffers.execute("");		
		}

		return RootView;
	}
	
	
	@Override
	public void onStart() {
		Log.e(TAG, "每次触发加载兼职");
		super.onStart();
	}
	
	private class GetAllPartOffers extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {

			String nStrings[] = {"func", "CompanyID"};
			// Posts func companyconcurrent with the company ID from the host activity; the JSON
			// response is handled in onPostExecute.
			String vStrings[] = {"companyconcurrent", myGetDetailsData.GetCompanyID()};
			

			String postDataString = MyOperation.doCommonPost(getActivity(), MyConstant.URL_PostDetail, 
					CommonUtil.ArrayToParams(nStrings, vStrings));
			
			return postDataString;
			
		}

		@Override
		protected void onPostExecute(String result) {
			// Items go into a fresh list; a parse error partway logs, keeps the items added so far
			// and drops the rest.
			List<ParttimePostListItem> list = new ArrayList<ParttimePostListItem>();
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("val");
					for (int i = 0; i < jsonArray.length(); i++) {
						ParttimePostListItem item = new ParttimePostListItem();
						// Reads partplace as the area, parttimeid as the post ID when it is
						// non-empty, then title and salary; any missing key throws and ends the
						// loop.
						JSONObject oneJsonObject = jsonArray.getJSONObject(i);
						//先设置地区
							item.setArea(oneJsonObject.
									getString("partplace"));
						//设置职位
							if (!oneJsonObject.getString("parttimeid").equals("")) {
								item.setPostid(Integer.parseInt(oneJsonObject.getString("parttimeid")));
							}
							item.setPostname(oneJsonObject.
									getString("title"));
						//设置薪水
							item.setSalary(oneJsonObject.getString("salary"));

						//获取更新时间
							String updatesString = oneJsonObject.getString("validdatefrom");
							String update = "";
							// validdatefrom becomes relative time text through GetTimeDuring; an
							// empty value stays empty.
							if (!updatesString.equals("")) {
								update = CommonUtil.GetTimeDuring(updatesString);
							}
							item.setUpdate(update);
						list.add(item);
					}
				}catch (Exception e) {
					Log.e("tagerror", "1");
				}
			}

			// Refilled in place because this list object was given to the adapter and is read by
			// the click listener; a failed or empty response leaves it empty.
			myParttimePostList.clear();
			myParttimePostList.addAll(list);
			// Resizing is skipped for an empty list, so count - 1 never goes negative in the
			// divider sum.
			if (myParttimePostList.size() > 0) {
				setListViewHeight(mContCompanypostsListLv);
			}
			myPostListParttimeAdatper.notifyDataSetChanged();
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

              // Example: four rows of 80 px with a 1 px divider give 320 + 1 × 3 = 323 px.
              int totalHeight = 0;

              //listAdapter.getCount()：返回数据项的数目
              for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
              	//计算子项View 的宽高

                  View listItem = listAdapter.getView(i, null, listView);

                  // measure(0, 0) measures each row with UNSPECIFIED width and height to get its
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
