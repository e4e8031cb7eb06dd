/*
 * Base activity for certificate screens that pick a JPEG from the gallery, preview it on an
 * ImageButton and submit it. A subclass calls commonInits and setRequestCodeAndImageButton, then
 * attaches imageButtonOnClickListener. A tap opens the gallery with the stored request code, and
 * onActivityResult checks type and size before showing the image and recording sucessfilepath.
 * ApproingShowImageAsynTask shows an already uploaded image unless the user has picked one.
 * UploadImageAndCerAsynTask uploads the file and posts the returned URL for verification, behind
 * CommonActivity's loading dialog.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyConnect;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonPhotoCertActivity extends CommonActivity {

	/* 定义控件 */
	ImageView mLogoBarIv;
	TextView mTitleBarTv;
	Button mBackBarBt;

	String TAG = "FINDJOBS_COMMONPHOTOCERTACTIVITY";

	// 图片上传控件
	ImageButton photoIb;

	/**
	 * Request code given by the subclass; onActivityResult only reacts to results that carry this
	 * same code.
	 */
	int requestPhotoDataGallery;
	// 成功添加的照片路径
	String sucessfilepath;

	/**
	 * Needs commonInits to have run first, because mTitleBarTv is bound there.
	 */
	public void commonSetTitle(String tilte) {
		mTitleBarTv.setText(tilte);
	}

	/**
	 * 通用初始化
	 */
	public void commonInits() {
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mBackBarBt = (Button) findViewById(R.id.back_bar_bt);
		mLogoBarIv.setVisibility(View.GONE);
		mBackBarBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes this screen without submitting anything.
				finish();
			}
		});
	}
	
	/**
	 * 设置ImageButton和RequstCode
	 * 
	 * @param requestCode
	 * @param ib
	 */
	public void setRequestCodeAndImageButton(int requestCode, ImageButton ib) {
		// Must be called before the button is tapped or results arrive; until then the request
		// code is 0 and photoIb is null.
		this.requestPhotoDataGallery = requestCode;
		photoIb = ib;
	}

	/**
	 * 获取图片 (从相册选择)
	 * 
	 * @param RequestCode
	 */
	public void getPhotoFromGallery(int RequestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The picker is limited to openable JPEG content, and its result comes back to
		// onActivityResult with RequestCode.
		intent.setType("image/jpeg");
		startActivityForResult(intent, RequestCode);
	}

	// 照片结果临时路径
	Uri photoCertUri;

	/**
	 * 获得返回结果时活动逻辑响应控制
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data intent传递过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取图片信息
		if (resultCode == RESULT_OK && requestCode == requestPhotoDataGallery) {
			if (data != null) {
				photoCertUri = data.getData();
				Bitmap image = null;
				if (photoCertUri != null) {
					try {
						image = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), photoCertUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without a Uri, the bitmap in the "data" extra is used instead.
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = extras.getParcelable("data");
					}
				}
				if (image != null) {
					Log.e(TAG,
							"bitmap size = "
									+ image.getRowBytes() * image.getHeight());
				}
				Log.e(TAG, "photoCertUri=" + photoCertUri);
				// The pick is accepted only if it passes both the type and size checks. Only then
				// is sucessfilepath set, which stops a later server image from replacing it. A
				// bitmap without a file (no Uri, or no path for it) fails the type check.
				if (image != null) {
					String filepath = photoCertUri == null ? null : getFilePathFromUri(photoCertUri);
					File file = new File(filepath == null ? "" : filepath);
					Log.e(TAG, "file size = " + file.length());
					if (filepath != null && CommonValidate.ImageTypeValidate(filepath)) {
						if (CommonValidate.ImageSizeValidate(file.length())) {
							sucessfilepath = filepath;
							photoIb.setImageBitmap(image);
						} else {
							ShowAlertDialog("您上传的照片太大！请选择其他照片。");
						}

					} else {
						ShowAlertDialog("仅可上传JPG图片，请重新上传");
					}
				}
			}
		}
	}

	public void ShowAlertDialog(String msg) {
		// The positive button has a null listener, so tapping it only closes the dialog.
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(
				CommonPhotoCertActivity.this).setMessage(msg).setPositiveButton(
				"确定", null);

		errorDialog.create().show();
	}

	/**
	 * 获取真实路径 通过uri得到path
	 * 
	 * @param uri
	 *            : 传入的媒体文件
	 * @return 该uri所获得文件的路径
	 */
	public String getFilePathFromUri(Uri uri) {
		// Reads the DATA column for a file path and returns null if the query has no rows or
		// no such column.
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		Log.e(TAG, "path=" + res);
		return res;
	}

	/********************************************************************
	 ********************************************************************
	 ******** Start: 上传照片和认证异步内部类 *****
	 ********************************************************************
	 ********************************************************************/
	/**
	 * 上传照片和提交认证申请异步内部类
	 */
	public class UploadImageAndCerAsynTask extends CommonAsyncTask {
		@Override
		protected String doInBackground(String... params) {
			// 设置参数
			Map<String, String> paramsMap = new HashMap<String, String>();
			// These form fields are sent along with the file part "Filedata".
			paramsMap.put("folder", "/PersonalFiles");
			paramsMap.put("jsonpCallback", "imgRes");

			// 设置文件数据
			Map<String, File> files = new HashMap<String, File>();
			// 上传照片失败时为 upimagefail，否则为认证提交结果
			String uploadimageFlag = "upimagefail";

			try {
				// params holds the local file path at [0], the value submitted with the URL at
				// [1], and the func name of the verification call at [2].
				File imgFile = new File(params[0]);
				files.put("Filedata", imgFile);
				// 1：上传图片
				String result = MyConnect.uploadPost(
						MyConstant.URL_UpLoadImage, paramsMap, files);
				if (!result.equals("")) {
					// The reply counts only if it contains both "Success" and "http". The URL is
					// cut from the first "http" up to, but not including, the last single quote;
					// for example, a body ending in 'http…/a.jpg') yields http…/a.jpg.
					if (result.contains("Success")) {
						if (result.contains("http")) {
							int httpint = result.indexOf("http");
							int endint = result.lastIndexOf("'");
							String sucessUploadurl = result.substring(httpint,
									endint);
							Log.e("sucesspath", sucessUploadurl);
							// 2：提交认证
							uploadimageFlag = "";
							// 构造post参数
							String[] nStrings = { "func", "url", "value" };
							String[] vStrings = { params[2], sucessUploadurl,
									params[1] };

							uploadimageFlag = MyOperation.doCommonPost(
									getApplicationContext(),
									MyConstant.URL_Authentication,
									CommonUtil.ArrayToParams(nStrings, vStrings));
						}
					}
				}
			} catch (Exception e) {
			}

			return uploadimageFlag;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result (the submit failed after the upload) shows "提交失败" too.
			if (!result.equals("")) {
				if (result.equals("upimagefail")) { // 上传照片异常
					ShowAlertDialog("上传图片失败");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 认证成功
						if (jsonObject.getInt("Status") == MyConstant.Verify_Code_Success) {
							// 认证成功，关闭页面
							Toast.makeText(getApplicationContext(), "认证成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							ShowAlertDialog("提交失败");
						}
					} catch (Exception e) {
						ShowAlertDialog("提交失败");
					}

				}
			} else {
				ShowAlertDialog("提交失败");
			}
			// super dismisses the loading dialog shown in onPreExecute; it runs after any alert
			// has been opened.
			super.onPostExecute(result);
		}
	}

	/********************************************************************
	 ********************************************************************
	 ******** End: 上传照片和认证异步内部类 *****
	 ********************************************************************
	 ********************************************************************/

	/**
	 * 照片Imagebutton响应事件
	 */
	public class imageButtonOnClickListener implements View.OnClickListener {
		Context context;

		public imageButtonOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The list has a single item, so which 0 is the only choice. It opens the gallery with
			// the code set in setRequestCodeAndImageButton.
			Dialog alert = new AlertDialog.Builder(context).setItems(
					new String[] { "从相册选择" },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// 从相册取图片
								getPhotoFromGallery(requestPhotoDataGallery);
								break;
							}
						}
					}).create();
			alert.show();
		}

	}
	
	/********************************************************************
	 ********************************************************************
	 ********************************************************************
	 ******Start:  图片异步获取内部类  *****************
	 ********************************************************************
	 ********************************************************************
	 ********************************************************************/
	public class ApproingShowImageAsynTask extends AsyncTask<String, Integer,Object[]>{

		@Override
		protected Object[] doInBackground(String... params) {
			// The single element stays "" unless a bitmap is decoded. onPostExecute tells the two
			// apart by toString, because a Bitmap's string is not empty.
			Object[] resultObjects={""};
			// Only addresses starting with "http" are fetched; anything else, such as an empty
			// url, shows nothing.
			if(params[0].startsWith("http")){
			      try {
						URL myurl = new URL(params[0]);
						InputStream is = (InputStream) myurl.getContent();
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// A sample size of 1 decodes the image at full resolution.
						opts.inSampleSize = 1;
						Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
						is.close();
						// No image in the content: the element stays ""
						if (bitmap != null)
							resultObjects[0]= bitmap;
			      } catch (Exception e) {
			      }
			}
			return resultObjects;
		}
		@Override
		protected void onPostExecute(Object[] result) {
			if(result.length>0){
				if(!result[0].toString().equals("") 
						&& CommonPhotoCertActivity.this.sucessfilepath==null){
					Bitmap output = (Bitmap) result[0];
					CommonPhotoCertActivity.this.photoIb.setImageBitmap(output);
				}
			}
			super.onPostExecute(result);
		}
		
	}
	/********************************************************************
	 ********************************************************************
	 ******** End: 图片异步获取内部类
	 ********************************************************************
	 ********************************************************************
	 ********************************************************************/

}
