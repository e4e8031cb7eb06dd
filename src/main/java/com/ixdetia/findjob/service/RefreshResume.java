/*
 * Schedules a repeating broadcast while the service runs. onCreate builds one PendingIntent for
 * REFRESH_BEAT_ACTION. onStartCommand announces REFRESH_BEAT_START and arms an inexact repeating
 * alarm with that PendingIntent. onDestroy announces REFRESH_BEAT_STOP and cancels the alarm
 * through the same PendingIntent.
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

public class RefreshResume extends Service{

    // 定时启动服务类  
    private AlarmManager mAlarmManager; 
    //PendingIntent实例,启动另外一个广播接收类用来接收AlarmManager定时发出的广播  
    private PendingIntent mPendingIntent; 
    
    // 定时刷新简历的时间间隔  
    private static final long REFRESH_INTERVAL = 30*60*1000;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override  
    public void onCreate() {  
        super.onCreate();  //初始化AlarmManager和mPendingIntent  
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
		
        Intent intAction = new Intent(MyConstant.REFRESH_BEAT_ACTION);
		// onDestroy cancels by this same object, so the alarm set in onStartCommand is the one
		// that gets removed.
		mPendingIntent = PendingIntent.getBroadcast(this, 0, intAction, PendingIntent.FLAG_UPDATE_CURRENT);
    }  
  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  

		Intent staIntent = new Intent(MyConstant.REFRESH_BEAT_START);
		sendBroadcast(staIntent);
    	
		// The first beat comes 2 minutes (120,000 ms) after start, then about every 30 minutes
		// (1,800,000 ms); ELAPSED_REALTIME counts from boot and does not wake the device.
		final long triggerAtTime = SystemClock.elapsedRealtime() + 2*60*1000;
		
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				REFRESH_INTERVAL, mPendingIntent);
		
        return super.onStartCommand(intent, flags, startId);  
    }  
  
    @Override  
    public void onDestroy() {  
		
		Intent stopIntent = new Intent(MyConstant.REFRESH_BEAT_STOP);
		sendBroadcast(stopIntent);
    	 
    	mAlarmManager.cancel(mPendingIntent);
    	
        Log.e("Exit Service", "退出刷新简历服务");// 服务被杀时调用  
        super.onDestroy();  
    }  

}
