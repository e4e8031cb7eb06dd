/*
 * Collects feedback text and a phone number, checks both on the device and posts them to the
 * server, closing the screen once the server reports success. onCreate lays out the screen and
 * wires the send button, inits binds the views and sets up the title bar, and
 * SendFeedBackAsyncTask makes the post and shows the result as a toast. The activity also
 * registers itself with the application object.
 */
package com.ixdetia.findjob;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends CommonActivity {

    Button mBackBarbt, mSendFeedbackBt;
    TextView mTitleBarTv;
    ImageView mLogoBarIv;
    EditText mInputFeedbackEt;
    EditText mTelFeedbackEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        inits();
        mSendFeedbackBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = mInputFeedbackEt.getText().toString();
                String tel = mTelFeedbackEt.getText().toString();
                // The text must have 1 to 500 characters; an empty box or one with 501 characters
                // shows the length hint and sends nothing.
                if (str.length() > 500 || str.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "请输入您的意见，字数在500字以内",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The phone number only has to be non-empty; its format is not checked here.
                    if(tel.equals("")){
                        Toast.makeText(getApplicationContext(), "请填写手机号码！"
                                , Toast.LENGTH_SHORT)
                                .show();
                    }else{
                        SendFeedBackAsyncTask FeedBack = new SendFeedBackAsyncTask();
                        // The text goes first and the phone number second; doInBackground reads
                        // them in that order.
                        FeedBack.execute(str, tel);

                    }
                }
            }
        });
        // Registers this screen with the application object, after the send listener is set.
        MyApplication.getInstance().addActivity(FeedbackActivity.this);

    }


    public void inits() {
        mBackBarbt = (Button) findViewById(R.id.back_bar_bt);
        mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
        mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
        mInputFeedbackEt = (EditText) findViewById(R.id.input_feedback_et);
        mSendFeedbackBt = (Button) findViewById(R.id.send_feedback_bt);
        mTelFeedbackEt= (EditText) findViewById(R.id.tel_feedback_et);

        // Hides the logo and shows 意见反馈 (feedback) as the title; the back button just finishes the
        // activity.
        mLogoBarIv.setVisibility(View.GONE);
        mTitleBarTv.setText("意见反馈");
        mTitleBarTv.setVisibility(View.VISIBLE);
        mBackBarbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class SendFeedBackAsyncTask extends CommonAsyncTask {
        String[] n;
        String[] v;

        @Override
        protected String doInBackground(String... params) {
            // Sends func=feedback with Content and telphone to the account-creation URL.
            n = new String[]{"func", "Content","telphone"};
            v = new String[]{"feedback", params[0],params[1]};
            return MyOperation.doCommonPost(getApplicationContext(),
                    MyConstant.URL_CreateAccount,
                    CommonUtil.ArrayToParams(n, v));
        }

        @Override
        protected void onPostExecute(String result) {
            // Empty replies and unparseable JSON show no toast and leave the screen open. Only
            // Status "1" thanks the user and finishes the activity; any other status shows the
            // failure text followed by the server's Msg.
            if (!result.equals("")) {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String Status = jsonobj.getString("Status");
                    String msg = jsonobj.getString("Msg");
                    if (Status.equals("1")) {
                        Toast.makeText(getApplicationContext(), "提交成功！感谢您的反馈", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "提交失败, " + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            super.onPostExecute(result);
        }
    }
}
