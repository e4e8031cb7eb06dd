/*
 * Runs the account sign-up screen. It gathers job preferences and personal details, keeps each
 * answer as a draft in a private preferences file, restores that draft when the screen opens,
 * checks the form and posts it to the server. onCreate first binds the widgets through inits, then
 * attaches listeners, and then calls LoadData. Picker buttons start selection activities, and
 * their choices come back through onActivityResult. Spinners, text fields and the date dialog
 * write straight to the shared editor. The submit button runs the validation chain and then
 * CreateAccountAsyncTask. The send-code button runs SendVcodeAsyncTask, which starts a countdown
 * on that button when the server reports success.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.control.CustomCountDownTimer;
import com.ixdetia.findjob.control.SelectExpandActivity;
import com.ixdetia.findjob.control.SelectNextActivity;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the countdown timer's listener so the timer can hand back the send-code button it is
 * changing.
 */
public class CreateAccountActivity extends CommonActivity implements
		CustomCountDownTimer.onTargetChangeListener {

	// 注册顶部标题栏
	Button mBackBarBt;
	ImageView mLogoBarIv;
	TextView mTitleBarTv;
	// 期望工作点 按钮
	Button mPreferPostCreateAccountBt, mPreferIndCreateAccountBt,
			mPreferAddrCreateAccountBt;
	// 期望工作点 ID
	String preferpost, preferind, preferaddr;

	// 期望工作点 Data
	String Data_preferind = "Data_preferind";
	/**
	 * Keys in the draft file. Picker choices are stored under these keys as one string of the form
	 * "ids|display text", and LoadData splits it back apart on the "|".
	 */
	String Data_preferpost = "Data_preferpost";
	String Data_preferaddr = "Data_preferaddr";

	/**
	 * Shared by every listener in the activity. Each write calls commit() at once, so the draft
	 * stays on disk even if the screen is left part way through.
	 */
	SharedPreferences sps;
	SharedPreferences.Editor editor;

	// 期望职位薪水 Spinner
	Spinner mPreferSalaryCreateAccoutSp;
	String Data_prefersalary = "Data_prefersalary";

	// 到岗时间 Spinner
	Spinner mWorkstartCreateAccountSp;
	String Data_preferworkstart = "Data_preferworkstart";

	// 现居住地
	Button mAddrCreateAccountBt;
	/**
	 * Id of the last item in the residence selection list. An empty string means nothing is chosen
	 * yet, and that blocks submission.
	 */
	String peoplefile;
	String Data_peoplefile = "Data_peoplefile";

	// 职业期望 标题
	EditText mResumeTitleCreateAccountEt;
	// 职业期望，求职状态
	Spinner mStatusCreateAccountSp;
	// 最高学历
	Spinner mDegreeCreateAccountSp;
	// 工作年限
	Spinner mWorkexpCreateAccountSp;

	String Data_title = "Data_title";
	String Data_status = "Data_status";
	String Data_degree = "Data_degree";
	String Data_workexp = "Data_workexp";

	// 个人资料
	// 真实姓名
	EditText mRealnameCreateAccountEt;
	// 性别
	RadioGroup mSexCreateAccountRg;
	// 籍贯
	Button mHometownCreateAccountBt;
	/**
	 * Id of the last item in the hometown selection list. Like peoplefile, an empty string means
	 * nothing is chosen and fails validation.
	 */
	String census;
	String Data_name = "Data_name";
	String Data_sex = "Data_sex";
	String Data_census = "Data_census";

	// 出生年月
	Button mBirthCreateAccountBt;
	/**
	 * Zero means the date is unset. The month is zero-based, as DatePicker reports it, and only
	 * birthyear is checked before submission.
	 */
	int birthyear, birthmonth, birthday;
	String Data_birthyear = "Data_birthyear";

	// 手机验证码
	EditText mPwdCreateAccountEt, mRepwdCreateAccountEt,
			mVcodeCreateAcccountEt, mMobileCreateAccountEt;
	Button mSendvcodeCreateAccountBt;
	String Data_phone = "Data_phone";

	CheckBox mProtacalCreateAccountCb;

	Button mCommitCreateAccountBt;

	String TAG = "86FINDJOBS_CREATEACCOUNT";

	/**
	 * Filled in only at submit time, from the spinner positions, just before the request is built.
	 */
	String salary,startjob;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inits must run before anything here touches a widget field, because every field it sets
		// starts out null.
		setContentView(R.layout.activity_create_account);
		inits();

		// The draft store. Every saved answer goes through editor, and the whole file is cleared
		// only after a registration succeeds.
		sps = this.getSharedPreferences("CeaateAccountData", MODE_PRIVATE);
		editor = sps.edit();

		// Empty strings and zeros mean "not chosen", and these are the exact values the submit
		// checks look for. LoadData may overwrite them from the draft.
		preferpost = "";
		preferind = "";
		preferaddr = "";

		peoplefile = "";
		census = "";
		birthyear = 0;
		birthmonth = 0;
		birthday = 0;

		// 注册顶部标题栏
		mBackBarBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("注册八六账号");
		mTitleBarTv.setVisibility(View.VISIBLE);

		// Position 0 of each form spinner is treated as a placeholder that submission rejects. The
		// chosen position, not the text, is what gets saved to the draft.
		String[] mPreferSalaryList = getResources().getStringArray(
				R.array.salary_list);
		ArrayAdapter<String> myPreferSalaryAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_usualform, mPreferSalaryList);
		myPreferSalaryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPreferSalaryCreateAccoutSp.setAdapter(myPreferSalaryAdapter);
		mPreferSalaryCreateAccoutSp.setSelection(0);
		mPreferSalaryCreateAccoutSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						editor.putInt(Data_prefersalary, position).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Same pattern as the salary spinner. The stored position is later turned into a
		// zero-based start code at submit.
		String[] mWorkstartList = getResources()
				.getStringArray(R.array.workstart_list);
		ArrayAdapter<String> mWorkstartAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_usualform, mWorkstartList);
		mWorkstartAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mWorkstartCreateAccountSp.setAdapter(mWorkstartAdapter);
		mWorkstartCreateAccountSp.setSelection(0);
		mWorkstartCreateAccountSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						editor.putInt(Data_preferworkstart, position).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		String[] myLoginStatusList = getResources().getStringArray(
				R.array.login_status_list);
		ArrayAdapter<String> myLoginStatusAdatper = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_usualform, myLoginStatusList);
		myLoginStatusAdatper
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatusCreateAccountSp.setAdapter(myLoginStatusAdatper);
		mStatusCreateAccountSp.setSelection(0);
		mStatusCreateAccountSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// hideSoftInputFromWindow hides the keyboard only while it is showing.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive())
							imm.hideSoftInputFromWindow(parent.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						editor.putInt(Data_status, position).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Opens a date dialog preset to today. setBirthDate receives the chosen date and stores
		// it.
		mBirthCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建日期控件
				// 以当前日期作为对话框的初始值
				Calendar d = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				d.setTime(myDate);
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dlg = new DatePickerDialog(
						CreateAccountActivity.this, new setBirthDate(), year,
						month, day);
				dlg.show();
			}
		});

		String[] mDegreeList = getResources()
				.getStringArray(R.array.degree_list);
		ArrayAdapter<String> myDegreeAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_usualform, mDegreeList);
		myDegreeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDegreeCreateAccountSp.setAdapter(myDegreeAdapter);
		mDegreeCreateAccountSp.setSelection(0);
		mDegreeCreateAccountSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						editor.putInt(Data_degree, position).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		String[] mWorkexpList = getResources().getStringArray(
				R.array.workexp_list);
		ArrayAdapter<String> myWorkexpAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_usualform, mWorkexpList);
		myWorkexpAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mWorkexpCreateAccountSp.setAdapter(myWorkexpAdapter);
		mWorkexpCreateAccountSp.setSelection(0);
		mWorkexpCreateAccountSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						editor.putInt(Data_workexp, position).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Starts SelectExpandActivity with root id "-1" and an item count of 3. The chosen posts
		// come back in onActivityResult under REQUEST_POST.
		mPreferPostCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_POST);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "请选择意向职位");
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_POST);
				i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 3);
				i.setClass(CreateAccountActivity.this,
						SelectExpandActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_POST);
			}
		});

		// Uses SelectNextActivity rather than the expandable picker, and also passes an item count
		// of 3.
		mPreferIndCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_INDUSTRY);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "请选择行业名称");
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_INDUSTRY);
				i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 3);
				i.setClass(CreateAccountActivity.this,
						SelectNextActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_INDUSTRY);

			}
		});

		// Preferred-location picker. It passes 5 as the item count extra.
		mPreferAddrCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_PREFERADDR);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "期望地点");
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_PREFERADDR);
				i.putExtra(MyConstant.INTENT_STR_ITEMNUM, 5);
				i.setClass(CreateAccountActivity.this,
						SelectNextActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_PREFERADDR);

			}
		});
		// Hometown and residence pickers both start from the province type and pass no item count.
		// Each result keeps only the last item's id.
		mHometownCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_HOMETOWN);
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_PROVINCE);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "籍贯");
				i.setClass(CreateAccountActivity.this,
						SelectNextActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_HOMETOWN);
			}

		});

		mAddrCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(MyConstant.INTENT_PARENT, MyConstant.INTENT_REQUEST_ADDR);
				i.putExtra(MyConstant.INTENT_STR_TYPE, MyConstant.INTENT_STR_TYPE_PROVINCE);
				i.putExtra(MyConstant.INTENT_STR_ITEMID, "-1");
				i.putExtra(MyConstant.INTENT_STR_ITEMNAME, "现居住地");
				i.setClass(CreateAccountActivity.this,
						SelectNextActivity.class);
				startActivityForResult(i, MyConstant.REQUEST_ADDR);
			}

		});

		// A code is requested only after the number passes MobileValidate. Otherwise a dialog is
		// shown and nothing is sent.
		mSendvcodeCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonValidate.MobileValidate(mMobileCreateAccountEt
						.getText().toString())) {
					SendVcodeAsyncTask Send = new SendVcodeAsyncTask();
					Send.execute(mMobileCreateAccountEt.getText().toString());
				} else {
					ShowAlertDialog("请正确填写您的手机号码");
				}
			}

		});

		// Saves on focus loss only. Empty text is never written, so clearing the field keeps
		// whatever non-empty value was stored before.
		mResumeTitleCreateAccountEt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!mResumeTitleCreateAccountEt.hasFocus()) {
							String tmpsString = mResumeTitleCreateAccountEt
									.getText().toString();
							if (!tmpsString.equals("")) {
								editor.putString(Data_title, tmpsString)
										.commit();
							}
						}
					}
				});

		mRealnameCreateAccountEt
				.setOnFocusChangeListener((new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!mRealnameCreateAccountEt.hasFocus()) {
							String tmpsString = mRealnameCreateAccountEt
									.getText().toString();
							if (!tmpsString.equals("")) {
								editor.putString(Data_name, tmpsString)
										.commit();
							}
						}
					}
				}));

		mMobileCreateAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!mMobileCreateAccountEt.hasFocus()) {
					String tmpsString = mMobileCreateAccountEt.getText()
							.toString();
					if (!tmpsString.equals("")) {
						editor.putString(Data_phone, tmpsString).commit();
					}
				}
			}
		});
		// Reads every field, runs the checks in order, and sends the request only if all of them
		// pass.
		mCommitCreateAccountBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tmpReseumetitle = mResumeTitleCreateAccountEt.getText()
						.toString();
				String tmpRealname = mRealnameCreateAccountEt.getText()
						.toString();
				String tmpMobile = mMobileCreateAccountEt.getText().toString();
				String tmpVcode = mVcodeCreateAcccountEt.getText().toString();
				String tmpPassword = mPwdCreateAccountEt.getText().toString();
				String tmpRepassword = mRepwdCreateAccountEt.getText()
						.toString();
				// RadioGroup returns -1 when no button is checked, and that value falls through to
				// the "please choose sex" branch.
				int tmpSex = mSexCreateAccountRg.getCheckedRadioButtonId();
				boolean tmpReaded = mProtacalCreateAccountCb.isChecked();
				boolean tmpFlag = true;

				// An else-if chain: the first failing check shows its message and skips the rest.
				// For example, an empty post hides every later error until it is fixed.
				if (preferpost.equals("")) {
					ShowAlertDialog("请选择意向职位");
					tmpFlag = false;
				} else if (preferind.equals("")) {
					ShowAlertDialog("请选择意向行业");
					tmpFlag = false;
				} else if (preferaddr.equals("")) {
					ShowAlertDialog("请选择期望地点");
					tmpFlag = false;
				}else if(mPreferSalaryCreateAccoutSp.getSelectedItemPosition() == 0){
					ShowAlertDialog("请选择期望薪水");
					tmpFlag = false;
				}else if(mWorkstartCreateAccountSp.getSelectedItemPosition() == 0){
					ShowAlertDialog("请选择到岗时间");
					tmpFlag = false;
				}else if(tmpReseumetitle.equals("")){
					ShowAlertDialog("请填写履历名称");
					tmpFlag = false;
				}else if(tmpRealname.equals("")){
					ShowAlertDialog("请填写姓名");
					tmpFlag = false;
				}else if(mStatusCreateAccountSp.getSelectedItemPosition() == 0){
					ShowAlertDialog("请选择求职状态");
					tmpFlag = false;
				}else if(mDegreeCreateAccountSp.getSelectedItemPosition() == 0){
					ShowAlertDialog("请选择最高学历");
					tmpFlag = false;
				}else if(mWorkexpCreateAccountSp.getSelectedItemPosition() == 0){
					ShowAlertDialog("请选择工作年限");
					tmpFlag = false;
				}else if(census.equals("")){
					ShowAlertDialog("请选择籍贯");
					tmpFlag = false;
				}else if (birthyear <= 0){
					ShowAlertDialog("请选择出生日期");
					tmpFlag = false;
				}else if(peoplefile.equals("")){
					ShowAlertDialog("请选择现居住地");
					tmpFlag = false;
				}else if(!CommonValidate.MobileValidate(tmpMobile)){
					ShowAlertDialog("请输入正确的手机号码");
					tmpFlag = false;
				}else if(tmpVcode.equals("")){
					ShowAlertDialog("请输入您收到的验证码");
					tmpFlag = false;
				}else if(tmpFlag && !CommonValidate.PasswordValidate(tmpPassword)){
					if(CommonValidate.PasswordValidateLength(tmpPassword)){
						ShowAlertDialog("密码过长，长度应为6-16个字符");
					}else{
						ShowAlertDialog("密码过短，长度应为6-16个字符");
					}
					
					tmpFlag = false;
				}else if(tmpFlag && !tmpPassword.equals(tmpRepassword)){
					ShowAlertDialog("两次密码输入不一致");
					tmpFlag = false;
				}else if(tmpFlag && !tmpReaded){
					ShowAlertDialog("请勾选八六人才网服务声明");
					tmpFlag = false;
				}else if(tmpFlag){
					if(tmpSex ==R.id.sex_createaccount_male ){
						tmpSex = 0;
					}else if(tmpSex == R.id.sex_createaccount_famale){
						tmpSex = 1;
					}else{
						ShowAlertDialog("请选择性别");
						tmpFlag = false;
					}
				}
				
				if(tmpFlag){
					//删除最后一个逗号
					if(preferpost.endsWith(",")) preferpost = preferpost.substring(0, preferpost.length()-1);
					if(preferind.endsWith(",")) preferind = preferind.substring(0, preferind.length()-1);
					if(preferaddr.endsWith(",")) preferaddr = preferaddr.substring(0, preferaddr.length()-1);
					
					//筛选薪水
					String[] salaryItems =  getResources().getStringArray(R.array.salary_list);
					int salaryPos =  mPreferSalaryCreateAccoutSp.getSelectedItemPosition();
					salary = salaryItems[salaryPos];
					if(salary.equals("10000以上")) salary = "10000-99999";
					
					// The spinner's first entry is a placeholder that validation rejects, so
					// position minus one gives a zero-based index over the real options. For
					// example, position 3 is sent as "2". The degree and experience values passed
					// below follow the same rule; the job state uses LoginActivity's codes.
					startjob = mWorkstartCreateAccountSp.getSelectedItemPosition()-1+"";
					
					// The argument order must match the vStrings layout in CreateAccountAsyncTask:
					// 21 values, params[0] to params[20]. Inserting or moving one shifts every
					// server field after it.
					CreateAccountAsyncTask createAccountAsyncTask = new CreateAccountAsyncTask();
					createAccountAsyncTask.execute(
							//1期望职位ID   2期望职位名字               3期望行业ID      4期望行业名字
							preferpost    , mPreferPostCreateAccountBt.getText().toString(), preferind    , mPreferIndCreateAccountBt.getText().toString(),
							//5期望地点ID   6期望地点名字               7期望工资        8 到岗时间
							preferaddr    , mPreferAddrCreateAccountBt.getText().toString(), salary        , startjob, 
							// 9履历名称             10姓名           11 性别
							tmpReseumetitle          , tmpRealname    , tmpSex+"", 
							// 12求职状态 13最高学历            14工作经验      15籍贯
							new int[] { -1, 1, 0, 2 }[mStatusCreateAccountSp.getSelectedItemPosition()]+"" , mDegreeCreateAccountSp.getSelectedItemPosition()-1+"", mWorkexpCreateAccountSp.getSelectedItemPosition()-1+"", census, 
							// 16出生日期    17现居住地ID                 18手机号码                      19邮箱（可空）
							mBirthCreateAccountBt.getText().toString(),peoplefile                     ,mMobileCreateAccountEt.getText().toString()   ,"",
							// 20密码
							mPwdCreateAccountEt.getText().toString(),
							// 21验证码
							mVcodeCreateAcccountEt.getText().toString());
				}
				
			}
		});
		// Runs after the listeners are attached and the fields are reset, so the restored values
		// replace the empty defaults.
		LoadData();

		
		// Registers this screen with the application-wide activity list kept by MyApplication.
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Binds every widget field to its view in activity_create_account. It must run after
	 * setContentView and before any listener setup.
	 */
	private void inits() {

		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mCommitCreateAccountBt = (Button) findViewById(R.id.commit_createaccount_bt);
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);

		// 期望工作点 按钮
		mPreferPostCreateAccountBt = (Button) findViewById(R.id.preferpost_createaccount_bt);
		mPreferIndCreateAccountBt = (Button) findViewById(R.id.preferind_createaccount_bt);
		mPreferAddrCreateAccountBt = (Button) findViewById(R.id.preferaddr_createaccount_bt);

		mPreferSalaryCreateAccoutSp = (Spinner) findViewById(R.id.prefersalary_createaccount_sp);
		mStatusCreateAccountSp = (Spinner) findViewById(R.id.status_createaccount_sp);

		mWorkstartCreateAccountSp = (Spinner) findViewById(R.id.workstart_createaccount_sp);

		mBirthCreateAccountBt = (Button) findViewById(R.id.birth_createaccount_bt);
		mDegreeCreateAccountSp = (Spinner) findViewById(R.id.degree_createaccount_sp);

		mHometownCreateAccountBt = (Button) findViewById(R.id.hometown_createaccount_bt);
		mWorkexpCreateAccountSp = (Spinner) findViewById(R.id.workexp_createaccount_sp);

		// 现居住地
		mAddrCreateAccountBt = (Button) findViewById(R.id.addr_createaccount_bt);

		// 手机验证码
		mSendvcodeCreateAccountBt = (Button) findViewById(R.id.send_vcode_createaccount_bt);
		mMobileCreateAccountEt = (EditText) findViewById(R.id.mobile_createaccount_et);
		mVcodeCreateAcccountEt = (EditText) findViewById(R.id.vcode_createaccount_et);
		mPwdCreateAccountEt = (EditText) findViewById(R.id.pwd_createaccount_et);
		mRepwdCreateAccountEt = (EditText) findViewById(R.id.repwd_createaccount_et);

		mProtacalCreateAccountCb = (CheckBox) findViewById(R.id.protocal_createaccount_cb);

		mSexCreateAccountRg = (RadioGroup) findViewById(R.id.sex_createaccount_rg);

		// 真实姓名
		mRealnameCreateAccountEt = (EditText) findViewById(R.id.realname_createaccount_et);
		// 期望职位标题
		mResumeTitleCreateAccountEt = (EditText) findViewById(R.id.resumetitle_createaccount_et);
		 
	}

	/**
	 * Restores each draft key that exists. Id/name entries are split on "\\|" because split takes
	 * a regex and a bare "|" would match everywhere. An entry without a "|" part would fail on
	 * index [1].
	 */
	private void LoadData() {

		if (sps.contains(Data_preferind)) {
			String data_preferind = sps.getString(Data_preferind, "");
			Log.e("Data", data_preferind);
			if (!data_preferind.equals("")) {
				String[] data_perferinds = data_preferind.split("\\|");
				// For example, "12,34,|A+B" gives preferind "12,34," and the button text "A+B".
				// The trailing comma is kept until submit.
				preferind = data_perferinds[0];
				mPreferIndCreateAccountBt.setText(data_perferinds[1]);
			}
		}
		if (sps.contains(Data_preferaddr)) {
			String idname = sps.getString(Data_preferaddr, "");
			if (!idname.equals("")) {
				String[] idnameStrings = idname.split("\\|");
				preferaddr = idnameStrings[0];
				mPreferAddrCreateAccountBt.setText(idnameStrings[1]);
			}
		}
		if (sps.contains(Data_preferpost)) {
			String idname = sps.getString(Data_preferpost, "");
			if (!idname.equals("")) {
				String[] idnameStrings = idname.split("\\|");
				preferpost = idnameStrings[0];
				mPreferPostCreateAccountBt.setText(idnameStrings[1]);
			}
		}

		// Saved positions are indexes into the same string arrays, so changing those arrays would
		// shift what a restored draft selects.
		if (sps.contains(Data_prefersalary)) {
			mPreferSalaryCreateAccoutSp.setSelection(
					sps.getInt(Data_prefersalary, 0), true);
		}

		if (sps.contains(Data_preferworkstart)) {
			mWorkstartCreateAccountSp.setSelection(
					sps.getInt(Data_preferworkstart, 0), true);
		}

		if (sps.contains(Data_title))
			mResumeTitleCreateAccountEt
					.setText(sps.getString(Data_title, ""));

		if (sps.contains(Data_name))
			mRealnameCreateAccountEt.setText(sps.getString(Data_name, ""));
		if (sps.contains(Data_status))
			mStatusCreateAccountSp.setSelection(sps.getInt(Data_status, 0),
					true);

		if (sps.contains(Data_degree))
			mDegreeCreateAccountSp.setSelection(sps.getInt(Data_degree, 0),
					true);
		if (sps.contains(Data_workexp))
			mWorkexpCreateAccountSp.setSelection(sps.getInt(Data_workexp, 0),
					true);
		if (sps.contains(Data_census)) {
			String idname = sps.getString(Data_census, "");
			if (!idname.equals("")) {
				String[] idnameStrings = idname.split("\\|");
				census = idnameStrings[0];
				mHometownCreateAccountBt.setText(idnameStrings[1]);
			}
		}
		if (sps.contains(Data_birthyear)) {
			String idname = sps.getString(Data_birthyear, "");
			if (!idname.equals("")) {
				String[] idnameStrings = idname.split("\\|");
				// The month is stored zero-based. For example, "1990|4|15" restores as birthmonth
				// 4 and shows "1990年 5月 15日".
				birthyear = Integer.parseInt(idnameStrings[0]);
				birthmonth = Integer.parseInt(idnameStrings[1]);
				birthday = Integer.parseInt(idnameStrings[2]);
				mBirthCreateAccountBt.setText(idnameStrings[0] + "年 "
						+ (birthmonth + 1) + "月 " + idnameStrings[2] + "日");
			}
		}
		if (sps.contains(Data_peoplefile)) {
			String idname = sps.getString(Data_peoplefile, "");
			if (!idname.equals("")) {
				String[] idnameStrings = idname.split("\\|");
				peoplefile = idnameStrings[0];
				mAddrCreateAccountBt.setText(idnameStrings[1]);
			}
		}

		if (sps.contains(Data_phone)) {
			mMobileCreateAccountEt.setText(sps.getString(Data_phone, ""));
		}
	}

	/**
	 * Handles results from all five pickers. Each branch rebuilds its ids and label from the
	 * returned SelectItem list and saves both to the draft.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The industry branch checks both the result and request codes, while the location and
		// post branches match on the result code alone.
		if (resultCode == MyConstant.RESULT_OK_INDUSTRY) {
			if (requestCode == MyConstant.REQUEST_INDUSTRY) {

				List<SelectItem> list = (List<SelectItem>) data.getExtras()
						.getSerializable(MyConstant.SELECTEDLIST_INDUSTRY);
				String tmp = "";
				preferind = "";
				// Names are joined with "+" and ids each get a trailing ",". For items (12,"A")
				// and (34,"B") the result is tmp "A+B" and preferind "12,34,".
				for (int i = 0; i < list.size(); i++) {
					Log.e(TAG, "list item = " + list.get(i).getId());
					tmp += list.get(i).getName() + "+";
					preferind += list.get(i).getId() + ",";
				}
				if (tmp.endsWith("+"))
					tmp = tmp.substring(0, tmp.length() - 1);
				mPreferIndCreateAccountBt.setText(tmp);
				editor.putString(Data_preferind, preferind + "|" + tmp)
						.commit();
			}
		} else if (resultCode == MyConstant.RESULT_OK_PREFERADDR) {

			List<SelectItem> list = (List<SelectItem>) data.getExtras()
					.getSerializable(MyConstant.SELECTEDLIST_PREFERADDR);
			String tmp = "";
			preferaddr = "";
			for (int i = 0; i < list.size(); i++) {
				Log.e(TAG, "list item = " + list.get(i).getId());
				tmp += list.get(i).getName() + "+";
				preferaddr += list.get(i).getId() + ",";
			}
			if (tmp.endsWith("+"))
				tmp = tmp.substring(0, tmp.length() - 1);
			mPreferAddrCreateAccountBt.setText(tmp);
			editor.putString(Data_preferaddr, preferaddr + "|" + tmp).commit();
		} else if (resultCode == MyConstant.RESULT_OK_POST) {
			List<SelectItem> list = (List<SelectItem>) data.getExtras()
					.getSerializable(MyConstant.SELECTEDLIST_POST);
			String tmp = "";
			preferpost = "";
			for (int i = 0; i < list.size(); i++) {
				Log.e(TAG, "list item = " + list.get(i).getId());
				tmp += list.get(i).getName() + "+";
				preferpost += list.get(i).getId() + ",";
			}
			if (tmp.endsWith("+"))
				tmp = tmp.substring(0, tmp.length() - 1);
			mPreferPostCreateAccountBt.setText(tmp);
			editor.putString(Data_preferpost, preferpost + "|" + tmp).commit();
		}

		// A second, separate chain keyed on the request code. It runs after the first chain
		// regardless of which of its branches matched.
		if (requestCode == MyConstant.REQUEST_ADDR) {
			if (resultCode == MyConstant.RESULT_OK_ADDR) {
				List<SelectItem> list = (List<SelectItem>) data.getExtras()
						.getSerializable(MyConstant.SELECTEDLIST_ADDR);
				// Names are joined with two spaces and the trailing spaces are kept. Only the last
				// item's id is stored. An empty list would fail at list.size() - 1.
				Log.e(TAG, "list size = " + list.size());
				String tmp = "";
				for (int i = 0; i < list.size(); i++) {
					Log.e(TAG, "list item = " + list.get(i).getId());
					tmp += list.get(i).getName() + "  ";
				}
				peoplefile = list.get(list.size() - 1).getId();
				mAddrCreateAccountBt.setText(tmp);
				editor.putString(Data_peoplefile, peoplefile + "|" + tmp)
						.commit();
			}
		} else if (requestCode == MyConstant.REQUEST_HOMETOWN) {
			if (resultCode == MyConstant.RESULT_OK_HOMETOWN) {

				List<SelectItem> list = (List<SelectItem>) data.getExtras()
						.getSerializable(MyConstant.SELECTEDLIST_HOMETOWN);
				String tmp = "";
				for (int i = 0; i < list.size(); i++) {
					Log.e(TAG, "list item = " + list.get(i).getId());
					tmp += list.get(i).getName() + "  ";
				}

				// As with residence, census keeps only the id of the final item in the returned
				// list.
				census = list.get(list.size() - 1).getId();
				mHometownCreateAccountBt.setText(tmp);
				editor.putString(Data_census, census + "|" + tmp).commit();
			}
		}

		// Passes the result on to the base class after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives the date from the birth dialog, keeps the three parts and shows them with a
	 * one-based month.
	 */
	public class setBirthDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			birthyear = year;
			birthmonth = monthOfYear;
			birthday = dayOfMonth;
			mBirthCreateAccountBt.setText(year + "年 " + (monthOfYear + 1) + "月 "
					+ dayOfMonth + "日");
			// Saved as "year|month|day" with the zero-based month, the format LoadData parses
			// back.
			editor.putString(Data_birthyear,
					year + "|" + monthOfYear + "|" + dayOfMonth).commit();
		}
	}

	
	/**
	 * Sends the registration form in the background and reacts to the server's JSON reply on the
	 * UI thread.
	 */
	private class CreateAccountAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {

			// The names pair with vStrings by position, 23 entries each: "func", then the 21 form
			// values, then "FromAPP".
			String[] nStrings = new String[] { "func", "Post", "PostName",
					"Industry", "IndustryName", "WorkPlace", "WorkPlaceName",
					"Salary", "StartJobDate", "Title",  "UserName", "Sex",
					"JobState", "Degree", "Experience", "Root", "Birthday",
					"Domicile", "TelPhone", "Email", "Password","VCode", "FromAPP" };
			
			
			
			// The leading "phoneregister" fills the "func" slot, and the fixed "2" at the end
			// fills "FromAPP".
			String[] vStrings = new String[] { "phoneregister", params[0],
					params[1], params[2], params[3], params[4], params[5],
					params[6],params[7],params[8],params[9],params[10],params[11], 
					params[12], params[13], params[14], params[15], params[16],
					params[17], params[18], params[19], params[20],"2" };

			// Builds the form parameters from the two arrays and posts them through MyOperation.
			// The reply body comes back as a string.
			String postString = MyOperation.doCommonPost(
					getApplicationContext(), MyConstant.URL_CreateAccount,
					CommonUtil.ArrayToParams(nStrings, vStrings));
			return postString;
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty reply shows nothing to the user, so the form simply stays as it was.
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					// Status 1 means success: the app is marked logged in, the draft is wiped, and
					// MainActivity is brought forward.
					if (status == 1) {
						// 注册成功，进入登录状态
						MyApplication.getInstance().setLoginStatu(true);
						editor.clear().commit();
						Intent intent = new Intent();
						intent.setClass(CreateAccountActivity.this,
								MainActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing
						// MainActivity on the back stack, and finish() removes this screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {

						// On any other status the server's Msg is shown, or a generic failure text
						// when Msg is empty.
						if (jsonObject.getString("Msg").equals("")) {
							AlertDialog.Builder errorDialog = new AlertDialog.Builder(
									CreateAccountActivity.this)
									.setMessage("注册失败").setPositiveButton("确定",
											null);
							errorDialog.create().show();
						} else {
							AlertDialog.Builder errorDialog = new AlertDialog.Builder(
									CreateAccountActivity.this)
									.setMessage(jsonObject.getString("Msg"))
									.setPositiveButton("确定", null);
							errorDialog.create().show();
						}

					}

				} catch (Exception e) {

					// Catches unparsable JSON and missing Status or Msg keys, and shows the same
					// generic failure text.
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							CreateAccountActivity.this).setMessage("注册失败")
							.setPositiveButton("确定", null);
					errorDialog.create().show();
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Posts to the same URL as registration but with func "sendvcode" and the phone number, and
	 * reports the result in a dialog.
	 */
	private class SendVcodeAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {

			String[] nStrings = new String[] { "func", "phonenum" };
			String[] vStrings = new String[] { "sendvcode", params[0] };

			String postString = MyOperation.doCommonPost(
					getApplicationContext(), MyConstant.URL_CreateAccount,
					CommonUtil.ArrayToParams(nStrings, vStrings));
			return postString;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("Status");

					// getString returns a number's text form, so a numeric or quoted Status both
					// match the constant turned into text.
					if (status.equals(MyConstant.Verify_Code_Success + "")) {
						ShowAlertDialog("发送成功,请接收");

						//执行倒计时操作
						CustomCountDownTimer myTimer = new CustomCountDownTimer(
								60000L, 1000L, mSendvcodeCreateAccountBt, "发送成功");
						// The timer runs 60000 ms in 1000 ms ticks, about 60 updates on the send
						// button, and reports button changes to this activity.
						myTimer.setOnTargetChangeListener(CreateAccountActivity.this);
						myTimer.start();

					} else {
						ShowAlertDialog("发送失败");
					}

				} catch (Exception e) {
					ShowAlertDialog("发送失败");
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 显示提示Dialog
	 * 
	 * @param msg 提示内容
	 */
	private void ShowAlertDialog(String msg) {

		// Shows a one-button dialog with the given text. Every validation and send-code message
		// goes through it.
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
				.setMessage(msg).setPositiveButton("确定", null);
		errorDialog.create().show();
	}

	/**
	 * The timer hands back the button it is driving, and the field is pointed at it when the
	 * countdown starts.
	 */
	@Override
	public void targetButtonStartChange(Button btn) {
		mSendvcodeCreateAccountBt = btn;
	}

	/**
	 * Called when the countdown ends, again storing the button the timer returns.
	 */
	@Override
	public void targetButtonFinishChange(Button btn) {
		mSendvcodeCreateAccountBt = btn;
	}

}
