/*
 * Lets the user submit a certificate photo for the certificate whose id and title come from the
 * launching intent, with photo handling reused from CommonPhotoCertActivity. onCreate registers
 * request code 0x1007 and the image button with the parent class, and shows an earlier photo when
 * "cerphoto" is non-empty. The submit button uploads sucessfilepath with the certificate id and
 * type skillauthen, or shows an alert when no path is set.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;

public class CertificationCertActivity extends CommonPhotoCertActivity {
	
	String TAG = "86FINDJOBS_CERTIFICATIONACTIVITY";
	TextView mTitleCertificationCertTv;
	ImageButton mPhotoCertificationCertIb;
	Button mSubmitCertificationBt;
	static final int REQUEST_PHOTODATA_GALLERY = 0x1007;
	String certificationid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_certification);
		inits();
		setRequestCodeAndImageButton(REQUEST_PHOTODATA_GALLERY, mPhotoCertificationCertIb);
		// The intent must carry extras with a "cerphoto" string, because equals is called on it
		// directly; an empty string means there is no earlier photo to load.
		String cerurl = getIntent().getExtras().getString("cerphoto");
		if(!cerurl.equals("")){
			ApproingShowImageAsynTask approingShowImageAsynTask = new ApproingShowImageAsynTask();
			approingShowImageAsynTask.execute(cerurl);
		}
		mPhotoCertificationCertIb.setOnClickListener(new imageButtonOnClickListener(this));
		certificationid = getIntent().getExtras().getString("cerid");
		String certitleString = getIntent().getExtras().getString("certitle");
		mTitleCertificationCertTv.setText(certitleString);
		Log.e("CerID", certificationid +"|" + certitleString);
		mSubmitCertificationBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null inherited sucessfilepath means no photo path is available, so the upload
				// is refused with an alert.
				if(sucessfilepath != null){
					UploadImageAndCerAsynTask uploadImageAndCerAsynTask = new UploadImageAndCerAsynTask();
					uploadImageAndCerAsynTask.execute(sucessfilepath, certificationid, "skillauthen");
				}
				else {
					ShowAlertDialog("请上传证书图片");
				}
			}
		});
	}
	public void inits(){
		commonInits();
		commonSetTitle("证书认证");
		mTitleCertificationCertTv = (TextView) findViewById(R.id.title_certification_cert_tv);
		mPhotoCertificationCertIb = (ImageButton) findViewById(R.id.photo_certification_cert_ib);
		mSubmitCertificationBt = (Button) findViewById(R.id.submit_certification_cert_bt);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
