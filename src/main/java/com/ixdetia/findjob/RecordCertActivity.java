/*
 * Screen for submitting an education certificate photo. It reads the certificate id, title and
 * existing photo URL from the launching intent, and loads that photo only when the URL is
 * non-empty. It registers its request code and image button with the base class, which handles
 * choosing the photo. Submitting uploads the base class's file path with the certificate id and
 * type "eduauthen", or shows an alert when no path is set.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;

public class RecordCertActivity extends CommonPhotoCertActivity {
	
	ImageButton mPhotoRecordCertIb;
    Button mSubmitRecordCertBt;
    TextView mSchoolRecordCertTv;
    /**
     * Request code handed to the base class for the photo pick and matched against its result.
     */
    static final int REQUEST_PHOTODATA_GALLERY = 4102;
    String TAG = "86FINDJOBS_RECORDCERTACTIVITY";
    String certificationid = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_cert_record);
        inits();
    	setRequestCodeAndImageButton(REQUEST_PHOTODATA_GALLERY, mPhotoRecordCertIb);	   
    	
    	// The launching intent must carry these extras, and "cerphoto" must be non-null, since
    	// equals is called on it.
    	certificationid = getIntent().getExtras().getString("cerid");
    	String certitleString = getIntent().getExtras().getString("certitle");
    	mSchoolRecordCertTv.setText(certitleString);
    	
    	String cerurl = getIntent().getExtras().getString("cerphoto");
    	if (!cerurl.equals(""))
    	{
    		ApproingShowImageAsynTask approingShowImageAsynTask = new ApproingShowImageAsynTask();
        	approingShowImageAsynTask.execute(cerurl);
    	}
    	
    	mPhotoRecordCertIb.setOnClickListener(new imageButtonOnClickListener(this));
    	    	
    	mSubmitRecordCertBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// sucessfilepath belongs to the base class; submission requires it to be non-null.
				if (sucessfilepath != null) {
					UploadImageAndCerAsynTask uploadImageAndCerAsynTask = new UploadImageAndCerAsynTask();
					uploadImageAndCerAsynTask.execute(sucessfilepath,
							certificationid,"eduauthen");
				} else
					ShowAlertDialog("请上传学历证书图片");
			}
		});

	}
	
	public void inits() {
		commonInits();
		commonSetTitle("学历认证");
		mSchoolRecordCertTv = (TextView) findViewById(R.id.school_record_cert_tv);
		mPhotoRecordCertIb = (ImageButton) findViewById(R.id.photo_record_cert_ib);
		mSubmitRecordCertBt = (Button) findViewById(R.id.submit_record_cert_bt);
	}	   
	/**
	 * Forwards every result to the base class, which receives the request code registered above.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
