/*
 * Stand-in for com.baidu.mapapi.map.MapView from the Baidu Map SDK (not served by any package
 * registry; map tiles come from Baidu's online service). It is a plain View that draws no map:
 * it fills itself with a light colour and draws a marker, with its coordinates, at its centre for
 * the point given to setMarker(lat, lng); clearMarker removes it. hasMarker, getMarkerLat and
 * getMarkerLng tell what it shows.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private boolean mHasMarker = false;
	private double mLat;
	private double mLng;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xee, 0xf2, 0xe6));
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	// 在地图中心标出该点
	public void setMarker(double lat, double lng) {
		mLat = lat;
		mLng = lng;
		mHasMarker = true;
		invalidate();
	}

	public void clearMarker() {
		mHasMarker = false;
		invalidate();
	}

	public boolean hasMarker() {
		return mHasMarker;
	}

	public double getMarkerLat() {
		return mLat;
	}

	public double getMarkerLng() {
		return mLng;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHasMarker) {
			float x = getWidth() / 2f;
			float y = getHeight() / 2f;
			float r = 10 * getResources().getDisplayMetrics().density;
			mPaint.setColor(Color.RED);
			canvas.drawCircle(x, y - r, r, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mLat + ", " + mLng, x, y + 2 * r, mPaint);
		}
	}
}
