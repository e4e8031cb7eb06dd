/*
 * Edits one work-experience entry of a résumé and saves it to the server. onCreate binds the
 * views, wires the buttons and then starts WorkexpAsyncTask, which loads the entry named by the
 * intent's "id" extra, skipping the load when it is 0, and fills the form and both spinners. The
 * start and end buttons open date pickers whose listeners accept a month only if it is not in the
 * future and is in order against the other date. They write the choice as "year-month". The
 * industry and description fields come back from other screens through onActivityResult. The save
 * button checks the required fields before SaveWorkexpAsyncTask posts everything and closes the
 * screen on success.
 */
package com.ixdetia.findjob;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.ixdetia.findjob.bean.PersonalWorkItem;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.control.SelectNextActivity;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkexpResumeActivity extends CommonActivity {


	String TAG = "86FINDJOBS_WORKEXPRESUMEACTIVITY";
	Button mCancelBarBt;//丢弃编辑内容或取消编辑
	Button mSaveBarBt;//保存编辑内容
	Button mStartWorkexpResumeBt;//开始时间
	Button mEndWorkexpResumeBt;//结束时间
	Button mdelete;
	TextView mTitleBarTv;//标题
	Spinner mScaleWorkexpResumeSp;//公司规模
	Spinner mPermissionWorkexpResumeSp;//公司权限
	TextView mPostnametipWorkexpResumeTv;//职位名称tip
	TextView mCompanynametipWorkexpResumeTv;
	TextView mWorkexpResumeTv;//验证信息

	EditText mCompanynameWorkexpResumeEt;
	Button mCompanyindWorkexpResumebt;//行业选择设置
	EditText mPostnameWorkexpResumeEt;
	TextView mDescribeWorkexpResumeTv;
	LinearLayout workexplinearout;

	/**
	 * Replaced by each successful load with what getWorkItem parsed; saving reads the views, not
	 * this object.
	 */
	PersonalWorkItem personalWorkItem=new PersonalWorkItem();//当前工作经验模型
	/**
	 * Comma-separated industry ids shared by three paths: the industry result rebuilds it with a
	 * trailing comma such as "3,5,", the save task strips that comma, and a load overwrites it
	 * with the server's value. Empty means no industry is chosen, and saving is refused.
	 */
	String CompanyIndustryId="";

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_workexp);
		inits();
		// Finishes without saving, so any edits on the form are dropped.
		mCancelBarBt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				WorkexpResumeActivity.this.finish();
			}
		});

		mSaveBarBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// The checks run in form order and return at the first empty field, so only one
				// message is shown per click.
				if(mStartWorkexpResumeBt.getText().toString().equals("")||mEndWorkexpResumeBt.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,起止时间不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(mCompanynameWorkexpResumeEt.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,公司名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(CompanyIndustryId.equals(""))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,公司行业不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(mPostnameWorkexpResumeEt.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,职位名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(mDescribeWorkexpResumeTv.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,职位描述不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// A new task for each click, because an AsyncTask instance can be executed only
				// once; the "" argument is not read by doInBackground.
				SaveWorkexpAsyncTask SaveWorkexp = new SaveWorkexpAsyncTask();
				SaveWorkexp.execute("");

			}
		});
		mStartWorkexpResumeBt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The start button uses setDate, which checks the pick against the end date; the
				// end button below uses setDate2, which checks against the start.
				initDateDialog((Button) v);
			}
		});
		mEndWorkexpResumeBt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				initDateDialog2((Button) v);
			}
		});
		
		mCompanyindWorkexpResumebt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Asks SelectNextActivity for exactly one industry, with "-1" as the item id. The
				// chosen list returns through onActivityResult under REQUEST_INDUSTRY.
				Intent i=new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_INDUSTRY);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "请选择行业名称");
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_INDUSTRY);// /position/1为选取一个
				i.putExtra(MyConstant.INTENT_STR_ITEMNUM , 1);//选中的项目个数
				i.setClass(WorkexpResumeActivity.this, SelectNextActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_INDUSTRY);
			}
		});
		
		mDescribeWorkexpResumeTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hands the current description to SelfreviewResumeActivity. The reply is matched
				// in onActivityResult by resultCode 0, not by the request code 111.
				Intent tempg=new Intent();
				tempg.putExtra("Type", "WorkExpDes");
				tempg.putExtra("Content", mDescribeWorkexpResumeTv.getText());
				tempg.setClass(WorkexpResumeActivity.this, SelfreviewResumeActivity.class);
				startActivityForResult(tempg,111);
			}
		});
		// Touching the background hides the keyboard and pulls focus onto the layout so the edit
		// fields lose focus. Returning false leaves the event unconsumed.
		workexplinearout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(workexplinearout.getWindowToken(),0);
				workexplinearout.setFocusable(true);
				workexplinearout.setFocusableInTouchMode(true);
				workexplinearout.requestFocus();
				return false;
			}
		});


		// Starts only after the listeners are set. Until onPostExecute runs, neither spinner has
		// an adapter.
		WorkexpAsyncTask Workexp = new WorkexpAsyncTask();
		Workexp.execute("");

		// Registers this screen in the application-wide activity list.
		MyApplication.getInstance().addActivity(this);
	}


	/**
	 * Only looks views up, so it must run after setContentView or findViewById would return null.
	 */
	private void inits() {

		mCancelBarBt=(Button) findViewById(R.id.edit_bar_cancel_bt);
		mSaveBarBt=(Button) findViewById(R.id.edit_bar_save_bt);
		mStartWorkexpResumeBt=(Button) findViewById(R.id.start_workexp_resume_bt);
		mEndWorkexpResumeBt=(Button) findViewById(R.id.end_workexp_resume_bt);
		mTitleBarTv=(TextView) findViewById(R.id.edit_bar_title_tv);

		mCompanynametipWorkexpResumeTv=(TextView) findViewById(R.id.companynametip_workexp_resume_tv);
		mPostnameWorkexpResumeEt=(EditText) findViewById(R.id.postname_workexp_resume_et);

		workexplinearout=(LinearLayout) findViewById(R.id.workexp_linearout);
		mDescribeWorkexpResumeTv=(TextView) findViewById(R.id.describe_workexp_resume_Tv);
		
		mPostnametipWorkexpResumeTv=(TextView) findViewById(R.id.postnametip_workexp_resume_tv);
		mCompanynameWorkexpResumeEt=(EditText) findViewById(R.id.companyname_workexp_resume_et);
		mPostnameWorkexpResumeEt=(EditText) findViewById(R.id.postname_workexp_resume_et);
		
		
		mScaleWorkexpResumeSp=(Spinner) findViewById(R.id.scale_workexp_resume_sp);
		mPermissionWorkexpResumeSp=(Spinner) findViewById(R.id.permission_workexp_resume_sp);
		
		mCompanyindWorkexpResumebt=(Button) findViewById(R.id.companyind_workexp_resume_bt);
		
		mWorkexpResumeTv=(TextView) findViewById(R.id.verify_exp_resume_tv);
	}

	private void initDateDialog(Button button) {

		// Today's year, month and day are the defaults when the button text cannot supply them.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		java.util.Date myDate = new java.util.Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		// 1-based like the "yyyy-m" text on the button
		int month=d.get(Calendar.MONTH)+1;
		int day=d.get(Calendar.DAY_OF_MONTH);
		if(button.getText().toString()!="")
		{	
			// Turns "2015-3" into "2015 3" so Scanner can read the parts as separate ints.
			String s = button.getText().toString().replaceAll("-", " ");
			Scanner in=new Scanner(s);
			// With "2015 3", year becomes 2015 and month 3, then the third nextInt throws because
			// there is no day. The empty catch keeps the values already read, so day stays
			// today's.
			try {
				year=in.nextInt();
				month=in.nextInt();
				day=in.nextInt();
			} catch (Exception e) {
			}

		}
		// month-1 turns the 1-based button month back into the 0-based index DatePickerDialog
		// expects.
		DatePickerDialog dialog = new DatePickerDialog(WorkexpResumeActivity.this,new setDate(button), year, month-1, day);
		dialog.show();

	}

	private void initDateDialog2(Button button) {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		java.util.Date myDate = new java.util.Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		// 1-based like the "yyyy-m" text on the button
		int month=d.get(Calendar.MONTH)+1;
		int day=d.get(Calendar.DAY_OF_MONTH);
		if(button.getText().toString()!="")
		{	
			String s = button.getText().toString().replaceAll("-", " ");
			Scanner in=new Scanner(s);
			try {
				year=in.nextInt();
				month=in.nextInt();
				day=in.nextInt();
			} catch (Exception e) {
			}

		}
		// Same parsing as initDateDialog, but the result goes to setDate2 so the pick is checked
		// against the start date.
		DatePickerDialog dialog = new DatePickerDialog(this,new setDate2(button), year, month-1, day);
		dialog.show();
	}

	//XML初始化下拉
	private void initSpinners(String[] liststr, Spinner sp, int defaultselect) {
		// Builds a new adapter on each call, so a later load replaces the items. defaultselect
		// must be a valid index into liststr.
		ArrayAdapter<String> myTmpAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_usualform, liststr);
		myTmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(myTmpAdapter);
		sp.setSelection(defaultselect);
	}

	private PersonalWorkItem getWorkItem(String json)
	{
		JSONArray val;
		PersonalWorkItem personalWorkItem=new PersonalWorkItem();
		try {
			// Expects a reply such as {"val":[{...}]} and maps only the first element of "val"
			// onto PersonalWorkItem with Gson.
			val = new JSONObject(json).getJSONArray("val");
			JSONObject jowork = (JSONObject) val.get(0);
			Gson gson = new Gson();
			personalWorkItem = gson.fromJson(jowork.toString(), PersonalWorkItem.class);
		} catch (JSONException e) {
			// On a JSON error the fresh, unfilled PersonalWorkItem created above is returned
			// instead of null.
			e.printStackTrace();
		}
		return personalWorkItem;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two returning screens are told apart by resultCode: RESULT_OK_INDUSTRY for the industry
		// picker and 0 for the description editor.
		if(resultCode==MyConstant.RESULT_OK_INDUSTRY){
			if(requestCode==MyConstant.REQUEST_INDUSTRY)
			{
				@SuppressWarnings("unchecked")
				List<SelectItem> list = (List<SelectItem>) data.getExtras().getSerializable(MyConstant.SELECTEDLIST_INDUSTRY);
				String tmp="";
				// Reset before the loop so a new choice replaces the old ids instead of adding to
				// them.
				CompanyIndustryId="";
				// For items {id 3, name A} and {id 5, name B} this builds tmp "A+B+" and ids
				// "3,5,".
				for(int v=0;v<list.size();v++)
				{
					Log.e(TAG, "list item = "+list.get(v).getId());
					tmp+=list.get(v).getName()+"+";
					CompanyIndustryId+=list.get(v).getId()+",";
				}
				// Only the display text is trimmed here; the ids keep their trailing comma until
				// the save task removes it.
				if(tmp.endsWith("+"))
					tmp=tmp.substring(0, tmp.length()-1);
				mCompanyindWorkexpResumebt.setText(tmp);
			}

		}else if(resultCode==0){
			// With no data the method returns before the description is touched.
			if(data==null||"".equals(data)){
				return;
			}

			Bundle bl = data.getExtras();
			// The edited description is read from the "RRRContent" extra.
			mDescribeWorkexpResumeTv.setText(bl.get("RRRContent").toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//保存个人工作经验
	private class SaveWorkexpAsyncTask extends CommonAsyncTask
	{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			
			// Sends "0" when the screen opened without an id, the same value WorkexpAsyncTask
			// treats as nothing to load.
			String ID=((Integer)getIntent().getIntExtra("id", 0)).toString();
			String WorkDateUp=mStartWorkexpResumeBt.getText().toString();
			String WorkDateLast=mEndWorkexpResumeBt.getText().toString();

			String WorkCompany=mCompanynameWorkexpResumeEt.getText().toString();

			// The spinner positions are sent as plain numbers. On load, companyscope and
			// secretrate are used as these same positions.
			String CompanyScope=((Integer)mScaleWorkexpResumeSp.getSelectedItemPosition()).toString();
			
			String CompanyScret=((Integer)mPermissionWorkexpResumeSp.getSelectedItemPosition()).toString();

			// Sent as this fixed value whatever the form holds.
			String CompanyType="7";
			// Writes the trimmed ids back to the field. A second save finds no trailing comma and
			// leaves "3,5" as it is.
			if(CompanyIndustryId.endsWith(","))
				CompanyIndustryId=CompanyIndustryId.substring(0, CompanyIndustryId.length()-1);
			
			String WorkPost=mPostnameWorkexpResumeEt.getText().toString();
			String WorkDescribe=mDescribeWorkexpResumeTv.getText().toString();
			
			Log.e("CompanyScope", CompanyScope);
			
			// Parallel arrays paired by position: each name must stay at the same index as its
			// value, so add or move entries in both together.
			String[] n = {"func","ID","WorkDateUp","WorkDateLast","WorkCompany","CompanyScope","CompanyType","CompanyIndustryId","WorkPost","WorkDescribe","SecretRate"};
			String[] v = {"saveworkexp",ID,WorkDateUp,WorkDateLast,WorkCompany,CompanyScope,CompanyType,CompanyIndustryId,WorkPost,WorkDescribe,CompanyScret};
			List<NameValuePair> params_str = CommonUtil.ArrayToParams(n, v);
			// The blocking post runs on the background thread. Its string reply is parsed in
			// onPostExecute.
			result = MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, params_str);
			return result;

		}
		@Override
		protected void onPostExecute(String result) {

			// The screen closes only when Status is "1". An empty result, another status or
			// unparsable JSON leaves the form open with a failure message.
			if(!result.equals(""))
			{
				try {
					JSONObject jo = new JSONObject(result);
					if(jo.getString("Status").equals("1"))
					{
						Toast.makeText(getApplicationContext(), "添加成功,转回中心页", Toast.LENGTH_SHORT).show();
						WorkexpResumeActivity.this.finish();
					}
					else
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
			else
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();

			super.onPostExecute(result);
		}
	}

	//获取当前工作经验
	private class WorkexpAsyncTask extends CommonAsyncTask
	{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// An id of 0 skips the request, so result stays "" and onPostExecute fills the form
			// for a new entry.
			if(!((Integer)getIntent().getIntExtra("id", 0)).toString().equals("0"))
			{
				String[] n = {"func","ID"};
				String[] v = {"getworkexp",((Integer) getIntent().getIntExtra("id", 0)).toString()};
				List<NameValuePair> params_str = CommonUtil.ArrayToParams(n, v);
				result = MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, params_str);
			}
			return result;

		}
		@Override
		protected void onPostExecute(String result) {
			//刷新页面
			if(!result.equals(""))
			{
				personalWorkItem=getWorkItem(result);
				// The title shows the post name of the loaded entry.
				mTitleBarTv.setText(personalWorkItem.getCompanypost());
				mStartWorkexpResumeBt.setText(personalWorkItem.getStartdate());
				mEndWorkexpResumeBt.setText(personalWorkItem.getEnddate());
				mCompanynameWorkexpResumeEt.setText(personalWorkItem.getCompanyname());
				mCompanyindWorkexpResumebt.setText(personalWorkItem.getCompanyindustry());
				CompanyIndustryId=personalWorkItem.getCompanyindustryid();//行业缓存
				
				mPostnameWorkexpResumeEt.setText(personalWorkItem.getCompanypost());
				mDescribeWorkexpResumeTv.setText(personalWorkItem.getDescribe());

				// Verify "2" hides the status label, "1" shows it as pending, and any other value
				// shows the rejection text with the server's message.
				if(personalWorkItem.getVerify().equals("2"))
				{
					mWorkexpResumeTv.setVisibility(View.GONE);
				}else if(personalWorkItem.getVerify().equals("1"))
				{
					mWorkexpResumeTv.setVisibility(View.VISIBLE);
					mWorkexpResumeTv.setText("待审核中");
				}
				else 
				{
					mWorkexpResumeTv.setVisibility(View.VISIBLE);
					mWorkexpResumeTv.setText("审核未通过:"+personalWorkItem.getVerifymessage());
				}
				
				Log.e("scope", personalWorkItem.getCompanyscope());
				// companyscope and secretrate must parse as ints and are used directly as indexes
				// into companyscale_list and permission_list.
				initSpinners(getResources().getStringArray(R.array.companyscale_list), mScaleWorkexpResumeSp, Integer.parseInt(personalWorkItem.getCompanyscope()));	
				initSpinners(getResources().getStringArray(R.array.permission_list), mPermissionWorkexpResumeSp, Integer.parseInt(personalWorkItem.getSecretrate()));
				
			}
			else
			{
				// New entry: status hidden, default title, and both spinners start at position 0.
				mWorkexpResumeTv.setVisibility(View.GONE);
				mTitleBarTv.setText("工作经验");
				initSpinners(getResources().getStringArray(R.array.companyscale_list), mScaleWorkexpResumeSp, 0);
				initSpinners(getResources().getStringArray(R.array.permission_list), mPermissionWorkexpResumeSp, 0);
			}
			super.onPostExecute(result);
			}
	}

	/**
	 * Checks a start date chosen in the picker and writes it to the start button as "year-month"
	 * only when every check passes; otherwise a toast is shown and the text is left as it was.
	 */
	public class setDate implements DatePickerDialog.OnDateSetListener
	{
		Button bt;
		public setDate(Button bt) {
			this.bt=bt;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// getTextSize is in pixels, so writing it back in COMPLEX_UNIT_PX keeps the size,
			// rounded down to a whole pixel.
			int size = (int)bt.getTextSize();
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			// Each pick is compared with a newly read current year and month. If today is June
			// 2015 (MONTH 5), picking July 2015 (6) is refused and June is accepted.
			if(year>Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR))//起始不能超过当前
			{
				Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			}else if(year==Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR))
			{
				if(monthOfYear>Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				}

				else if(!mEndWorkexpResumeBt.getText().toString().equals(""))//有结束日期
				{
					// The end text has the "year-month" form, so two nextInt calls read its year
					// and 1-based month.
					String s = mEndWorkexpResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy,mm;
						yy = in.nextInt();
						mm = in.nextInt();

						if(yy<year)
						{
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}
						else if(yy==year)
						{
							// mm is 1-based and monthOfYear 0-based. With end "2015-3", a start of
							// March (2) passes because 3>2, and a start of April (3) is refused;
							// equal months are allowed.
							if(mm<=monthOfYear)
							{
								Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show(); 
							}
							else
								bt.setText(year+"-"+(monthOfYear+1));
						}
						else
							bt.setText(year+"-"+(monthOfYear+1));	
						}
				else
					bt.setText(year+"-"+(monthOfYear+1));
			}
			else {//选择之前日期
				// A start in an earlier year is always in the past, so only the order against the
				// end date is checked.
				if(!mEndWorkexpResumeBt.getText().toString().equals(""))//有结束日期
				{
					String s = mEndWorkexpResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy,mm;
					
					yy = in.nextInt();
					mm = in.nextInt();
					
					if(yy<year)
					{
						Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
					}
					else if(yy==year)
					{
						if(mm<=monthOfYear)
						{
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show(); 
						}
						else
							bt.setText(year+"-"+(monthOfYear+1));
					}
					else
						bt.setText(year+"-"+(monthOfYear+1));
				}
				else
					bt.setText(year+"-"+(monthOfYear+1));
			}
		}
	}

	/**
	 * Mirror of setDate for the end button: the same future check, then a check that the start
	 * date is not later than the pick.
	 */
	@SuppressLint("SimpleDateFormat")
	public class setDate2 implements DatePickerDialog.OnDateSetListener
	{
		Button bt;
		public setDate2(Button bt) {
			this.bt=bt;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			int size = (int)bt.getTextSize();
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			// Future dates are refused for the end as for the start, with the current year and
			// month read again for each pick.
			if(year>Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR))//不能超过当前
			{
				Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			}else if(year==Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR))
			{
				if(monthOfYear>Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH))
				{
					Toast.makeText(getApplicationContext(), "温馨提示,起始时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				}
				else if(!mStartWorkexpResumeBt.getText().toString().equals("")){//有起始日期

					String s = mStartWorkexpResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy,mm;
					yy = in.nextInt();
					mm = in.nextInt();
					
					// mm is 1-based from the start text and monthOfYear is 0-based. With a start
					// of "2015-3", an end of 2015 February (1) is refused because 3>1+1, and an end
					// of March (2) is accepted.
					if(yy>year)//终止时间不能小于起始时间
					{
						Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
					}
					else if(yy==year)
					{
						if(mm>monthOfYear+1)
						{
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show(); 
						}
						else
							bt.setText(year+"-"+(monthOfYear+1));
					}
					else
						bt.setText(year+"-"+(monthOfYear+1));
				}
				else
					bt.setText(year+"-"+(monthOfYear+1));
			}
			else {//选择之前日期
				// For a past year only the order check is left; with no start date set, any past
				// month is written.
				if(!mStartWorkexpResumeBt.getText().toString().equals("")){//有起始日期

					String s = mStartWorkexpResumeBt.getText().toString().replaceAll("-", " ");
					Scanner in=new Scanner(s);
					int yy,mm;
						yy = in.nextInt();
						mm = in.nextInt();
						
						if(yy>year)//终止时间不能小于起始时间
						{
							Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
						}
						else if(yy==year)
						{
							if(mm>monthOfYear+1)
							{
								Toast.makeText(getApplicationContext(), "温馨提示,终止时间不能小于起始时间", Toast.LENGTH_SHORT).show(); 
							}
							else
								bt.setText(year+"-"+(monthOfYear+1));
						}
						else
							bt.setText(year+"-"+(monthOfYear+1));
				}
				else
					bt.setText(year+"-"+(monthOfYear+1));
			}
		}
	}
}
