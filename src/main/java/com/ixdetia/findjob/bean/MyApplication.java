/*
 * Acts as the process-wide application object and as a shared store of session state: login
 * status, user id, cookie store, chosen city, several int and String flags, a map Bundle and a
 * follow time. onCreate stores the running instance in the static field, starts a CrashHandler
 * with the application context and then initializes the Baidu map SDK. Activities register through
 * addActivity, and exit finishes each one still alive before ending the process. All state lives
 * in plain fields, and the getters and setters do no checks.
 */
package com.ixdetia.findjob.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.CookieStore;

public class MyApplication extends Application {

	/**
	 * onCreate replaces this with the application object the system creates; until then,
	 * getInstance builds and caches a plain new MyApplication.
	 */
	private static MyApplication instance = null;

	private CookieStore mycCookieStore = null;
	public String UserId = "001";
	public Boolean loginStatu = false;
	public Boolean changeCity = false;
	public String cityName = "宁波";
	public int cityID = 2010000;
	public String ApplyFlag = "0";
	public String FavFlag = "0";
	public int delMesPosition = -1;
	public int newmessage = 0;   //记录当前是否有新消息
	public int barResultisshowing = 0;// 标记模糊搜索结果视图是否显示
	public int postdetailtoResume = 0;// 标记在 职位详情界面中点击更新简历 是从左菜单打开的还是 投递List
	public int havegetapkversion = 0;// 表示有无获取到新apk文件
	/**
	 * Static, so getServiceflag and setServiceflag on any MyApplication object read and write the
	 * same value.
	 */
	public static int serviceflag = 0;
	/**
	 * Filled only by addActivity, in the order of registration. exit() finishes the activities in
	 * that same order. Held weakly, so an activity that has finished can still be collected.
	 */
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
	public Bundle mapBundle = null;
	public String myGetNewFollowtime = "";
	public static MyApplication getInstance(){
		if(null==instance){
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the crash handler and map SDK start, so any getInstance call made during
		// their setup returns this object.
		instance = this;
		CrashHandler myCrashHandler = CrashHandler.getInstance();
		myCrashHandler.init(getApplicationContext());
//		初始化百度地图
		SDKInitializer.initialize(getApplicationContext());

	}

    public String getUserId_2(){
        return UserId;
    }
	public void setUserId(String uid) {this.UserId = uid;}
	public void setCookieStore(CookieStore mcs) {
		this.mycCookieStore = mcs;
	}
	public CookieStore getCookieStore() {
		return mycCookieStore;
	}
	public void setLoginStatu(Boolean statu) {this.loginStatu = statu;}
	public Boolean getLoginStatu() {return loginStatu;}
	public void setChangeCity(Boolean ischange) {this.changeCity = ischange;}
	public Boolean getChangeCity() {return changeCity;}
	/**
	 * Name and id are set together so the pair stays consistent; nothing here checks that one
	 * matches the other.
	 */
	public void setCity(String name,int id) {this.cityName = name; this.cityID = id;}
	public String getcityname(){
		return cityName;
	}
	public int getcityid(){
		return cityID;
	}
	public String getApplyFlag(){
		return ApplyFlag;
	}
	public void setApplyFlag(final String str) {
		this.ApplyFlag = str;
	}
	public String getFavFlag() {
		return FavFlag;
	}
	public void setFavFlag(final String str) {
		this.FavFlag = str;
	}
	public int getMesPosition() {
		return delMesPosition;
	}
	public void setMesPosition(int delMesPosition) {
		this.delMesPosition = delMesPosition;
	}
	public int getServiceflag(){
		return serviceflag;
	}
	public void setServiceflag(int flag){
		serviceflag = flag;
	}
	public void setnewmessage(int flag){
		this.newmessage = flag;
	}
	public int getnewmessage(){
		return newmessage;
	}
	public void setbarResultisshowing(int flag){
		this.barResultisshowing = flag;
	}
	public int getbarResultisshowing(){
		return barResultisshowing;
	}
	public void setPostdetailtoResume(int flag){
		this.postdetailtoResume = flag;
	}
	public int getPostdetailResume(){
		return postdetailtoResume;
	}
	public void setHavegetapkversion(int flag){
		this.havegetapkversion = flag;
	}
	public int getHavegetapkversion(){
		return havegetapkversion;
	}

	public void addActivity(Activity activity){
		activityList.add(new WeakReference<Activity>(activity));
	}
	public void exit(){
		for (WeakReference<Activity> activity : activityList) {
		    try {
		        // The null check skips activities that were already garbage-collected, and the
		        // empty catch lets the loop go on when one finish call throws.
		        if (activity.get() != null)
		            activity.get().finish();
		    } catch (Exception e) {
		    }
		}
		// Ends the whole process with exit status 1 once the loop is done; nothing after this call
		// runs.
		System.exit(1);
	}
//	存取地图bundle
	public void SetmapBundle(Bundle onemapBundle){mapBundle = onemapBundle;}
	public Bundle getmapBundle(){return mapBundle;}

//	存取新关注时间
	public void SetmyGetNewFollowtime(String mytime){myGetNewFollowtime = mytime;}
	public String getmyGetNewFollowtime(){return myGetNewFollowtime;}
}
