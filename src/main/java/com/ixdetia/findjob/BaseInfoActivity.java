/*
 * Builds a resume form screen. inits binds the views and sets up the title bar, then onCreate
 * fills six spinners from string-array resources, each starting on its first entry, and attaches
 * click and selection listeners. The birth button opens a date picker on today's date, and
 * setBirthDate writes the picked date back as the button's label. The back button finishes the
 * activity, and the activity is passed to MyApplication's addActivity at the end of onCreate.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.example.findjobsin86jobs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends Activity directly, so the title bar is set up by hand in inits.
 */
public class BaseInfoActivity extends Activity{
	/**
	 * Each spinner is paired in onCreate with the string array of the matching name: marry_list,
	 * degree_list, workexp_list, salary_list, worktype_list and workstart_list.
	 */
	Spinner mMarryBaseinfoSp, mDegreeBaseinfoSp, mWorkexpBaseinfoSp, mPreferSalaryBaseinfoSp, mWorktypeBaseinfoSp, mWorkstartBaseinfoSp;
	Button mBackBarBt, mBirthBaseinfoBt, mHometownBaseinfoButton, mAddrBaseinfoBt, mPreferPostBaseinfoBt, mPreferIndBaseinfoBt, mPreferAddrBaseinfoBt ;
	TextView mTitleBarTv;
	ImageView mLogoBarIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseinfo);
		// inits must run before any adapter or listener is set, because every view field is null
		// until it is looked up.
		inits();
		mBackBarBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		String [] mMarryList=getResources().getStringArray(R.array.marry_list);
		// The closed spinner uses the app's custom_spinner_usualform row, while the open list uses
		// the platform dropdown row; the same three steps repeat for each spinner below.
		ArrayAdapter<String> myMarryAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,mMarryList);
		myMarryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		mMarryBaseinfoSp.setAdapter(myMarryAdapter);
		// Position 0 is the first string in marry_list, so the form opens on that entry.
		mMarryBaseinfoSp.setSelection(0);
		// Selection callbacks receive the chosen position, which is an index into marry_list.
		mMarryBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}	
		});
		mBirthBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The calendar is set to the current moment, so the picker opens on today;
				// Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
				Calendar calendar=Calendar.getInstance(Locale.CHINA);
				Date myDate =new Date();
				calendar.setTime(myDate);
				int year=calendar.get(Calendar.YEAR);
				int month=calendar.get(Calendar.MONTH);
				int day =calendar.get(Calendar.DAY_OF_MONTH);	
				// A new setBirthDate listener is made on each click, and it is called only when
				// the user confirms a date.
				DatePickerDialog dialog=new DatePickerDialog(BaseInfoActivity.this,new setBirthDate(), year, month, day);
				dialog.show();
			}			
		});
		// Same adapter setup as marital status, using degree_list.
		String [] mDegreeList=getResources().getStringArray(R.array.degree_list);
		ArrayAdapter<String> myDegreeAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,mDegreeList);
		myDegreeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDegreeBaseinfoSp.setAdapter(myDegreeAdapter);
		mDegreeBaseinfoSp.setSelection(0);
		mDegreeBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {				
			}	
		});
		mHometownBaseinfoButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		String [] mWorkexpList=getResources().getStringArray(R.array.workexp_list);
		ArrayAdapter<String> myWorkexpAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,mWorkexpList);
		myWorkexpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mWorkexpBaseinfoSp.setAdapter(myWorkexpAdapter);
		mWorkexpBaseinfoSp.setSelection(0);
		mWorkexpBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}	
		});
		mAddrBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		mPreferPostBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		mPreferIndBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		mPreferAddrBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		mPreferAddrBaseinfoBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}       	   
		});
		String [] mPreferSalaryList=getResources().getStringArray(R.array.salary_list);
		ArrayAdapter<String> myPreferSalaryAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,mPreferSalaryList);
		myPreferSalaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPreferSalaryBaseinfoSp.setAdapter(myPreferSalaryAdapter);
		mPreferSalaryBaseinfoSp.setSelection(0);
		mPreferSalaryBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}	
		});
		String [] myWorktypeList=getResources().getStringArray(R.array.worktype_list);
		ArrayAdapter<String> mWorktypeAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,myWorktypeList);
		mWorktypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		mWorktypeBaseinfoSp.setAdapter(mWorktypeAdapter);
		mWorktypeBaseinfoSp.setSelection(0);
		mWorktypeBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}	
		});
		String [] mWorkstartList=getResources().getStringArray(R.array.workstart_list);
		ArrayAdapter<String> mWorkstartAdapter=new ArrayAdapter<String>(BaseInfoActivity.this, R.layout.custom_spinner_usualform,mWorkstartList);
		mWorkstartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		mWorkstartBaseinfoSp.setAdapter(mWorkstartAdapter);
		// Like the other spinners, the work-start spinner begins on its first entry.
		mWorkstartBaseinfoSp.setSelection(0);
		mWorkstartBaseinfoSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}	
		});
		// Called last in onCreate, once all views and listeners are ready, to hand this activity
		// to the application object's addActivity.
		MyApplication.getInstance().addActivity(BaseInfoActivity.this);
	}
	/**
	 * Looks up every widget by id in the layout inflated by setContentView, then sets the bar
	 * title and hides the logo.
	 */
	private void inits(){
		mMarryBaseinfoSp=(Spinner)findViewById(R.id.marry_baseinfo_sp);
		mBirthBaseinfoBt=(Button)findViewById(R.id.birth_baseinfo_bt);
		mDegreeBaseinfoSp=(Spinner)findViewById(R.id.degree_baseinfo_sp);
		mHometownBaseinfoButton=(Button)findViewById(R.id.hometown_baseinfo_bt);
		mWorkexpBaseinfoSp=(Spinner)findViewById(R.id.workexp_baseinfo_sp);
		mAddrBaseinfoBt=(Button)findViewById(R.id.addr_baseinfo_bt);
		mPreferPostBaseinfoBt=(Button)findViewById(R.id.preferpost_baseinfo_bt);
		mPreferIndBaseinfoBt=(Button)findViewById(R.id.preferind_baseinfo_bt);
		mPreferAddrBaseinfoBt=(Button)findViewById(R.id.preferaddr_baseinfo_bt);
		mPreferSalaryBaseinfoSp=(Spinner)findViewById(R.id.prefersalary_baseinfo_sp);
		mWorktypeBaseinfoSp=(Spinner)findViewById(R.id.worktype_baseinfo_sp);
		mWorkstartBaseinfoSp=(Spinner)findViewById(R.id.workstart_baseinfo_sp);
		mBackBarBt=(Button)findViewById(R.id.back_bar_bt);
		mTitleBarTv=(TextView)findViewById(R.id.title_bar_tv);
		mLogoBarIv=(ImageView)findViewById(R.id.logo_bar_iv);
		mTitleBarTv.setText("请填写履历信息");
		mTitleBarTv.setVisibility(View.VISIBLE);
		// GONE takes the logo out of the layout, not just out of sight as INVISIBLE would.
		mLogoBarIv.setVisibility(View.GONE);
	}
	/**
	 * An inner, non-static class, so onDateSet can reach the enclosing activity's birth button
	 * through BaseInfoActivity.this.
	 */
	public class setBirthDate implements DatePickerDialog.OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based
			BaseInfoActivity.this.mBirthBaseinfoBt.setText(year+"年 "+(monthOfYear+1)+"月 "+dayOfMonth+"日");
		}
	}

}
