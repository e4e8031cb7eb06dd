/*
 * Provides one text-editing screen for three uses chosen by the intent's "Type" extra, which every
 * path reads, so it must be present. "WorkExpDes" and "EduResumeDes" start from the "Content"
 * extra and send the edited text back as a result. Any other type loads the self-review from
 * URL_ResumeManage with func=getevaluate and saves it with func=saveevaluate. onCreate starts the
 * load task and onStart sets the title and hint to match the type.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.PersonalSelfItem;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfreviewResumeActivity extends CommonActivity {
	EditText mEditorSelfreviewResumeEt;
	Button mCancelBarBt,mSaveBarBt;
	TextView mTitleBarTv;
	/**
	 * Holds the self-review text last loaded or sent for saving.
	 */
	String Self="";
	private PersonalSelfItem personalSelfItem=new PersonalSelfItem();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_selfreview);

		inits();
		
		mCancelBarBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelfreviewResumeActivity.this.finish();
			}
		});
		mSaveBarBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=getIntent();
				// Work and education descriptions are returned to the caller; the self-review is saved to the server
				if (i.getExtras().getString("Type").equals("WorkExpDes")||i.getExtras().getString("Type").equals("EduResumeDes")) {
					Intent in=new Intent();
					// The Editable is stored through putExtra's CharSequence overload, so the
					// caller must read "RRRContent" as a CharSequence.
					in.putExtra("RRRContent", mEditorSelfreviewResumeEt.getText());
					// Result code 0 is returned; the screen then closes without any server call.
					SelfreviewResumeActivity.this.setResult(0, in);
					SelfreviewResumeActivity.this.finish();
				}
				else{
					SaveSelfAsyncTask SaveSelf=new SaveSelfAsyncTask();
					SaveSelf.execute("");
				}
			}
		});
		// For the two description types this task only copies the "Content" extra into the editor,
		// without any network request.
		SelfAsyncTask Self=new SelfAsyncTask();
		Self.execute("");
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Intent i=getIntent();
		if (i.getExtras().getString("Type").equals("WorkExpDes")) {
			mTitleBarTv.setText("工作描述");
			mEditorSelfreviewResumeEt.setHint("请输入工作描述");
		}
		else if(i.getExtras().getString("Type").equals("EduResumeDes")){
			mTitleBarTv.setText("专业描述");
			mEditorSelfreviewResumeEt.setHint("请输入专业描述");
		}
		else{
			mTitleBarTv.setText("自我评价");
			mEditorSelfreviewResumeEt.setHint("请输入自我评价");
		}
		
		
	}
	private void inits() {
		mCancelBarBt=(Button) findViewById(R.id.edit_bar_cancel_bt);
		mSaveBarBt=(Button) findViewById(R.id.edit_bar_save_bt);
		mTitleBarTv=(TextView)findViewById(R.id.edit_bar_title_tv);
		mEditorSelfreviewResumeEt=(EditText)findViewById(R.id.editor_selfreview_resume_et);
	}
	/**
	 * The reply is parsed as a JSONObject first, so text that is not JSON is logged and an empty
	 * PersonalSelfItem is returned instead of the Gson mapping.
	 */
	private PersonalSelfItem getSelfItem(String content) {
		PersonalSelfItem personalSelfItem = new PersonalSelfItem();
		try {
			JSONObject jsonObject = new JSONObject(content);
			Gson gson=new Gson();
			personalSelfItem=gson.fromJson(jsonObject.toString(), PersonalSelfItem.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personalSelfItem;
	}
	 private class SelfAsyncTask extends CommonAsyncTask {

			@Override
			protected String doInBackground(String... params) {
				Intent i=getIntent();
				String s="";
				if (i.getExtras().getString("Type").equals("WorkExpDes")) {
					s=i.getExtras().getString("Content");
				}
				else if(i.getExtras().getString("Type").equals("EduResumeDes")){
					s=i.getExtras().getString("Content");
				}
				else{
					String[] nStrings={"func"};
					String[] vStrings={"getevaluate"};
					s=MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(nStrings, vStrings));
				}
				return s;
			}

			@Override
			protected void onPostExecute(String s) {
				if (!s.equals("")) {
					// A server reply (self review only: it has no "Content" extra) is recognised by
					// containing "Assessment". Other text is shown unchanged.
					if (s.contains("Assessment") && !getIntent().hasExtra("Content")) {
						personalSelfItem=getSelfItem(s);
						mEditorSelfreviewResumeEt.setText(personalSelfItem.getAssessment());
						Self=personalSelfItem.getAssessment();	
					}
					else{
					mEditorSelfreviewResumeEt.setText(s);	
					Self=s;
					}
				}
				super.onPostExecute(s);
			}
		}
	 private class SaveSelfAsyncTask extends CommonAsyncTask {

			@Override
			protected String doInBackground(String... params) {
				// Sends the editor text as the "Assessment" field together with func=saveevaluate.
				Self=mEditorSelfreviewResumeEt.getText().toString();
				String[] nStrings={"func","Assessment"};
				String[] vStrings={"saveevaluate",Self};
				return MyOperation.doCommonPost(getApplicationContext(), MyConstant.URL_ResumeManage, CommonUtil.ArrayToParams(nStrings, vStrings));
			}

			@Override
			protected void onPostExecute(String s) {
				if (!s.equals("")) {
					try {
						JSONObject jsonObject=new JSONObject(s);
						// Only Status "1" counts as saved and closes the screen. An empty reply, a
						// non-JSON reply or a missing "Status" shows nothing and leaves the screen
						// open.
						if (jsonObject.getString("Status").equals("1")) {
							Toast.makeText(getApplicationContext(), "保存成功,转回中心页", Toast.LENGTH_SHORT).show();
							SelfreviewResumeActivity.this.finish();
						} else {
							Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(s);
			}
		}
		
}
