/*
 * Shows one company in two tabs: its details and all of its posts. The company id comes from the
 * launching intent and is handed to the tab fragments through the MyGetDetailsData interface. The
 * same interface lets fragments raise login prompts and messages on this activity.
 */
package com.ixdetia.findjob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyApplication;
import com.example.findjobsin86jobs.R;

public class CompanyDetailActivity extends FragmentActivity implements PostDetailFragment.MyGetDetailsData
{
	
	FragmentTabHost mTabhost = null;
	View compDetailIndicator, compPostIndicator;
	/**
	 * The slots start out null. initIndicators fills them in place, and it must run before addTab
	 * reads them.
	 */
	View[] mIndicators = { compDetailIndicator, compPostIndicator };
	String[] mIndicatorTexts = { "公司详情", "该公司所有职位" };
	Button backButton;
	String compnayid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		backButton = (Button) findViewById(R.id.back_bar_bt);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CompanyDetailActivity.this.finish();
			}
		});
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		// Expects the launching intent to carry a CompanyID extra. GetCompanyID later returns this
		// value to the detail fragment's request.
		compnayid = b.getString("CompanyID");
		mTabhost = (FragmentTabHost) findViewById(R.id.post_tabhost);
		// setup has to come before any addTab call, because it binds the host to the fragment
		// manager and to the container that shows the tab contents.
		mTabhost.setup(this, getSupportFragmentManager(), R.id.post_content);
		initIndicators();
		mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[0]).setIndicator(
				mIndicators[0]), CompanyDetailFragment.class, null);
		mTabhost.addTab(mTabhost.newTabSpec(mIndicatorTexts[1]).setIndicator(
				mIndicators[1]), CompanyPostsFragment.class, null);
		MyApplication.getInstance().addActivity(this);
	}
	
	private void initIndicators()
	{
		for (int i = 0; i < mIndicators.length; i++)
		{
			mIndicators[i] = LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.item_tabhost, null);
			TextView label = (TextView) mIndicators[i]
					.findViewById(R.id.item_tabhost_bt);
			label.setText(mIndicatorTexts[i]);
		}
	}
	
	@Override
	public String GetPostID()
	{
		// This screen has no post of its own to report, so it returns null.
		return null;
	}
	
	@Override
	public void SetCompanyID(String companyid)
	{
	}
	
	@Override
	public String GetCompanyID()
	{
		return compnayid;
	}
	
	@Override
	public void ShowAlertTologin(String message, final Context c)
	{
		// The context is only checked for null; the dialog itself is built on this activity.
		if (c != null)
		{
			new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// The login screen opens on top of this one, which stays in the back
							// stack.
							startActivity(new Intent(CompanyDetailActivity.this, LoginActivity.class));
						}
					}).create().show();
		}
	}
	
	@Override
	public void ShowAlert(String message, final Context c)
	{
		// For any other message the button has no listener, so OK just dismisses the dialog.
		if (c != null)
		{
			// A message containing 请完善 sets postdetailtoResume to 1 and closes this screen on OK.
			new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton("确定", !message.contains("请完善") ? null
							: new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									MyApplication.getInstance().setPostdetailtoResume(1);
									finish();
								}
							}).create().show();
		}
	}
	
}
