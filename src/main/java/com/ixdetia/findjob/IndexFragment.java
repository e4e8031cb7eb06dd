/*
 * Drives the personal-center index screen: a header that depends on login state, a job-status
 * spinner, and shortcut buttons that ask the host activity to switch fragments. On attach the host
 * activity is cast to three callback interfaces, and it pushes header data in through
 * SetIndexHeaders and SetIndexHeadersPhoto. Each start looks up the views, applies the login state
 * and rebinds the handlers. When logged in, a shortcut opens its target fragment; otherwise it
 * opens LoginActivity. A tap on the status spinner moves to the next status at once, disables the
 * spinner, posts the new status id to the server, and rolls back unless the reply reports success.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONObject;

public class IndexFragment extends Fragment {
	
	String TAG = "86FINDJOBS_INDEXFRAGMENT";
	LinearLayout mFunclineIndexLl;
	ImageView mAvatarIndexIv;
	Spinner mStatusIndexSp;
	TextView mUsernameIndexTv;
	Button mLoginIndexBt;
	Button mMessageboxIndexBt;
	Button mResumeIndexBt;
	Button mDeliveryIndexBt;
	Button mFavoriteIndexBt;
	Button mFollowIndexBt;
	ImageView mMessageNewIv;

	String[] myStatusArray;
	/**
	 * Server ids for the spinner positions, in the same order as the status_list array: position 0
	 * sends "1", position 1 sends "0" and position 2 sends "2".
	 */
	String[] myStatusIDStrings={"1","0","2"};
	/**
	 * Read once when the fragment is created and refreshed only in SetIndexHeaders. A change in
	 * login state shows up here only after the activity sends new header data.
	 */
	boolean isLogin=MyApplication.getInstance().getLoginStatu();
	/**
	 * Index of the status shown. It stays -1 until a status is known, which makes the first tap
	 * select position 0.
	 */
	int statusSelect=-1;
	/**
	 * Label of the status being applied. IndexSetJobState passes it to the resume callback, so it
	 * must be set before that call.
	 */
	String postStateString = "";
	
	
	
	MySwitchFragment mySwitchFragment;
	MyGoneReadFlag myGoneReadFlag;

	ResumeFragment.MySetJobState mySetJobState;
	
	/**
	 * Implemented by the host activity to replace the visible fragment with the one named by a
	 * MyConstant key.
	 */
	public interface MySwitchFragment{
		 void onSwitchFragment(String fragmenName);
	 }
	
	 /**
	  * Lets the host activity hide the unread-message marker and keep a reference to this screen's
	  * marker view.
	  */
	 public interface MyGoneReadFlag{
		 void GoneRead();
		 void SetIndexReadView(View read);
	 }
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_index, container, false); 
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement all three interfaces. A missing one makes the matching cast
		// throw ClassCastException during attach.
		mySwitchFragment=(MySwitchFragment)activity;
		myGoneReadFlag=(MyGoneReadFlag)activity;
		 
		 //简历更新状态
		mySetJobState = (ResumeFragment.MySetJobState) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		inits();
		initUserInfo();
		
		//设置求职状态spinner
		final String[] myStatusList=getResources().getStringArray(R.array.status_list);
		// The labels are kept in myStatusArray so that SetIndexHeaders and the rollback can map
		// between labels and positions.
		myStatusArray=myStatusList;
	    ArrayAdapter<String> myStatusAdapter=new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_status, myStatusList);		
	    myStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mStatusIndexSp.setAdapter(myStatusAdapter);	     
	     mStatusIndexSp.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Only the finger-up action acts, and the listener returns true for every
					// event, so the spinner's drop-down never opens and each tap steps to the next
					// status.
					if(event.getAction() == MotionEvent.ACTION_UP){
						//每次点击循环切换到下一个状态
						int changeselect=0;
						
				   		// Cycles 0→1→2→0; from the initial -1 the first tap gives 0.
				   		if (statusSelect==2) {
							changeselect=0;
						}else {
							changeselect=statusSelect+1;
						}
		
				   		postStateString = myStatusList[changeselect];
				   		// The new status is shown before the server answers. The spinner is then
				   		// disabled so a second tap cannot start another request until this one
				   		// returns.
				   		IndexSetJobState(changeselect);
				   		
				   		mStatusIndexSp.setEnabled(false);
						SetJobStatesAsynTask mySetJobStatesAsynTask=new SetJobStatesAsynTask();
						mySetJobStatesAsynTask.execute(myStatusIDStrings[changeselect]);	
				   		 
					}
					return true;
				}
			});
	    
		//注册监听事件
		mLoginIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				intentToLogin();
			}
		});
		
		mResumeIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_MYRESUME);
				}else {
					intentToLogin();
				}
			}
		});
		
		mDeliveryIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_DELIVERY);
				}else {
					intentToLogin();
				}
			}
		});
		
		mFavoriteIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_FAVORITE);
				}else {
					intentToLogin();
				}
			}
		});
		
		mFollowIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_DOWNLOAD);
				}else {
					intentToLogin();
				}
			}
		});
		
		mMessageboxIndexBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					// The unread marker is cleared through the activity before the message box is
					// shown.
					myGoneReadFlag.GoneRead();
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_MESSAGEBOX);
				}else {
					intentToLogin();
				}
				
			}
		});
		
		mAvatarIndexIv.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					mySwitchFragment.onSwitchFragment(MyConstant.FRAGMENT_MYRESUME);
				}else {
					intentToLogin();
				}
			}
		});
	}

	private void inits(){
		mFunclineIndexLl=(LinearLayout) getActivity().findViewById(R.id.funcline_index_ll);
		mAvatarIndexIv=(ImageView) getActivity().findViewById(R.id.avatar_index_iv);
		mStatusIndexSp=(Spinner) getActivity().findViewById(R.id.status_index_sp);
		mUsernameIndexTv=(TextView) getActivity().findViewById(R.id.username_index_tv);
		mLoginIndexBt=(Button) getActivity().findViewById(R.id.login_index_bt);
		mMessageboxIndexBt=(Button) getActivity().findViewById(R.id.messagebox_index_bt);		
		
		mResumeIndexBt=(Button) getActivity().findViewById(R.id.resume_index_bt);
		mDeliveryIndexBt=(Button) getActivity().findViewById(R.id.delivery_index_bt);
		mFavoriteIndexBt=(Button) getActivity().findViewById(R.id.favorite_index_bt);
		mFollowIndexBt=(Button) getActivity().findViewById(R.id.follow_index_bt);
		mMessageNewIv=(ImageView) getActivity().findViewById(R.id.index_new_bar_iv);
		
		// Hands the new-message icon to the activity so the activity can show or hide it from
		// outside this fragment.
		myGoneReadFlag.SetIndexReadView(mMessageNewIv);
	}

	private void initUserInfo(){
		// When logged out, the function row and user name are hidden with INVISIBLE, so they keep
		// their space, and only the login button shows.
		if (isLogin) {
			mFunclineIndexLl.setVisibility(View.VISIBLE);
			mUsernameIndexTv.setVisibility(View.VISIBLE);
			mLoginIndexBt.setVisibility(View.GONE);
		}else {
			mFunclineIndexLl.setVisibility(View.INVISIBLE);
			mUsernameIndexTv.setVisibility(View.INVISIBLE);
			mLoginIndexBt.setVisibility(View.VISIBLE);
		}
	}
	
	private void intentToLogin(){
		
		Intent intent=new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);		
	}
	
	int isgethearder=0;
	//接收个人中心头部资料
	public void SetIndexHeaders(Object[] result){
		// Expects exactly five values: index 1 is the user name, index 2 the status label, and
		// index 4 a marker that shows the new-message icon when it is not empty. Indexes 0 and 3
		// are not read here. A null name leaves everything unchanged. myStatusArray is filled in
		// onStart, so this call must come after the fragment has started.
		if ( result .length == 5 ) {
			if (result[1] != null) {
				isLogin= MyApplication.getInstance().getLoginStatu();
				initUserInfo();
				isgethearder=1; 
				mUsernameIndexTv.setText(result[1].toString());
				// Matches the status label against the spinner labels. On a match, both the
				// selection and statusSelect follow it, so the next tap continues from the
				// server's status.
				for (int i=0;i<myStatusArray.length;i++) {
					if(myStatusArray[i].equals(result[2].toString())) {
						mStatusIndexSp.setSelection(i, true);
						statusSelect=i;
					}
				}
				if (!result[4].equals("")) {
					mMessageNewIv.setVisibility(View.VISIBLE);
				}else {
					mMessageNewIv.setVisibility(View.GONE);
				}
			}
		}		
	}
	
	//接收个人头像资料	
	public void SetIndexHeadersPhoto(Object[] result){
		 // Acts only on a single non-empty value. That value must be a Bitmap; it is passed to
		 // ResumeFragment.toRoundCorner with 100 and then shown as the avatar.
		 if ( result .length == 1 ) {
			if (result[0] != null && !result[0].toString().equals("")) {
				 Bitmap output = ResumeFragment.toRoundCorner((Bitmap)result[0], 100);
				 mAvatarIndexIv.setImageBitmap(output);
			}
		 }		
	}
	
	/**
	 * Selects the position, records it as current, and tells the resume screen through
	 * MySetJobState with code 2 and postStateString.
	 */
	public void IndexSetJobState(int position){
		mStatusIndexSp.setSelection(position, true);
		statusSelect=position;
		
		mySetJobState.SetJobState(2,postStateString);
		
	}
	
	private class SetJobStatesAsynTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String[] nStrings={"func","JobState"};
			// Posts func=changejobstate, with the status id taken from myStatusIDStrings as
			// JobState.
			String[] vStrings={"changejobstate",params[0]};
			String mResult = MyOperation.doCommonPost(getActivity(), MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(nStrings, vStrings));
	       return mResult;
		}
		@Override
		protected void onPostExecute(String result) {
			// Re-enabled whatever the result. Unless the server answers Status 1, the spinner goes
			// back to the state before the tap.
			mStatusIndexSp.setEnabled(true);
			// Stays 0 when the reply is not JSON or has no integer Status, so such replies also
			// count as failure.
			int status = 0;
			try {
				status = new JSONObject(result).getInt("Status");
			} catch (Exception e) {
			}
			if (status != 1) {
				// (statusSelect + 2) % 3 steps one back in the cycle. After a tap from 0 to 1,
				// statusSelect is 1 and this gives 0; after 2 to 0 it gives 2. The rollback also
				// goes through IndexSetJobState, so the resume screen is notified again.
				postStateString = myStatusArray[(statusSelect + 2) % 3];
				IndexSetJobState((statusSelect + 2) % 3);
			}
			
			super.onPostExecute(result);
		}
	}
}
