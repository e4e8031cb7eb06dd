/*
 * Lets the user log in with a phone number or email, a password and a job-seeking status chosen
 * from a spinner. The inputs are checked locally first, and then MyOperation.LoginInForeground
 * runs on a background task. A success result clears the stack back to MainActivity, while the
 * fail constant shows an error dialog. The screen also opens registration and password reset, and
 * it registers itself with the MyApplication singleton.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

public class LoginActivity extends CommonActivity {

	EditText mEmailLoginEt;
	EditText mPwdLoginEt;
	Spinner mStatusLoginSp;

	Button mLoginLoginBt;
	Button mRegLoginBt;
	Button mBackBarBt;
	Button mResetpwdLoginBt;
	// status value per spinner position; -1 means no status chosen
	int[] val = { -1, 1, 0, 2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		inits();
		mBackBarBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		String[] myLoginStatusList = getResources().getStringArray(
				R.array.login_status_list);
		ArrayAdapter<String> myLoginStatusAdatper = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_usualform, myLoginStatusList);
		myLoginStatusAdatper
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatusLoginSp.setAdapter(myLoginStatusAdatper);
		// Position 0 maps to -1 in val, so with the default selection the login is blocked until
		// the user picks a status.
		mStatusLoginSp.setSelection(0);
		mStatusLoginSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Any change of spinner selection hides the soft keyboard if it is showing.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(parent.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		mLoginLoginBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tmpEmail = mEmailLoginEt.getText().toString();
				String tmpPwd = mPwdLoginEt.getText().toString();
				// The spinner position indexes val: position 1 sends status 1, position 2 sends 0
				// and position 3 sends 2. val therefore needs at least as many entries as
				// login_status_list.
				int tmpStatus = val[mStatusLoginSp.getSelectedItemPosition()];

				boolean tmpFlag = true;
				// The account field passes if either the email validator or the mobile validator
				// accepts it.
				if (!CommonValidate.EmailValidate(tmpEmail)
						&& !CommonValidate.MobileValidate(tmpEmail)) {
					mEmailLoginEt
							.setError("请填写正确的手机号码/邮箱地址");
					tmpFlag = false;
				}
				// tmpFlag makes each check run only if the earlier ones passed, so the user sees
				// only the first error.
				if (tmpFlag && tmpPwd.equals("")) {
					if (tmpPwd.equals(""))
						mPwdLoginEt
								.setError("请填写密码");
					tmpFlag = false;
				}
				if (tmpFlag && tmpStatus == -1) {
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							LoginActivity.this)
							.setMessage("请选择求职状态")
							.setPositiveButton("确定", null);
					errorDialog.create().show();
					tmpFlag = false;
				}
				Log.e("tag", tmpFlag+"");
				if (tmpFlag) {					
					Toast.makeText(getApplicationContext(), "验证通过，登录开始",
							Toast.LENGTH_SHORT).show();

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {

						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// The status is turned into a String because the task takes String parameters,
					// passed in the order email, password, status.
					String tmpStatusString = Integer.toString(tmpStatus);

					LoginAsyncTask LoginAsyncTask1=new LoginAsyncTask();
					LoginAsyncTask1.execute(tmpEmail,tmpPwd,tmpStatusString);
				}

			}
		});
		mRegLoginBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent tempi = new Intent(LoginActivity.this,
						CreateAccountActivity.class);
				startActivity(tempi);
			
			}
		});
		mResetpwdLoginBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tempi = new Intent(LoginActivity.this,
						ResetPasswordActivity.class);
				startActivity(tempi);
			}
		});
		// Adds this screen to the activity list held by the MyApplication singleton.
		MyApplication.getInstance().addActivity(this);
	}

	private void inits() {
		mEmailLoginEt = (EditText) findViewById(R.id.email_login_et);
		mPwdLoginEt = (EditText) findViewById(R.id.pwd_login_et);
		mStatusLoginSp = (Spinner) findViewById(R.id.status_login_et);
		mLoginLoginBt = (Button) findViewById(R.id.login_login_bt);
		mRegLoginBt = (Button) findViewById(R.id.reg_login_bt);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mResetpwdLoginBt = (Button) findViewById(R.id.resetpwd_login_bt);
	}


	
	/**
	 * Receives email, password and status as params[0..2] and returns the result string of
	 * LoginInForeground.
	 */
	private class LoginAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			String myResult = "";
			myResult = MyOperation.LoginInForeground(
					getApplicationContext(), params[0], params[1],params[2],true);

			return myResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the two login constants are acted on. An empty result or any other value leaves
			// the screen unchanged.
			if (!result.equals("")) {
				if (result.equals(MyConstant.INTERNET_LOGIN_FAIL)) {
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							LoginActivity.this)
							.setMessage("用户名或密码不正确，请重新输入登录")
							.setPositiveButton("确定", null);
					errorDialog.create().show();
				} else if (result.equals(MyConstant.INTERNET_LOGIN_SUCCESS)) {
					Intent intent = new Intent();		
					intent.setClass(LoginActivity.this,
							MainActivity.class);
					// CLEAR_TOP removes any activities above an existing MainActivity in the task,
					// and finish() drops the login screen itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

			}
			super.onPostExecute(result);
		}
	}

}
