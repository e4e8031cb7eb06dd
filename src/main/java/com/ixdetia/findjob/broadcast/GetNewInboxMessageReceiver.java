/*
 * Handles heartbeat broadcasts by polling the personal-center endpoint on a background thread and
 * posting status-bar notifications. The start and stop actions only log. The heartbeat action
 * reads the int extra "newtype" and starts a myThread with it. Type 1 asks for the count of new
 * inbox messages, notifies when that count is positive and hands it to myHandler, which keeps
 * MyConstant.RESUME_NEW_FLAG and MainActivity's badge in step. Type 2 runs only while logged in:
 * it asks for follow records since a stored time, advances that time in MyApplication and notifies
 * with the record count, sending nothing to myHandler.
 */
package com.ixdetia.findjob.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdetia.findjob.MainActivity;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewInboxMessageReceiver extends BroadcastReceiver {
    private String TAG = "sec.HeartBeatReceiver Exit";

    private int NOTIFY_ID = 1000;
    private int NOTIFY_ID_B = 999;

    /**
     * 接收后台线程查询到的新站内信数量
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handlemessage=" + msg);
            // msg.what holds the inbox count from a type 1 poll. A count of zero only clears the
            // flag, and MainActivity is updated only for a positive count. With SHOW_NEW_RESUME
            // off, a message changes nothing.
            if (MyConstant.SHOW_NEW_RESUME) {
                if (msg.what > 0) {
                    MyConstant.RESUME_NEW_FLAG = true;
                    MainActivity.updatenewInbox(true, Integer.toString(msg.what));
                } else {
                    MyConstant.RESUME_NEW_FLAG = false;
                }
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(MyConstant.HEART_BEAT_START)) {
            Log.d(TAG, "Start heart");
        } else if (action.equals(MyConstant.HEART_BEAT_ACTION)) {
            Log.d(TAG, "Heartbeat");
            // getInt returns 0 when "newtype" is absent, and type 0 matches neither branch in
            // myThread.run, so such a heartbeat starts a thread that does no work.
            int type = intent.getExtras().getInt("newtype");
            // Each heartbeat gets its own thread so that the blocking post stays off the thread
            // running onReceive; two heartbeats close together can poll at the same time.
            myThread mThread = new myThread(context, type);
            mThread.start();
        } else if (action.equals(MyConstant.HEART_BEAT_STOP)) {
            Log.d(TAG, "Stop heart");
        }

    }

    /**
     * Builds a launcher intent for MainActivity, so a tap brings the app forward. Types 1 and 2
     * use separate ids (1000 and 999), so each kind replaces only its own earlier notification.
     * Other types post nothing.
     */
    private void sendNotification(Context ct, String str, int newtype) {
        if (null != ct) {
            Log.e("show", "1");
            NotificationManager notifyMgr = (NotificationManager) ct
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(ct.getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PendingIntent pi = PendingIntent.getActivity(ct, 0, intent, 0);

            // This first Notification only carries the icon and ticker text into the builder,
            // whose result then replaces it.
            Notification nf = new Notification();
            nf.icon = R.drawable.ic_launcher;
            nf.tickerText = "新消息通知";
            nf = new Notification.Builder(ct).setSmallIcon(nf.icon).setTicker(nf.tickerText).setContentTitle("").setContentText(str).setContentIntent(pi).build();
            // Assigning rather than or-ing replaces whatever flags the builder set with
            // auto-cancel alone, so a tap opens the app and also removes the notification.
            nf.flags = Notification.FLAG_AUTO_CANCEL;
            if (newtype == 1) {
                notifyMgr.notify(NOTIFY_ID, nf);
            } else if (newtype == 2) {
                notifyMgr.notify(NOTIFY_ID_B, nf);
            }

        }

    }

    /**
     * Carries one heartbeat's context and type; run makes a single blocking post and then ends.
     */
    class myThread extends Thread {
        Context context = null;
        int gettype = 0;

        public myThread(Context ct, int tp) {
            this.context = ct;
            this.gettype = tp;
        }

        @Override
        public void run() {
            if (gettype == 1) {
                String[] nStrings = {"func"};
                String[] vStrings = {"getnewinbox"};
                String result = MyOperation.doCommonPost(context,
                        MyConstant.URL_PersonalCenter,
                        CommonUtil.ArrayToParams(nStrings, vStrings));
                Message msg = myHandler.obtainMessage();
                // An empty reply skips both the notification and the handler message, so
                // RESUME_NEW_FLAG keeps its earlier value.
                if (!result.equals("")) {
                    JSONObject jobj;
                    try {
                        jobj = new JSONObject(result);
                        // getInt throws when NewMessages is missing or not numeric; the catch
                        // below then drops the whole poll, with no notification and no message.
                        int nums = jobj.getInt("NewMessages");
                        if (nums > 0) {
                            if (null != context) {
                                Log.e("show", "1");
                                sendNotification(context, "有"
                                        + String.valueOf(nums) + "条新站内信", 1);
                            }
                        }
                        // The count is sent even when it is zero, so that the handler can clear
                        // the flag.
                        msg.what = nums;
                        myHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            } else if (gettype == 2) {
                // While logged out, type 2 does nothing and the stored follow time stays as it
                // was.
                if (MyApplication.getInstance().getLoginStatu()) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String getfollowtime = "";
                    // The start time comes from the value held in MyApplication first. If that is
                    // empty, it comes from SharedPreferences under a key ending in the user id. If
                    // nothing was stored there either, the current time is used, so a first poll
                    // asks only about records from now on.
                    if (MyApplication.getInstance().getmyGetNewFollowtime()
                            .equals("")) {
                        SharedPreferences mysp = context.getSharedPreferences(
                                MyConstant.LOCAL_FOLLOW_TIME,
                                Context.MODE_PRIVATE);
                        String followtimeString = mysp.getString(
                                MyConstant.LOCAL_FOLLOW_TIME_LAST
                                        + MyApplication.getInstance()
                                        .getUserId_2(), "");
                        Log.e("sharedpre", followtimeString);
                        if (followtimeString.equals("")) {
                            followtimeString = sdf.format(new Date());
                        }
                        getfollowtime = followtimeString;
                    } else {
                        getfollowtime = MyApplication.getInstance()
                                .getmyGetNewFollowtime();
                    }
                    Log.e("useridtime", MyApplication.getInstance()
                            .getUserId_2() + "|" + getfollowtime);
                    String[] nStrings = {"func", "followtime"};
                    String[] vStrings = {"getnewfollow", getfollowtime};
                    // The time is taken before the post and kept only once the reply is read, so
                    // the next heartbeat asks about every record after the last answered post.
                    String posttime = sdf.format(new Date());
                    String result = MyOperation.doCommonPost(context,
                            MyConstant.URL_PersonalCenter,
                            CommonUtil.ArrayToParams(nStrings, vStrings));
                    if (!result.equals("")) {
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(result);
                            JSONArray jsonArray = jobj.getJSONArray("val");
                            MyApplication.getInstance().SetmyGetNewFollowtime(posttime);
                            // Example: a val array with 3 entries posts a notification with 3 in
                            // its text under id 999. An empty array posts nothing, but the stored
                            // time has still moved forward to posttime.
                            int nums = jsonArray.length();
                            if (nums > 0) {
                                if (null != context) {
                                    sendNotification(context, "有"
                                            + String.valueOf(nums) + "条新被下载记录", 2);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                }

            }
            super.run();
        }

    }

}
