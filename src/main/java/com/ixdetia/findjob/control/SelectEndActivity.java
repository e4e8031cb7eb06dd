/*
 * Shows the last level of a region picker: it fetches the sub-regions of the region chosen on the
 * previous screen and returns the whole selection path when one is tapped. onCreate reads the
 * caller's extras, appends the chosen region to the inherited selection list, binds the views,
 * then starts RegionAsyncTask, whose onPostExecute fills mSelectEndList and sets the adapter. A
 * tap appends the tapped region and hands the list back through setResult, with the result key and
 * code chosen by the parent request.
 */
package com.ixdetia.findjob.control;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetia.findjob.CommonActivity;
import com.ixdetia.findjob.adapter.SelectEndListAdapter;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectEndActivity extends CommonActivity {

	String TAG = "86FINDJOBS_SELECTENDACTIVITY";
	// Query On BackBar
	TextView mTitleBarTv;
	ImageView mLogoBarIv;
	Button mBackBarBt;
	
	// Parent's request
	String myParentRequest;
	// Current Request Info
	String myCurrentItemType;
	String mySelectItemId;
	String mySelectItemName;
	
	// Selected List
	List<SelectItem> mSelectedItemList;
	// ListItem
	List<SelectItem> mSelectEndList = new ArrayList<SelectItem>();

	ListView mSelectEndLv;
	SelectEndListAdapter mSelectEndListAdapter;
	
	/**
	 * Order matters here: the inherited list gets the current item before any tap can add more,
	 * and inits() must run before the click listener is attached, because inits() assigns
	 * mSelectEndLv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_end);
		// 当前界面是从第一次筛选界面传递过来
		Intent i = this.getIntent();
		// getExtras() is dereferenced for every key, so the launching intent must carry a bundle.
		myParentRequest = i.getExtras().getString(MyConstant.INTENT_PARENT);
		myCurrentItemType = i.getExtras().getString(MyConstant.INTENT_STR_TYPE);
		mySelectItemId = i.getExtras().getString(MyConstant.INTENT_STR_ITEMID);
		mySelectItemName = i.getExtras().getString(
				MyConstant.INTENT_STR_ITEMNAME);
		// Unchecked cast of the caller's selection list, which must be present because the next
		// lines append to it; items keep the order in which they were picked.
		mSelectedItemList = (List<SelectItem>) (i.getExtras()
				.getSerializable(MyConstant.INTENT_SELECTED));
		// Add lastItem
		SelectItem item = new SelectItem();
		item.setId(mySelectItemId);
		item.setName(mySelectItemName);
		mSelectedItemList.add(item);
		// initialize Layout
		inits();
		// 初始化数据
		RegionAsyncTask Region = new RegionAsyncTask();
		// The request runs off the main thread, and the list has no adapter until onPostExecute,
		// so no row can be tapped before data arrives.
		Region.execute("");
		// 设置LisetView的点击事件
		mSelectEndLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				SelectItem item = new SelectItem();
				// pos indexes mSelectEndList, which onPostExecute replaces together with the
				// adapter, so positions match the rows shown.
				item.setId(mSelectEndList.get(pos).getId());
				item.setName(mSelectEndList.get(pos).getName());
				// Each tap appends to the shared list; if the parent request matches neither
				// branch below, the item is still appended and the screen stays open.
				mSelectedItemList.add(item);
				// 判断是哪个Activity回调
				if(myParentRequest.equals(MyConstant.INTENT_REQUEST_ADDR)){
					//回调工作地点列表
					Intent i = new Intent();
					i.putExtra(MyConstant.SELECTEDLIST_ADDR,(Serializable) mSelectedItemList);
					// The parent tells results apart by this result code and reads the list under
					// the matching key.
					setResult(MyConstant.RESULT_OK_ADDR, i);
			        finish();
				}else if(myParentRequest.equals(MyConstant.INTENT_REQUEST_HOMETOWN)){
					//回调期望工作地列表
					Intent i = new Intent();
					i.putExtra(MyConstant.SELECTEDLIST_HOMETOWN,(Serializable) mSelectedItemList);
					Log.e(TAG, mSelectedItemList.toString());
					setResult(MyConstant.RESULT_OK_HOMETOWN, i);
			        finish();
				}
			}
		});
	}

	/**
	 * 初始化界面布局
	 */
	public void inits() {
		// Initialize BackBar
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		// Initialize ListView
		mSelectEndLv = (ListView) findViewById(R.id.list_select_end_lv);

		// The title shows the name of the region whose sub-regions are listed.
		mTitleBarTv.setText(mySelectItemName);
		mLogoBarIv.setVisibility(View.GONE);
		mBackBarBt.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
		
	/**
	 * 初始化子选项数据
	 * @param type
	 */
	public List<SelectItem> getSelectEndList(String type) {
		// Builds 30 placeholder items whose ids are "001" plus the index (i = 12 gives "00112");
		// each name joins a fixed prefix, the fifth underscore-separated part of type, and the
		// index, so type needs at least five such parts or split()[4] throws.
		List<SelectItem> list = new ArrayList<SelectItem>();
		for (int i = 0; i < 30; i++) {
			SelectItem item = new SelectItem();
			item.setId("001" + i);
			item.setName("地点" + type.split("_")[4] + i);
			list.add(item);
		}
		return list;
	}

	/**
	 * Posts func=getcitys with the chosen region id as RegionID to the option-data URL; the
	 * response string reaches onPostExecute on the main thread.
	 */
	public class RegionAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			String n[] = { "func", "RegionID" };
			String v[] = { "getcitys", mySelectItemId };
			return MyOperation.doCommonPost(getApplicationContext(),
					MyConstant.URL_OptionData, CommonUtil.ArrayToParams(n, v));
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response leaves the list and adapter untouched. Otherwise the body must be
			// a JSON object whose "val" array holds objects with regionid and regionname; a
			// missing key throws JSONException, which is logged and keeps the previous list.
			if (!result.equals("")) {
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray province = jo.getJSONArray("val");
					List<SelectItem> list = new ArrayList<SelectItem>();
					for (int i = 0; i < province.length(); i++) {
						JSONObject jopro = (JSONObject) province.get(i);
						SelectItem item = new SelectItem();
						item.setId(jopro.getString("regionid"));
						item.setName(jopro.getString("regionname"));
						list.add(item);
					}
					// Swapping the list and the adapter together keeps click positions matched to
					// the displayed rows.
					mSelectEndList = list;
					mSelectEndListAdapter = new SelectEndListAdapter(
							getApplicationContext(), mSelectEndList);
					mSelectEndLv.setAdapter(mSelectEndListAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
