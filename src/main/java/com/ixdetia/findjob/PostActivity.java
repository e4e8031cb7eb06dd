/*
 * Shows one job post in three tabs: post details, company details and all posts of that company.
 * The "PostType" extra picks the first tab's fragment, full-time detail for
 * LOCAL_HISTORY_SEARCHFULL and part-time detail otherwise. The "PostID" extra is kept for
 * GetPostID. A company id is stored through SetCompanyID and read back through GetCompanyID. The
 * back button and the back key both close this activity and, when RoutePlanActivity.instance is
 * non-null, that activity too. Alert callbacks show dialogs built on this activity, and one of
 * them can send the user to LoginActivity.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;

public class PostActivity extends FragmentActivity implements
		PostDetailFragment.MyGetDetailsData{
	FragmentTabHost mTabhost=null;
	Button backButton;

	View postDetailIndicator;
	View compDetailIndicator;
	View compPostIndicator;
	
	/**
	 * Built from fields that are still null at construction. initIndicators then replaces each
	 * slot with an inflated view, and the tabs read the views only through this array.
	 */
	View[] mIndicators=
		{postDetailIndicator,compDetailIndicator,compPostIndicator};
	/**
	 * Each text serves as both the tab tag and the label for the indicator at the same index.
	 */
	String[] mIndicatorTexts={"职位详情","公司详情","该公司所有职位"};
	
	String PostType=null;
	String PostId="";
	String companyId="";
	String dataString="";
	
	JSONArray postdetailjJsonArray=new JSONArray();
	JSONArray companydetailJsonArray=new JSONArray();
	JSONArray postlistJsonArray=new JSONArray();
	JSONArray partpostlistsJsonArray=new JSONArray();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		backButton=(Button)findViewById(R.id.back_bar_bt);
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				PostActivity.this.finish();
				// RoutePlanActivity exposes a static instance that is closed along with this
				// screen whenever it is set.
				if(RoutePlanActivity.instance!=null){
					RoutePlanActivity.instance.finish();
				}
			}
		});
		// The extras bundle must contain PostType, because it is compared with equals below.
		PostType=this.getIntent().getExtras().getString("PostType");
		PostId=this.getIntent().getExtras().getString("PostID");
		Log.e("PostDetail", PostType+","+PostId);
		mTabhost=(FragmentTabHost) findViewById(R.id.post_tabhost);
		// setup must run before any addTab call; post_content is the container where the selected
		// fragment is shown.
		mTabhost.setup(this, getSupportFragmentManager(), R.id.post_content);
		initIndicators();
		// Any PostType other than the full-time constant falls to the part-time branch. The second
		// and third tabs are the same in both branches.
		if(PostType.equals(MyConstant.LOCAL_HISTORY_SEARCHFULL)){
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[0])
					.setIndicator(mIndicators[0]),
				PostDetailFragment.class, null);
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[1])
					.setIndicator(mIndicators[1]),
				CompanyDetailFragment.class, null);
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[2])
					.setIndicator(mIndicators[2]),
				CompanyPostsFragment.class, null);
		}else{
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[0])
					.setIndicator(mIndicators[0]),
				PostParttimeDetailFragment.class, null);
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[1])
					.setIndicator(mIndicators[1]),
				CompanyDetailFragment.class, null);
			mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[2])
					.setIndicator(mIndicators[2]),
				CompanyPostsFragment.class, null);
		}
		// Registers this activity with the application singleton.
		MyApplication.getInstance().addActivity(this);
	}
	private void initIndicators(){
		for(int i=0;i<mIndicators.length;i++){
			// Inflated without a parent, since the tab host attaches each indicator itself.
			mIndicators[i]= LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.item_tabhost, null);
			TextView label=(TextView)mIndicators[i]
					.findViewById(R.id.item_tabhost_bt);
			label.setText(mIndicatorTexts[i]);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // Handles only the ACTION_DOWN of the back key and returns true, so the default back
        // handling does not run.
        if(keyCode ==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
        	PostActivity.this.finish();
			if(RoutePlanActivity.instance!=null){
				RoutePlanActivity.instance.finish();
			}
        	return true;
        } else {
            return super.onKeyDown(keyCode, event);  
  
        }  
	}

	/**
	 * Stores the id read later by GetCompanyID; until then GetCompanyID returns an empty string.
	 */
	public void SetCompanyID(String companyid) {
		this.companyId=companyid;
		
	}

	public String GetCompanyID() {
		return this.companyId;
	}
	public String GetPostID(){
		return this.PostId;
	}
	
	public void ShowAlert(String msg,Context context){
		// The context is only checked for null; the dialog itself is always built on this
		// activity.
		if(context!=null){
			// For messages containing this marker text, confirming sets postdetailtoResume to 1 in
			// MyApplication and closes the activity. Other messages get a plain dismiss-only
			// dialog.
			if(msg.contains("请完善")){
				AlertDialog.Builder errorDialog=new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.getInstance().setPostdetailtoResume(1);
						PostActivity.this.finish();
					}
				});
				errorDialog.create().show();
			}else{
				AlertDialog.Builder  errorDialog=new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton("确定", null);
				errorDialog.create().show();
			}
			
		}
	}

	@Override
	public void ShowAlertTologin(String msg, Context context) {
		if(context!=null){
			AlertDialog.Builder errorDialog=new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Login opens on top without finishing this activity, so the user returns to
					// the post afterwards.
					Intent tologinintet=new Intent();
					tologinintet.setClass(PostActivity.this
							, LoginActivity.class);
					PostActivity.this
					.startActivity(tologinintet);
				}
			});
			errorDialog.create().show();
		}
	}
}
