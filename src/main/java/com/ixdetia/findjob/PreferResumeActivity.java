/*
 * Loads, edits and saves a job seeker's job intent: desired position, industry, location, monthly
 * salary and start time. On creation, JobIntentAsyncTask posts "getjobintent" and parses the reply
 * into personalJobItem. It then fills the three picker buttons, the id fields job, industry and
 * region, and both spinners. Each picker button opens a selection activity for a result, and
 * onActivityResult rebuilds the matching label and id string. The save button checks all five
 * values, then SaveJobIntentAsyncTask reads those fields and the spinner positions and posts
 * "savejobintent". On a success status the screen finishes.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.PersonalJobItem;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.control.SelectExpandActivity;
import com.ixdetia.findjob.control.SelectNextActivity;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferResumeActivity extends CommonActivity {

	Button mCancelBarBt, mSaveBarBt;
	Button mPostPreferResumeBt, mIndPreferResumeBt, mAddrPreferResumeBt;
    TextView mTitleBarTv, mVerifyPreferResumeTv;
    Spinner mSalaryPreferResumeSp, mWorkstartPreferResumeSp;
    /**
     * job, industry and region hold comma-separated ids; the empty string means nothing is chosen,
     * and the save check relies on that.
     */
    String salary, job = "", startjob, region = "", industry = "";
    String TAG = "86FINDJOBS_PREFERRESUMEACTIVITY";
    /**
     * Keeps the last loaded intent, because saving needs its salary to resolve the extra spinner
     * entry that loading may append.
     */
    private PersonalJobItem personalJobItem = new PersonalJobItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);		
	        setContentView(R.layout.activity_resume_prefer);	     
	        
	        inits();
	        
	        mTitleBarTv.setText("求职意向");	        
	        mCancelBarBt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
		            finish();			
				}});
	        
	        mSaveBarBt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Checks run in display order and stop at the first gap, so only one toast
					// shows; a spinner position below 1 counts as unselected because index 0 is
					// the placeholder entry.
					if(job.equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,期望职位不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(industry.equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,期望行业不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(region.equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,期望地点不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(mSalaryPreferResumeSp.getSelectedItemPosition()<1){
						Toast.makeText(getApplicationContext(), "温馨提示,期望月薪不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(mWorkstartPreferResumeSp.getSelectedItemPosition()<1){
						Toast.makeText(getApplicationContext(), "温馨提示,到岗时间不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
		            SaveJobIntentAsyncTask SaveJobIntent = new SaveJobIntentAsyncTask();
		            SaveJobIntent.execute("");
				}});
	        
	        // The spinners only get adapters when this load returns, in onPostExecute, so their
	        // saved selections appear after the reply arrives.
	        JobIntentAsyncTask JobIntent = new JobIntentAsyncTask();
	        JobIntent.execute("");
	        
	    	mPostPreferResumeBt.setOnClickListener(new View.OnClickListener() {    		
	    		public void onClick(View v) {
	    			Intent i = new Intent();
	    			// All three pickers send the same extras: parent tag, starting id "-1", prompt
	    			// text and type. They differ in target activity, request code and ITEMNUM (3
	    			// here and for industry, 5 for location).
	    			i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_POST);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "请选择职位名称");
	    			i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_POST);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 3);
	    			i.setClass(PreferResumeActivity.this,SelectExpandActivity.class);
	    			startActivityForResult(i, MyConstant.REQUEST_POST);
	    			
	    			
	    		}
	    	});
	    	
	    	mIndPreferResumeBt.setOnClickListener(new View.OnClickListener() {    		
	    		public void onClick(View v) {
	    			Intent i = new Intent();
	    			i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_INDUSTRY);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "请选择行业名称");
	    			i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_INDUSTRY);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 3);
	    			i.setClass(PreferResumeActivity.this,SelectNextActivity.class);
	    			startActivityForResult(i, MyConstant.REQUEST_INDUSTRY);
	    			
	    			
	    		}
	    	});
	    	
	    	mAddrPreferResumeBt.setOnClickListener(new View.OnClickListener() {    		
	    		public void onClick(View v) {
	    			Intent i = new Intent();
	    			i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_PREFERADDR);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "期望地点");
	    			i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_PREFERADDR);
	    			i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 5);
	    			i.setClass(PreferResumeActivity.this,SelectNextActivity.class);
	    			startActivityForResult(i, MyConstant.REQUEST_PREFERADDR);
	    			
	    			
	    		}
	    	});
	    	
	    	MyApplication.getInstance().addActivity(this);	    	
	}
	
	private void inits() {
		mCancelBarBt = (Button) findViewById(R.id.edit_bar_cancel_bt);
		mSaveBarBt = (Button) findViewById(R.id.edit_bar_save_bt);
		mTitleBarTv = (TextView) findViewById(R.id.edit_bar_title_tv);
		mPostPreferResumeBt = (Button) findViewById(R.id.post_prefer_resume_bt);
		mIndPreferResumeBt = (Button) findViewById(R.id.ind_prefer_resume_bt);
		mAddrPreferResumeBt = (Button) findViewById(R.id.addr_prefer_resume_bt);	
		mVerifyPreferResumeTv = (TextView) findViewById(R.id.verify_prefer_resume_tv);
		mSalaryPreferResumeSp = (Spinner) findViewById(R.id.salary_prefer_resume_sp);
		mWorkstartPreferResumeSp = (Spinner) findViewById(R.id.workstart_prefer_resume_sp); 
		
		
	}
	
	/**
	 * Attaches a fresh adapter over the given labels using the custom item layout and selects
	 * defaultselect, which must be a valid index into list.
	 */
	private void initSpinners(String[] list,Spinner sp,int defaultselect)
	{
		ArrayAdapter<String> myTmpAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_usualform,	
				list);
	    myTmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sp.setAdapter(myTmpAdapter);
	    sp.setSelection(defaultselect);
	}
	
	 /**
	  * Dispatches on resultCode. The industry branch also checks requestCode; the location and
	  * position branches check only the result code. Each branch joins names with "+" for the
	  * label and ids with "," for the field. For example, picks A (id 12) and B (id 7) give the
	  * label "A+B" and the ids "12,7,"; the trailing comma is removed at save time.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  		 
		 if (resultCode == MyConstant.RESULT_OK_INDUSTRY)	
    	 {
	    	if (requestCode == MyConstant.REQUEST_INDUSTRY)
			{
				List<SelectItem> list =(List<SelectItem>)data.getExtras().getSerializable(MyConstant.SELECTEDLIST_INDUSTRY); 
				String tmp="";
				// Reset before rebuilding so a new selection replaces the old ids instead of
				// appending to them.
				industry="";
				for (int i=0;i<list.size();i++)
				{
					Log.e(TAG,"list item = "+list.get(i).getId());
					tmp+=list.get(i).getName()+"+";
					industry+=list.get(i).getId()+",";
				}
				// Drops the final "+"; an empty returned list leaves both the label and the ids as
				// "".
				if (tmp.endsWith("+"))
					tmp=tmp.substring(0,tmp.length()-1);
				mIndPreferResumeBt.setText(tmp);
			}		   				
    	 }
		 else
			 if (resultCode== MyConstant.RESULT_OK_PREFERADDR)	
	    	 {		    	
					List<SelectItem> list =(List<SelectItem>)data.getExtras().getSerializable(MyConstant.SELECTEDLIST_PREFERADDR); 
					String tmp="";
					region="";
					for (int i=0;i<list.size();i++)
					{
						Log.e(TAG,"list item = "+list.get(i).getId());
						tmp+=list.get(i).getName()+"+";
						region+=list.get(i).getId()+",";
					}
					if (tmp.endsWith("+"))
						tmp=tmp.substring(0,tmp.length()-1);
					mAddrPreferResumeBt.setText(tmp);
				}		   				
	    	 else
	    		 if  (resultCode==MyConstant.RESULT_OK_POST)	
	    		 {		    	
	    				List<SelectItem> list =(List<SelectItem>)data.getExtras().getSerializable(MyConstant.SELECTEDLIST_POST); 
	    				String tmp="";
	    				job="";
	    				for (int i=0;i<list.size();i++)
	    				{
	    					Log.e(TAG,"list item = "+list.get(i).getId());
	    					tmp+=list.get(i).getName()+"+";
	    					job+=list.get(i).getId()+",";
	    				}
	    				if (tmp.endsWith("+"))
	    					tmp=tmp.substring(0,tmp.length()-1);
	    				mPostPreferResumeBt.setText(tmp);
	    			}	
				super.onActivityResult(requestCode, resultCode, data);
	    	 }
	 
	/**
	 * JSONObject first checks that the text parses, and Gson then maps it onto PersonalJobItem. On
	 * JSONException the default-constructed item is returned.
	 */
	private PersonalJobItem getJobIntentItem(String json) {
	    	PersonalJobItem resultItem = new PersonalJobItem();
	         try {			
				JSONObject jsonObject = new JSONObject(json);
				Gson gson = new Gson();
				resultItem = gson.fromJson(jsonObject.toString(),PersonalJobItem.class);		
		
	        } catch (JSONException e) {
				e.printStackTrace();
			} 
			return resultItem;
	    }
	   
	 private class SaveJobIntentAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			// Removes the trailing comma left by onActivityResult. Ids loaded from the server
			// carry no trailing comma, so for them these checks do nothing.
			if (job.endsWith(","))
		    	   job=job.substring(0,job.length()-1);
		       if (industry.endsWith(","))
		    	   industry=industry.substring(0,industry.length()-1);
		       if (region.endsWith(","))
		    	   region=region.substring(0,region.length()-1);
		      
		       String[] salaryArray = getResources().getStringArray(R.array.salary_list);
		       int salaryPos = mSalaryPreferResumeSp.getSelectedItemPosition();
		       
		       // The spinner may hold the saved salary as an extra last entry
		       String[] strNew = new String[salaryArray.length+1];
		      	for (int i=0; i<salaryArray.length;i++)
		      	{
		      		strNew[i]=salaryArray[i];
		      	}
		      	// The extra slot mirrors the spinner built during load when the saved salary is
		      	// not in salary_list. For example, with a 7-entry list and a saved value outside
		      	// it, the spinner has 8 entries and position 7 maps to strNew[7], the saved value.
		      	strNew[salaryArray.length]=personalJobItem.getSalary();		      	
		    	salary=strNew[salaryPos];
		    	// Converts the display label into the range form that is sent. The load path maps
		    	// that range back in the other direction.
		    	if (salary.equals("10000以上"))
		    		 salary="10000-99999";
				// Sent as spinner position minus 1, so the first real option is 0. Loading adds 1
				// back when it restores the selection.
				startjob=String.valueOf(mWorkstartPreferResumeSp.getSelectedItemPosition()-1);
				// Parallel name and value arrays turned into request parameters; "func" picks the
				// server action.
				String[] n = {"func","job","industry","region","salary","startjob"};
		    	String[] v = {"savejobintent",job,industry,region,salary,startjob};	
			
				return MyOperation.doCommonPost(getApplicationContext(),
						MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n, v));
		    
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is ignored with no toast. Otherwise only Status "1" closes the
			// screen, and a reply that isn't JSON is only logged.
			if (!result.equals(""))
	        {
	    		JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getString("Status").equals("1"))
			    	{
						Toast.makeText(getApplicationContext(), "保存成功,转回中心页", Toast.LENGTH_SHORT).show();	
						finish();
			    	}
			    	else
			    		Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();	
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	        }
			super.onPostExecute(result);
		}
		 
	 }
	private class JobIntentAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			String[] n = {"func"};
	    	String[] v = {"getjobintent"};	
			return MyOperation.doCommonPost(getApplicationContext(),
					MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n, v));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals(""))
	        {
	        	// Replaces personalJobItem, so the later save resolves the extra salary entry
	        	// against this loaded value.
	        	personalJobItem = getJobIntentItem(result);
	        	// Intent values come as "names|ids"
	        	if (personalJobItem.getIntentIndustry().equals("")||personalJobItem.getIntentIndustry().equals("|"))
	        	{
	        		mIndPreferResumeBt.setText("");
	        		industry="";
	        	}
	        	else
	        	{
	        		// Part 0 of "names|ids" becomes the button label and part 1 the id field. For
	        		// example, "IT|12,7" shows "IT" and sets industry to "12,7"; the value "|"
	        		// alone is treated as empty.
	        		mIndPreferResumeBt.setText(personalJobItem.getIntentIndustry().split("\\|")[0]);
	        		industry=personalJobItem.getIntentIndustry().split("\\|")[1];
	        	}
	        		
	        	if (personalJobItem.getIntentPost().equals("")||personalJobItem.getIntentPost().equals("|"))
	        	{
	        		mPostPreferResumeBt.setText("");
	        		job="";
	        	}
	        	else
	        	{
	        		mPostPreferResumeBt.setText(personalJobItem.getIntentPost().split("\\|")[0]);
	        		job=personalJobItem.getIntentPost().split("\\|")[1];
	        	}
	        	if (personalJobItem.getIntentRegion().equals("")||personalJobItem.getIntentRegion().equals("|"))
	        	{
	        		mAddrPreferResumeBt.setText("");
	        		region="";
	        	}
	        	else
	        	{
	        		mAddrPreferResumeBt.setText(personalJobItem.getIntentRegion().split("\\|")[0]);
	        		region=personalJobItem.getIntentRegion().split("\\|")[1];
	        	}
	    		if (!personalJobItem.getSalary().equals(""))
	    		{
	    			String[] salaryArray = getResources().getStringArray(R.array.salary_list);
	    			boolean isCover = false;
	    			int defaultSele = 0;
	    			// Looks for an exact label match in salary_list to choose the spinner
	    			// position.
	    			for (int i=0;i<salaryArray.length;i++)
	    			{
	    				if (salaryArray[i].equals(personalJobItem.getSalary()))
	    				{
	    					isCover=true;
	    					defaultSele=i;
	    					break;
	    				}
	    			}
	    			Log.e("out",personalJobItem.getSalary());
	    			// The stored range string produced by save has no exact match in the list, so
	    			// this case selects index 6 directly.
	    			if (personalJobItem.getSalary().equals("10000-99999"))
	    			{
	    				isCover=true;
    					defaultSele=6;
	    			}
	    			if (isCover)
	    			{
	    				initSpinners(getResources().getStringArray(R.array.salary_list),mSalaryPreferResumeSp,defaultSele);
	    				salary=salaryArray[defaultSele];
	    			}
	    			else
	    			{
	    				// Salary not in the list: append it as an extra entry
	    				String[] strNew = new String[salaryArray.length+1];
	    				for (int i=0; i<salaryArray.length;i++)
	    				{
	    					strNew[i]=salaryArray[i];
	    				}
	    				strNew[salaryArray.length]=personalJobItem.getSalary();
	    				initSpinners(strNew,mSalaryPreferResumeSp,salaryArray.length);
	    				salary=strNew[salaryArray.length];
	    			}
	    		}
	    		else
	    		{
	    			 // With no saved salary the placeholder at position 0 is selected, so saving
	    			 // stays blocked until the user picks one.
	    			 initSpinners(getResources().getStringArray(R.array.salary_list),mSalaryPreferResumeSp,0);
	    			 salary="0";
	    		}
	    		if (personalJobItem.getStartJob().equals(""))
	    		{
	    			 initSpinners(getResources().getStringArray(R.array.workstart_list),mWorkstartPreferResumeSp,0);
	    			 startjob = "0";
	    		}
	    		else
	    		{
	    			 // The stored value is shifted by 1 past the placeholder, the reverse of the
	    			 // subtraction done on save.
	    			 initSpinners(getResources().getStringArray(R.array.workstart_list),mWorkstartPreferResumeSp,Integer.parseInt(personalJobItem.getStartJob())+1);
	    			 startjob = personalJobItem.getStartJob();
	    		}
	    		// A non-empty verify message is shown with a "not approved" prefix; otherwise the
	    		// view is removed from the layout.
	    		if (personalJobItem.getVerifyMessage().equals(""))
	    			mVerifyPreferResumeTv.setVisibility(View.GONE);
	    		else
	    		{
	    			mVerifyPreferResumeTv.setVisibility(View.VISIBLE);
	    			mVerifyPreferResumeTv.setText("审核未通过:"+personalJobItem.getVerifyMessage());
	    		}
	        }
			super.onPostExecute(result);
		}
		
	}
	

}
