/*
 * Static helpers for building POST parameters, parsing the server's date strings into
 * relative-time labels, and converting dp to pixels.
 */
package com.ixdetia.findjob.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonUtil {

	// 服务器返回的时间格式
	private static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 将参数名数组和参数值数组按顺序组成 post 参数
	 */
	public static List<NameValuePair> ArrayToParams(String[] names, String[] values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs by index: values must be at least as long as names or an
		// ArrayIndexOutOfBoundsException is thrown, and any extra values are ignored.
		for (int i = 0; i < names.length; i++) {
			params.add(new BasicNameValuePair(names[i], values[i]));
		}
		return params;
	}

	/**
	 * 字符串(yyyy-MM-dd HH:mm:ss)转为日期
	 */
	public static Date StringToDate(String dateString) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(dateString);
	}

	/**
	 * 距今多久：刚刚 / N分钟前 / N小时前 / N天前，30天以上显示日期；无法解析时返回 ""
	 */
	public static String GetTimeDuring(String dateString) {
		Date date;
		try {
			date = StringToDate(dateString);
		} catch (ParseException e) {
			return "";
		}
		long during = System.currentTimeMillis() - date.getTime();
		long minutes = during / (60 * 1000);
		// Times more than a minute ahead of now, or 30 days (43,200 minutes) or more ago, show as
		// a plain date; a time up to a minute ahead truncates to 0 minutes and reads 刚刚.
		if (during < -60 * 1000 || minutes >= 30 * 24 * 60) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Whole hours, truncated: 90 minutes gives 1小时前.
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	/**
	 * dp 与 px 的转换
	 */
	public static class DensityUtil {
		public static int dp2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 3dp at
			// density 1.5 gives 4.5 + 0.5 = 5px.
			return (int) (dpValue * scale + 0.5f);
		}
	}
}
