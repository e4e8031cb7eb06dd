/*
 * Downloads an APK into DownloadDir on external storage and hands it to the package installer. The
 * file is named after the string resource titleId and fetched from the address in the downloaduri
 * extra. onStartCommand sets up the file paths and a notification, then runs updateRunnable on a
 * new thread. The runnable downloads through downloadUpdateFile, which shows progress, and accepts
 * the file only if hasMatchingSignature finds the same signing certificates as the installed app.
 * The outcome goes to updateHandler on the main thread, which updates the notification, launches
 * the installer on success, and stops the service in both cases.
 */
package com.ixdetia.findjob.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixdetia.findjob.bean.MyConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {  
      
    // 下载完成 
    private static final int DOWNLOAD_COMPLETE = 0;  
    // 下载失败 
    private static final int DOWNLOAD_FAIL = 1; 

	private int titleId = 0;
	private String downloadurl = "";
	
    // 文件存储 
    private File updateDir = null;
    private File updateFile = null;
    
    // 通知栏  
    private NotificationManager updateNotificationManager = null;  
    private Notification updateNotification = null;  
    // 通知栏跳转Intent  
    private Intent updateIntent = null;  
    private Intent startserviceintent = null;  
    private PendingIntent updatePendingIntent = null;  
  
    private String appnameString = "";
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override  
    public int onStartCommand(Intent intent, int flags, int startId) { 
		
		titleId = intent.getIntExtra("titleId", 0);
		appnameString = getString(titleId)+ ".apk";
		downloadurl = intent.getStringExtra("downloaduri");
		
		downloadurl = "http://" + downloadurl;
		
		Log.e("down", downloadurl);
		
		startserviceintent = intent;

		// When external storage is not mounted, the file fields keep their earlier values, which
		// are null on the first start. The runnable's first access then throws, and this is caught
		// and reported as DOWNLOAD_FAIL.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
            updateDir = new File(Environment.getExternalStorageDirectory(), MyConstant.DownloadDir); 
            updateFile = new File(updateDir.getPath(),getResources().getString(titleId) + ".apk");
            
            Log.e("down1", updateDir.toString()+","+updateFile );
        }  
  

        // 创建通知  
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
        updateNotification = new Notification();  
        updateIntent = new Intent(this, getClass()); 
        
        Log.e("down2", downloadurl );
        
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0); 
        // 设置通知栏显示内容  

        updateNotification.icon = android.R.drawable.arrow_down_float;  
        updateNotification.tickerText = "开始下载";  
        // The builder reuses the icon and ticker set on the bare Notification just above. Every
        // notification in this class uses id 0, so each notify replaces the previous one.
        updateNotification = new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setContentTitle(appnameString).setContentText("0%").setContentIntent(updatePendingIntent).build();
        
        updateNotificationManager.notify(0, updateNotification);  

        // 开启一个新的线程下载  
        new Thread(new updateRunnable()).start();
        
        // 被系统杀掉后重启时重新送来同一个intent，而不是null
        return START_REDELIVER_INTENT;  
    }

    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, the main
     * thread, so the download thread's messages are handled there.
     */
    private Handler updateHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case DOWNLOAD_COMPLETE:  
            	updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒  
                updateNotification = new Notification.Builder(UpdateService.this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setContentTitle(appnameString).setContentText("下载完成").setContentIntent(updatePendingIntent).build();  
                updateNotificationManager.notify(0, updateNotification);  
                
                // 点击安装
                Uri uri = Uri.fromFile(updateFile);  
                Intent installIntent = new Intent(Intent.ACTION_VIEW);  
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");  
                // NEW_TASK is required to start an activity from a Service context.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                  
                startActivity(installIntent);  
                
                stopService(startserviceintent); 

                break;  
            case DOWNLOAD_FAIL:  
                // 下载失败  
                updateNotification = new Notification.Builder(UpdateService.this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setContentTitle(appnameString).setContentText("下载失败。").setContentIntent(updatePendingIntent).build();  
                updateNotificationManager.notify(0, updateNotification);  
            // DOWNLOAD_FAIL has no break, so after showing the failure it falls into default and
            // also stops the service.
            default:  
                stopService(startserviceintent);
                break;  
            }  
        }  
    };  
  
    // 下载更新文件  
    class updateRunnable implements Runnable {  
        /**
         * The single message is obtained when the runnable is built and sent once, either after a
         * verified download or from the catch, with what set to the outcome.
         */
        Message message = updateHandler.obtainMessage();  
        public void run() {  
            message.what = DOWNLOAD_COMPLETE;  
            try {  
                if (!updateDir.exists()) {  
                    updateDir.mkdirs();  
                }  
                if (!updateFile.exists()) {  
                    updateFile.createNewFile();  
                }  
                // 下载函数  
                long downloadSize = downloadUpdateFile(downloadurl, updateFile);  
                // An empty download is treated the same as an error.
                if (downloadSize > 0) {  
                    // 校验安装包签名与当前应用一致
                    if (!hasMatchingSignature(updateFile)) {
                        updateFile.delete();
                        throw new Exception("fail!");
                    }
                    updateHandler.sendMessage(message);  
                } else {
                    throw new Exception("fail!");
                }  
            } catch (Exception ex) {  
                ex.printStackTrace();  
                message.what = DOWNLOAD_FAIL;  
                updateHandler.sendMessage(message);  
            }  
        }  
    }  
  
    /**
     * Compares the signing certificates of the downloaded archive with those of this installed
     * package as sets, so order and duplicates do not matter. Missing or empty signature data on
     * either side, or the package not being found, yields false.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Streams the response into file, overwriting it, and returns the number of bytes written. Any
     * error propagates to the caller after the finally block releases the connection and streams.
     */
    public long downloadUpdateFile(String down_url, File file) throws Exception {  
        int downloadCount = 0;// 已提示的进度  
        int currentSize = 0;
        long totalSize = 0;// 已经下载好的大小  
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;  
        FileOutputStream outputStream = null;  
  
        try {
            URL url = new URL(down_url);  
            httpConnection = (HttpURLConnection) url.openConnection();  
            httpConnection.setRequestProperty("User-Agent", "Mobile-Agent");  
            if(currentSize > 0){  
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");  
            }  
            httpConnection.setConnectTimeout(MyConstant.REQUEST_TIMEOUT);  
            httpConnection.setReadTimeout(MyConstant.SO_TIMEOUT);  
            // The length is -1 when the server does not send it, and then no progress updates are
            // shown.
            int updateTotalSize = httpConnection.getContentLength();  
  
            // Only 404 is rejected here. Other error statuses make getInputStream throw an
            // IOException.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {  
                throw new Exception("fail!");  
            }  
            inputStream = httpConnection.getInputStream();  
            outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉  
  
            byte buffer[] = new byte[4096];  
            int readsize = 0;  
  
            while ((readsize = inputStream.read(buffer)) > 0) {  
                outputStream.write(buffer, 0, readsize);  
                totalSize += readsize;// 时时获取下载到的大小  
                
                // The first chunk always updates. Each later update needs the percentage to exceed
                // downloadCount by more than 10, and downloadCount rises only 10 per update. For a
                // 100000-byte file, the first 4096-byte read shows 4% and sets the count to 10.
                // The next update comes at 21% (count 20), then at 31%. The long product
                // totalSize*100 avoids int overflow.
                if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {  //每次增张10% 
                	downloadCount += 10; 
                    // 改变通知栏  
                    updateNotification = new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults).setContentTitle("正在下载").setContentText((int) (totalSize * 100 / updateTotalSize) + "%").setContentIntent(updatePendingIntent).build();  
                    updateNotificationManager.notify(0, updateNotification);  
                } 
            }  
            return totalSize;  
        } finally {
            if (httpConnection != null) {  
                httpConnection.disconnect();  
            }  
            if (inputStream != null) {  
                inputStream.close();  
            }  
            if (outputStream != null) {  
                outputStream.close();  
            }  
        }
    }  

}
