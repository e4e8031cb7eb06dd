/*
 * Lets a user ask the server to reset a forgotten password in one of two ways: by phone, where the
 * user requests a verification code and then submits the phone with that code, or by email, where
 * the user requests a reset mail. onCreate binds the views through inits and wires two tab buttons
 * that swap which form is visible. It also attaches click handlers that check the input before
 * starting one of three background tasks. Each task posts a func name and field values off the UI
 * thread, then parses the JSON reply in onPostExecute. There a Status field chooses between a
 * success prompt and the server's Msg text, and any parse error shows a generic failure dialog.
 * All user feedback goes through ShowAlertDialog.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.CustomCountDownTimer;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

import org.json.JSONObject;

public class ResetPasswordActivity extends CommonActivity {

	Button mBackBarBt;
	ImageView mLogoBarIv;
	TextView mTitleBarTv;
	Button mTabPhoneResetPasswordBt;
	Button mTabEmailResetPasswordBt;
	Button mSendEmailResetPasswordBt;
	Button mSendVcodeResetPasswordBt;
	Button mByPhoneResetPasswordBt;
	EditText mPhoneResetPasswordEt;
	EditText mVcodeResetPasswordEt;
	EditText mEmailResetPasswordEt;
	LinearLayout mByPhoneResetPasswordLl;
	LinearLayout mByEmailResetPasswordLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Must run before the listeners below, since every handler reads fields that inits assigns
		// from the layout.
		inits();
		
		mTabEmailResetPasswordBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The active tab gets the blue background and its form becomes VISIBLE, while the
				// other form is set to GONE, so only one form takes space in the layout at a time.
				mTabEmailResetPasswordBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_top_active_blue));
				mTabPhoneResetPasswordBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_top_normal));
				mByEmailResetPasswordLl.setVisibility(View.VISIBLE);
				mByPhoneResetPasswordLl.setVisibility(View.GONE);
			}
		});
		
		mTabPhoneResetPasswordBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTabEmailResetPasswordBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_top_normal));
				mTabPhoneResetPasswordBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_top_active_blue));
				mByEmailResetPasswordLl.setVisibility(View.GONE);
				mByPhoneResetPasswordLl.setVisibility(View.VISIBLE);
			}
		});
		mSendVcodeResetPasswordBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the phone number is validated here, and the task receives it as params[0].
				String mobilephoneString = mPhoneResetPasswordEt.getText().toString();
				boolean isMobile = CommonValidate.MobileValidate(mobilephoneString);
				if (isMobile)
				{
					SendCodeAsynTask sendCodeAsynTask = new SendCodeAsynTask();
					sendCodeAsynTask.execute(mobilephoneString);
				}
				else
				{
					ShowAlertDialog("请输入正确的手机号码");
				}
			}
		});
		
		mByPhoneResetPasswordBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mobilephone = mPhoneResetPasswordEt.getText().toString();
				String codeString = mVcodeResetPasswordEt.getText().toString();
				boolean isMobile = CommonValidate.MobileValidate(mobilephone);
				// The checks run in order, so an invalid phone is reported before an empty code.
				// The code is only checked for being non-empty, not for its format.
				if(!isMobile)
				{
					ShowAlertDialog("请输入正确的手机号码");
				}
				else if (codeString.length() == 0)
				{
					ShowAlertDialog("请输入正确的验证码");
				}
				else
				{
					ResetPasswordAsynTask resetPasswordAsynTask = new ResetPasswordAsynTask();
					// Argument order matters, because ResetPasswordAsynTask reads the phone from
					// params[0] and the code from params[1].
					resetPasswordAsynTask.execute(mobilephone,codeString);
				}
			}
		});
		
		mSendEmailResetPasswordBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String emailString = mEmailResetPasswordEt.getText().toString();
				boolean isEmail = CommonValidate.EmailValidate(emailString);
				if (isEmail)
				{
					SendEmailForsetAsyntask sendEmailForsetAsyntask = new SendEmailForsetAsyntask();
					sendEmailForsetAsyntask.execute(emailString);
				}
				else
				{
					ShowAlertDialog("请填写您的注册邮箱");
				}				
			}
		});
		
		mBackBarBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The activity is registered with the application last, after all views and handlers are
		// set up.
		MyApplication.getInstance().addActivity(this);
	}

	public void inits()
	{
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		
		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("重置密码");
		
		mTabPhoneResetPasswordBt = (Button) findViewById(R.id.tabbyphone_reset_password_bt);
		mTabEmailResetPasswordBt = (Button) findViewById(R.id.tabbyemail_reset_password_bt);
		mSendEmailResetPasswordBt = (Button) findViewById(R.id.sendemail_reset_password_bt);
		mSendVcodeResetPasswordBt = (Button) findViewById(R.id.sendvcode_reset_password_bt);
		mByPhoneResetPasswordBt = (Button) findViewById(R.id.byphone_reset_password_bt); 
		
		mPhoneResetPasswordEt = (EditText) findViewById(R.id.phone_reset_password_et);
		mVcodeResetPasswordEt = (EditText) findViewById(R.id.vcode_reset_password_et);
		mEmailResetPasswordEt = (EditText) findViewById(R.id.email_reset_password_et);
		mByPhoneResetPasswordLl = (LinearLayout) findViewById(R.id.byphone_reset_password_ll);
		mByEmailResetPasswordLl = (LinearLayout) findViewById(R.id.byemail_reset_password_ll);
	}
	
	/**
	 * Builds a one-button dialog, and the null click listener means tapping the button only
	 * dismisses it. It is called from click handlers and from onPostExecute, both of which run on
	 * the UI thread.
	 */
	private void ShowAlertDialog(String msg)
	{
		 AlertDialog.Builder errorDialog = new AlertDialog.Builder(ResetPasswordActivity.this).
				 				setMessage(msg).
				 				setPositiveButton("确定", null);
		errorDialog.create().show();
	}
	
	private class ResetPasswordAsynTask extends CommonAsyncTask
	{

		@Override
		protected String doInBackground(String... params) {
			// Names and values pair by index, so func=findpassword goes with the phone and the
			// code. Adding a field means extending both arrays at the same position.
			String[] nameStrings = {"func","TelPhone","Vcode"};
			String[] valueStrings = {"findpassword",params[0],params[1]};
			return MyOperation.doCommonPost(ResetPasswordActivity.this, MyConstant.URL_loginOperation, CommonUtil.ArrayToParams(nameStrings,valueStrings));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty reply shows no dialog at all, and only the superclass hook below runs.
			if (!result.equals(""))
			{
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-numeric Status makes getInt throw, which ends in the catch's
					// failure dialog.
					int status = jsonObject.getInt("Status");
					// Here success is the literal 1, while SendCodeAsynTask compares against
					// MyConstant.Verify_Code_Success instead.
					if (status == 1)
					{
						ShowAlertDialog("发送成功");
					}
					else
					{
						ShowAlertDialog(jsonObject.getString("Msg"));
					}
				} catch (Exception e) {
					ShowAlertDialog("发送失败");
				}
			}
			// Runs on every path, including the empty-reply case, so the CommonAsyncTask
			// post-processing is never bypassed.
			super.onPostExecute(result);
		}
	}
	
	private class SendCodeAsynTask extends CommonAsyncTask
	{

		@Override
		protected String doInBackground(String... params) {
			String[] nameStrings = {"func","phonenum"};
			String[] valueStrings = {"sendvcodeforpassword",params[0]};
			// Unlike the other two tasks, this request goes to URL_CreateAccount rather than
			// URL_loginOperation.
			return MyOperation.doCommonPost(ResetPasswordActivity.this, MyConstant.URL_CreateAccount, CommonUtil.ArrayToParams(nameStrings,valueStrings));
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals(""))
			{
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					if (status == MyConstant.Verify_Code_Success)
					{
						ShowAlertDialog("发送成功");
						// The timer starts only after a successful send. 60*1000 ms in total with
						// a 1000 ms step gives 60 ticks on the send-code button, along with its
						// label text. A failed send leaves the button untouched, so the user can
						// retry at once.
						CustomCountDownTimer mytimer = new CustomCountDownTimer(60*1000,1000,mSendVcodeResetPasswordBt,"发送验证码");
						// Both listener callbacks are empty, so nothing beyond what the timer
						// itself does runs at start or finish.
						mytimer.setOnTargetChangeListener(new CustomCountDownTimer.onTargetChangeListener() {
							public void targetButtonStartChange(Button btn) {}
							public void targetButtonFinishChange(Button btn) {}
						});
						mytimer.start();
					}
					else
					{
						ShowAlertDialog(jsonObject.getString("Msg"));
					}
				} catch (Exception e) {
					ShowAlertDialog("发送失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private class SendEmailForsetAsyntask extends CommonAsyncTask
	{

		@Override
		protected String doInBackground(String... params) {
			String[] namesStrings = {"func","Email"};
			String[] valueStrings = {"findpasswordbyemail",params[0]};
			return MyOperation.doCommonPost(ResetPasswordActivity.this, MyConstant.URL_loginOperation, CommonUtil.ArrayToParams(namesStrings,valueStrings));
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals(""))
			{
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					if (status == 1)
					{
						ShowAlertDialog("邮件发送成功！请登录邮箱重置密码");
						// On success the button is grayed, relabeled and disabled, so this
						// activity instance cannot request a second email. After a failed reply it
						// stays enabled for a retry.
						mSendEmailResetPasswordBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_gray_rect));
						mSendEmailResetPasswordBt.setText("邮件已发送");
						mSendEmailResetPasswordBt.setEnabled(false);
					}
					else
					{
						ShowAlertDialog(jsonObject.getString("Msg"));
					}
				} catch (Exception e) {
					ShowAlertDialog("发送失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
