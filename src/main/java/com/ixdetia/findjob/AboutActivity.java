/*
 * Fills an about screen with the app name joined to the installed version name and a fixed
 * update-date constant, and closes the screen when the back button is pressed. onCreate must
 * inflate the layout before inits looks up the views. getAppVersionName reads the version from
 * PackageManager and falls back to an empty string.
 */
package com.ixdetia.findjob;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.example.findjobsin86jobs.R;

public class AboutActivity extends CommonActivity{
	
	Button mBackBarBt;
	TextView mVersionAboutTv, mUpdateAboutTv;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Runs after setContentView, since the view fields stay null until inits finds them in the
		// inflated layout.
		inits();
		// No separator is added, so an app name X and a version 1.2 show as X1.2.
		mVersionAboutTv.setText(getString(R.string.app_name)+getAppVersionName(this));
		mUpdateAboutTv.setText("更新时间："+MyConstant.apkVersionDate);
		MyApplication.getInstance().addActivity(this);
	}

	public void inits() {
		mBackBarBt=(Button)findViewById(R.id.back_bar_bt);
		mVersionAboutTv=(TextView)findViewById(R.id.version_about_tv);
		mUpdateAboutTv=(TextView)findViewById(R.id.update_about_tv);
		mBackBarBt.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}
			
		});
		
	}
	 /**
     * 获取版本名称
     */
    public String getAppVersionName(Context context) {
        // Stays empty if the lookup throws, because the catch block leaves it untouched.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
