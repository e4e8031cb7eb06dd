/*
 * Runs a job search screen made of a keyword bar, an area spinner, a full-time/part-time tab pair
 * and a per-tab search history panel. onStart finds every view through the host activity, so the
 * fragment's layout must already be in the activity when it runs, and then wires the listeners.
 * The area list is fetched from the server once and kept in fields for as long as the fragment
 * instance lives. Each search goes to the host activity through MySearchListener with the tab
 * type, area and parametersMap. Typed and button searches are also recorded in SharedPreferences
 * named by the tab type plus the user id.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.FlowLayout;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment{
	FulltimeSearchFragment myFulltimeSearchFragment;
	ParttimeSearchFragment myParttimeSearchFragment;
	MySearchListener mySearchListener;
	Button mSearchFulltimeTabBt,mSearchParttimeTabBt,mClearSearchHistory;
	LinearLayout mContentSearchLl,mHistorySearchLl;
	EditText mInputSearchBarEt;
	Button mCancelSearchBarBt,mSearchSearchBarBt;
	FlowLayout mHistorySearchBarFl;
	Spinner mAreaSearchBarSp;
	/**
	 * TabType is joined with the user id to name the SharedPreferences file, so each tab and each
	 * user gets a separate history; AreaCode stays 0 until an area is first selected.
	 */
	String TabType,AreaName;
	int AreaCode;
	/**
	 * Passed to onSearch by reference and replaced by an empty map on every tab switch, so entries
	 * stored while on one tab never reach searches on the other.
	 */
	Map<String, String> parametersMap=new HashMap<String, String>();
	ArrayAdapter<String> myAreaAdapter;
	/**
	 * Parallel to getarealistStrings: index i of both lists describes the same area.
	 * getarealistStrings is also the adapter's backing list, so it is refilled in place rather
	 * than replaced.
	 */
	ArrayList<String> myAreaIDList=new ArrayList<String>();
	ArrayList<String> getarealistStrings = new ArrayList<String>();
	/**
	 * Last spinner position picked, or -1 if none; it is reapplied in onStart when the area list
	 * is already loaded.
	 */
	int preselection=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.activity_search, container,false);
	}
	@Override
	public void onStart(){
		super.onStart();
		// The child fragments are rebuilt on every start, and the full-time tab is shown with
		// TabType reset, so the screen always comes back on the full-time tab.
		myFulltimeSearchFragment=new FulltimeSearchFragment();
		myParttimeSearchFragment=new ParttimeSearchFragment();
		
		mSearchFulltimeTabBt=(Button)getActivity().findViewById(R.id.searchfulltime_tab_bt);
		mSearchParttimeTabBt=(Button)getActivity().findViewById(R.id.searchparttime_tab_bt);
		mSearchFulltimeTabBt.setOnClickListener(new SearchTabClick(0));
		mSearchParttimeTabBt.setOnClickListener(new SearchTabClick(1));
		mSearchFulltimeTabBt.setBackgroundResource(R.drawable.tab_top_active);
		mSearchParttimeTabBt.setBackgroundResource(R.drawable.tab_top_normal);
		getActivity().getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_search_ll, myFulltimeSearchFragment).commit();
		TabType=MyConstant.LOCAL_HISTORY_SEARCHFULL;
		
		
		inits();
		
		// The adapter wraps getarealistStrings itself, which lets GetOpenedCitySiteAsyntask fill
		// that list and just call notifyDataSetChanged.
		myAreaAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_area, getarealistStrings);
		myAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAreaSearchBarSp.setAdapter(myAreaAdapter);
		mAreaSearchBarSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Before the IDs arrive, a position cannot be mapped to a code. Picking a
				// different ID sets the app-wide change-city flag, but reselecting the same area
				// does not; e.g. with AreaCode 3, choosing a row whose ID is "7" sets the flag and
				// makes AreaCode 7.
				if (myAreaIDList.size()>0) {
					int selectedcityid=Integer.parseInt(myAreaIDList
							.get(position));
					if (selectedcityid!=AreaCode) {
						MyApplication.getInstance().setChangeCity(true);
					}
					AreaCode=selectedcityid;
					AreaName=getarealistStrings.get(position);
					MyApplication.getInstance().setCity(AreaName, AreaCode);
					preselection=position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// An empty list means this is the first start or the earlier fetch produced nothing, so it
		// fetches; otherwise the old selection is restored.
		if(getarealistStrings.size()==0){
			GetOpenedCitySiteAsyntask myGetOpenedCitySiteAsyntask=new GetOpenedCitySiteAsyntask();
			myGetOpenedCitySiteAsyntask.execute("");
			}
		else{
			if (preselection!=-1) {
				mAreaSearchBarSp.setSelection(preselection, true);
			}
		}
		// Tapping the input swaps the content panel for the history panel and loads the current
		// tab's entries.
		mInputSearchBarEt.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				mCancelSearchBarBt.setVisibility(View.VISIBLE);
 				mHistorySearchLl.setVisibility(View.VISIBLE);
 				mContentSearchLl.setVisibility(View.GONE);
 				ReadFromSearchHistory(mHistorySearchBarFl, 
 						TabType +MyApplication.getInstance().getUserId_2(),
 						"SEARCH_HISTORY");
 				
 			}
 		});
		mInputSearchBarEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag=false;
				// Only the Enter key's ACTION_UP runs the search and consumes the event;
				// ACTION_DOWN returns false, so one key press gives one search.
				if (keyCode==KeyEvent.KEYCODE_ENTER
						&& event.getAction()==KeyEvent.ACTION_UP) {
					mySearchListener.onSearch(TabType,mInputSearchBarEt,AreaCode,AreaName,parametersMap);
					WriteToSearchHistory(TabType + MyApplication.getInstance().getUserId_2(),
							"SEARCH_HISTORY");
					InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputSearchBarEt.getWindowToken(), 0);
					flag=true;
				}
				return flag;
			}
		});
 		mCancelSearchBarBt.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				mCancelSearchBarBt.setVisibility(View.GONE);
 				mHistorySearchLl.setVisibility(View.GONE);
 				mContentSearchLl.setVisibility(View.VISIBLE);
 				// Besides hiding the keyboard, cancelling empties the input, so a later history
 				// write sees no text.
 				InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputSearchBarEt.getWindowToken(), 0);
 				mInputSearchBarEt.setText("");
 			}
 		});
 		mSearchSearchBarBt.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Unlike Enter, the button searches and records history without hiding the
 				// keyboard.
 				mySearchListener.onSearch(TabType,mInputSearchBarEt,AreaCode,AreaName,parametersMap);
				WriteToSearchHistory(TabType + MyApplication.getInstance().getUserId_2(),
						"SEARCH_HISTORY");
 			}
 		});
 		mClearSearchHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes only the current tab's history for the current user; the other tab's
				// entries stay.
				ClearSearchHistory(mHistorySearchBarFl, 
 						TabType +MyApplication.getInstance().getUserId_2(),
 						"SEARCH_HISTORY");
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mySearchListener=(MySearchListener)activity;
	}
	private void inits() {
		mContentSearchLl=(LinearLayout) getActivity().findViewById(R.id.content_search_ll);
		
		mHistorySearchLl=(LinearLayout) getActivity().findViewById(R.id.history_searchbar_ll);
		mHistorySearchBarFl=(FlowLayout) getActivity().findViewById(R.id.history_searchbar_fl);
		mClearSearchHistory=(Button)getActivity().findViewById(R.id.clearhistory_searchbar_bt);
		mCancelSearchBarBt=(Button) getActivity().findViewById(R.id.cancel_searchbar_bt);
		mAreaSearchBarSp=(Spinner)getActivity().findViewById(R.id.area_searchbar_sp);
		mSearchSearchBarBt=(Button) getActivity().findViewById(R.id.search_searchbar_bt);
		mInputSearchBarEt=(EditText)getActivity().findViewById(R.id.input_searchbar_et);
		
	}
	
	// History is stored as "keyword+area" entries joined by "|", newest first, at most six kept
	private void WriteToSearchHistory(String spname,String keyname){
		// An empty input is never stored, though onSearch has already been called with it by both
		// callers.
		if (!mInputSearchBarEt.getText().toString().equals("")) {			
			SharedPreferences mysp=getActivity().getSharedPreferences(spname, Context.MODE_PRIVATE);
			String oldhistory=mysp.getString(keyname, "");
			// "[|]" is a character class because a bare | would mean alternation. An empty stored
			// string splits into one empty element, which is why the checks below test the string
			// and not the array length.
			String[] oldhistoryArr=oldhistory.split("[|]");
 			boolean ishave=false;
 			for(int i=0;i<oldhistoryArr.length;i++){
 				// Matching is on the full "keyword+area" text, so a repeat leaves the stored
 				// string untouched and is not moved to the front.
 				if ((mInputSearchBarEt.getText().toString()+"+"+AreaName).equals(oldhistoryArr[i])) {
					ishave=true;
					break;
				}
 			}
 			if (!ishave) {
				String newstringString="";
				Log.e("old",oldhistory+","+oldhistoryArr.length);
				if (!oldhistory.equals("")) {
					newstringString=mInputSearchBarEt.getText().toString()+"+"+AreaName+"|";
				}
				else{
					newstringString=mInputSearchBarEt.getText().toString()+"+"+AreaName;
				}
				// With six stored entries "a+X|b+X|c+X|d+X|e+X|f+X" and a new search "g+Y", the
				// text after the last "|" is cut, giving "g+Y|a+X|b+X|c+X|d+X|e+X".
				if (oldhistoryArr.length>=6) {
					newstringString=newstringString+oldhistory.substring(0, oldhistory.lastIndexOf("|"));
				}
				else{
					newstringString=newstringString+oldhistory;
				}
				Log.e("toty",newstringString);
				SharedPreferences.Editor editor = mysp.edit();
				editor.putString(keyname,newstringString);
				editor.commit();
				}
		}
		
	}
	private void ReadFromSearchHistory(FlowLayout fl,String spname,String keyname){
		// Clearing first stops entries from piling up each time the panel is reopened or the tab
		// changes.
		fl.removeAllViews();
		SharedPreferences mysp=getActivity().getSharedPreferences(spname, Context.MODE_PRIVATE);
 			String showhistory=mysp.getString(keyname, "");
 			String[] showhistoryArr=showhistory.split("[|]");
 			if (showhistory!="") {
 				for(int i=0;i<showhistoryArr.length;i++){
 	 				final TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(
 	 						R.layout.item_history_flowlayout, null);
 	 				// Each tag shows the whole stored entry, keyword and area together.
 	 				tv.setText(showhistoryArr[i]);
 	 				tv.setOnClickListener(new View.OnClickListener() {
 						
 						@Override
 						public void onClick(View v) {
 							Toast.makeText(getActivity(), tv.getText(), Toast.LENGTH_SHORT).show();
 							// An entry splits at its last "+" into the keyword at [0] and the area name
 							// at [1], so a keyword may hold a "+" itself.
 							String[] tvStrings=tv.getText().toString().split("[+](?=[^+]*$)");
 							mInputSearchBarEt.setText(tvStrings[0]);
 							String newareanameString="";
 							int newareacodeint=0;
 							// If the stored area is not in the current list (also before it has
 							// loaded), the search runs with an empty area name and code 0.
 							if (!tvStrings[1].equals(AreaName)) {
								// The first area whose name matches wins, and its code comes from
								// the same index of myAreaIDList.
								for (int i = 0; i <getarealistStrings.size(); i++) {
									if (getarealistStrings.get(i).equals(tvStrings[1])) {
										newareanameString=getarealistStrings.get(i);
										newareacodeint=Integer.parseInt(myAreaIDList.get(i));
										break;
									}
								}
 							}
 							else{
 								newareacodeint = AreaCode;
 		 						newareanameString = AreaName;
 							}
 							// The history search uses the resolved area but leaves the spinner,
 							// AreaCode and AreaName as they were, and it writes nothing to
 							// history.
 							mySearchListener.onSearch(TabType,mInputSearchBarEt,newareacodeint,newareanameString,parametersMap);
 						}
 					});
 					fl.addView(tv);
 	 			}
 			}
 			
 			
	}
	private void ClearSearchHistory(FlowLayout fl,String spname,String keyname){
		fl.removeAllViews();
		SharedPreferences mysp=getActivity().getSharedPreferences(spname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mysp.edit();
		editor.remove(keyname);
		editor.commit();
	}
	 class GetOpenedCitySiteAsyntask extends AsyncTask<String, Integer, String> {

			@Override
			protected String doInBackground(String... params) {
				String[] nStrings = { "func" };
				String[] vStrings = { "getopenedcitysite" };
				// Sends the single pair func=getopenedcitysite to URL_OptionData; the reply is
				// read as an object whose "val" array holds regionname and regionid entries.
				return MyOperation.doCommonPost(getActivity(),
						MyConstant.URL_OptionData,
						CommonUtil.ArrayToParams(nStrings, vStrings));
			}

			@Override
			protected void onPostExecute(String s) {
				// The ID list is replaced before parsing, while the name list is only replaced
				// after the whole array has been read.
				myAreaIDList=new ArrayList<String>();
				if (!s.equals("")) {
					try {
						JSONArray myPostListJsonArray = new JSONObject(s)
								.getJSONArray("val");
						ArrayList<String> oneArrayList = new ArrayList<String>();
						for (int i = 0; i < myPostListJsonArray.length(); i++) {
							oneArrayList.add(myPostListJsonArray.getJSONObject(i)
									.getString("regionname"));
							myAreaIDList.add(myPostListJsonArray.getJSONObject(i)
									.getString("regionid"));
						}
						// clear and addAll keep the same list object the adapter holds, so
						// notifyDataSetChanged shows the new names.
						getarealistStrings.clear();
						getarealistStrings.addAll(oneArrayList);
						myAreaAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Log.e("Strings", e.toString());
					}
				}
				super.onPostExecute(s);
			}
		}
	/**
	 * The host activity must implement this interface, because onAttach casts the activity to it
	 * and that cast throws ClassCastException otherwise.
	 */
	public interface MySearchListener{
		void onSearch(String tabType,EditText editText,int AreaCode,String AreaName,Map<String, String> parametersMap);
	}
	public class SearchTabClick implements View.OnClickListener {
		int type = 0;
		public SearchTabClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Type 0 selects the full-time tab and 1 the part-time tab; any other value only
			// reloads the history.
			switch (type) {
			case 0:
				mSearchFulltimeTabBt.setBackgroundResource(R.drawable.tab_top_active);
				mSearchFulltimeTabBt.setTextColor(getResources().getColor(R.color.greenChild));
				mSearchParttimeTabBt.setBackgroundResource(R.drawable.tab_top_normal);
				mSearchParttimeTabBt.setTextColor(getResources().getColor(R.color.darkGray));
				getActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_search_ll, myFulltimeSearchFragment).commit();
				TabType=MyConstant.LOCAL_HISTORY_SEARCHFULL;
				parametersMap=new HashMap<String, String>();
				break;

			case 1:
				mSearchFulltimeTabBt.setBackgroundResource(R.drawable.tab_top_normal);
				mSearchFulltimeTabBt.setTextColor(getResources().getColor(R.color.darkGray));
				mSearchParttimeTabBt.setBackgroundResource(R.drawable.tab_top_active);
				mSearchParttimeTabBt.setTextColor(getResources().getColor(R.color.greenChild));
				getActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_search_ll, myParttimeSearchFragment).commit();
				TabType=MyConstant.LOCAL_HISTORY_SEARCHPART;
				parametersMap=new HashMap<String, String>();
				break;
			}
			// Runs after TabType has changed, so the panel shows the history of the tab just
			// chosen.
			ReadFromSearchHistory(mHistorySearchBarFl, 
					TabType + MyApplication.getInstance().getUserId_2(),
					"SEARCH_HISTORY");
		}
	}
}
