package com.ixdetia.findjob.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.ixdetia.findjob.http.MyConnect;
import com.ixdetia.findjob.util.CommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：程序崩溃时把错误信息（设备、版本、堆栈）发送到服务器，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static String TAG = "sec.CrashHandler";

	private static CrashHandler instance = new CrashHandler();

	// 系统默认的异常处理
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 重复初始化时不能把自己当作原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String log = getErrorInfo(ex);
		Log.e(TAG, log);
		// 崩溃可能发生在主线程，网络请求放到另外的线程，并稍作等待
		Thread sendThread = new Thread() {
			@Override
			public void run() {
				String[] n = { "func", "log" };
				String[] v = { "saveerrorlog", log };
				MyConnect.doPost(MyConstant.URL_SaveErrorLog, CommonUtil.ArrayToParams(n, v));
			}
		};
		sendThread.start();
		try {
			sendThread.join(3000);
		} catch (InterruptedException e) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	// 设备信息、版本信息和错误堆栈
	private String getErrorInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=" + pi.versionName + "\n");
			sb.append("versionCode=" + pi.versionCode + "\n");
		} catch (Exception e) {
		}
		sb.append("MANUFACTURER=" + Build.MANUFACTURER + "\n");
		sb.append("MODEL=" + Build.MODEL + "\n");
		sb.append("RELEASE=" + Build.VERSION.RELEASE + "\n");
		sb.append("SDK_INT=" + Build.VERSION.SDK_INT + "\n");
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		sb.append(sw.toString());
		return sb.toString();
	}
}
