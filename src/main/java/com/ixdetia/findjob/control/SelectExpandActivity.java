/*
 * Lets the user drill down from job categories to a sub-category and pass the final checkbox
 * selection back to the caller. onCreate reads the caller's extras and starts
 * PostGroupListAsyncTask; once the groups arrive it launches PostChildListAsyncTask, which fetches
 * every group's children in one background pass, so the adapter is set only after both requests
 * finish. Tapping a child opens SelectCheckboxActivity for that sub-category, and onActivityResult
 * relays its selection list to this screen's caller and closes this screen.
 */
package com.ixdetia.findjob.control;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdetia.findjob.CommonActivity;
import com.ixdetia.findjob.adapter.SelectExpandListAdapter;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExpandActivity extends CommonActivity {

	String TAG = "86FINDJOBS_SELECTEXPANDACTIVITY";
	// Query On BackBar
	TextView mTitleBarTv;
	Button mBackBarBt;
	Button mSubmitBarBt;
	
	// Parent's request
	String myParentRequest;
	// Current Request Info
	String myCurrentItemType;
	String mySelectItemId;
	String mySelectItemName;
	/**
	 * Read with getInt, so it is 0 when the caller omits it; this screen only forwards it to the
	 * checkbox screen.
	 */
	int mySelectItemMaxNum;
	
	// GroupList & ChildList
	List<SelectItem> mSelectExpandGroupList;
	/**
	 * Parallel to the group list: entry i holds the children of group i.
	 */
	List<List<SelectItem>> mSelectExpandChildList;

	ExpandableListView mSelectExpandElv;
	SelectExpandListAdapter mSelectExpandListAdapter;
	
	/**
	 * The adapter is set asynchronously, so the child-click listener is attached before any data
	 * exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_expand);
		// 当前界面是从第一次筛选界面传递过来
		Intent i = this.getIntent();
		myParentRequest = i.getExtras().getString(MyConstant.INTENT_PARENT);
		myCurrentItemType = i.getExtras().getString(MyConstant.INTENT_STR_TYPE);
		mySelectItemId = i.getExtras().getString(MyConstant.INTENT_STR_ITEMID);
		mySelectItemName = i.getExtras().getString(
				MyConstant.INTENT_STR_ITEMNAME);
		mySelectItemMaxNum = i.getExtras().getInt(
				MyConstant.INTENT_STR_ITEMNUM);
		// initialize Layout
		inits();
		// 初始化数据
		PostGroupListAsyncTask PostGroupList = new PostGroupListAsyncTask(); 
		PostGroupList.execute("");
		// 设置ExpandListView的ChildClickListener()
		mSelectExpandElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView elv, View view,
					int parentpos, int childpos, long id) {
					// The parent request passes through unchanged so the final screen can answer
					// the original caller; the type is fixed to the post type.
					Intent i = new Intent();
					i.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
					i.putExtra(MyConstant.INTENT_STR_TYPE,MyConstant.INTENT_STR_TYPE_POST);
					i.putExtra(MyConstant.INTENT_STR_ITEMID,
						mSelectExpandChildList.get(parentpos).get(childpos).getId());
					i.putExtra(MyConstant.INTENT_STR_ITEMNAME,
						mSelectExpandChildList.get(parentpos).get(childpos).getName());
					i.putExtra(MyConstant.INTENT_STR_ITEMNUM,
							mySelectItemMaxNum);
					// 跳转到该界面进行最终的筛选
					i.setClass(SelectExpandActivity.this,
							SelectCheckboxActivity.class);
					// The answer returns to onActivityResult under REQUEST_POST.
					startActivityForResult(i, MyConstant.REQUEST_POST);
					// Returning false leaves the click unreported as handled.
					return false;
				}
		});
	}
	
	/**
	 * Any non-null result is relayed without checking requestCode or resultCode: the
	 * SELECTEDLIST_POST extra is copied into a new intent, returned with RESULT_OK_POST, and this
	 * screen finishes, so the user lands straight back at the caller. A null intent, as when the
	 * checkbox screen finishes without a result, keeps this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断传递的INTENT是否为空,为空就返回之前的界面
		if(data == null|| "".equals(data)){
			return;
		}else{
		// RequestList中有传递值
			Intent i = new Intent();
			i.putExtra(MyConstant.SELECTEDLIST_POST, data.getExtras().getSerializable(MyConstant.SELECTEDLIST_POST));
			setResult(MyConstant.RESULT_OK_POST, i);
	        finish();
		}
		// Reached only on the relaying path, after finish().
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化界面布局
	 */
	public void inits() {
		// Initialize BackBar
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mSubmitBarBt = (Button) findViewById(R.id.submit_bar_bt);

		// Initialize ExpandListView
		mSelectExpandElv = (ExpandableListView) findViewById(R.id.list_select_expand_elv);

		// Back closes this screen without setting a result, so the caller receives no data intent.
		mBackBarBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化子选项数据
	 */
	public List<SelectItem> getSelectExpandGroupList() {
		// Builds 10 fixed groups with ids "e0" to "e9"; each name is a fixed prefix plus the
		// index.
		List<SelectItem> list = new ArrayList<SelectItem>();
		for (int i = 0; i < 10; i++) {
			SelectItem item = new SelectItem();
			item.setId("e" + i);
			item.setName("子" + i);
			list.add(item);
		}
		return list;
	}

	public List<List<SelectItem>> getSelectExpandChildList() {
		// Builds 16 child lists of 5 items each; all five items in list i share the id and name
		// "child" + i, so list 3 holds five "child3" entries.
		List<List<SelectItem>> glist = new ArrayList<List<SelectItem>>();
		for (int i = 0; i < 16; i++) {
			List<SelectItem> clist = new ArrayList<SelectItem>();
			for (int j = 0; j < 5; j++) {
				SelectItem item = new SelectItem();
				item.setId("child" + i);
				item.setName("child" + i);
				clist.add(item);
			}
			glist.add(clist);
		}
		return glist;
	}
	
	/**
	 * Requires mSelectExpandGroupList to be set, which PostGroupListAsyncTask does just before
	 * starting this task.
	 */
	public class PostChildListAsyncTask extends CommonAsyncTask {
		@Override
		protected String doInBackground(String... params) {
			String out = "";
			// One blocking POST per group, run one after another; each response is followed by
			// "|", so two groups answering A and B give "A|B|". With no groups, out stays empty
			// and onPostExecute does nothing.
			for(int i = 0; i<mSelectExpandGroupList.size();i++){
				mSelectExpandGroupList.get(i).getId();
				String n[] = { "func","JobTypeID" };
				String v[] = { "getjobtypeone",mSelectExpandGroupList.get(i).getId() };
				out += MyOperation.doCommonPost(getApplicationContext(),
						MyConstant.URL_OptionData, CommonUtil.ArrayToParams(n, v)) +"|";
			}
			return out;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("")) {
				// The pipe is escaped because split() takes a regex. The limit -1 keeps empty
				// strings, so piece j is group j's response. A response that itself contains "|"
				// would be cut into several pieces.
				String[] ChildArrayList = result.split("\\|", -1);
				// The trailing "|" yields one extra empty piece at the end ("A|B|" splits into A,
				// B and an empty string), which this loop never reaches because it stops at the
				// group count.
				List<List<SelectItem>> glist = new ArrayList<List<SelectItem>>();
				for(int j = 0;j < mSelectExpandGroupList.size(); j++){
					// The adapter pairs group i with child list i. An empty or unparsable response
					// gives its group an empty child list, so later groups keep their own.
					List<SelectItem> list = new ArrayList<SelectItem>();
					if (!ChildArrayList[j].equals("")) {
						String ChildList = ChildArrayList[j].toString();
						try {
							JSONObject jo = new JSONObject(ChildList);
							JSONArray province = jo.getJSONArray("val");
							for (int i = 0; i < province.length(); i++) {
								JSONObject jopro = (JSONObject) province.get(i);
								SelectItem item = new SelectItem();
								item.setId(jopro.getString("jobid"));
								item.setName(jopro.getString("jobname"));
								list.add(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Clearing drops items parsed before the failing entry, so a group
							// shows either all of its children or none.
							list.clear();
						}
					}
					glist.add(list);
				}
				mSelectExpandChildList = glist;
				mSelectExpandListAdapter = new SelectExpandListAdapter(
						getApplicationContext(), mSelectExpandGroupList,
						mSelectExpandChildList);
				// 去除默认的箭头指示
				mSelectExpandElv.setGroupIndicator(null);
				mSelectExpandElv.setAdapter(mSelectExpandListAdapter);
			}
		}
	}
	
	/**
	 * Fetches the top-level job types with func=getjobtype as the only parameter.
	 */
	public class PostGroupListAsyncTask extends CommonAsyncTask {
		@Override
		protected String doInBackground(String... params) {
			String n[] = { "func" };
			String v[] = { "getjobtype" };
			return MyOperation.doCommonPost(getApplicationContext(),
					MyConstant.URL_OptionData, CommonUtil.ArrayToParams(n, v));
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response or a JSON error ends the chain here: the child task never starts
			// and no adapter is set.
			if (!result.equals("")) {
				Log.e("out", result);
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray province = jo.getJSONArray("val");
					List<SelectItem> list = new ArrayList<SelectItem>();
					for (int i = 0; i < province.length(); i++) {
						JSONObject jopro = (JSONObject) province.get(i);
						SelectItem item = new SelectItem();
						item.setId(jopro.getString("jobid"));
						item.setName(jopro.getString("jobname"));
						list.add(item);
					}
					// Assigned before the child task starts, because its doInBackground iterates
					// this list.
					mSelectExpandGroupList = list;
					PostChildListAsyncTask PostChildList = new PostChildListAsyncTask(); 
					PostChildList.execute("");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
