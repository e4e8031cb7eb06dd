/*
 * Runs phone verification, or unbinding when the launch status is 2. The send button validates the
 * number in the phone field, posts a send-code request in the background and starts a 60-second
 * countdown on the button; the countdown's start callback reveals the code row. The submit button
 * checks the code and the number again, then posts both with a type of rebind or verifycode. A
 * response Status equal to MyConstant.Verify_Mobile_Success shows a toast and closes the screen,
 * and any other reply shows an alert. Both listeners read the fields when clicked.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.CustomCountDownTimer;
import com.ixdetia.findjob.control.CustomCountDownTimer.onTargetChangeListener;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

import org.json.JSONObject;

public class CellphoneCertActivity extends CommonActivity {
	String TAG = "86FINDJOBS_CELLPHONECERTACTIVITY";
	LinearLayout mWrapCellphoneCertLl, mWrapInputCodeCertLl;
	ImageView mLogoBarIv;
	Button mBackBarBt, mSendcodeCertBt, mSubmitCodeCertBt;
	TextView mTitleBarTv, mTitleCellphoneCertTv;
	EditText mInputCellphoneCertEt,mInputCodeCertEt;
	String phoneNumber, id;
	/**
	 * A status of 2 selects unbind mode; any other value selects verification, including the
	 * default 0 when the extra is absent.
	 */
	int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_cellphone);
		inits();
		id = getIntent().getStringExtra("id");
		phoneNumber =getIntent().getStringExtra("cellphoneNumber");
		status = getIntent().getIntExtra("status", 0);
		if(status == 2){
			mTitleBarTv.setText("手机解绑");
			mTitleCellphoneCertTv.setText("您已认证的号码");
			mInputCellphoneCertEt.setBackgroundColor(this.getResources().getColor(R.color.white));
		}else {
			mTitleBarTv.setText("手机认证");
			mTitleCellphoneCertTv.setText("您的认证号码");
		}
		mInputCellphoneCertEt.setText(phoneNumber);
		// In unbind mode the shown number can't be focused or edited, so only the given number is
		// submitted; in verify mode the focus listener swaps the field background while the user
		// edits.
		if(status == 2){
			mInputCellphoneCertEt.setFocusable(false);
			mInputCellphoneCertEt.setFocusableInTouchMode(false);
		}
		else {
			mInputCellphoneCertEt.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean isfocus) {
					if(isfocus){
						Log.e(TAG, "input cellphone number");
						v.setBackgroundResource(R.drawable.bg_cert_edittext_editing);
					}else {
						v.setBackgroundResource(R.drawable.bg_cert_edittext);
					}
				}
			});
		}
		// Touching the wrapper gives it focus, which pulls focus from the phone field, so the
		// field's background returns to the idle drawable. Returning false lets the touch carry on
		// to the usual handlers.
		mWrapCellphoneCertLl.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mWrapCellphoneCertLl.setFocusable(true);
				mWrapCellphoneCertLl.setFocusableInTouchMode(true);
				mWrapCellphoneCertLl.requestFocus();
				return false;
			}
		});
		mSendcodeCertBt.setOnClickListener(new getCodeOnClickListener(phoneNumber));
		mSubmitCodeCertBt.setOnClickListener(new submitCodeOnClickListener(id, mInputCodeCertEt.getText().toString()));
	}
	public void inits(){
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mTitleCellphoneCertTv = (TextView) findViewById(R.id.title_cellphone_cert_tv);
		mInputCellphoneCertEt = (EditText) findViewById(R.id.input_cellphone_cert_et);
		mInputCodeCertEt = (EditText) findViewById(R.id.input_code_cert_et);
		mSendcodeCertBt = (Button) findViewById(R.id.sendcode_cert_bt);
		mSubmitCodeCertBt = (Button) findViewById(R.id.submit_code_cert_bt);
		mWrapCellphoneCertLl = (LinearLayout) findViewById(R.id.wrap_cellphone_cert_ll);
		mWrapInputCodeCertLl = (LinearLayout) findViewById(R.id.wrap_input_code_cert_ll);
		mLogoBarIv.setVisibility(View.GONE);
		mBackBarBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CellphoneCertActivity.this.finish();
			}
		});
	}
	/**
	 * The activity's onTouchEvent runs only for touches that no view consumed. Every view shares
	 * the same window token, so this hides the keyboard whichever field opened it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( mWrapInputCodeCertLl.getWindowToken() , 0);
		return super.onTouchEvent(event);
	}
	private void ShowAlertDialog(String msg) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("确定", null);
		errorDialog.create().show();
	}
	public class getCodeOnClickListener implements OnClickListener {
		String phoneNumber;
		public getCodeOnClickListener(String phone) {
			phoneNumber = phone;
		}
		@Override
		public void onClick(View v) {
			String cellphonenum = mInputCellphoneCertEt.getText().toString(); 
			if(CommonValidate.MobileValidate(cellphonenum)){
				sendCodeAsyncTask sendCodeAsyncTask = new sendCodeAsyncTask();
				sendCodeAsyncTask.execute(cellphonenum);
				// 60000 ms total with a 1000 ms interval means one tick per second for a minute.
				// Each valid click builds and starts a new timer. The timer does not wait on the
				// request, since sendCodeAsyncTask has no result handler.
				CustomCountDownTimer myTimer = new CustomCountDownTimer(60000, 1000, mSendcodeCertBt, "点击获取验证码");
				myTimer.setOnTargetChangeListener(new onTargetChangeListener() {
					@Override
					public void targetButtonStartChange(Button btn) {
						btn.setBackgroundResource(R.drawable.bg_btn_radius_gray);
						mWrapInputCodeCertLl.setVisibility(View.VISIBLE);
					}
					@Override
					public void targetButtonFinishChange(Button btn) {
						btn.setBackgroundResource(R.drawable.bg_btn_radius_green);
					}
				});
				myTimer.start();
			}
			else {
				ShowAlertDialog("手机号格式不正确，请修改");
			}
		}
	}
	public class sendCodeAsyncTask extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			// Names and values pair by index, so the request carries func=vcode, type=sendvcode
			// and phonenum set to the first argument.
			String[] nStrings = {"func", "type", "phonenum"};
			String[] vStrings = {"vcode", "sendvcode", params[0]};
			String result = MyOperation.doCommonPost(getApplicationContext(), 
					MyConstant.URL_Authentication, CommonUtil.ArrayToParams(nStrings, vStrings));
			return result;
		}
	}
	public class submitCodeAsyncTask extends CommonAsyncTask {

		@Override
		protected String doInBackground(String... params) {
			// Pairs by index with execute(cellphonenum, codeString, typeString): phonenum is
			// params[0], vcode is params[1] and type is params[2], with func fixed to vcode.
			String[] nStrings = {"func","phonenum","vcode","type"};
			String[] vStrings = {"vcode",params[0],params[1],params[2]};
			String result = MyOperation.doCommonPost(getApplicationContext(), 
					MyConstant.URL_Authentication, CommonUtil.ArrayToParams(nStrings, vStrings));
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// An empty response skips all feedback, while the super call still runs either way.
			if(!result.equals("")){
				try {
					JSONObject json = new JSONObject(result);
					// A non-JSON body or a missing "Status" key falls into the catch, which shows
					// "提交失败".
					int resta = json.getInt("Status");
					if(resta == MyConstant.Verify_Mobile_Success){
						String currectTip;
						// Reads the activity's status field, so the toast wording matches the mode
						// chosen in onCreate.
						if(status == 2){
							currectTip = "解绑成功";
						}else {
							currectTip = "认证成功";
						}
						Toast.makeText(getApplicationContext(), currectTip, Toast.LENGTH_SHORT).show();
						
						// The screen closes only on success, so it stays open for another try
						// after a wrong code.
						CellphoneCertActivity.this.finish();
					}
					else {
						ShowAlertDialog("验证码不正确，请重新输入");
					}
				} catch (Exception e) {
					ShowAlertDialog("提交失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	public class submitCodeOnClickListener implements OnClickListener {
		String id, code;
		public submitCodeOnClickListener(String id, String code) {
			this.id = id;
			this.code = code;
		}
		@Override
		public void onClick(View v) {
			String codeString = mInputCodeCertEt.getText().toString();
			// An empty code is rejected on the device before the number is checked.
			if(codeString.length() <= 0){
				ShowAlertDialog("请输入收到的验证码");
			}
			else {
				String cellphonenum = mInputCellphoneCertEt.getText().toString(); 
				if(CommonValidate.MobileValidate(cellphonenum)){
					String typeString;
					// A status of 2 sends type rebind; any other status sends verifycode.
					if(status == 2){
						typeString = "rebind";
					}
					else {
						typeString = "verifycode";
					}
					submitCodeAsyncTask submitcoAsyncTask = new submitCodeAsyncTask();
					Log.e("verify", cellphonenum + "" + typeString);
					submitcoAsyncTask.execute(cellphonenum, codeString, typeString);
				}
				else {
					ShowAlertDialog("手机号格式不正确，请修改");
				}
			}
		}
	}
}
