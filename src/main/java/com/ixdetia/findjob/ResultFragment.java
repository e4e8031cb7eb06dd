/*
 * Shows a paged list of full-time or part-time job posts, chosen by SearchType, and lets the user
 * narrow it with a filter bar, load further pages from the footer, open a post, or long-press a
 * full-time post to apply for it or save it. The constructor and updateParams set the search
 * fields, and onStart binds views from the host activity, sets the title and starts the first
 * RefreshPostDateAsyncTask. In that task GetPostList builds the request, JsonChange parses one
 * page and AdapterForList replaces or appends rows. OptionDateAsyncTask fills the option lists
 * that the shared filter popup copies from, and each pick there goes back through updateParams for
 * a fresh first-page search. Replies to apply and favorite go to dialogs that can open the login
 * screen or ask the host, through MyResultFragmentToResumeFragment, to switch fragments.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.findjob.adapter.ItemFilterlistPopwindowAdapter;
import com.ixdetia.findjob.adapter.PostListFulltimeAdapter;
import com.ixdetia.findjob.adapter.PostListParttimeAdatper;
import com.ixdetia.findjob.bean.FilterlistItem;
import com.ixdetia.findjob.bean.FulltimePostListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.ParttimePostListItem;
import com.ixdetia.findjob.control.PullToRefreshView;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	// global view
	TextView mTitleBarTv;
	/**
	 * The title view above and these views are looked up on the host activity by inits during
	 * onStart, not in the view returned by onCreateView, so they stay null until the first
	 * onStart; updateParams and every handler rely on that having run.
	 */
	ImageView mLogoBarIv;
	PullToRefreshView mPullToRefreshViewResultlistPtrf;
	ListView mContResultlistLv;
	LinearLayout mFilterbgResultlistLl;
	LinearLayout mFilterbarResultlistLl;
	LinearLayout mFilteritemsResultlistLl;

	/**
	 * Set by addFilterBar when the bar opens for that search type; removeFilterBar null-checks
	 * them because the other type's buttons may never have been looked up.
	 */
	Button mFilterswitchResultlistBt;
	Button mAreaFilterFulltimeResultlistBt;
	Button mSalaryFilterFulltimeResultlistBt;
	Button mDegreeFilterFulltimeResultlistBt;
	Button mExpFilterFulltimeResultlistBt;

	Button mAreaFilterParttimeResultlistBt;
	Button mTimeFilterParttimeResultlistBt;

	/**
	 * One popup, adapter and list view serve every filter button; FilterBarIndex tells which
	 * option list they currently show.
	 */
	ItemFilterlistPopwindowAdapter mItemFilterlistPopwindowAdapter;
	ListView mListPopwindowFliterlistLv;
	PopupWindow myPopwindowFilter;
	Button mapplyDeliveryOptsBt;
	Button mfavOptsBt;
	/**
	 * Hidden at the start of every JsonChange and shown again only when a first page fails to
	 * parse.
	 */
	TextView noresult_tv;
	/**
	 * Long-press menu for full-time rows, built in onCreateView; its dismiss listener clears
	 * mSelectedPosition.
	 */
	PopupWindow mPopwindowclickMenuPw;

	// index for view-for click and so on
	static int FilterBarFullArea = 0;
	/**
	 * These values are passed to myFilterItemClickListener, while the popup's item handler and
	 * getFilterListinPopwindow switch on the literals 0 to 5, so the numbers must stay as they
	 * are.
	 */
	static int FilterBarFullSalary = 1;
	static int FilterBarFullDegree = 2;
	static int FilterBarFullWorkexp = 3;
	static int FilterBarPartArea = 4;
	static int FilterBarPartTime = 5;
	/**
	 * Set by the tapped filter button before the popup opens; the item handler reads it to pick
	 * which field and which option list the tapped position refers to.
	 */
	int FilterBarIndex;

	// data
	String TAG = "FINDJOBS_RESULTFRAGMENT";
	/**
	 * Null until AdapterForList first runs for full-time; after that it is the very list the
	 * adapter shows, changed in place. postResultlistItems holds only the last parsed page and is
	 * replaced by a new list on every parse.
	 */
	List<FulltimePostListItem> myResultList = null;
	List<FulltimePostListItem> postResultlistItems = new ArrayList<FulltimePostListItem>();

	List<ParttimePostListItem> myPartResultList = null;
	List<ParttimePostListItem> postPartResultlistItems = new ArrayList<ParttimePostListItem>();

	// Empty until the option request has answered.
	List<FilterlistItem> regionList = new ArrayList<FilterlistItem>();
	List<FilterlistItem> salaryList = new ArrayList<FilterlistItem>();
	List<FilterlistItem> degreeList = new ArrayList<FilterlistItem>();
	List<FilterlistItem> workyearList = new ArrayList<FilterlistItem>();
	/**
	 * Backing list of the popup adapter; it is cleared and refilled in place on each opening, so
	 * the adapter keeps the same object.
	 */
	List<FilterlistItem> myFilterlist = null;

	/**
	 * True while the filter bar is expanded; the switch button reads it to choose between opening
	 * the bar and clearing every filter.
	 */
	boolean filterShowFlag = false;
	PostListFulltimeAdapter myFulltimeAdapter;
	PostListParttimeAdatper myParttimeAdatper;
	MyResultFragmentToResumeFragment myResultFragmentToResumeFragment;

	/**
	 * Sub-area id picked in the filter, or empty; full-time requests send AreaCode in its place
	 * when empty, while part-time requests send it unchanged as SubRegionID.
	 */
	String regionid = "";
	String pagesize = "15";
	String keywordid = "";
	/**
	 * Kept and sent as the strings "0" and "1"; only "1" turns on the special listings and their
	 * fixed titles.
	 */
	String addtreatment = "0";
	String addtag = "0";
	String showbidoffer = "0";
	String salary = "";
	String degree = "";
	String workexp = "";
	String issearch = "1";
	/**
	 * One-based page: a footer refresh adds one, JsonChange takes one back when a later page comes
	 * back empty or unparseable, and updateParams resets it to 1.
	 */
	int pageindexInt = 1;
	/**
	 * Weekday from the caller's map; when set it also empties KeyWord and picks a fixed title. A
	 * non-empty filterWeekIndex is sent in its place.
	 */
	String weekIndex = "";
	String filterWeekIndex = "";// 时间筛选选的星期，选了就代替weekIndex发送
	String category = "";
	String tag = "";
	String urgency = "0";
	// 当添加最新兼职时，newSearchPart=1,控制标题显示：最新兼职
	String newSearchPart = "";
	/**
	 * Holds the caller's map object itself, so filter picks can rerun updateParams with the same
	 * extra parameters.
	 */
	Map<String, String> paramentMap = new HashMap<String, String>();

	/**
	 * Must equal MyConstant.LOCAL_HISTORY_SEARCHFULL or LOCAL_HISTORY_SEARCHPART; with any other
	 * value the filter, parsing and adapter branches do nothing and GetPostList returns an empty
	 * string.
	 */
	String SearchType;// 全职兼职
	String KeyWord;
	int AreaCode;
	String AreaName;
	/**
	 * A single flag for both search types: true until AdapterForList first runs, which then builds
	 * the adapter around the list it is given instead of copying into it.
	 */
	Boolean firstAdd = true;
	/**
	 * Passed to AdapterForList as isclear: true replaces the shown rows, false appends them.
	 * onFooterRefresh sets it false for one fetch and AdapterForList sets it back to true.
	 */
	Boolean nonext = true;

	/**
	 * Keys addtreatment, addtag and weekIndex copy their values; for newSearchPart only the key's
	 * presence counts and the field becomes "1" whatever its value. Any active special listing
	 * empties KeyWord, so keyword "cook" with {addtag: "1"} searches with an empty word.
	 * otherparameters must not be null, since isEmpty is called on it.
	 */
	public ResultFragment(String type, String keyword, int areacode,
			String areaname, Map<String, String> otherparameters) {
		SearchType = type;
		KeyWord = keyword;
		AreaCode = areacode;
		AreaName = areaname;
		paramentMap = otherparameters;
		if (!otherparameters.isEmpty()) {
			if (otherparameters.containsKey("addtreatment"))
				addtreatment = otherparameters.get("addtreatment");
			if (otherparameters.containsKey("addtag"))
				addtag = otherparameters.get("addtag");
			if (otherparameters.containsKey("weekIndex"))
				weekIndex = otherparameters.get("weekIndex");
			if (otherparameters.containsKey("newSearchPart"))
				newSearchPart = "1";
		}
		if (addtag.equals("1") || addtreatment.equals("1")
				|| !weekIndex.equals("") || !newSearchPart.equals("")) {
			KeyWord = "";
		}

	}

	/***
	 * 当传递新参数时使用此方法更新原先参数
	 */
	public void updateParams(String type, String keyword, int areacode,
			String areaname, Map<String, String> otherparameters) {
		// Unlike the constructor, this may run only after onStart, because it writes to
		// mTitleBarTv and the list view, which inits fills in.
		SearchType = type;
		KeyWord = keyword;
		// Option lists depend only on the area, so they are refetched only when the area code
		// changes; a sub-area picked in the old area is then dropped.
		int oldareacode = AreaCode;
		AreaCode = areacode;
		AreaName = areaname;
		pageindexInt = 1;
		if (oldareacode != areacode) {
			regionid = "";
			OptionDateAsyncTask myoptiondaTaskb = new OptionDateAsyncTask();
			myoptiondaTaskb.execute("");
		}
		// Reset before reading the new map so a special listing from the previous call does not
		// carry over when the new map lacks its key. salary, degree, workexp and filterWeekIndex
		// are left alone here, so filter picks carry into the new search until the switch button
		// clears them.
		addtreatment = "0";
		addtag = "0";
		weekIndex = "";
		newSearchPart = "";
		paramentMap = otherparameters;
		if (!otherparameters.isEmpty()) {
			if (otherparameters.containsKey("addtreatment"))
				addtreatment = otherparameters.get("addtreatment");
			if (otherparameters.containsKey("addtag"))
				addtag = otherparameters.get("addtag");
			if (otherparameters.containsKey("weekIndex"))
				weekIndex = otherparameters.get("weekIndex");
			if (otherparameters.containsKey("newSearchPart"))
				newSearchPart = "1";
		}

		if (addtag.equals("1") || addtreatment.equals("1")
				|| !weekIndex.equals("") || !newSearchPart.equals("")) {
			KeyWord = "";
		}
		// Title precedence is addtreatment, addtag, weekIndex, newSearchPart, then the keyword:
		// keyword "cook" in area "A" shows "cook+A", and an empty keyword shows "A" alone. onStart
		// repeats this chain, so the two must change together.
		if (addtreatment.equals("1"))
			mTitleBarTv.setText("包吃住");
		else if (addtag.equals("1"))
			mTitleBarTv.setText("名企招聘");
		else if (!weekIndex.equals(""))
			mTitleBarTv.setText("周末兼职");
		else if (!newSearchPart.equals(""))
			mTitleBarTv.setText("最新兼职");
		else {
			if (KeyWord.length() > 0)
				mTitleBarTv.setText(KeyWord + "+" + AreaName);
			else {
				mTitleBarTv.setText(AreaName);
			}
		}

		// Empties the shown list at once so old results are not visible during the fetch; if no
		// adapter exists yet, firstAdd makes this call build it around these empty lists.
		AdapterForList(new ArrayList<FulltimePostListItem>(),
				new ArrayList<ParttimePostListItem>(), true);

		// The task reads the fields only when doInBackground runs, so every field above must
		// already be set before execute.
		RefreshPostDateAsyncTask resfeshaAsyncTask = new RefreshPostDateAsyncTask();
		resfeshaAsyncTask.execute("");
		// Closing the bar also dismisses an open filter popup.
		if (filterShowFlag)
			hideFilter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View returnView = inflater.inflate(R.layout.fragment_resultlist,
				container, false);

		// Loads the option lists for the current AreaCode on each view creation; updateParams
		// reloads them only when the area changes.
		OptionDateAsyncTask myoptiondaTask = new OptionDateAsyncTask();
		myoptiondaTask.execute("");
		// Building the long-press menu here means the long-press handler normally finds
		// mPopwindowclickMenuPw already set.
		initPopwindowClickMenu();
		return returnView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement the interface;
		// ShowAlertdialog uses this reference to ask for the resume fragment.
		myResultFragmentToResumeFragment = (MyResultFragmentToResumeFragment) activity;
	}

	public interface MyResultFragmentToResumeFragment {
		public void ResultToResume(String fragmentTag);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Must run first, since every view used below comes from it; it runs again on each start
		// and rebinds the fields.
		inits();

		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setVisibility(View.VISIBLE);

		if (addtreatment.equals("1"))
			mTitleBarTv.setText("包吃住");
		else if (addtag.equals("1"))
			mTitleBarTv.setText("名企招聘");
		else if (!weekIndex.equals(""))
			mTitleBarTv.setText("周末兼职");
		else if (!newSearchPart.equals(""))
			mTitleBarTv.setText("最新兼职");
		else {
			if (KeyWord.length() > 0)
				mTitleBarTv.setText(KeyWord + "+" + AreaName);
			else {
				mTitleBarTv.setText(AreaName);
			}
		}

		// On a later start the existing rows are only redrawn; the fetch and the footer listener
		// are set up only when neither list has been built.
		if (myResultList != null) {
			myFulltimeAdapter.notifyDataSetChanged();

		} else if (myPartResultList != null) {
			myParttimeAdatper.notifyDataSetChanged();
		} else {
			RefreshPostDateAsyncTask resfeshaAsyncTask = new RefreshPostDateAsyncTask();
			resfeshaAsyncTask.execute("");
			mPullToRefreshViewResultlistPtrf.setOnFooterRefreshListener(this);
		}
		mFilterswitchResultlistBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the bar open the switch acts as a clear: every filter value, the weekday
				// override and the caller's map are dropped, the buttons get their default labels
				// back, and a fresh first-page search runs.
				if (filterShowFlag) {
					regionid = "";
					salary = "";
					degree = "";
					workexp = "";
					weekIndex = "";
					filterWeekIndex = "";
					// A new empty map also drops addtag, addtreatment, weekIndex and
					// newSearchPart, because updateParams resets those flags and then finds no
					// keys to restore them.
					paramentMap = new HashMap<String, String>();
					if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
						mAreaFilterFulltimeResultlistBt.setText("地区");
						mSalaryFilterFulltimeResultlistBt.setText("月薪");
						mDegreeFilterFulltimeResultlistBt.setText("学历");
						mExpFilterFulltimeResultlistBt.setText("工作经验");
					} else if (SearchType
							.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
						mAreaFilterParttimeResultlistBt.setText("地区");
						mTimeFilterParttimeResultlistBt.setText("时间");
					}
					// updateParams reads the fields cleared just above, so they must be cleared
					// before this call.
					updateParams(SearchType, KeyWord, AreaCode, AreaName,
							paramentMap);
					hideFilter();
				} else {
					showFilter();
				}
			}
		});
		// The dim background covers the screen while the bar is open; tapping it closes the bar
		// without changing any filter.
		mFilterbgResultlistLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFilter();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private void inits() {
		// Each lookup searches the activity's current views, so it works only while attached, and
		// an id that is not present yields null.
		mTitleBarTv = (TextView) getActivity().findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) getActivity().findViewById(R.id.logo_bar_iv);
		mPullToRefreshViewResultlistPtrf = (PullToRefreshView) getActivity()
				.findViewById(R.id.pulltorefresh_resultlist_ptrv);
		mContResultlistLv = (ListView) getActivity().findViewById(
				R.id.cont_resultlist_lv);
		mFilterbgResultlistLl = (LinearLayout) getActivity().findViewById(
				R.id.filterbg_resultlist_ll);
		mFilterbarResultlistLl = (LinearLayout) getActivity().findViewById(
				R.id.filterbar_resultlist_ll);
		mFilteritemsResultlistLl = (LinearLayout) getActivity().findViewById(
				R.id.filteritems_resultlist_ll);
		mFilterswitchResultlistBt = (Button) getActivity().findViewById(
				R.id.filterswitch_resultlist_bt);
		noresult_tv = (TextView) getActivity()
				.findViewById(R.id.nojobsresult_TV);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header refresh fetches nothing; it only ends the header refresh state after 1000 ms.
		mPullToRefreshViewResultlistPtrf.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshViewResultlistPtrf.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms, on the UI thread, the next page is requested with nonext false so its
		// rows are appended; the footer is released at once, before the data arrives. With page 1
		// shown this asks for page 2, and an empty reply sets the page back to 1.
		mPullToRefreshViewResultlistPtrf.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageindexInt++;
				nonext = false;

				RefreshPostDateAsyncTask nextRefreshPostDateAsyncTask = new RefreshPostDateAsyncTask();
				nextRefreshPostDateAsyncTask.execute("");
				mPullToRefreshViewResultlistPtrf.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Loads the four filter option lists for AreaCode in the background and rebuilds them in
	 * onPostExecute on the UI thread.
	 */
	private class OptionDateAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Each name shares an index with its value in the two arrays; keep them aligned when
			// adding a parameter.
			String[] n = { "func", "RegionID" };
			String[] v = { "search", Integer.toString(AreaCode) };
			List<NameValuePair> mylist = CommonUtil.ArrayToParams(n, v);
			String data = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_OptionData, mylist);

			return data;

		}

		@Override
		protected void onPostExecute(String result) {

			// An empty reply leaves the previous lists untouched.
			if (!result.equals("")) {
				try {
					// All four arrays are read before any list is replaced, so a reply missing one
					// of T1 to T4 keeps the old lists; a bad entry inside a loop instead stops the
					// fill, leaving the new lists with only the entries before it.
					JSONObject jsonobj = new JSONObject(result);
					JSONArray regionJsonArray = jsonobj.getJSONArray("T1");
					JSONArray salaryJsonArray = jsonobj.getJSONArray("T2");
					JSONArray degreeJsonArray = jsonobj.getJSONArray("T3");
					JSONArray workyearJsonArray = jsonobj.getJSONArray("T4");

					// New list objects replace the old ones; getFilterListinPopwindow copies from
					// these fields on each opening, so the popup shows the new lists the next time
					// it opens.
					regionList = new ArrayList<FilterlistItem>();
					salaryList = new ArrayList<FilterlistItem>();
					degreeList = new ArrayList<FilterlistItem>();
					workyearList = new ArrayList<FilterlistItem>();
					// Row 0 of regionList stands for the whole area and its id is AreaCode itself.
					// Picking it for full-time sends the same RegionID as no pick, while part-time
					// sends it as SubRegionID.
					FilterlistItem firstItem = new FilterlistItem();
					firstItem.setId(Integer.toString(AreaCode));
					firstItem.setName("全" + AreaName);
					regionList.add(firstItem);
					for (int i = 0; i < regionJsonArray.length(); i++) {
						FilterlistItem tmpitem = new FilterlistItem();
						tmpitem.setId(regionJsonArray.getJSONObject(i)
								.getString("RegionID"));
						tmpitem.setName(regionJsonArray.getJSONObject(i)
								.getString("RegionName"));
						regionList.add(tmpitem);
					}
					for (int i = 0; i < salaryJsonArray.length(); i++) {
						FilterlistItem tmpitem = new FilterlistItem();
						tmpitem.setId(salaryJsonArray.getJSONObject(i)
								.getString("ID"));
						tmpitem.setName(salaryJsonArray.getJSONObject(i)
								.getString("Salary"));
						salaryList.add(tmpitem);
					}
					for (int i = 0; i < degreeJsonArray.length(); i++) {
						FilterlistItem tmpitem = new FilterlistItem();
						tmpitem.setId(degreeJsonArray.getJSONObject(i)
								.getString("ID"));
						tmpitem.setName(degreeJsonArray.getJSONObject(i)
								.getString("Degree"));
						degreeList.add(tmpitem);
					}
					for (int i = 0; i < workyearJsonArray.length(); i++) {
						FilterlistItem tmpitem = new FilterlistItem();
						tmpitem.setId(workyearJsonArray.getJSONObject(i)
								.getString("ID"));
						tmpitem.setName(workyearJsonArray.getJSONObject(i)
								.getString("WorkExperience"));
						workyearList.add(tmpitem);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	private void showFilter() {

		// The bar keeps its current height while its width is set to fill the parent.
		int h = mFilterbarResultlistLl.getHeight();
		mFilterbarResultlistLl.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, h));
		mFilterswitchResultlistBt.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.icon_filterbar_close));
		addFilterBar(SearchType);
		// Stretched to fill the parent with a translucent colour, the background catches taps
		// outside the bar, which its click listener turns into hideFilter.
		mFilterbgResultlistLl.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mFilterbgResultlistLl.setBackgroundResource(R.color.transBlack);
		filterShowFlag = true;
		// Records 1 while the bar is open; hideFilter records 0.
		MyApplication.getInstance().setbarResultisshowing(1);

	}

	private void hideFilter() {
		// Mirrors showFilter: same height, width back to wrap content, background shrunk and made
		// transparent.
		int h = mFilterbarResultlistLl.getHeight();
		mFilterbarResultlistLl.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, h));
		mFilterswitchResultlistBt.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.icon_filterbar_start));
		removeFilterBar(SearchType);
		mFilterbgResultlistLl.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		mFilterbgResultlistLl.setBackgroundResource(R.color.transpant);
		filterShowFlag = false;
		// The popup is closed along with the bar so it does not stay on screen without its
		// buttons.
		if (myPopwindowFilter != null)
			if (myPopwindowFilter.isShowing())
				myPopwindowFilter.dismiss();
		MyApplication.getInstance().setbarResultisshowing(0);

	}

	/**
	 * The buttons are looked up on every opening and get new listeners carrying their fixed index;
	 * a type other than the two constants shows no buttons.
	 */
	private void addFilterBar(String type) {
		if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
			mAreaFilterFulltimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.area_filter_fulltime_resultlist_bt);
			mSalaryFilterFulltimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.salary_filter_fulltime_resultlist_bt);
			mDegreeFilterFulltimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.degree_filter_fulltime_resultlist_bt);
			mExpFilterFulltimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.exp_filter_fulltime_resultlist_bt);

			mAreaFilterFulltimeResultlistBt.setVisibility(View.VISIBLE);
			mAreaFilterFulltimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarFullArea));
			mSalaryFilterFulltimeResultlistBt.setVisibility(View.VISIBLE);
			// The spinner background is applied only while the salary button still shows its
			// default label; a salary pick removes it with setBackgroundResource(0), so a chosen
			// salary stays without it on later openings.
			if (mSalaryFilterFulltimeResultlistBt.getText().equals("月薪"))
				mSalaryFilterFulltimeResultlistBt.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_spinner_form));
			mSalaryFilterFulltimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarFullSalary));
			mDegreeFilterFulltimeResultlistBt.setVisibility(View.VISIBLE);
			mDegreeFilterFulltimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarFullDegree));
			mExpFilterFulltimeResultlistBt.setVisibility(View.VISIBLE);
			mExpFilterFulltimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarFullWorkexp));

		} else if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
			mAreaFilterParttimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.area_filter_parttime_resultlist_bt);
			mTimeFilterParttimeResultlistBt = (Button) getActivity()
					.findViewById(R.id.time_filter_parttime_resultlist_bt);

			mAreaFilterParttimeResultlistBt.setVisibility(View.VISIBLE);
			mAreaFilterParttimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarPartArea));
			mTimeFilterParttimeResultlistBt.setVisibility(View.VISIBLE);
			mTimeFilterParttimeResultlistBt
					.setOnClickListener(new myFilterItemClickListener(
							FilterBarPartTime));

		}

	}

	/**
	 * Hides all six buttons whatever the type; each null check covers a button that has not been
	 * looked up yet.
	 */
	public void removeFilterBar(String type) {
		if (mAreaFilterFulltimeResultlistBt != null)
			mAreaFilterFulltimeResultlistBt.setVisibility(View.GONE);
		if (mSalaryFilterFulltimeResultlistBt != null)
			mSalaryFilterFulltimeResultlistBt.setVisibility(View.GONE);
		if (mDegreeFilterFulltimeResultlistBt != null)
			mDegreeFilterFulltimeResultlistBt.setVisibility(View.GONE);
		if (mExpFilterFulltimeResultlistBt != null)
			mExpFilterFulltimeResultlistBt.setVisibility(View.GONE);

		if (mAreaFilterParttimeResultlistBt != null)
			mAreaFilterParttimeResultlistBt.setVisibility(View.GONE);
		if (mTimeFilterParttimeResultlistBt != null)
			mTimeFilterParttimeResultlistBt.setVisibility(View.GONE);

	}

	public class myFilterItemClickListener implements View.OnClickListener {
		private int index;

		public myFilterItemClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Recorded first, because the popup's item handler reads FilterBarIndex rather than
			// this listener's own index.
			FilterBarIndex = index;
			// Built lazily on the first tap, already holding that tap's list.
			if (myPopwindowFilter == null) {
				initPopWindowFilter(FilterBarIndex);
			}

			// While the popup is showing, a tap only closes it, whichever button was tapped; a
			// second tap opens the new list.
			if (myPopwindowFilter.isShowing()) {
				myPopwindowFilter.dismiss();

			} else {

				// Refilled in place because the adapter keeps this list object; on the first tap
				// this repeats the fill just done by initPopWindowFilter.
				myFilterlist.clear();
				myFilterlist.addAll(getFilterListinPopwindow(FilterBarIndex));

				mItemFilterlistPopwindowAdapter.notifyDataSetChanged();
				Log.e(TAG, "v.getwidth=" + (v.getWidth() - 180));
				// Drops below the tapped button, shifted left by half its width: a 200 px button
				// gives an x offset of -100.
				myPopwindowFilter.showAsDropDown(v, -v.getWidth() / 2, 0);
			}
		}
	}

	private void initPopWindowFilter(int i) {
		View tmpview = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_filterlist, null);
		// The popup is built from whatever lists exist now. A refetch started here fills them only
		// later, so a first tap before the options have arrived shows an empty list.
		if (regionList.isEmpty() || salaryList.isEmpty() || degreeList.isEmpty()
				|| workyearList.isEmpty()) {
			OptionDateAsyncTask myopOptionDateAsyncTask = new OptionDateAsyncTask();
			myopOptionDateAsyncTask.execute("");
		}

		mListPopwindowFliterlistLv = (ListView) tmpview
				.findViewById(R.id.list_popwindow_filterlist_lv);
		myFilterlist = getFilterListinPopwindow(i);
		mItemFilterlistPopwindowAdapter = new ItemFilterlistPopwindowAdapter(
				getActivity(), myFilterlist);
		mListPopwindowFliterlistLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The label is copied from the tapped row's text, while the id is taken
						// from the field list at the same position, so the popup rows must keep
						// that list's order.
						TextView tmp = (TextView) view
								.findViewById(R.id.itemname_popwindow_filterlist_tv);
						// Cases 0 to 5 match FilterBarFullArea through FilterBarPartTime; both
						// area buttons write regionid.
						switch (FilterBarIndex) {
						case 0:
							mAreaFilterFulltimeResultlistBt.setText(tmp
									.getText());
							regionid = regionList.get(position).getId();
							break;
						case 1:
							mSalaryFilterFulltimeResultlistBt.setText(tmp
									.getText());
							salary = salaryList.get(position).getId();
							mSalaryFilterFulltimeResultlistBt.setBackgroundResource(0);

							break;
						case 2:
							mDegreeFilterFulltimeResultlistBt.setText(tmp
									.getText());
							degree = degreeList.get(position).getId();
							break;
						case 3:
							mExpFilterFulltimeResultlistBt.setText(tmp
									.getText());
							workexp = workyearList.get(position).getId();
							break;
						case 4:
							mAreaFilterParttimeResultlistBt.setText(tmp
									.getText());
							regionid = regionList.get(position).getId();
							break;
						case 5:
							mTimeFilterParttimeResultlistBt.setText(tmp
									.getText());
							// Matches the ids 1..7 built for case 5 in getFilterListinPopwindow.
							// For example, the third row gives WeekIndex "3".
							filterWeekIndex = Integer.toString(position + 1);
							break;

						}
						// Every pick reruns the search from page 1 with the stored map; because
						// the bar is open, updateParams also closes the bar and the popup.
						updateParams(SearchType, KeyWord, AreaCode, AreaName,
								paramentMap);

					}
				});
		mListPopwindowFliterlistLv.setAdapter(mItemFilterlistPopwindowAdapter);

		myPopwindowFilter = new PopupWindow(tmpview,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable settings lets a
		// touch outside the popup dismiss it.
		myPopwindowFilter.setBackgroundDrawable(new BitmapDrawable());
		myPopwindowFilter.setFocusable(true);
		myPopwindowFilter.setOutsideTouchable(true);
		myPopwindowFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Returns a new list on every call, holding the same item objects as the field lists; an
	 * unknown index gives an empty list.
	 */
	private List<FilterlistItem> getFilterListinPopwindow(int typeindex) {
		List<FilterlistItem> list = new ArrayList<FilterlistItem>();
		switch (typeindex) {
		case 0:
		case 4:
			for (int i = 0; i < regionList.size(); i++) {
				list.add(regionList.get(i));
			}
			break;
		case 1:
			for (int i = 0; i < salaryList.size(); i++) {
				list.add(salaryList.get(i));
			}
			break;
		case 2:
			for (int i = 0; i < degreeList.size(); i++) {
				list.add(degreeList.get(i));
			}
			break;
		case 3:
			for (int i = 0; i < workyearList.size(); i++) {
				list.add(workyearList.get(i));
			}
			break;
		case 5:
			// Builds seven items, one per character of weekcontrol, with ids "1" to "7", so the
			// first character gets id "1".
			String weekcontrol = "一二三四五六日";
			for (int i = 0; i < weekcontrol.length(); i++) {
				FilterlistItem tmpitem = new FilterlistItem();
				tmpitem.setId(Integer.toString(i + 1));
				tmpitem.setName("周" + weekcontrol.charAt(i));
				list.add(tmpitem);
			}
			break;

		}
		return list;

	}

	private class RefreshPostDateAsyncTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads SearchType and the search fields at the moment it runs, not when the task was
			// created.
			return GetPostList(SearchType);

		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("FirstAdd", firstAdd.toString());
			try {
				// If JsonChange or AdapterForList throws, for example on a null reply, the
				// exception is dropped and the list keeps its earlier rows.
				JsonChange(SearchType, result);
				// nonext chooses between replacing the rows (true) and appending a footer page
				// (false).
				AdapterForList(postResultlistItems, postPartResultlistItems,
						nonext);
			} catch (Exception e) {

			}
			super.onPostExecute(result);

		}
	}

	private String GetPostList(String type) {
		String data = "";
		String postRegionidString = "";
		// With no sub-area picked the area code is sent: regionid "" with AreaCode 21 gives "21".
		if (regionid.equals("")) {
			postRegionidString = Integer.toString(AreaCode);
		} else {
			postRegionidString = regionid;
		}
		if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
			List<NameValuePair> mylistnaNameValuePairs = new ArrayList<NameValuePair>();
			// addtag "0" uses getpostlist, which also sends keyword id, treatment and bid-offer
			// fields; any other value uses gettagpost, which sends none of them. TagID carries
			// addtag itself in both forms.
			if (addtag.equals("0")) {
				String[] nStrings = { "func", "PageIndex", "PageSize",
						"KeywordID", "RegionID", "ADDTreatmeant", "Word",
						"Salary", "Degree", "WorkExperience", "TagID",
						"ShowBidOffer", "IsSearch" };
				String[] vStrings = { "getpostlist",
						Integer.toString(pageindexInt), pagesize, keywordid,
						postRegionidString, addtreatment, KeyWord, salary,
						degree, workexp, addtag, showbidoffer, issearch };

				mylistnaNameValuePairs = CommonUtil.ArrayToParams(nStrings,
						vStrings);

			} else {
				String[] nStrings = { "func", "PageIndex", "PageSize",
						"RegionID", "Word", "Salary", "Degree",
						"WorkExperience", "TagID", "IsSearch" };
				String[] vStrings = { "gettagpost",
						Integer.toString(pageindexInt), pagesize,
						postRegionidString, KeyWord, salary, degree, workexp,
						addtag, issearch };

				mylistnaNameValuePairs = CommonUtil.ArrayToParams(nStrings,
						vStrings);
			}

			data = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_GetPost,
					mylistnaNameValuePairs);

		}

		else if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
			// Part-time always sends AreaCode as RegionID and the picked sub-area, possibly empty,
			// as SubRegionID.
			String[] nStrings = { "func", "PageIndex", "PageSize", "RegionID",
					"Word", "Category", "SubRegionID", "WeekIndex", "Tag",
					"Urgency" };
			// A picked weekday overrides the caller's: weekIndex "6" with the third row picked
			// sends WeekIndex "3", and with nothing picked "6" is sent.
			String[] vStrings = { "getpostlist",
					Integer.toString(pageindexInt), pagesize,
					Integer.toString(AreaCode), KeyWord, category, regionid,
					filterWeekIndex.equals("") ? weekIndex : filterWeekIndex, tag, urgency };

			List<NameValuePair> mylistnaNameValuePairs = CommonUtil
					.ArrayToParams(nStrings, vStrings);
			data = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_GetConcurrentPost, mylistnaNameValuePairs);
		}

		// An unknown type sends nothing and returns "".
		return data;
	}

	private void JsonChange(String type, String data) {
		noresult_tv.setVisibility(View.GONE);
		if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {

			// A fresh list per page, so the list the adapter may hold from its first call is not
			// touched by later parses.
			postResultlistItems = new ArrayList<FulltimePostListItem>();
			if (!data.equals("")) {
				JSONArray myPostListJsonArray;
				try {
					// regionid and offerid go through Integer.parseInt, so a non-numeric value
					// throws into the catch below; items parsed before the failing entry stay in
					// the page.
					myPostListJsonArray = new JSONObject(data)
							.getJSONArray("val");
					for (int i = 0; i < myPostListJsonArray.length(); i++) {
						FulltimePostListItem frli = new FulltimePostListItem();
						frli.setArea(myPostListJsonArray.getJSONObject(i)
								.getString("areastreet"));
						frli.setAreacode(Integer.parseInt(myPostListJsonArray
								.getJSONObject(i).getString("regionid")));

						frli.setCompany(myPostListJsonArray.getJSONObject(i)
								.getString("companyname"));
						frli.setPostid(Integer.parseInt(myPostListJsonArray
								.getJSONObject(i).getString("offerid")));
						frli.setPostname(myPostListJsonArray.getJSONObject(i)
								.getString("title"));
						frli.setSalary(myPostListJsonArray.getJSONObject(i)
								.getString("salaryname"));
						String refreshdateString = myPostListJsonArray
								.getJSONObject(i).getString(
										"refreshdatatospan");
						Log.e("refreshdate", refreshdateString);
						// An empty date leaves the item's default, and only the value "1" sets
						// each of the three treatment flags.
						if (!refreshdateString.equals(""))
							frli.setUpdate(refreshdateString);
						if (myPostListJsonArray.getJSONObject(i)
								.getString("isaddeat").equals("1"))
							frli.setTreatmentMeal(true);
						if (myPostListJsonArray.getJSONObject(i)
								.getString("isaddlive").equals("1"))
							frli.setTreatmentHome(true);
						if (myPostListJsonArray.getJSONObject(i)
								.getString("isaddcar").equals("1"))
							frli.setTreatmentBus(true);

						postResultlistItems.add(frli);
					}

				} catch (Exception e) {
					Log.e("PostResult", "error");

					// A failed page above the first is taken back so the next footer refresh asks
					// for it again: failing on page 3 leaves pageindexInt at 2. A failed first
					// page shows the no-result label instead.
					if (pageindexInt > 1)
						pageindexInt--;
					else if (pageindexInt == 1)
						noresult_tv.setVisibility(View.VISIBLE);
				}
			} else {
				// An empty reply takes a later page back the same way but shows no label on page
				// 1; a reply whose val array is empty parses without error and changes neither.
				if (pageindexInt > 1)
					pageindexInt--;
			}

		} else if (type.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {

			JSONArray myPostListJsonArray;
			postPartResultlistItems = new ArrayList<ParttimePostListItem>();
			if (!data.equals("")) {
				try {
					myPostListJsonArray = new JSONObject(data)
							.getJSONArray("val");
					for (int i = 0; i < myPostListJsonArray.length(); i++) {
						ParttimePostListItem frli = new ParttimePostListItem();
						frli.setArea(myPostListJsonArray.getJSONObject(i)
								.getString("partaddress"));
						frli.setAreacode(Integer.parseInt(myPostListJsonArray
								.getJSONObject(i).getString("regionid")));
						frli.setPostid(Integer.parseInt(myPostListJsonArray
								.getJSONObject(i).getString("parttimeid")));
						frli.setPostname(myPostListJsonArray.getJSONObject(i)
								.getString("title"));
						frli.setSalary(myPostListJsonArray.getJSONObject(i)
								.getString("salaryname"));
						// The part-time date is validdatefrom turned into a span by
						// CommonUtil.GetTimeDuring; an empty span is not stored.
						String refreshdateString = myPostListJsonArray
								.getJSONObject(i).getString("validdatefrom");
						if (!refreshdateString.equals("")) {
							String timeSpan = CommonUtil
									.GetTimeDuring(refreshdateString);
							if (!timeSpan.equals(""))
								frli.setUpdate(timeSpan);
						}
						postPartResultlistItems.add(frli);

					}
				} catch (Exception e) {
					Log.e("PartPostResult", "error");

					if (pageindexInt > 1)
						pageindexInt--;
					else
						noresult_tv.setVisibility(View.VISIBLE);

				}
			} else {
				if (pageindexInt > 1)
					pageindexInt--;
			}

		}
	}

	private void AdapterForList(List<FulltimePostListItem> fulltimelists,
			List<ParttimePostListItem> parttimelists, Boolean isclear) {
		// On the first call the adapter is built around the given list object itself and isclear
		// has no effect; later calls clear the list when isclear is true and then add the new
		// rows.
		if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
			if (firstAdd) {
				firstAdd = false;
				myResultList = fulltimelists;
				myFulltimeAdapter = new PostListFulltimeAdapter(getActivity(),
						myResultList);
				mContResultlistLv.setAdapter(myFulltimeAdapter);
				mContResultlistLv.setOnItemClickListener(new myOnItemClickListener());
				// Only full-time rows get the long-press menu.
				mContResultlistLv.setOnItemLongClickListener(new myOnItemLongClickListener());
			} else {
				if (isclear) {
					myResultList.clear();
				}
				// Reset so only the one footer page is appended; the next fetch replaces the rows
				// again.
				nonext = true;
				myResultList.addAll(fulltimelists);
				myFulltimeAdapter.notifyDataSetChanged();
			}

		} else if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
			if (firstAdd) {
				firstAdd = false;
				myPartResultList = parttimelists;
				myParttimeAdatper = new PostListParttimeAdatper(getActivity(),
						myPartResultList);
				mContResultlistLv.setAdapter(myParttimeAdatper);
				mContResultlistLv
						.setOnItemClickListener(new myOnItemClickListener());
			} else {
				if (isclear)
					myPartResultList.clear();
				nonext = true;
				myPartResultList.addAll(parttimelists);
				myParttimeAdatper.notifyDataSetChanged();
			}
		}

	}

	// 执行打开详情页面的跳转
	private class myOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Marks the row as clicked and redraws it, then opens PostActivity with the search type
		 * and the row's post id as a string.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
				FulltimePostListItem changeItem = myResultList.get(position);
				changeItem.setIsClick(true);
				// Removing and re-adding the same object at the same index leaves the list order
				// unchanged.
				myResultList.remove(position);
				myResultList.add(position, changeItem);
				myFulltimeAdapter.notifyDataSetChanged();
			} else if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
				ParttimePostListItem changitem = myPartResultList.get(position);
				changitem.setIsClick(true);
				myPartResultList.remove(position);
				myPartResultList.add(position, changitem);
				myParttimeAdatper.notifyDataSetChanged();
			}
			Intent i = new Intent();
			i.setClass(getActivity(), PostActivity.class);
			i.putExtra("PostType", SearchType);
			if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
				i.putExtra("PostID",
						Integer.toString(myResultList.get(position).getPostid()));
			} else if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHPART)) {
				i.putExtra("PostID", Integer.toString(myPartResultList
						.get(position).getPostid()));
			}
			startActivity(i);

		}
	}

	 /**
	  * Toggles the menu for full-time rows and highlights the pressed row; returning true consumes
	  * the long press so no item click follows.
	  */
	 private class myOnItemLongClickListener implements
	    		AdapterView.OnItemLongClickListener {
	      @Override
	      public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	          long id) {
	    	  if (SearchType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)) {
	    		  // Normally already built in onCreateView; this branch only covers a menu that
	    		  // has not been built.
	    		  if (mPopwindowclickMenuPw == null){
		    			initPopwindowClickMenu();
		    			mSelectedPosition = parent.getPositionForView(view);
						myFulltimeAdapter.setSelectedPosition(mSelectedPosition);
						myFulltimeAdapter.notifyDataSetChanged();
	    		  }
		    	  // When the menu is showing, the long press closes it and clears the highlight;
		    	  // otherwise the menu opens at the bottom centre of the activity's content view.
		    	  if (mPopwindowclickMenuPw.isShowing()) {
		    		  mPopwindowclickMenuPw.dismiss();
						mSelectedPosition = -1;
						myFulltimeAdapter.setSelectedPosition(mSelectedPosition);
						myFulltimeAdapter.notifyDataSetChanged();

					} else
						{mPopwindowclickMenuPw.showAtLocation((View) getActivity()
								.findViewById(android.R.id.content),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					// doOnclickListener later reads this position to find the post.
					mSelectedPosition = parent.getPositionForView(view);
					myFulltimeAdapter.setSelectedPosition(mSelectedPosition);
					myFulltimeAdapter.notifyDataSetChanged();}
			}
			return true;

	      }

	    }

	 private void initPopwindowClickMenu() {
			View view = ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.popwindow_longclick_menu, null);
			mapplyDeliveryOptsBt = (Button) view
					.findViewById(R.id.reapply_longclick_menu_bt);
			mfavOptsBt = (Button) view.findViewById(R.id.fav_click_menu_bt);
			mapplyDeliveryOptsBt.setText("申请");
			mapplyDeliveryOptsBt.setVisibility(View.VISIBLE);
			mfavOptsBt.setText("收藏");
			mfavOptsBt.setVisibility(View.VISIBLE);
			mPopwindowclickMenuPw = new PopupWindow(view,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopwindowclickMenuPw.setBackgroundDrawable(new BitmapDrawable());
			mPopwindowclickMenuPw.setFocusable(true);
			mPopwindowclickMenuPw.setOutsideTouchable(true);
			// Any dismissal, including a touch outside, clears the highlight and sets
			// mSelectedPosition back to -1.
			mPopwindowclickMenuPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mSelectedPosition = -1;
					myFulltimeAdapter.setSelectedPosition(mSelectedPosition);
					myFulltimeAdapter.notifyDataSetChanged();
				}

			});

			mapplyDeliveryOptsBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Login state comes from the application object; without a login nothing is
					// sent and a dialog offers the login screen.
					if (MyApplication.getInstance().getLoginStatu()) {
						doOnclickListener("apply");
					} else {
						ShowAlertdialogToLogin("请先登录个人账号");
					}
					// doOnclickListener reads mSelectedPosition before this dismissal, whose
					// listener sets it to -1, so these two steps must stay in this order.
					if (mPopwindowclickMenuPw.isShowing())
						mPopwindowclickMenuPw.dismiss();
				}
			});

			mfavOptsBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MyApplication.getInstance().getLoginStatu()) {
						doOnclickListener("fav");
					} else {
						ShowAlertdialogToLogin("请先登录个人账号");
					}
					if (mPopwindowclickMenuPw.isShowing())
						mPopwindowclickMenuPw.dismiss();
				}
			});

		}

	 /**
	  * Needs mSelectedPosition to be a valid row of myResultList, which the long press sets; a
	  * post id of 0 or less sends nothing. The id is turned into a string here, so later changes
	  * to the selection do not reach the task.
	  */
	 private void doOnclickListener(String type) {
			ResultApply_favAsyncTask mApply_favAsyncTask = new ResultApply_favAsyncTask();
			if (myResultList.get(mSelectedPosition).getPostid() > 0)
				mApply_favAsyncTask
						.execute(type,
								Integer.toString(myResultList.get(mSelectedPosition)
										.getPostid()));
		}
	 private class ResultApply_favAsyncTask extends
		AsyncTask<String, Integer, String> {
	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it.
	 */
	private String optiontype;

	@Override
	protected String doInBackground(String... params) {
		String data=null ;
		optiontype = params[0];
		List<NameValuePair> mylistnaNameValuePairs;
		// Both actions post to URL_PostDetail with an OfferID, and only func differs; any other
		// type returns null.
		if (optiontype.equals("apply")) {
			String[] nStrings = { "func", "OfferID" };
			String[] vStrings = { "delive", params[1] };
			mylistnaNameValuePairs = CommonUtil.ArrayToParams(
					nStrings, vStrings);
			data = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PostDetail,
					mylistnaNameValuePairs);
		} else if (optiontype.equals("fav")) {
			String[] nStrings = { "func", "OfferID" };
			String[] vsStrings = { "favorite", params[1] };
			mylistnaNameValuePairs = CommonUtil.ArrayToParams(
					nStrings, vsStrings);
			data = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PostDetail,
					mylistnaNameValuePairs);
		}

		return data;
	}

	@Override
	protected void onPostExecute(String result) {

		String status = "";
		String msg = "";
		Log.e("Apply", result);
		// If the status parses but Msg is missing, status is no longer empty and msg stays "".
		if (!result.equals(""))
			try {
				JSONObject jsonObject = new JSONObject(result);
				status = jsonObject.getString("status");
				msg = jsonObject.getString("Msg");
			} catch (Exception e) {
				// An unparseable reply is reported as a failure.
				if (status.equals(""))
					msg = optiontype.equals("apply") ? "申请失败" : "收藏失败";
			}

		// "-4" shows the server's message with a way to the login screen; "-2" shows a dialog only
		// for apply, so a favorite with "-2" shows nothing; "1" sets the matching flag on the
		// application object before the dialog; anything else, including an empty status, shows
		// msg, so an empty reply gives an empty dialog.
		if (status.equals("-4")) {
			ShowAlertdialogToLogin(msg);
		} else if (status.equals("-2")) {
			if (optiontype.equals("apply"))
				ShowAlertdialog(msg);

		} else if (status.equals("1")) {
			if (optiontype.equals("apply")) {
				MyApplication.getInstance()
						.setApplyFlag("1");
			} else if (optiontype.equals("fav")) {
				MyApplication.getInstance()
						.setFavFlag("1");
			}
			ShowAlertdialog(msg);
		} else {
			ShowAlertdialog(msg);
		}
		super.onPostExecute(result);
	}


}
	 /**
		 * alertdialog to show result of an operation
		 */

		private void ShowAlertdialog(String msg) {
			// A message containing the fixed phrase checked here gets an OK button that asks the
			// host activity for the resume fragment; any other message gets a plain OK.
			if (msg.contains("请完善")) {
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(
						getActivity())
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										myResultFragmentToResumeFragment.ResultToResume(MyConstant.FRAGMENT_MYRESUME);
									}
								});
				errorDialog.create().show();
			} else {
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(
						getActivity())
						.setMessage(msg)
						.setPositiveButton("确定",
								null);
				errorDialog.create().show();
			}
		}

		private void ShowAlertdialogToLogin(String msg) {
			// Its only button opens LoginActivity.
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(
					getActivity())
					.setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent tologinintet = new Intent();
									tologinintet.setClass(getActivity(),
											LoginActivity.class);
									startActivity(tologinintet);
								}
							});
			errorDialog.create().show();
		}
		 /**
		  * Row highlighted by the long-press menu, or -1 for none; shared by the long-press
		  * handler, the menu's dismiss listener and doOnclickListener.
		  */
		 int mSelectedPosition = -1;
}
