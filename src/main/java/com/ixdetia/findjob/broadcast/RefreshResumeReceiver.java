/*
 * Asks the resume-manage endpoint to refresh the resume whenever a refresh broadcast arrives. The
 * start and stop actions only log. The refresh action starts one myThread, which posts
 * func=refreshresume and passes the reply's Status to myHandler as msg.what. myHandler only logs
 * what it receives, so the status has no further effect here.
 */
package com.ixdetia.findjob.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;

import org.json.JSONObject;

public class RefreshResumeReceiver extends BroadcastReceiver {
    private String TAG = "sec.RefreshResumeReceiver Exit";

    /**
     * 接收后台线程返回的刷新简历状态
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handlemessage=" + msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(MyConstant.REFRESH_BEAT_START)) {
            Log.d(TAG, "Start refresh");
        } else if (action.equals(MyConstant.REFRESH_BEAT_ACTION)) {
            Log.d(TAG, "Refreshbeat");
            // A new thread per broadcast keeps the blocking post off the thread that runs
            // onReceive.
            myThread mThread = new myThread(context);
            mThread.start();
        } else if (action.equals(MyConstant.REFRESH_BEAT_STOP)) {
            Log.d(TAG, "Stop refresh");
        }

    }


    class myThread extends Thread {
        Context context = null;

        public myThread(Context ct) {
            this.context = ct;
        }

        @Override
        public void run() {
            String[] nStrings = {"func"};
            String[] vStrings = {"refreshresume"};
            String result = MyOperation.doCommonPost(context,
                    MyConstant.URL_ResumeManage,
                    CommonUtil.ArrayToParams(nStrings, vStrings));
            Message msg = myHandler.obtainMessage();
            // An empty reply, or one without a numeric Status, sends no message, so the handler
            // hears only about replies that parsed.
            if (!result.equals("")) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(result);
                    int nums = jobj.getInt("Status");
                    msg.what = nums;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                }
            }

            super.run();
        }

    }

}
