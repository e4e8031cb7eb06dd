/*
 * Schedules two repeating heartbeat broadcasts of HEART_BEAT_ACTION, tagged by the extra newtype:
 * 1 every 5 minutes and 2 every 10 minutes. Both are first due about 2 minutes after the service
 * starts. Each start also broadcasts HEART_BEAT_START, and destruction broadcasts HEART_BEAT_STOP
 * and cancels both alarms. The service can only be started, not bound.
 */
package com.ixdetia.findjob.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.ixdetia.findjob.bean.MyConstant;

public class GetNewInboxMessage extends Service{

    // 定时启动服务类  
    private AlarmManager mAlarmManager; 
    //PendingIntent实例,启动另外一个广播接收类用来接收AlarmManager定时发出的广播  
    private PendingIntent mPendingIntent; 
    
    // 定时启动服务类  
    private AlarmManager mfollowAlarmManager; 
    //PendingIntent实例,启动另外一个广播接收类用来接收AlarmManager定时发出的广播  
    private PendingIntent mfollowPendingIntent; 
    
    // 客户端定时发送心跳的时间间隔  
    private static final long HEARTBEAT_INTERVAL = 5*60*1000;
    /**
     * 10*60*1000 = 600000 ms. Both intervals are inexact, so firings may drift.
     */
    private static final long HEARTBEAT_INTERVAL_Follow = 10*60*1000;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override  
    public void onCreate() {  
        super.onCreate();  //初始化AlarmManager和mPendingIntent  
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
        
        mfollowAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
        Intent intAction = new Intent(MyConstant.HEART_BEAT_ACTION).putExtra("newtype", 1);
		mPendingIntent = PendingIntent.getBroadcast(this, 0, intAction, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent intfollowAction = new Intent(MyConstant.HEART_BEAT_ACTION).putExtra("newtype", 2);
		// The two intents share an action and differ only in extras, which PendingIntent matching
		// ignores. The distinct request codes 0 and 1 keep FLAG_UPDATE_CURRENT from merging them
		// into one.
		mfollowPendingIntent = PendingIntent.getBroadcast(this, 1, intfollowAction, PendingIntent.FLAG_UPDATE_CURRENT);
    }  
  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  

		Intent staIntent = new Intent(MyConstant.HEART_BEAT_START);
		sendBroadcast(staIntent);
    	
		final long triggerAtTime = SystemClock.elapsedRealtime() + 2*60*1000;
		
		// ELAPSED_REALTIME alarms do not wake the device. Calling this again on a later start
		// replaces the schedule rather than adding alarms.
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				HEARTBEAT_INTERVAL, mPendingIntent);
		mfollowAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				HEARTBEAT_INTERVAL_Follow, mfollowPendingIntent);
		
        return super.onStartCommand(intent, flags, startId);  
    }  
  
    @Override  
    public void onDestroy() {  
		
		Intent stopIntent = new Intent(MyConstant.HEART_BEAT_STOP);
		sendBroadcast(stopIntent);
    	 
    	mAlarmManager.cancel(mPendingIntent);
    	mfollowAlarmManager.cancel(mfollowPendingIntent);
    	
        Log.e("Exit Service", "退出服务");// 服务被杀时调用  
        super.onDestroy();  
    }  

}
