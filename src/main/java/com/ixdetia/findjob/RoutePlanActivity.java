package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.example.findjobsin86jobs.R;

/**
 * 地图页面：标出公司位置（extras "clat" / "clng"）
 */
public class RoutePlanActivity extends Activity {
	String TAG = "FINDJOBS_ROUTEPLANACTIVITY";
	// 当前打开的地图页面，PostActivity 退出时关闭它
	public static RoutePlanActivity instance = null;

	Button mBackBarBt, mCloseBarBt;
	TextView mBustitleBarTv;
	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		instance = this;
		inits();
		showCompany(getIntent());
	}

	// 已存在时被调到前台，重新读取公司位置
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showCompany(intent);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void inits() {
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mCloseBarBt = (Button) findViewById(R.id.close_bar_bt);
		mBustitleBarTv = (TextView) findViewById(R.id.bustitle_bar_tv);
		mMapView = (MapView) findViewById(R.id.map);
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		mBackBarBt.setOnClickListener(closeListener);
		mCloseBarBt.setOnClickListener(closeListener);
	}

	// 经纬度为空或无法解析时不标记
	private void showCompany(Intent intent) {
		String lat = intent.getStringExtra("clat");
		String lng = intent.getStringExtra("clng");
		Log.e(TAG, "latlng=" + lat + "," + lng);
		try {
			mMapView.setMarker(Double.parseDouble(lat), Double.parseDouble(lng));
			mBustitleBarTv.setText("公司位置");
		} catch (Exception e) {
			mMapView.clearMarker();
			mBustitleBarTv.setText("暂无公司位置");
		}
	}
}
