/*
 * Loads the user's basic resume profile from the server, fills an editable form with it, and posts
 * the edited values back. onCreate binds the views through inits, attaches the listeners, and
 * starts BasicResumeAsyncTask, which sends func=getbasic. That task parses the reply with
 * getBasicItem and fills the text fields, spinners, place buttons and the Census/PeopleFile ids.
 * Hometown and current address are chosen in SelectNextActivity and come back through
 * onActivityResult, which stores the id of the last selected item. Save validates the form, then
 * SaveBasicAsyncTask sends func=savebasic and finishes the activity when the reply's Status is
 * "1".
 */
package com.ixdetia.findjob;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.PersonalBasicItem;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.control.SelectNextActivity;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseinfoResumeActivity extends CommonActivity {

	/**
	 * Log tag used by the Log.e calls in onActivityResult.
	 */
	String TAG = "FINDJOBS_BASEINFORESUMEACTIVITY";
	
	/**
	 * Holds the profile from the latest load reply; BasicResumeAsyncTask replaces it with whatever
	 * getBasicItem returns.
	 */
	private PersonalBasicItem personalBasicItem = new PersonalBasicItem();
	
	TextView mTitleBarTv,mVerifyBaseinfoResumeTv;	
	TextView mTitletipBaseinfoResumeTv,mNametipBaseinfoResumeTv;
	TextView mCellphonetipBaseinfoResumeTv,mEmailtipBaseinfoResumeTv;
	Button mCancelBarBt,mSaveBarBt;
	Button mHometownBaseinfoResumeBt,mBirthBaseinfoResumeBt,mAddrBaseinfoResumeBt;
	EditText mTitleBaseinfoResumeEt,mNameBaseinfoResumeEt;
	EditText mCellphoneBaseinfoResumeEt,mEmailBaseinfoResumeEt;
	Spinner mSexBaseinfoResumeSp,mStatusBaseinfoResumeSp;
	Spinner mDegreeBaseinfoResumeSp,mWorkyearsBaseinfoResumeSp;
	
	
	/**
	 * Census and PeopleFile hold region ids, not display names, and are set by the load task or
	 * the place pickers; the other strings are filled by SaveBasicAsyncTask just before posting.
	 */
	String PeopleName,Sex,Tel,Email,Record,WorkYear,Census,Birthday,PeopleFile,Title,JobState;
	/**
	 * Verification flags from the loaded profile; a value of "2" makes onPostExecute lock the
	 * related inputs.
	 */
	String telverify,emailverify,identityverify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_baseinfo);
		
		inits();
		
		mTitleBarTv.setText("基本信息");
		
		mCancelBarBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mSaveBarBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows its toast and returns, so the
				// user sees one message at a time; the save task starts only when every check
				// passes.
				if(mNameBaseinfoResumeEt.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,姓名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if((mSexBaseinfoResumeSp.getSelectedItemPosition()+"").equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,性别不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if(mCellphoneBaseinfoResumeEt.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,电话不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if(mEmailBaseinfoResumeEt.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,邮件不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if((mDegreeBaseinfoResumeSp.getSelectedItemPosition()+"").equals("0")){
					Toast.makeText(getApplicationContext(), "温馨提示,学历不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if((mWorkyearsBaseinfoResumeSp.getSelectedItemPosition()+"").equals("0")){
					Toast.makeText(getApplicationContext(), "温馨提示,工作年限不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if(Census==null||Census.equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,籍贯不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if(mBirthBaseinfoResumeBt.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,出生日期不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if(PeopleFile==null||PeopleFile.equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,现居住地不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if(mTitleBaseinfoResumeEt.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,履历名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if((mStatusBaseinfoResumeSp.getSelectedItemPosition()+"").equals("")){
					Toast.makeText(getApplicationContext(), "温馨提示,求职状态不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else	if((mNameBaseinfoResumeEt.getText().length()<2)){
					Toast.makeText(getApplicationContext(), "温馨提示,姓名至少要2个字", Toast.LENGTH_SHORT).show();
					return;
				}					
				
				// An AsyncTask instance can run only once, so each click creates a new one.
				SaveBasicAsyncTask Save = new SaveBasicAsyncTask();
				Save.execute("");				
			}
		});
		
		// Each text field is paired with its tip view; myEditOnfocusChange shows the tip while the
		// field has focus and shows an edit icon otherwise.
		mTitleBaseinfoResumeEt.setOnFocusChangeListener(new myEditOnfocusChange(mTitleBaseinfoResumeEt,mTitletipBaseinfoResumeTv));
		mNameBaseinfoResumeEt.setOnFocusChangeListener(new myEditOnfocusChange(mNameBaseinfoResumeEt,mNametipBaseinfoResumeTv));
		mCellphoneBaseinfoResumeEt.setOnFocusChangeListener(new myEditOnfocusChange(mCellphoneBaseinfoResumeEt,mCellphonetipBaseinfoResumeTv));
		mEmailBaseinfoResumeEt.setOnFocusChangeListener(new myEditOnfocusChange(mEmailBaseinfoResumeEt,mEmailtipBaseinfoResumeTv));
		
		mBirthBaseinfoResumeBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // These start as today's date and are kept when the button text is empty or
				  // cannot be parsed.
				  int year;
				  int month;
				  int day;
				  Calendar d = Calendar.getInstance(Locale.CHINA);
				  Date myDate = new Date(); 
				  d.setTime(myDate); 
				  year = d.get(Calendar.YEAR); 
				  // 1-based like the month parsed from the button text
				  month = d.get(Calendar.MONTH) + 1;
				  day = d.get(Calendar.DAY_OF_MONTH);
				
				Button button = (Button)v;

				// Start the picker at the date shown on the button ("yyyy-M-d")
				if (button.getText().toString() != "")
				{
					// Dashes become spaces so Scanner can read three ints; "1990-5-12" gives year
					// 1990, month 5, day 12. If parsing stops partway, the values already read
					// stay and the rest keep today's date.
					String s = button.getText().toString().replaceAll("-", " ");
					Scanner in = new Scanner(s);
					try
					{
					year = in.nextInt();
					month = in.nextInt();
					day = in.nextInt();
				    } catch (Exception e) { } 					
				}
				
				// DatePickerDialog takes a 0-based month, so "1990-5-12" opens at month index 4.
				DatePickerDialog dlg = 
				new DatePickerDialog(
				BaseinfoResumeActivity.this, new setBirthDate(),year,month-1, day);
				dlg.show();
			}
		});
		
		mHometownBaseinfoResumeBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The picker starts at province level with parent id "-1"; its result returns
				// under REQUEST_HOMETOWN and is handled in onActivityResult.
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_HOMETOWN);
				i.putExtra(MyConstant.INTENT_STR_TYPE,MyConstant.INTENT_STR_TYPE_PROVINCE);
				i.putExtra(MyConstant.INTENT_STR_ITEMID,"-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "籍贯");
				i.setClass(BaseinfoResumeActivity.this, SelectNextActivity.class);
				startActivityForResult(i,MyConstant.REQUEST_HOMETOWN);
			}
		});
		
		mAddrBaseinfoResumeBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_ADDR);
				i.putExtra(MyConstant.INTENT_STR_TYPE,MyConstant.INTENT_STR_TYPE_PROVINCE);
				i.putExtra(MyConstant.INTENT_STR_ITEMID,"-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "现居住地");
				i.setClass(BaseinfoResumeActivity.this, SelectNextActivity.class);
				startActivityForResult(i,MyConstant.REQUEST_ADDR);
			}
		});
		
		// The form is filled asynchronously, so its fields stay empty until the server reply
		// arrives.
		BasicResumeAsyncTask BasicResume = new BasicResumeAsyncTask();
		BasicResume.execute("");
		
		// Registers this screen with the application-wide MyApplication instance.
		MyApplication.getInstance().addActivity(this);
	}
	
	
	private void inits(){
		mTitleBarTv = (TextView) findViewById(R.id.edit_bar_title_tv);
		
		mVerifyBaseinfoResumeTv = (TextView) findViewById(R.id.verify_baseinfo_resume_tv);
		mTitletipBaseinfoResumeTv = (TextView) findViewById(R.id.titletip_baseinfo_resume_tv);
		mNametipBaseinfoResumeTv = (TextView) findViewById(R.id.nametip_baseinfo_resume_tv);
		mCellphonetipBaseinfoResumeTv = (TextView) findViewById(R.id.cellphonetip_baseinfo_resume_tv);
		mEmailtipBaseinfoResumeTv = (TextView) findViewById(R.id.emailtip_baseinfo_resume_tv);
		
		mCancelBarBt = (Button) findViewById(R.id.edit_bar_cancel_bt);
		mSaveBarBt = (Button) findViewById(R.id.edit_bar_save_bt);		
		mHometownBaseinfoResumeBt = (Button) findViewById(R.id.hometown_baseinfo_resume_bt);	
		mBirthBaseinfoResumeBt = (Button) findViewById(R.id.birth_baseinfo_resume_bt);
		mAddrBaseinfoResumeBt = (Button) findViewById(R.id.addr_baseinfo_resume_bt);
		
		mTitleBaseinfoResumeEt = (EditText) findViewById(R.id.title_baseinfo_resume_et);			
		mNameBaseinfoResumeEt = (EditText) findViewById(R.id.name_baseinfo_resume_et);
		mCellphoneBaseinfoResumeEt = (EditText) findViewById(R.id.cellphone_baseinfo_resume_et);
		mEmailBaseinfoResumeEt = (EditText) findViewById(R.id.email_baseinfo_resume_et);		
			
		mSexBaseinfoResumeSp = (Spinner) findViewById(R.id.sex_baseinfo_resume_sp);
		mStatusBaseinfoResumeSp = (Spinner) findViewById(R.id.status_baseinfo_resume_sp);
		mDegreeBaseinfoResumeSp = (Spinner) findViewById(R.id.degree_baseinfo_resume_sp);
		mWorkyearsBaseinfoResumeSp = (Spinner) findViewById(R.id.workyears_baseinfo_resume_sp);
	}
	
	/**
	 * Builds an adapter with the custom spinner layout and selects defaultselect, which must be a
	 * valid index into list.
	 */
	private void initSpinners(String list[],Spinner sp,int defaultselect){
		ArrayAdapter<String> myTmpAdapter = null;
		myTmpAdapter = new ArrayAdapter<String>(this,
															   			R.layout.custom_spinner_usualform,															   
															   			list);

		myTmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(myTmpAdapter);
		
		sp.setSelection(defaultselect);
	}
	
	/**
	 * Expects a JSON object whose "val" array holds the profile as its first element, which Gson
	 * maps onto PersonalBasicItem. On a JSONException, an empty PersonalBasicItem is returned.
	 */
	private PersonalBasicItem getBasicItem(String str) {
		PersonalBasicItem personalBasicItem = new PersonalBasicItem();
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("val");
			String demo = jsonArray.getJSONObject(0).toString();
			Gson gson = new Gson();
			personalBasicItem = gson.fromJson(demo, PersonalBasicItem.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personalBasicItem;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The returned list runs from the top level downward. Names are joined with two spaces
		// each for display, and the last item's id is kept; for [A, B] the button shows "A  B  "
		// and PeopleFile becomes B's id.
		if(requestCode == MyConstant.REQUEST_ADDR){
			if(resultCode == MyConstant.RESULT_OK_ADDR){				
				List<SelectItem> list = (List<SelectItem>) data.getExtras().getSerializable(MyConstant.SELECTEDLIST_ADDR);
				
				Log.e(TAG, "list size = "+list.size());
				String tmp="";
				for(int v = 0;v<list.size();v++){
					Log.e(TAG, "list item = "+list.get(v).getId());
					tmp+=list.get(v).getName()+"  ";
				}
				PeopleFile = list.get(list.size()-1).getId();
				
				mAddrBaseinfoResumeBt.setText(tmp);
			}
		}
		else if(requestCode == MyConstant.REQUEST_HOMETOWN){
			if(resultCode == MyConstant.RESULT_OK_HOMETOWN){				
				// Same handling as the address branch, but it stores the last id in Census.
				List<SelectItem> list = (List<SelectItem>) data.getExtras().getSerializable(MyConstant.SELECTEDLIST_HOMETOWN);
				String tmp="";
				for(int v = 0;v<list.size();v++){
					Log.e(TAG, "list item = "+list.get(v).getId());
					tmp+=list.get(v).getName()+"  ";
				}
				Census =  list.get(list.size()-1).getId();
				mHometownBaseinfoResumeBt.setText(tmp);
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
			
	private class BasicResumeAsyncTask extends CommonAsyncTask{
		@Override
		protected String doInBackground(String... params) {

			String[] n = {"func"};
			String[] v = {"getbasic"};
		
			// ArrayToParams pairs the names in n with the values in v by index.
			return MyOperation.doCommonPost(getApplicationContext(),MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n, v));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty reply leaves the form untouched; only the base onPostExecute runs.
			if(!result.equals("")){

				
				personalBasicItem = getBasicItem(result);
				
				// Verify "2" hides the notice, "1" or an empty value shows the pending text, and
				// any other value shows the rejection with its reason.
				if(personalBasicItem.getVerify().equals("2")){
					mVerifyBaseinfoResumeTv.setVisibility(View.GONE);
				}
				else{
					if(personalBasicItem.getVerify().equals("1") || personalBasicItem.getVerify().equals("")){
						mVerifyBaseinfoResumeTv.setVisibility(View.VISIBLE);
						mVerifyBaseinfoResumeTv.setText("待审核中...");
					}
					else{
						mVerifyBaseinfoResumeTv.setVisibility(View.VISIBLE);
						mVerifyBaseinfoResumeTv.setText("审核未通过:"+personalBasicItem.getVerifyreason());
					}
				}
				
				mTitleBaseinfoResumeEt.setText(personalBasicItem.getTitle());
				mNameBaseinfoResumeEt.setText(personalBasicItem.getPeoplename());
				mCellphoneBaseinfoResumeEt.setText(personalBasicItem.getTelphone());
				mEmailBaseinfoResumeEt.setText(personalBasicItem.getContactemail());
				
				String sex[] = getResources().getStringArray(R.array.sex_list);
				// The stored sex value is used directly as the spinner position.
				initSpinners(sex,mSexBaseinfoResumeSp,Integer.parseInt(personalBasicItem.getSex()));				
	
				// An empty job state selects the first entry; otherwise the stored number is the
				// position.
				if (personalBasicItem.getJobstate().equals("")){
					String status[] = {"考虑换工作","正在找工作","不想找工作"};
					initSpinners(status,mStatusBaseinfoResumeSp,Integer.parseInt("0"));					
				}
				else{
					String strJobState[] = {"考虑换工作","正在找工作","不想找工作"};
					initSpinners(strJobState,mStatusBaseinfoResumeSp,Integer.parseInt(personalBasicItem.getJobstate()));					
				}
				
				String degree[] = getResources().getStringArray(R.array.degree_list);
				// Degree and work-year values are shifted by one because position 0 is the
				// placeholder, so a stored value of 0 selects position 1; the save task reverses
				// this.
				initSpinners(degree,mDegreeBaseinfoResumeSp,Integer.parseInt(personalBasicItem.getDgree())+1);
				
				if (!personalBasicItem.getWorkyear().equals("")){
					String workyears[] = getResources().getStringArray(R.array.workyears_list);
					initSpinners(workyears,mWorkyearsBaseinfoResumeSp,Integer.parseInt(personalBasicItem.getWorkyear())+1);					
					}
				else{
					String workyears[] = getResources().getStringArray(R.array.workyears_list);
					initSpinners(workyears,mWorkyearsBaseinfoResumeSp,Integer.parseInt("0"));					
				}
					
				// The buttons show place names while Census and PeopleFile keep the ids, so a
				// place the user does not change is saved with its loaded id.
				mHometownBaseinfoResumeBt.setText(personalBasicItem.getCensus());				
				mBirthBaseinfoResumeBt.setText(personalBasicItem.getBirthday());
				Birthday = personalBasicItem.getBirthday();
				mAddrBaseinfoResumeBt.setText(personalBasicItem.getPeoplefile());
				
				Census = personalBasicItem.getCensusid();
				PeopleFile = personalBasicItem.getPeoplefileid();
				
				telverify = personalBasicItem.getTelverify();
				emailverify = personalBasicItem.getEmailverify();
				identityverify = personalBasicItem.getIdentityverify();
				// A verified phone makes the phone field unfocusable, and a verified email does
				// the same for the email field.
				if(telverify.equals("2"))
					mCellphoneBaseinfoResumeEt.setFocusable(false);
				
				if(emailverify.equals("2"))
					mEmailBaseinfoResumeEt.setFocusable(false);
				
				// A verified phone also locks the name, birth date and sex inputs.
				if(telverify.equals("2")){
					mNameBaseinfoResumeEt.setFocusable(false);
					mBirthBaseinfoResumeBt.setEnabled(false);
					mSexBaseinfoResumeSp.setEnabled(false);
				}
			}		
			
			super.onPostExecute(result);
		}
	}
	
	private class SaveBasicAsyncTask extends CommonAsyncTask{
		@Override
		protected String doInBackground(String... params) {
			// Reads the current form state. Census and PeopleFile are not read from views; they
			// come from the load reply or the pickers.
			PeopleName = mNameBaseinfoResumeEt.getText().toString();
			Sex = mSexBaseinfoResumeSp.getSelectedItemPosition()+"";
			Tel = mCellphoneBaseinfoResumeEt.getText().toString();
			Email = mEmailBaseinfoResumeEt.getText().toString();
			Record = (mDegreeBaseinfoResumeSp.getSelectedItemPosition()-1)+"";
			WorkYear = (mWorkyearsBaseinfoResumeSp.getSelectedItemPosition()-1)+"";
			Birthday = mBirthBaseinfoResumeBt.getText().toString();
			Title = mTitleBaseinfoResumeEt.getText().toString();
			JobState = mStatusBaseinfoResumeSp.getSelectedItemPosition()+"";
			
			
			// n and v are parallel arrays, so every name must stay at the same index as its value.
			String[] n = {"func","PeopleName","Sex","Tel","Email","Record","WorkYear","Census","Birthday","PeopleFile","Title","JobState"};
			String[] v = {"savebasic",PeopleName,Sex,Tel,Email,Record,WorkYear,Census,Birthday,PeopleFile,Title,JobState};
			
			return MyOperation.doCommonPost(getApplicationContext(),MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(n, v));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty reply shows no toast and keeps the activity open.
			if(!result.equals("")){
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					// Status "1" means the save succeeded and closes the screen. Any other status,
					// or a reply that is not valid JSON, shows the failure toast and keeps the
					// form open for another try.
					if(jsonObject.getString("Status").equals("1")){
						Toast.makeText(getApplicationContext(), "保存成功,转回中心页", Toast.LENGTH_SHORT).show();
						finish();
					}
					else{
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					}				
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}			
			}	
		super.onPostExecute(result);
		}
	}
	
	/**
	 * Toggles a field's tip text and trailing edit icon as the field gains or loses focus.
	 */
	public class myEditOnfocusChange implements View.OnFocusChangeListener{
		
		EditText tmpet;
		TextView tmptv;
		
		public myEditOnfocusChange(EditText et,TextView tv){
			this.tmpet = et;
			this.tmptv = tv;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				tmptv.setVisibility(View.VISIBLE);
				tmpet.setCompoundDrawables(null, null,null, null);
			}else {
				tmptv.setVisibility(View.GONE);
				// setCompoundDrawables needs explicit bounds, so the icon is sized to 16dp square
				// after converting to pixels.
				Drawable tmpicon = getResources().getDrawable(R.drawable.icon_edit);
				tmpicon.setBounds(0, 0, CommonUtil.DensityUtil.dp2px(getApplicationContext(),16.0F), CommonUtil.DensityUtil.dp2px(getApplicationContext(),16.0F));
				tmpet.setCompoundDrawables(null, null,tmpicon, null);
			}				
		}				
	}
	
	public class setBirthDate implements DatePickerDialog.OnDateSetListener{

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	// Re-applies the current size in pixels before changing the text.
	    	int size = (int)mBirthBaseinfoResumeBt.getTextSize();
	    	mBirthBaseinfoResumeBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	        // Writes "yyyy-M-d" without zero padding, which the birth-date click handler parses
	        // back; monthOfYear is 0-based, so year 1990, monthOfYear 4, day 12 becomes
	        // "1990-5-12".
	        mBirthBaseinfoResumeBt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	    }
	}	
}
