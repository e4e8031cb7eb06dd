/*
 * Shows one level of a drill-down picker for regions or industries and hands the chosen path back
 * to whoever started it. onCreate reads the caller's extras, then RegionAsyncTask fetches the
 * options for the current level and fills the list. A tap either opens the next level (another
 * SelectNextActivity, SelectEndActivity or SelectCheckboxActivity) or, for an ordinary city in the
 * address flow, returns the result directly. onActivityResult relays a matching child result
 * upward and finishes, so each stacked level closes in turn back to the first caller.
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
import com.ixdetia.findjob.adapter.SelectNextListAdapter;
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

public class SelectNextActivity extends CommonActivity {

	String TAG = "86FINDJOBS_SELECTNEXTACTIVITY";
	TextView mTitleBarTv;
	ImageView mLogoBarIv;
	Button mBackBarBt;
	ListView mSelectNextLv;
	SelectNextListAdapter mSelectNextListAdatper;
	/**
	 * Options for this level, replaced as a whole once the background load parses them; stays
	 * empty if loading or parsing fails.
	 */
	List<SelectItem> mSelectNextList = new ArrayList<SelectItem>();
	List<SelectItem> mtOpenedCitytList = new ArrayList<SelectItem>();
	JSONArray Japrovince = new JSONArray();

	/**
	 * Which flow started the picker (address, hometown, industry or preferred address); it picks
	 * the branch in the item click handler.
	 */
	String myParentRequest;
	/**
	 * Level type for this screen; it picks both the server function to call and what a tap does
	 * next.
	 */
	String myCurrentItemType;
	String mySelectItemId;
	String mySelectItemName;
	/**
	 * Only read from the extras and passed on to the checkbox screens in the industry and
	 * preferred-address flows.
	 */
	int mySelectItemMaxNum;
	/**
	 * Accumulated path of items picked on earlier levels; it is passed to each child screen and
	 * returned at the end.
	 */
	List<SelectItem> mSelectedItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_next);

		Intent i = getIntent();
		myParentRequest = i.getExtras().getString(MyConstant.INTENT_PARENT);
		myCurrentItemType = i.getExtras().getString(MyConstant.INTENT_STR_TYPE);
		mySelectItemId = i.getExtras().getString(MyConstant.INTENT_STR_ITEMID);
		mySelectItemName = i.getExtras().getString(
				MyConstant.INTENT_STR_ITEMNAME);
		mySelectItemMaxNum = i.getExtras()
				.getInt(MyConstant.INTENT_STR_ITEMNUM);
		mSelectedItemList = (List<SelectItem>) i.getExtras().getSerializable(
				MyConstant.INTENT_SELECTED);
		// A caller that sends no list starts a fresh path without adding itself. Otherwise the
		// item that opened this level is appended. For example, if the province screen gets an
		// empty list and the user taps province P, the city screen gets a list and appends P;
		// picking an ordinary city C then returns [P, C].
		if (mSelectedItemList == null) {
			mSelectedItemList = new ArrayList<SelectItem>();
		} else {
			SelectItem ps = new SelectItem();
			ps.setId(mySelectItemId);
			ps.setName(mySelectItemName);
			mSelectedItemList.add(ps);
		}

		Log.e(TAG, "myParentRequest=" + myParentRequest
				+ " myCurrentItemType=" + myCurrentItemType + " mySelectItemId="
				+ mySelectItemId + " mySelectItemName=" + mySelectItemName);
		for (int j = 0; j < mSelectedItemList.size(); j++) {
			Log.e(TAG,
					"mSelectedItemList="
							+ mSelectedItemList.get(j).getId());
		}

		inits();

		// Loads the options off the UI thread; the list stays empty until onPostExecute installs
		// the adapter.
		RegionAsyncTask s = new RegionAsyncTask();
		s.execute("");

		mSelectNextLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped row before navigating, so it still shows as selected if
				// the user comes back to this screen.
				mSelectNextListAdatper.setSelectedPosition(parent
						.getPositionForView(view));
				mSelectNextListAdatper.notifyDataSetChanged();

				Intent it;
				// Each flow and level combination either starts a child screen for a result or
				// finishes with a result; combinations not listed here ignore the tap.
				if (myParentRequest.equals(MyConstant.INTENT_REQUEST_ADDR)) {
					if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_PROVINCE)) {
						it = new Intent();
						it.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
						it.putExtra(MyConstant.INTENT_STR_TYPE,
								MyConstant.INTENT_STR_TYPE_CITY);
						it.putExtra(MyConstant.INTENT_STR_ITEMID,
								mSelectNextList.get(position).getId());
						it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_SELECTED,
								(Serializable) mSelectedItemList);
						it.setClass(SelectNextActivity.this,
								SelectNextActivity.class);
						startActivityForResult(it, MyConstant.REQUEST_ADDR);
					} else if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_CITY)) {
						// Only these two city ids get a further zone level; any other city ends
						// the address path here.
						if (mSelectNextList.get(position).getId()
								.equals("2010000")
								|| mSelectNextList.get(position).getId()
										.equals("2100000")) {
							it = new Intent();
							it.putExtra(MyConstant.INTENT_PARENT,
									myParentRequest);
							it.putExtra(MyConstant.INTENT_STR_TYPE,
									MyConstant.INTENT_STR_TYPE_ZONE);
							it.putExtra(MyConstant.INTENT_STR_ITEMID,
									mSelectNextList.get(position).getId());
							it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
									mSelectNextList.get(position).getName());
							it.putExtra(MyConstant.INTENT_SELECTED,
									(Serializable) mSelectedItemList);
							it.setClass(SelectNextActivity.this,
									SelectNextActivity.class);
							startActivityForResult(it, MyConstant.REQUEST_ADDR);
						} else {
							// Appends the tapped city to the path and returns it under the address
							// key, so onActivityResult in each parent level forwards the full list
							// upward.
							Intent iint = new Intent();
							SelectItem pr = new SelectItem();
							pr.setId(mSelectNextList.get(position).getId());
							pr.setName(mSelectNextList.get(position).getName());
							mSelectedItemList.add(pr);
							iint.putExtra(MyConstant.SELECTEDLIST_ADDR,
									(Serializable) mSelectedItemList);
							setResult(MyConstant.RESULT_OK_ADDR, iint);
							finish();
						}
					} else if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_ZONE)) {
						it = new Intent();
						it.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
						it.putExtra(MyConstant.INTENT_STR_TYPE,
								MyConstant.INTENT_STR_TYPE_BLOCK);
						it.putExtra(MyConstant.INTENT_STR_ITEMID,
								mSelectNextList.get(position).getId());
						it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_SELECTED,
								(Serializable) mSelectedItemList);
						// The zone level hands off to SelectEndActivity with the block type
						// instead of opening another SelectNextActivity.
						it.setClass(SelectNextActivity.this,
								SelectEndActivity.class);
						startActivityForResult(it, MyConstant.REQUEST_ADDR);
					}
				} else if (myParentRequest
						.equals(MyConstant.INTENT_REQUEST_HOMETOWN)) {
					if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_PROVINCE)) {
						it = new Intent();
						// Besides the usual extras, the tapped province name is sent under the
						// hometown result key.
						it.putExtra(MyConstant.SELECTEDLIST_HOMETOWN,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
						// Type stays PROVINCE because SelectEndActivity, not another level here,
						// handles the rest of the hometown choice.
						it.putExtra(MyConstant.INTENT_STR_TYPE,
								MyConstant.INTENT_STR_TYPE_PROVINCE);
						it.putExtra(MyConstant.INTENT_STR_ITEMID,
								mSelectNextList.get(position).getId());
						it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_SELECTED,
								(Serializable) mSelectedItemList);
						it.setClass(SelectNextActivity.this,
								SelectEndActivity.class);
						startActivityForResult(it, MyConstant.REQUEST_HOMETOWN);
					}
				} else if (myParentRequest
						.equals(MyConstant.INTENT_REQUEST_INDUSTRY)) {
					if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_INDUSTRY)) {
						it = new Intent();
						it.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
						it.putExtra(MyConstant.INTENT_STR_TYPE,
								MyConstant.INTENT_STR_TYPE_INDUSTRY);
						it.putExtra(MyConstant.INTENT_STR_ITEMID,
								mSelectNextList.get(position).getId());
						it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_SELECTED,
								(Serializable) mSelectedItemList);
						// The maximum count goes only to the checkbox screen.
						it.putExtra(MyConstant.INTENT_STR_ITEMNUM, mySelectItemMaxNum);
						it.setClass(SelectNextActivity.this,
								SelectCheckboxActivity.class);
						startActivityForResult(it, MyConstant.REQUEST_INDUSTRY);
					}
				} else if (myParentRequest.equals(MyConstant.INTENT_REQUEST_PREFERADDR)) {
					if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_PREFERADDR)) {
						it = new Intent();
						it.putExtra(MyConstant.INTENT_PARENT, myParentRequest);
						it.putExtra(MyConstant.INTENT_STR_TYPE,
								MyConstant.INTENT_STR_TYPE_PREFERADDR);
						it.putExtra(MyConstant.INTENT_STR_ITEMID,
								mSelectNextList.get(position).getId());
						it.putExtra(MyConstant.INTENT_STR_ITEMNAME,
								mSelectNextList.get(position).getName());
						it.putExtra(MyConstant.INTENT_SELECTED,
								(Serializable) mSelectedItemList);
						it.putExtra(MyConstant.INTENT_STR_ITEMNUM, mySelectItemMaxNum);
						it.setClass(SelectNextActivity.this,
								SelectCheckboxActivity.class);
						startActivityForResult(it, MyConstant.REQUEST_PREFERADDR);
					}
				}
			}
		});
	}

	/**
	 * Must run before the click listener is attached in onCreate, because that call uses
	 * mSelectNextLv, which is bound here.
	 */
	public void inits() {
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mSelectNextLv = (ListView) findViewById(R.id.list_select_next_lv);

		// The title is the name of the item tapped on the previous level.
		mTitleBarTv.setText(mySelectItemName);
		mLogoBarIv.setVisibility(View.GONE);
		mBackBarBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the screen without setting a result, so the parent's
				// onActivityResult matches no branch and the parent stays open.
				finish();
			}
		});
	}

	/**
	 * Fetches and shows this level's options; the request and the JSON field names both depend on
	 * myCurrentItemType.
	 */
	public class RegionAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String n[];
			String v[];
			// Each branch posts the same endpoint with a different func value; the city and zone
			// lookups also send the parent item's id as RegionID.
			if (myCurrentItemType.equals(MyConstant.INTENT_STR_TYPE_PROVINCE)) {
				n = new String[] { "func" };
				v = new String[] { "getroots" };
				response = MyOperation.doCommonPost(
						getApplicationContext(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(n, v));
			} else if (myCurrentItemType
					.equals(MyConstant.INTENT_STR_TYPE_CITY)) {
				n = new String[] { "func", "RegionID" };
				v = new String[] { "getcitys", mySelectItemId };

				response = MyOperation.doCommonPost(
						getApplicationContext(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(n, v));
			} else if (myCurrentItemType
					.equals(MyConstant.INTENT_STR_TYPE_ZONE)) {
				n = new String[] { "func", "RegionID" };
				v = new String[] { "getdistrict", mySelectItemId };

				response = MyOperation.doCommonPost(
						getApplicationContext(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(n, v));
			} else if (myCurrentItemType
					.equals(MyConstant.INTENT_STR_TYPE_PREFERADDR)) {
				n = new String[] { "func" };
				v = new String[] { "getopenedcitysite" };
				response = MyOperation.doCommonPost(
						getApplicationContext(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(n, v));
			} else {
				n = new String[] { "func" };
				v = new String[] { "getindustrycategory" };
				response = MyOperation.doCommonPost(
						getApplicationContext(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(n, v));
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response means nothing was loaded, so the list keeps its previous contents.
			if (!result.equals("")) {
				List<SelectItem> list = new ArrayList<SelectItem>();
				try {
					if (myCurrentItemType
							.equals(MyConstant.INTENT_STR_TYPE_INDUSTRY)) {
						// Industry entries are read from industryid and industryname, while all
						// region-like types use regionid and regionname; each response is expected
						// as an object with a val array.
						JSONArray province = new JSONObject(result)
								.getJSONArray("val");
						for (int i = 0; i < province.length(); i++) {
							JSONObject jopro = (JSONObject) province.get(i);
							SelectItem item = new SelectItem();
							item.setId(jopro.getString("industryid"));
							item.setName(jopro.getString("industryname"));
							list.add(item);
						}
					} else {
						JSONArray province = new JSONObject(result)
								.getJSONArray("val");
						for (int i = 0; i < province.length(); i++) {
							JSONObject jopro = (JSONObject) province.get(i);
							SelectItem item = new SelectItem();
							item.setId(jopro.getString("regionid"));
							item.setName(jopro.getString("regionname"));
							list.add(item);
						}
					}

					// The field is reassigned before the adapter is built, so the click handler's
					// get(position) indexes the same list the adapter shows.
					mSelectNextList = list;
					mSelectNextListAdatper = new SelectNextListAdapter(
							getApplicationContext(), mSelectNextList);

					mSelectNextLv.setAdapter(mSelectNextListAdatper);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Relays a child's result only when both the result code and the request code belong to the
	 * same flow. The payload is copied under the same key, and this screen sets the same result
	 * code and finishes. This repeats at every level, so a result from the deepest screen closes
	 * each level in turn back to the original caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == MyConstant.RESULT_OK_ADDR) {
			if (requestCode == MyConstant.REQUEST_ADDR) {
				Intent it = new Intent();
				it.putExtra(
						MyConstant.SELECTEDLIST_ADDR,
						data.getExtras().getSerializable(
								MyConstant.SELECTEDLIST_ADDR));
				// Keeps the address result code so the parent level's onActivityResult also
				// matches and passes it on.
				setResult(MyConstant.RESULT_OK_ADDR, it);
				finish();
			}
		} else if (resultCode == MyConstant.RESULT_OK_HOMETOWN) {
			if (requestCode == MyConstant.REQUEST_HOMETOWN) {
				Intent it = new Intent();
				it.putExtra(
						MyConstant.SELECTEDLIST_HOMETOWN,
						data.getExtras().getSerializable(
								MyConstant.SELECTEDLIST_HOMETOWN));
				// Logs the hometown payload with toString, which requires that the extra is
				// present.
				Log.e(TAG,
						data.getExtras()
								.getSerializable(MyConstant.SELECTEDLIST_HOMETOWN)
								.toString());
				setResult(MyConstant.RESULT_OK_HOMETOWN, it);
				finish();
			}
		} else if (resultCode == MyConstant.RESULT_OK_INDUSTRY) {
			if (requestCode == MyConstant.REQUEST_INDUSTRY) {
				Intent it = new Intent();
				it.putExtra(
						MyConstant.SELECTEDLIST_INDUSTRY,
						data.getExtras().getSerializable(
								MyConstant.SELECTEDLIST_INDUSTRY));
				setResult(MyConstant.RESULT_OK_INDUSTRY, it);
				finish();
			}
		} else if (resultCode == MyConstant.RESULT_OK_PREFERADDR) {
			if (requestCode == MyConstant.REQUEST_PREFERADDR) {
				Intent it = new Intent();
				it.putExtra(
						MyConstant.SELECTEDLIST_PREFERADDR,
						data.getExtras().getSerializable(
								MyConstant.SELECTEDLIST_PREFERADDR));
				setResult(MyConstant.RESULT_OK_PREFERADDR, it);
				finish();
			}
		}
		// Called for every result, including those not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
