package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

import org.json.JSONObject;

public class ModifyPasswordActivity extends CommonActivity {
	ImageView mLogoBarIv;
	TextView mTitleBarTv;
	Button mBackBarBt, mSaveModifyPasswordBt;
	EditText mOldpwdModifyPasswordEt, mNewpwdModifyPasswordEt,
			mRepwdMofidyPasswordEt;
    String TAG = "86FINDJOBS_MODIFYPASSWORDACTIVITY";
    boolean saveFlag = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_password);

		inits();

		mSaveModifyPasswordBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(saveFlag == false)
				{
				String oldpwd = mOldpwdModifyPasswordEt.getText().toString();
				String newpwd = mNewpwdModifyPasswordEt.getText().toString();
				String repwd = mRepwdMofidyPasswordEt.getText().toString();
				if(newpwd.equals(repwd)){
					if (CommonValidate.PasswordValidate(newpwd)&&CommonValidate.PasswordValidate(repwd)){
						saveFlag = true;
						ChangePasAsynTask asyntask= new ChangePasAsynTask();
						asyntask.execute(oldpwd,newpwd);
						
					}
					else
					{
						ShowAlertDialog("密码为6-12位，由字母和数字组成");
					}
					
				}
				else{
					ShowAlertDialog("两次输入的密码不一样");
				}
				
				}
				}
		});

	}
	
	
	public void inits() {
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mOldpwdModifyPasswordEt = (EditText) findViewById(R.id.oldpwd_modify_password_et);
		mNewpwdModifyPasswordEt = (EditText) findViewById(R.id.newpwd_modify_password_et);
		mRepwdMofidyPasswordEt = (EditText) findViewById(R.id.repwd_modify_password_et);
		mSaveModifyPasswordBt = (Button) findViewById(R.id.save_modify_password_bt);

		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("修改密码");

		mBackBarBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/*
	 * 自定义消息框
	 * @param str:提示信息
	 */			
	private void ShowAlertDialog(String str) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(ModifyPasswordActivity.this)
				.setMessage(str).setPositiveButton("确定", null);
		errorDialog.create().show();
	}

    public class ChangePasAsynTask extends CommonAsyncTask{

		@Override
		protected String doInBackground(String... params) {
			String n[] = new String[] {"func","prepsw","newpsw"};
			String v[] = new String[] {"resetpaw",params[0],params[1]};
			String urlstr = MyConstant.URL_PersonalCenter;							
			String result = MyOperation.doCommonPost(getApplicationContext(),
					urlstr, CommonUtil.ArrayToParams(n, v));
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The request has finished, allow saving again
			saveFlag = false;
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					if (status == MyConstant.Modify_PassWord_Success) {
						ShowAlertDialog("修改成功！");
					}
					else
					{
						ShowAlertDialog("您输入的原密码有误！");	
					}
				} catch (Exception e) {
					ShowAlertDialog("修改失败");
				}
			}
			
			super.onPostExecute(result);
		}
		

    }
    
}
