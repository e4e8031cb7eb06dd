/*
 * Base activity for screens that show a blocking progress dialog around background work. A
 * CommonAsyncTask subclass gets the keyboard hidden and the dialog shown before its work, and the
 * dialog dismissed after it, as long as its onPostExecute calls super.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用处理Activity。
 * @description
 * 处理通用的Activity，例如Loading页面
 */
public class CommonActivity extends Activity{
	public ProgressDialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	public void ShowLoading(){
		// One dialog is created on first use and reused by later calls.
		if(loading==null){
			loading =new  ProgressDialog(this);
		}
		loading.show();
		loading.setCanceledOnTouchOutside(false);
	}
	public void DissmissLoading(){
		loading.dismiss();
	}
	
	public class CommonAsyncTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null){
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			ShowLoading();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Subclasses override this with their actual work.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {			
			DissmissLoading();
			super.onPostExecute(result);
		}
		
	}
	
}
