/*
 * Stand-in for com.baidu.mapapi.SDKInitializer from the Baidu Map SDK (not served by any package
 * registry; its map tiles, location and route search are Baidu's online services). initialize
 * does nothing here: the stand-in map view in com.baidu.mapapi.map needs no setup.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
