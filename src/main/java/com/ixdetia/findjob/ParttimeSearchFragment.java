/*
 * Shows the part-time search shortcuts: a weekend button, a "new" button and a grid of hot
 * keywords loaded from the backend. Each of them starts a search through the host activity's
 * listener, passing the shared search-bar EditText, the current city id and name from
 * MyApplication, and a map of extra parameters. The call order is fixed: onAttach captures the
 * listener, then onStart looks up the views, wires the buttons and starts PartTimeHotAsyncTask.
 * That task's onPostExecute parses the reply into PartGridItem objects and binds them to the grid.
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

import com.ixdetia.findjob.adapter.PartGridViewAdapter;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.PartGridItem;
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

public class ParttimeSearchFragment extends Fragment {
	private String TAG="ParttimeSearchFragment_FindJobs";
	
	LinearLayout mShortcutSearchPartBarLl;
	LinearLayout mHotSearchPartLl;
	Button mWeekendSearchPartBt;
	Button mNewSearchPartBt;
	GridView mHotSearchPartGv;
	
	/**
	 * Read in step with keyids by the no-argument getHotList, so keyids must be at least as long
	 * as this array.
	 */
	private String[] keywords={"客服","销售","文员","务生","前台"};
	private String[] keyids={"001","002","003","005","006"};
	
	SearchFragment.MySearchListener mySearchListener;
	
	List<PartGridItem> mHotList;
	
	/**
	 * A fresh map is created on every click, so parameters from an earlier search never carry into
	 * the next one.
	 */
	Map<String, String> parametersbMap;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_parttime_search, container, false);
	}
	
	/**
	 * Views are looked up through getActivity().findViewById, so the fragment's layout must
	 * already be in the activity's view tree. Each onStart rebinds the listeners and starts a new
	 * fetch.
	 */
	@Override
	public void onStart() {
		super.onStart();
		inits();
		mWeekendSearchPartBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EditText eText=(EditText)getActivity().findViewById(R.id.input_searchbar_et);
				parametersbMap=new HashMap<String,String>();
				// The weekend search sends weekIndex with the value "6,7" as its only extra
				// parameter.
				parametersbMap.put("weekIndex", "6,7");
				mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHPART,eText
						,MyApplication.getInstance().getcityid()
						,MyApplication.getInstance().getcityname()
						,parametersbMap);
			}
			});
		mNewSearchPartBt.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			EditText eText=(EditText)getActivity().findViewById(R.id.input_searchbar_et);
			parametersbMap=new HashMap<String,String>();
			parametersbMap.put("newSearchPart", "1");
			mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHPART,eText
					,MyApplication.getInstance().getcityid()
					,MyApplication.getInstance().getcityname()
					,parametersbMap);
	
		}
		});
				
		
		
		PartTimeHotAsyncTask HotKeyAsyncTask=new PartTimeHotAsyncTask();
		HotKeyAsyncTask.execute("");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SearchFragment.MySearchListener, otherwise this cast
		// throws ClassCastException when the fragment is attached.
		mySearchListener=(SearchFragment.MySearchListener) activity;
	}
	
	private void inits(){
		mShortcutSearchPartBarLl=(LinearLayout)
				getActivity().findViewById(R.id.shortcut_searchpartbar_ll);
		mHotSearchPartLl=(LinearLayout)
				getActivity().findViewById(R.id.hot_searchpart_ll);
		mWeekendSearchPartBt=(Button)
				getActivity().findViewById(R.id.weekend_searchpart_bt);
		mNewSearchPartBt=(Button)
				getActivity().findViewById(R.id.new_searchpart_bt);
		mHotSearchPartGv=(GridView)
				getActivity().findViewById(R.id.hot_searchpart_gv);
	}
	
	private List<PartGridItem> getHotList(){
		List<PartGridItem> tmpList=new ArrayList<PartGridItem>();
		for(int i=0;i<keywords.length;i++){
			PartGridItem tmp=new PartGridItem();
			tmp.setCategory(keyids[i]);
			tmp.setTitle(keywords[i]);
			tmpList.add(tmp);
		}
		return tmpList;
	}
	
	/**
	 * Reads the "val" array from the reply and maps it with Gson into PartGridItem objects. If the
	 * text is not JSON or has no "val" array, the JSONException is caught and an empty list is
	 * returned.
	 */
	private List<PartGridItem> getHotList(String json){
		List<PartGridItem> tmpList=new ArrayList<PartGridItem>();
		try {
			JSONObject postJsonObject=new JSONObject(json);
			String data=postJsonObject.getJSONArray("val").toString();
			Gson gson=new Gson();
			tmpList=gson.fromJson
					(data, new TypeToken<List<PartGridItem>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tmpList;
	}
	
	private class PartTimeHotAsyncTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// Parameter names and values are paired by index: func=gethotconcurrent and nohot=1.
			String[] n={"func","nohot"};
			String[] v={"gethotconcurrent","1"};
			return MyOperation.doCommonPost(null
					, MyConstant.URL_GetBackendSource
					, CommonUtil.ArrayToParams(n, v));
		}
		@Override
		protected void onPostExecute(String result) {
			// An empty reply leaves the grid as it is.
			if(!result.equals("")){
				mHotList=new ArrayList<PartGridItem>();
				mHotList=getHotList(result);
				// The task can finish after the fragment has been detached, so the adapter is
				// bound only while an activity is still present.
				if(getActivity()!=null){
					PartGridViewAdapter myHotGridViewAdapter=new PartGridViewAdapter(
							getActivity()
							, mHotList);
					mHotSearchPartGv.setAdapter(myHotGridViewAdapter);
					mHotSearchPartGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						EditText eText=(EditText)getActivity().findViewById(R.id.input_searchbar_et);
						// Copies the tapped item's title into the search bar first, so the search
						// runs on that keyword with no extra parameters.
						eText.setText(mHotList.get(position).getTitle().toString());
						parametersbMap=new HashMap<String,String>();
						mySearchListener.onSearch(MyConstant.LOCAL_HISTORY_SEARCHPART,eText
								,MyApplication.getInstance().getcityid()
								,MyApplication.getInstance().getcityname()
								,parametersbMap);
				
					}
					});
				}
			}
			super.onPostExecute(result);
		}
	}
}
