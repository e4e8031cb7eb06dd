/*
 * Edits one education entry of a resume. When the screen is created, EduResumeAsyncTask loads the
 * entry named by the intent extra "id" from the resume service and fills the form, or sets up
 * blank defaults when the id is 0. The two date buttons open pickers whose listeners check each
 * choice against today and against the other button's year-month text. The description is edited
 * in SelfreviewResumeActivity and comes back through onActivityResult. Save checks the fields and
 * then posts them through SaveEduAsyncTask, which closes the screen when the server's Status is
 * "1".
 */
package com.ixdetia.findjob;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.PersonalEduItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Education Activity
 */
public class EduResumeActivity extends CommonActivity {

	Button mCancelBarBt;
	/**
	 * save
	 */
	Button mSaveBarBt;
	/**
	 * title
	 */
	TextView mTitleBarTv;
	/**
	 * start date
	 */
	Button mStartEduResumeBt;
	/**
	 * end date
	 */
	Button mEndEduResumeBt;

	TextView mVerifyEduResumeTv;//verify status

	TextView mSchooltipEduResumeTv;//school name constraint prompt
	TextView mProfessiontipEduResumeTv;//profession constraint prompt
	TextView mDescribeEduResumeTv;//description

	EditText mSchoolEduResumeEt;//school name
	EditText mProfessionEduResumeEt;//profession

	Spinner mDegreeEduResumeSp;//degree
	/**
	 * Its selected position is sent unchanged as SecretRate when saving.
	 */
	Spinner mPermissionEduResumeSp;

	LinearLayout eduexpLinearLayout;

	/**
	 * Replaced by the loaded entry in EduResumeAsyncTask; the save task reads the views instead of
	 * this object.
	 */
	private PersonalEduItem personalEduItem=new PersonalEduItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_edu);
		inits();
		mCancelBarBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSaveBarBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first failure: both dates, then
				// school, profession, degree and description. Degree position 0 counts as empty
				// because it is the placeholder slot above the real degrees (see the +1 offset
				// when loading).
				if(!mStartEduResumeBt.getText().toString().equals("")&&!mEndEduResumeBt.getText().toString().equals("")){
					if(mSchoolEduResumeEt.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,学校名称不能为空", Toast.LENGTH_SHORT).show();
					}else if(mProfessionEduResumeEt.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,专业名称不能为空", Toast.LENGTH_SHORT).show();
					}else if(mDegreeEduResumeSp.getSelectedItemPosition()==0){
						Toast.makeText(getApplicationContext(), "温馨提示,学历不能为空", Toast.LENGTH_SHORT).show();
					}else if(mDescribeEduResumeTv.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "温馨提示,专业描述不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// A new task is built on every click because an AsyncTask instance can
						// execute only once.
						SaveEduAsyncTask SaveEdu=new SaveEduAsyncTask();
						SaveEdu.execute("");
					}
				}else{
					Toast.makeText(getApplicationContext(), "温馨提示,起止时间不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mStartEduResumeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateDialog((Button) v);
			}
		});

		mEndEduResumeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDateDialog2((Button) v);
			}
		});
		mDescribeEduResumeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current description goes out as "Content". The reply arrives in
				// onActivityResult, which does not check request code 111.
				Intent tempg=new Intent();
				tempg.putExtra("Type", "EduResumeDes");
				tempg.putExtra("Content", mDescribeEduResumeTv.getText());
				tempg.setClass(EduResumeActivity.this, SelfreviewResumeActivity.class);
				startActivityForResult(tempg, 111);
			}
		});
		// Touching the background hides the soft keyboard and moves focus to the layout, so the
		// text fields lose focus. Returning false lets the touch keep propagating.
		eduexpLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(eduexpLinearLayout.getWindowToken(), 0);
				eduexpLinearLayout.setFocusable(true);
				eduexpLinearLayout.setFocusableInTouchMode(true);
				eduexpLinearLayout.requestFocus();
				return false;
			}
		});
		// The spinners get their adapters only when this load finishes, both for an existing entry
		// and for a new one.
		EduResumeAsyncTask EduResume=new EduResumeAsyncTask();
		EduResume.execute("");

		MyApplication.getInstance().addActivity(this);
	}





	private void inits() {
		mCancelBarBt=(Button) findViewById(R.id.edit_bar_cancel_bt);
		mSaveBarBt=(Button) findViewById(R.id.edit_bar_save_bt);
		mTitleBarTv=(TextView) findViewById(R.id.edit_bar_title_tv);

		mStartEduResumeBt=(Button) findViewById(R.id.start_edu_resume_bt);
		mEndEduResumeBt=(Button) findViewById(R.id.end_edu_resume_bt);

		mVerifyEduResumeTv=(TextView) findViewById(R.id.verify_edu_resume_tv);

		mSchooltipEduResumeTv=(TextView) findViewById(R.id.schooltip_edu_resume_tv);
		mProfessiontipEduResumeTv=(TextView) findViewById(R.id.professiontip_edu_resume_tv);
		mDescribeEduResumeTv=(TextView) findViewById(R.id.describe_edu_resume_tv);

		mSchoolEduResumeEt=(EditText) findViewById(R.id.school_edu_resume_et);
		mProfessionEduResumeEt=(EditText) findViewById(R.id.profession_edu_resume_et);


		mDegreeEduResumeSp=(Spinner) findViewById(R.id.degree_edu_resume_sp);
		mPermissionEduResumeSp=(Spinner) findViewById(R.id.permission_edu_resume_sp);

		eduexpLinearLayout=(LinearLayout) findViewById(R.id.eduexpLinearLayout);
	}



	/**
	 * time picker
	 */
	private void initDateDialog(Button button) {
		// Defaults to today. Saved button text such as "2010-9" becomes "2010 9", so the Scanner
		// reads year 2010 and month 9. The third nextInt then throws, the empty catch swallows it,
		// and the day stays at today's day.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		// 1-based month, like the month parsed from the button text
		int month = d.get(Calendar.MONTH)+1;
		int day = d.get(Calendar.DAY_OF_MONTH);
		if(button.getText().toString()!=""){
			String s=button.getText().toString().replaceAll("-", " ");
			Scanner in=new Scanner(s);
			try{
				year=in.nextInt();
				month=in.nextInt();
				day=in.nextInt();
			}catch(Exception e){}
		}
		// DatePickerDialog takes a 0-based month, while month here is 1-based.
		DatePickerDialog dialog = new DatePickerDialog(this, new setDate(button), year, month-1, day);
		dialog.show();
	}
	/**
	 * Same as initDateDialog, but the chosen date goes to setDate2, which checks it against the
	 * start button.
	 */
	private void initDateDialog2(Button button) {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		// 1-based month, like the month parsed from the button text
		int month = d.get(Calendar.MONTH)+1;
		int day = d.get(Calendar.DAY_OF_MONTH);
		if(button.getText().toString()!=""){
			String s=button.getText().toString().replaceAll("-", " ");
			Scanner in=new Scanner(s);
			try{
				year=in.nextInt();
				month=in.nextInt();
				day=in.nextInt();
			}catch(Exception e){}
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new setDate2(button), year, month-1, day);
		dialog.show();
	}
	/**
	 * Listener for the start-date picker. It writes "year-month" with a 1-based month into the
	 * button and ignores the day. It rejects a future month. If the end button already has text,
	 * it rejects a start later than that end.
	 */
	public class setDate implements DatePickerDialog.OnDateSetListener {
		Button bt;
		public setDate(Button bt){
			this.bt=bt;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Sets the button's current pixel size again, so the text size stays as it was when
			// the text changes.
			int size=(int) bt.getTextSize();
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);  
			if(year>Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)){
				Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			}else if(year==Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)){
				// Both monthOfYear and Calendar.MONTH are 0-based, so this rejects only months
				// after the current one in the current year.
				if(monthOfYear>Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH)){
					Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				}else{
					if(mEndEduResumeBt.getText().toString().equals("")){
						bt.setText(year+"-"+(monthOfYear+1));
					}else{
						String s=mEndEduResumeBt.getText().toString().replaceAll("-", " ");
						Scanner in=new Scanner(s);
						int yy=in.nextInt();
						int mm=in.nextInt();
						if(yy<year){
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}else if(yy==year){
							// mm is 1-based and monthOfYear is 0-based. Picking June (monthOfYear
							// 5) against an end of "2010-6" gives 6<=5, which is false, so equal
							// months are accepted. An end of "2010-5" gives 5<=5 and is rejected.
							if(mm<=monthOfYear){
								Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
							}else{
								bt.setText(year+"-"+(monthOfYear+1));
							}
						}else{
							bt.setText(year+"-"+(monthOfYear+1));
						}
					}
				}
			}else{
				// Picked year is before the current year, so only the check against the end date
				// applies. The logic is the same as the current-year branch above.
				if(mEndEduResumeBt.getText().toString().equals("")){
					bt.setText(year+"-"+(monthOfYear+1));
				}else{
					String s=mEndEduResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy=in.nextInt();
					int mm=in.nextInt();
					if(yy<year){
						Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
					}else if(yy==year){
						if(mm<=monthOfYear){
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}else{
							bt.setText(year+"-"+(monthOfYear+1));
						}
					}else{
						bt.setText(year+"-"+(monthOfYear+1));
					}
				}
			}
		}
	}
	/**
	 * Listener for the end-date picker. It mirrors setDate but compares the choice with the start
	 * button's text: the end must not fall before the start. It shows the same future-date toast
	 * text as setDate.
	 */
	public class setDate2 implements DatePickerDialog.OnDateSetListener {
		Button bt;
		public setDate2(Button bt){
			this.bt=bt;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			int size=(int) bt.getTextSize();
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);  
			if(year>Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)){
				Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			}else if(year==Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)){
				if(monthOfYear>Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH)){
					Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				}else{
					if(mStartEduResumeBt.getText().toString().equals("")){
						bt.setText(year+"-"+(monthOfYear+1));
					}else{
						String s=mStartEduResumeBt.getText().toString().replaceAll("-", " ");
						Scanner in=new Scanner(s);
						int yy=in.nextInt();
						int mm=in.nextInt();
						if(yy>year){
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}else if(yy==year){
							// Start "2010-6" with June picked (monthOfYear 5) gives 6>6, which is
							// false, so the choice is accepted. Picking May (monthOfYear 4) gives
							// 6>5 and is rejected.
							if(mm>monthOfYear+1){
								Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
							}else{
								bt.setText(year+"-"+(monthOfYear+1));
							}
						}else{
							bt.setText(year+"-"+(monthOfYear+1));
						}
					}
				}
			}else{
				if(mStartEduResumeBt.getText().toString().equals("")){
					bt.setText(year+"-"+(monthOfYear+1));
				}else{
					String s=mStartEduResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy=in.nextInt();
					int mm=in.nextInt();
					if(yy>year){
						Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
					}else if(yy==year){
						if(mm>monthOfYear+1){
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}else{
							bt.setText(year+"-"+(monthOfYear+1));
						}
					}else{
						bt.setText(year+"-"+(monthOfYear+1));
					}
				}
			}
		}
	}
	/**
	 * spinner
	 */
	private void initSpinners(String[] list,Spinner sp,int defaultselect){
		// The closed spinner uses the app's custom layout, and the open list uses the platform's
		// standard dropdown row.
		ArrayAdapter<String> myTmpAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_usualform, list);
		myTmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(myTmpAdapter);
		sp.setSelection(defaultselect);
	}
	/**
	 * parse education item
	 */
	private PersonalEduItem getEduItem(String json) {
		PersonalEduItem personalEduItem=new PersonalEduItem();
		try {
			JSONArray jsonarray=new JSONObject(json).getJSONArray("val");
			JSONObject joedu=(JSONObject) jsonarray.get(0);
			Gson gson=new Gson();
			personalEduItem=gson.fromJson(joedu.toString(), PersonalEduItem.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personalEduItem;
	}
	/**
	 * load async
	 *
	 */
	private class EduResumeAsyncTask  extends CommonAsyncTask{
		@Override
		protected String doInBackground(String... params) {
			String data = "";
			if(!(getIntent().getIntExtra("id", 0)+"").equals("0")){
				String[] n = new String[] {"func","ID"};
				String[] v = new String[] {"geteduexp",getIntent().getIntExtra("id", 0)+""};
				data = MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n,v));
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals("")){
				personalEduItem=getEduItem(result);
				mTitleBarTv.setText(personalEduItem.getCollegename());

				// A verify value of "2" hides the status line and "1" shows the pending text. Any
				// other value shows the rejection text together with the server's verifymessage.
				if(personalEduItem.getVerify().equals("2")){
					mVerifyEduResumeTv.setVisibility(View.GONE);
				}else if(personalEduItem.getVerify().equals("1")){
					mVerifyEduResumeTv.setVisibility(View.VISIBLE);
					mVerifyEduResumeTv.setText("待审核中..");
				}else{
					mVerifyEduResumeTv.setVisibility(View.VISIBLE);
					mVerifyEduResumeTv.setText("审核未通过:"+personalEduItem.getVerifymessage());
				}

				mStartEduResumeBt.setText(personalEduItem.getStartdate());
				mEndEduResumeBt.setText(personalEduItem.getEnddate());
				mSchoolEduResumeEt.setText(personalEduItem.getCollegename());
				mProfessionEduResumeEt.setText(personalEduItem.getMajor());
				Log.e("asd", personalEduItem.getDrgee());
				// The stored degree code is shifted by one for position 0, the placeholder. Code
				// "3" selects position 4, and the save task sends 4-1, which is "3" again.
				initSpinners(getResources().getStringArray(R.array.degree_list), mDegreeEduResumeSp, Integer.parseInt(personalEduItem.getDrgee())+1);
				initSpinners(getResources().getStringArray(R.array.permission_list), mPermissionEduResumeSp, 0);
				mDescribeEduResumeTv.setText(personalEduItem.getDescribe());
			}else{
				mVerifyEduResumeTv.setVisibility(View.GONE);
				mTitleBarTv.setText("教育经历");
				// A new entry starts on degree position 1, the first real degree, and permission
				// position 0.
				initSpinners(getResources().getStringArray(R.array.degree_list), mDegreeEduResumeSp, 1);
				initSpinners(getResources().getStringArray(R.array.permission_list), mPermissionEduResumeSp, 0);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * save async
	 *
	 */
	private class SaveEduAsyncTask  extends CommonAsyncTask{
		@Override
		protected String doInBackground(String... params) {
			// For a new entry the ID goes out as "0".
			String ID = getIntent().getIntExtra("id", 0)+"";
			String StandDateUp = mStartEduResumeBt.getText().toString();
			String StandDateLast = mEndEduResumeBt.getText().toString();
			String College = mSchoolEduResumeEt.getText().toString();
			// Undoes the +1 placeholder offset applied when loading.
			String Drgee = (mDegreeEduResumeSp.getSelectedItemPosition()-1)+"";
			String Major = mProfessionEduResumeEt.getText().toString();
			String Describe = mDescribeEduResumeTv.getText().toString();
			String SecretRate = mPermissionEduResumeSp.getSelectedItemPosition()+"";

			String[] n = new String[] {"func","ID","StandDateUp","StandDateLast","College","Drgee","Major","Describe","SecretRate"};
			String[] v = new String[] {"saveeduexp",ID,StandDateUp,StandDateLast,College,Drgee,Major,Describe,SecretRate};

			// Fields are posted as func=saveeduexp plus the name/value pairs built from the two
			// arrays, which CommonUtil.ArrayToParams pairs up by index.
			return MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n,v));
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals("")){
				try {
					JSONObject jo=new JSONObject(result);
					// Only Status "1" shows the success toast and closes the screen. Any other
					// status, an empty result or unparsable JSON leaves the form open with no
					// message.
					if(jo.getString("Status").equals("1")){
						Toast.makeText(getApplicationContext(), "添加成功,转回中心页", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0 is handled. A null intent leaves the description unchanged, and
		// otherwise the text is read from the "RRRContent" extra.
		if (resultCode == 0) {
			if(data==null||"".equals(data)){
				return;
			}
			mDescribeEduResumeTv.setText(data.getExtras().get("RRRContent").toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
