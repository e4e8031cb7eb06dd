/*
 * Runs the avatar certification screen. A photo URL passed in the intent extras is loaded in the
 * background, and the submit button uploads the chosen image or asks the user for one. The layout
 * is inflated and the views are bound before the request code and photo button are handed to the
 * superclass.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.findjobsin86jobs.R;

public class AvatarCertActivity extends CommonPhotoCertActivity {
	
	ImageButton mPhotoAvatarCertIb;
	Button mSubmitAvatarCertBt;
	String TAG="86FINDJOBS_AVATARTCERTACTIVITY";
	final static int REQUEST_PHOTODATA_GALLERY=4101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_avatar);
		inits();
		// Must follow inits, or mPhotoAvatarCertIb would still be null here.
		setRequestCodeAndImageButton(REQUEST_PHOTODATA_GALLERY,mPhotoAvatarCertIb);
		Bundle bundle=this.getIntent().getExtras();
		String cerurl=bundle.getString("cerphoto");
		// Only a non-empty cerphoto value starts the loading task.
		if(!cerurl.equals("")){
			ApproingShowImageAsynTask approingShowImageAsynTask=new ApproingShowImageAsynTask();
			approingShowImageAsynTask.execute(cerurl);
		}
		mPhotoAvatarCertIb.setOnClickListener(new imageButtonOnClickListener(this));
		mSubmitAvatarCertBt.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// sucessfilepath is inherited; while it is null, the user is told to upload an
				// avatar image instead.
				if(sucessfilepath!=null){
					UploadImageAndCerAsynTask uploadImageAndCerAsynTask=new UploadImageAndCerAsynTask();
					uploadImageAndCerAsynTask.execute(sucessfilepath, "", "photoauthen");
				}else{
					ShowAlertDialog("请上传头像图片");
				}
			}
			
		});
		
	}
	public void inits() {
		commonInits();
		commonSetTitle("头像认证");
		mPhotoAvatarCertIb=(ImageButton)findViewById(R.id.photo_avatar_cert_ib);
		mSubmitAvatarCertBt=(Button)findViewById(R.id.submit_avatar_cert_bt);
	}
	/**
	 * Only delegates, so result handling is whatever the superclass does.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

}
