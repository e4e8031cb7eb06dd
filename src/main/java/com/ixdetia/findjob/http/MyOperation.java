/*
 * Logs in to the server and posts API requests that recover when the server says the session has
 * lapsed. LoginInForeground posts the credentials and maps the reply's Status to an
 * INTERNET_LOGIN_* result. On success it stores the credentials and user id in the LOCAL_DATA
 * preferences and the MyApplication singleton. LoginInbackground replays the stored credentials,
 * and doCommonPost uses it to log in again and retry once when a reply carries APILoginStatus -2.
 */
package com.ixdetia.findjob.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixdetia.findjob.LoginActivity;
import com.ixdetia.findjob.MainActivity;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.util.CommonUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOperation extends Activity{

	private static String TAG = "sec.MyOperation";
	
	/**
	 * Returns the raw reply instead of a result constant when the reply is empty or fails to
	 * parse, because parse errors are swallowed.
	 */
	public static String LoginInForeground(Context context,String nameString,String pwdString,String jobstateString,boolean isautoLogin){
		
		Log.e(TAG, "name="+nameString+" auto="+isautoLogin);
		
		String[] arrayName = {"func","UserName","Password","JobState","loginfrom"};
		String[] arrayValue = {"login",nameString,pwdString,jobstateString,"02"};
		
		List<NameValuePair> postparamsList = CommonUtil.ArrayToParams(arrayName, arrayValue);
		
		String result = MyConnect.LogionRequest(MyConstant.URL_loginOperation, postparamsList);
		if(result.equals("")){
			MyOperation.handleException(result, context);
		}
		else{
			try {
				JSONObject jsonO = new JSONObject(result);
				
				// Status 1 is success, and -4 maps to the time-out result and leaves stored
				// credentials untouched. Any other value counts as a failed login.
				int loginstatu = jsonO.getInt("Status");
				
				SharedPreferences sp = context.getSharedPreferences(MyConstant.LOCAL_DATA, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				if(loginstatu == 1){
					JSONArray jsondata = jsonO.getJSONArray("Data");
					// An empty Data array throws here, so nothing is stored and the raw reply is
					// returned.
					JSONObject valueObject = (JSONObject) jsondata.get(0);
					String useridString = valueObject.getString("userid");
					editor.putString(MyConstant.LOCAL_DATA_NAME, nameString).commit();
					editor.putString(MyConstant.LOCAL_DATA_PWD, pwdString).commit();
					editor.putString(MyConstant.LOCAL_DATA_JOBSTATE, jobstateString).commit();
					editor.putBoolean(MyConstant.LOCAL_DATA_AUTOLOGIN, isautoLogin).commit();
					editor.putString(MyConstant.LOCAL_DATA_USERID, useridString).commit();
					
					MyApplication.getInstance().setLoginStatu(true);
					MyApplication.getInstance().setUserId(useridString);
					
					result = MyConstant.INTERNET_LOGIN_SUCCESS;
				}
				else if(loginstatu == -4){
					result = MyConstant.INTERNET_LOGIN_OUTTIME;
				}
				else{
					// Clearing these makes a later background login replay empty strings rather
					// than the rejected credentials.
					editor.putString(MyConstant.LOCAL_DATA_NAME, null).commit();
					editor.putString(MyConstant.LOCAL_DATA_PWD, null).commit();
					editor.putString(MyConstant.LOCAL_DATA_JOBSTATE, null).commit();
					editor.putBoolean(MyConstant.LOCAL_DATA_AUTOLOGIN, false).commit();
					
					MyApplication.getInstance().setLoginStatu(false);
					
					result = MyConstant.INTERNET_LOGIN_FAIL;
				}
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	public static String LoginInbackground(Context context){
		
		SharedPreferences mysp = context.getSharedPreferences(MyConstant.LOCAL_DATA, MODE_PRIVATE);
		
		String nameString = mysp.getString(MyConstant.LOCAL_DATA_NAME, "");
		String pwdString = mysp.getString(MyConstant.LOCAL_DATA_PWD, "");
		String jobStateString = mysp.getString(MyConstant.LOCAL_DATA_JOBSTATE, "");
		boolean isAuto = mysp.getBoolean(MyConstant.LOCAL_DATA_AUTOLOGIN, false);
		
		return LoginInForeground(context, nameString, pwdString, jobStateString, isAuto);
	}
	
	public static void handleException(String result,Context context){
		if(result.equals("")){//网络不好
		}
	}
	
	public static String doCommonPost(Context context,String url, List<NameValuePair> params)
	{
		String result = MyConnect.doPost(url, params);

		Log.e(TAG, "doCommonPost = " + result);

		if(result.equals("")){
			MyOperation.handleException(result, context);
		}else{
			try {
				
				JSONObject jsonobj = new JSONObject(result);
				// A reply without APILoginStatus makes get throw, and the catch returns the reply
				// unchanged. An explicit null falls through to the final return.
				if(jsonobj.get("APILoginStatus") != JSONObject.NULL && !jsonobj.isNull("APILoginStatus")){

					int loginStatus = Integer.parseInt(jsonobj.getString("APILoginStatus"));
					if(loginStatus == -2){
						
						Log.e(TAG, "获取数据失败，进入重新登录流程");

						// Only one retry is made, and its reply is returned as is even if it
						// reports -2 again.
						String loginresult = MyOperation.LoginInbackground(context);
						if(loginresult.equals(MyConstant.INTERNET_LOGIN_SUCCESS)){
							result = MyConnect.doPost(url, params);
						}
						else{
							// Clearing the flag first keeps later -2 replies from redirecting
							// again until a login succeeds.
							if(MyApplication.getInstance().getLoginStatu()){
								MyApplication.getInstance().setLoginStatu(false);
								Intent intentLog = new Intent();
								intentLog.setClass(context, LoginActivity.class);
								intentLog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								try{
									// The redirect only happens when the context is a
									// MainActivity. Otherwise the cast throws and is swallowed,
									// and the user stays put with the flag already cleared.
									MainActivity mainActivity = (MainActivity) context;
									mainActivity.startActivity(intentLog);
									mainActivity.finish();
								}catch(Exception e){}
								
							}										
						}
					}
					return result;
				}
			} catch (Exception e) {
				return result;
			}
		}
		
		return result;
	}
	
}
