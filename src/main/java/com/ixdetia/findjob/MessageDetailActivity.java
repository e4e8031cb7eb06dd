/*
 * Shows one inbox message, identified by the MESSAGE_ID extra, by posting func=inboxdetail and
 * filling in its title, date and content. The delete button posts func=delinbox for the same id.
 * On a Status of "1", it records the Position extra in the MyApplication singleton and closes.
 * Both network calls run on AsyncTasks, and their results update the views on the UI thread.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends Activity {
	
	TextView mTitleBarTv;
	ImageView mLogoBarIv;
	Button mDelMessagebt;
	Button mBackBarBt;
	TextView mTitleMessageTv;
	TextView mTimeMessageTv;
	TextView mContMessageTv;
	String TAG="86FINDJOBS_MESSAGEDETAILACTIVITY";
	String id="";
	/**
	 * Stays -1 until onCreate reads the "Position" extra.
	 */
	int selectposition=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.activity_message_detail);
	super.onCreate(savedInstanceState);
	inits();
	// The caller must supply both the MESSAGE_ID and Position extras. The same id is used for
	// fetching and for deleting.
	id=getIntent().getExtras().getString("MESSAGE_ID");
	selectposition=getIntent().getExtras().getInt("Position");
	GetMessageDetail myGetMessageDetail=new GetMessageDetail();
	myGetMessageDetail.execute(id);
	
	mBackBarBt.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			MessageDetailActivity.this.finish();
		}
	});
	mDelMessagebt.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			DelMessageAsyntask mydDelMessageAsyntaskd=new DelMessageAsyntask();
			mydDelMessageAsyntaskd.execute(id);
		}
	});
	MyApplication.getInstance().addActivity(this);
}
	
	public void inits(){
		mTitleBarTv=(TextView)findViewById(R.id.title_bar_tv);
		mLogoBarIv=(ImageView)findViewById(R.id.logo_bar_iv);
		mBackBarBt=(Button)findViewById(R.id.back_bar_bt);
		mDelMessagebt=(Button)findViewById(R.id.del_message_detail_bt);
		mTitleMessageTv = (TextView)findViewById(R.id.title_message_detail_tv);
		mTimeMessageTv = (TextView) findViewById(R.id.time_message_detail_tv);
		mContMessageTv = (TextView) findViewById(R.id.cont_message_detail_tv);
		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("站内信");
	}
	
	class GetMessageDetail extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// The fetch request sends the id under the inboxid key.
			String[] nStrings={"func","inboxid"};
			String[] vStrings={"inboxdetail",params[0]};
			String myString=null;
			myString=MyOperation.doCommonPost(getApplicationContext(), 
					MyConstant.URL_PersonalCenter, 
					CommonUtil.ArrayToParams(nStrings, vStrings));
			return myString;
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals("")){
				try{
					JSONObject myObject=new JSONObject(result);
					// The displayed fields come from the first element of the "val" array.
					JSONArray jsonArray = myObject.getJSONArray("val");
					JSONObject oneJsonObject;
					for (int i = 0; i < jsonArray.length(); i++) {
						oneJsonObject = jsonArray.getJSONObject(0);
						mTitleMessageTv.setText(oneJsonObject.getString("title"));
						mTimeMessageTv.setText(oneJsonObject.getString("date"));
						mContMessageTv.setText(oneJsonObject.getString("content"));
					}
				}catch(Exception e){
					Toast.makeText(MessageDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}
	}
	
	class DelMessageAsyntask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// The delete request sends the same id under the messageid key, not inboxid.
			String[] nStrings={"func","messageid"};
			String[] vStrings={"delinbox",params[0]};
			String myString=null;
			myString=MyOperation.doCommonPost(getApplicationContext(), 
					MyConstant.URL_PersonalCenter, 
					CommonUtil.ArrayToParams(nStrings, vStrings));
			return myString;
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals("")){
				try{
					JSONObject obj=new JSONObject(result);
					// Only a Status of "1" counts as a successful delete. Any other value keeps
					// the screen open with no message.
					if (obj.getString("Status").equals("1")) {
						// The list position is stored in the singleton before finishing, as
						// mesPosition.
						MyApplication.getInstance().setMesPosition(selectposition);
						MessageDetailActivity.this.finish();
					}
				}catch(Exception e){
					Toast.makeText(MessageDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
		}
	}

}
}
