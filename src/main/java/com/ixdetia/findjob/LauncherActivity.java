/*
 * Shows a splash screen, then sends the user on to MainActivity after a delay of a few seconds. On
 * the first launch in a process it first asks the server for the latest APK version and compares
 * it with the installed version code. Depending on the reply, it offers an update in a dialog,
 * starts the update service without asking, or just moves on. The havegetapkversion flag on the
 * MyApplication singleton is the shared state that limits the server check to one run. The delayed
 * hand-off to MainActivity is done by delayToMain.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.service.UpdateService;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONObject;

public class LauncherActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		// The flag is set before the task starts, so a launcher recreated in the same process
		// skips the check and waits 3 seconds.
		if (MyApplication.getInstance().getHavegetapkversion() == 0) {
			MyApplication.getInstance().setHavegetapkversion(1);
			GetNewApkVersion getNewApkVersion = new GetNewApkVersion();
			getNewApkVersion.execute("");
		} else {
			delayToMain(3);
		}
	}

	/**
	 * timenum is in seconds: for example, 3 becomes a 3000 ms delay. Finishing the launcher after
	 * starting MainActivity keeps it off the back stack.
	 */
	private void delayToMain(int timenum) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent();
				i.setClass(LauncherActivity.this, MainActivity.class);
				LauncherActivity.this.startActivity(i);
				LauncherActivity.this.finish();
			}
		}, timenum * 1000);
	}

	/**
	 * Posts func=getnewapkversion off the UI thread. onPostExecute then decides on the UI thread
	 * whether to offer an update, force one or skip it.
	 */
	class GetNewApkVersion extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String myResult = "";
			String[] nameStrings = { "func" };
			String[] valueStrings = { "getnewapkversion" };
			myResult = MyOperation.doCommonPost(getApplication(),
					MyConstant.URL_GetApkVersion,
					CommonUtil.ArrayToParams(nameStrings, valueStrings));
			return myResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply skips the version comparison and goes to MainActivity after 3
			// seconds.
			if (!result.equals("")) {
				int loadversion = 0;
				PackageManager nPackageManager = getPackageManager();
				PackageInfo nPackageInfo;
				try {
					// If the package lookup throws, loadversion stays 0, and 0 disables the update
					// branch below.
					nPackageInfo = nPackageManager.getPackageInfo(
							getPackageName(), PackageManager.GET_CONFIGURATIONS);
					loadversion = nPackageInfo.versionCode;
				} catch (NameNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					JSONObject jsonobj = new JSONObject(result);
					// The reply must be a JSON object with apkversion, path and force. A missing
					// key or malformed text jumps to the catch, which falls back to a 3 second
					// delay.
					int newversion = jsonobj.getInt("apkversion");
					final String updateurlString = jsonobj.getString("path");
					int forceflag = 0;
					Log.e("Version",
							String.valueOf(loadversion) + "," + newversion);
					forceflag = jsonobj.getInt("force");

					// The update path runs only when the installed code is known and lower. For
					// example, installed 5 against server 6 updates, while 6 against 6 goes to
					// MainActivity after 2 seconds.
					if (loadversion != 0 && loadversion < newversion) {
						// A force value of 0 asks the user, and a value of 1 starts the download
						// without asking.
						if (forceflag == 0) {
							Dialog dialog = new AlertDialog.Builder(
									LauncherActivity.this)
									.setTitle("版本更新")
									.setMessage("发现新版本，请更新！")
									.setPositiveButton(
											"确定",
											new OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// UpdateService receives the app-name resource id
													// under "titleId" and the server's path under
													// "downloaduri".
													Intent updateintetnt = new Intent(
															LauncherActivity.this,
															UpdateService.class);
													updateintetnt.putExtra(
															"titleId",
															R.string.app_name);
													updateintetnt.putExtra(
															"downloaduri",
															updateurlString);
													startService(updateintetnt);
													Log.e("updateservicestart",
															"1");
													delayToMain(5);
												}
											})
									.setNegativeButton("取消",
											new OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													delayToMain(1);
												}
											}).create();
							// Because the dialog is not cancelable, Back or an outside tap cannot
							// close it; only the two buttons, each of which schedules
							// MainActivity, can.
							dialog.setCancelable(false);
							dialog.show();
						} else if (forceflag == 1) {
							Intent updateintetnt = new Intent(
									LauncherActivity.this, UpdateService.class);
							updateintetnt.putExtra("titleId",
									R.string.app_name);
							updateintetnt.putExtra("downloaduri", updateurlString);
							startService(updateintetnt);
							delayToMain(5);
						}
					} else {
						delayToMain(2);
					}
				} catch (Exception e) {
					Log.e("showdialogerror", e.toString());
					delayToMain(3);
				}
			} else {
				delayToMain(3);
			}
			super.onPostExecute(result);
		}

	}
}
