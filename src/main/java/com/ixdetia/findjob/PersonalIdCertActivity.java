/*
 * Collects an ID card number and a photo for identity certification, using CommonPhotoCertActivity
 * for photo selection, image display and upload. onCreate prefills the form from the "cernum" and
 * "cerphoto" extras. Submit validates the number with CommonValidate.IDCardValidate, where an
 * empty result means valid. It then requires a selected photo before starting the upload tagged
 * "identityauthen".
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetia.findjob.util.CommonValidate;
import com.example.findjobsin86jobs.R;

public class PersonalIdCertActivity extends CommonPhotoCertActivity {
	
	String TAG="86FINDJOBS_PERSONALIDCERTACTIVITY";
	
	TextView mTitleBarTv;
	Button mBackBarBt;
	ImageView mLogoBarIv;
	
	EditText mInputPersonalidCertEt;
	ImageButton mPhotoPersonalidCertIb;
	Button mSubmitPersonalidCertBt;
	
	/**
	 * Request code handed to the base class together with the photo button, so the base can match
	 * the gallery result to this screen.
	 */
	static final int REQUEST_PHOTODATA_GALLERY=4100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_personalid);
		
		inits();
		setRequestCodeAndImageButton(REQUEST_PHOTODATA_GALLERY,mPhotoPersonalidCertIb);
		// Both extras must be present, since they are compared with equals. An existing photo is
		// loaded only when a number was also supplied.
		String cernum=this.getIntent().getExtras().getString("cernum");
		String cerurl=this.getIntent().getExtras().getString("cerphoto");
		if(!cernum.equals("")){
			mInputPersonalidCertEt.setText(cernum);
			if(!cerurl.equals("")){
				ApproingShowImageAsynTask approingShowImageAsynTask= new ApproingShowImageAsynTask();
				approingShowImageAsynTask.execute(cerurl);	
			}
		}
		mPhotoPersonalidCertIb.setOnClickListener(new imageButtonOnClickListener(this));
		mSubmitPersonalidCertBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String tmpPersonalidStr=mInputPersonalidCertEt.getText().toString().trim();
				// Starts non-empty so that if validation throws, the value stays non-empty and the
				// invalid-number alert is shown.
				String errorinfosString="错误";
				try {
					errorinfosString=CommonValidate.IDCardValidate(tmpPersonalidStr.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(errorinfosString.equals("")){
					// Inherited from the base class; a null value is treated as no photo chosen
					// yet.
					if(sucessfilepath!=null){
						UploadImageAndCerAsynTask uploadImageAndCerAsynTask=new UploadImageAndCerAsynTask();
						uploadImageAndCerAsynTask.execute(sucessfilepath,tmpPersonalidStr,"identityauthen");		
					}else{
						ShowAlertDialog("请上传身份证图片");
					}
					
				}else{
					ShowAlertDialog("请填写正确的身份证号码");
				}	
			}
			});
	}
	public void inits(){
		commonInits();
		commonSetTitle("身份证认证");
		
		mInputPersonalidCertEt=(EditText)findViewById(R.id.input_personalid_cert_et);
		mPhotoPersonalidCertIb=(ImageButton)findViewById(R.id.photo_personalid_cert_ib);
		mSubmitPersonalidCertBt=(Button)findViewById(R.id.submit_personalid_cert_bt);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 
}
