/*
 * Shows the full-time job search panel: two shortcut search buttons and a grid of recommended
 * keywords, each of which starts a search through the host activity. On attach the activity
 * becomes the search listener. On every start the views are looked up, the button handlers are set
 * and a background request for recommended keywords begins. When that request returns, its JSON is
 * parsed into grid items and the grid adapter is replaced; tapping an item copies its keyword into
 * the activity's search box and then searches. Every search passes the same history key and the
 * city id and name held by MyApplication.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixdetia.findjob.adapter.HotGridViewAdapter;
import com.ixdetia.findjob.bean.HotGridItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FulltimeSearchFragment extends Fragment {
	private String TAG = "FulltimeSearchFragment_FindJobs";

	LinearLayout mShortcutSearchBarLl;
	LinearLayout mHotSearchFullLl;
	Button mFamousSearchFullBt;
	Button mFreeSearchFullBt;
	GridView mHotSearchFullGv;
	
	 private String[] keywords ={"客服","销售","文员","务生","前台","工程师","销售","文员","务生","前台","工程师","销售","文员","务生","前台","工程师","工程师","工程师","工程师"};  
	 private String[] keyids ={"001","002","003","005","006","100","002",
    							"003","005","006","100","002",
    							"003","005","006","100",
    							"100","100","100"};  
	
	
	/**
	 * Items behind the grid. The item-click handler reads this field at click time, so it sees the
	 * list most recently assigned by onPostExecute.
	 */
	List<HotGridItem> mHotList=new ArrayList<HotGridItem>();
	
	HotGridViewAdapter myHotGridViewAdapter;
	SearchFragment.MySearchListener mySearchListener;

	/**
	 * Extra query flags for the next search. Each handler assigns a new map here rather than
	 * changing the previous one.
	 */
	Map<String,String> parametersMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_fulltime_search, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Views are found through the activity, so this runs in onStart, once the fragment's
		// layout is in the activity's hierarchy. The handlers set below depend on these fields.
		inits();
				
		mFreeSearchFullBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText eText=(EditText) getActivity().findViewById(R.id.input_searchbar_et);
				
				// The free-search button sends a single flag, addtreatment=1, together with
				// whatever text is in the activity's search box.
				parametersMap=new HashMap<String, String>();
				parametersMap.put("addtreatment", "1");
				mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHFULL,eText, MyApplication.getInstance().getcityid(),MyApplication.getInstance().getcityname(),parametersMap);
				
			}
		} );
		

		mFamousSearchFullBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText eText=(EditText) getActivity().findViewById(R.id.input_searchbar_et);
				parametersMap=new HashMap<String, String>();
				// Same search as the other button, but flagged with addtag=1 instead.
				parametersMap.put("addtag", "1");
				mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHFULL,eText, MyApplication.getInstance().getcityid(),MyApplication.getInstance().getcityname(),parametersMap);
			}
		} );
		
		// A new task starts on every onStart, so the recommended keywords are fetched again each
		// time the fragment starts.
		CommendKeyAsyncTask CommendKey = new CommendKeyAsyncTask();
		CommendKey.execute("");

	}
	

	
	//获取搜索接口
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SearchFragment.MySearchListener; otherwise this cast
		// throws ClassCastException during attach.
		mySearchListener=(SearchFragment.MySearchListener)activity;
	}
	

	
	private void inits(){
		mShortcutSearchBarLl=(LinearLayout) getActivity().findViewById(R.id.shortcut_searchfullbar_ll);
		mHotSearchFullLl=(LinearLayout) getActivity().findViewById(R.id.hot_searchfull_ll);
		mFamousSearchFullBt=(Button) getActivity().findViewById(R.id.famous_searchfull_bt);
		mFreeSearchFullBt=(Button) getActivity().findViewById(R.id.free_searchfull_bt);
		mHotSearchFullGv=(GridView) getActivity().findViewById(R.id.hot_searchfull_gv);
		
	}
	
	private List<HotGridItem> getHotList() {
		List<HotGridItem> tmpList=new ArrayList<HotGridItem>();
		int index=0;
		for (index = 0; index < keywords.length; index++) {
    	HotGridItem  tmp=new HotGridItem();
    	tmp.setKeyId(keyids[index]);
    	tmp.setKeyWord(keywords[index]);
    	tmpList.add(tmp);  
		}
		return tmpList;
		
	}
	
	/**
	 * Reads the array under the key "val" and maps each element to a HotGridItem with Gson. If the
	 * JSON is malformed or has no "val" array, the exception is printed and an empty list is
	 * returned.
	 */
	private List<HotGridItem> getHotList(String json) {
		List<HotGridItem> tmpList=new ArrayList<HotGridItem>();
		
		JSONObject mydata;
		try {
			mydata = new JSONObject(json);
			String myData_val=mydata.getJSONArray("val").toString();
			Gson gson = new Gson();
			tmpList=gson.fromJson(myData_val, new TypeToken<List<HotGridItem>>(){}.getType());	
		} catch (JSONException e) {
			e.printStackTrace();		
		}				
		return tmpList;
		
	}
	
	//获取推荐关键词
    private class CommendKeyAsyncTask extends AsyncTask<String, Integer, String> {
    	@Override
    	protected String doInBackground(String... params) {

    		// Posts func=getrecommend to the backend source URL. The response string goes to
    		// onPostExecute on the UI thread.
    		String[] nArray={"func"};
    		String[] vArray={"getrecommend"};
    		String mResult = MyOperation.doCommonPost(getActivity(), MyConstant.URL_GetBackendSource, CommonUtil.ArrayToParams(nArray, vArray));

    		return mResult;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		// An empty response leaves the current grid as it is.
    		if (!result.equals("")) {
    			// clear() empties the old list object before the field is pointed at the freshly
    			// parsed one.
    			mHotList.clear();
    			mHotList=getHotList(result);
    			// The request can finish after the fragment has detached, when getActivity()
    			// returns null. In that case neither the adapter nor the click handler is set.
    			if (getActivity()!=null) {
    				myHotGridViewAdapter=new HotGridViewAdapter(getActivity(),mHotList);
					mHotSearchFullGv.setAdapter(myHotGridViewAdapter);
					mHotSearchFullGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							EditText eText=(EditText) getActivity().findViewById(R.id.input_searchbar_et);
							// The tapped keyword is written into the search box first, because
							// onSearch receives the EditText itself. This search uses an empty
							// parameter map.
							eText.setText(mHotList.get(position).getKeyWord());
							parametersMap=new HashMap<String, String>();
							mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHFULL,eText, MyApplication.getInstance().getcityid(),MyApplication.getInstance().getcityname(),parametersMap);
						}
					});
				}
			}

    		super.onPostExecute(result);
    	}
    }	

}
