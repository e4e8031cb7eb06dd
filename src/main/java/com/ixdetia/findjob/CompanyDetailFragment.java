/*
 * Fills a company profile screen from one server request and offers a button to dial the company.
 * When the fragment is attached it takes the host activity as MyGetDetailsData, and it reads the
 * company id from the host when the request runs. The request runs off the UI thread. Its JSON
 * answer is written into the text views and into the phone strings that the dial button reads. The
 * inflated view is kept and reused, so it is fetched again only while it still shows placeholder
 * text.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDetailFragment extends Fragment
{
	String TAG = "86FINDJOBS_COMPANYDETAILFRAGMENT";
	TextView companyname_TV, indu_TV, scale_TV, desc_TV, weblink_TV, addr_TV,
			postcode_TV, fax_TV, telephone_TV, cellphone_TV, email_TV;
	Button dail_bt;
	PostDetailFragment.MyGetDetailsData myGetDetailsData;
	JSONArray jsonArray;
	String telString = "";
	String mobileString = "";
	Boolean islogined = false;
	/**
	 * Kept across onCreateView calls so that switching tabs does not lose loaded data.
	 */
	View RootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (RootView == null)
		{
			RootView = inflater.inflate(R.layout.fragment_post_companydetail,
					null);
		}
		// A reused view may still belong to its previous container. It has to be detached before
		// it can be returned again.
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null)
		{
			parent.removeView(RootView);
		}
		Inits();
		Log.e("CompanyDetail", "1");
		// The request is sent only while the name view still holds the text 公司名称, so a view that
		// already shows a loaded company is not fetched again.
		if (companyname_TV.getText().toString().equals("公司名称"))
		{
			GetCompanyDetail myGetCompanyDetail = new GetCompanyDetail();
			myGetCompanyDetail.execute("");
		}
		return RootView;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws if the host activity does not implement MyGetDetailsData.
		myGetDetailsData = (PostDetailFragment.MyGetDetailsData) activity;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		islogined = MyApplication.getInstance().getLoginStatu();
	}
	
	/**
	 * Runs on every onCreateView. It rebinds the view fields and the dial listener to the current
	 * root.
	 */
	private void Inits()
	{
		companyname_TV = (TextView) RootView
				.findViewById(R.id.name_companydetail_tv);
		indu_TV = (TextView) RootView
				.findViewById(R.id.indu_companydetail_tv);
		scale_TV = (TextView) RootView
				.findViewById(R.id.scale_companydetail_tv);
		desc_TV = (TextView) RootView.findViewById(R.id.desc_companydetail_tv);
		weblink_TV = (TextView) RootView
				.findViewById(R.id.weblink_companydetail_tv);
		addr_TV = (TextView) RootView.findViewById(R.id.addr_companydetail_tv);
		postcode_TV = (TextView) RootView
				.findViewById(R.id.postcode_companydetail_tv);
		fax_TV = (TextView) RootView.findViewById(R.id.fax_companydetail_tv);
		telephone_TV = (TextView) RootView
				.findViewById(R.id.telephone_companydetail_tv);
		cellphone_TV = (TextView) RootView
				.findViewById(R.id.cellphone_companydetail_tv);
		email_TV = (TextView) RootView
				.findViewById(R.id.email_companydetail_tv);
		dail_bt = (Button) RootView.findViewById(R.id.dail_companydetail_bt);
		dail_bt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String callnumstriString = "";
				// A landline is preferred. For example, if tel is empty and mobilephone is not,
				// the mobile number is dialled. If both are empty, a toast appears instead.
				if (!telString.equals(""))
				{
					callnumstriString = telString;
				} else
				{
					callnumstriString = mobileString;
				}
				if (!callnumstriString.equals(""))
				{
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + callnumstriString));
					startActivity(intent);
				} else
				{
					Toast.makeText(getActivity(), "没有号码", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	private class GetCompanyDetail extends AsyncTask<String, Integer, String>
	{
		
		@Override
		protected String doInBackground(String... params)
		{
			String[] nStrings = new String[] { "func", "CompanyID" };
			String[] vStrings = new String[] { "appgetcompanydetail",
					myGetDetailsData.GetCompanyID() };
			return MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PostDetail,
					CommonUtil.ArrayToParams(nStrings, vStrings));
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// An empty response leaves every view at its placeholder.
			if (!result.equals(""))
			{
				try
				{
					JSONObject jsonObjectb = new JSONObject(result);
					jsonArray = jsonObjectb.getJSONArray("val");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						// Each pass reads element 0, so only the first entry's values are shown.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						// getString throws when a key is missing. The catch below then stops
						// filling, and views set before that point keep their new text.
						companyname_TV.setText(jsonObject
								.getString("companyname"));
						indu_TV.setText(jsonObject
								.getString("companyindustryname"));
						// Joins three values with slashes, for example 100/private/1M.
						scale_TV.setText(jsonObject.getString("employeenum")
								+ "/" + jsonObject.getString("companytype")
								+ "/"
								+ jsonObject.getString("registeredcapital"));
						desc_TV.setText(Html.fromHtml(jsonObject
								.getString("introductionhtml")));
						weblink_TV.setText(jsonObject.getString("webpage"));
						addr_TV.setText(jsonObject.getString("address"));
						postcode_TV
								.setText(jsonObject.getString("postalcode"));
						fax_TV.setText(jsonObject.getString("fax"));
						email_TV.setText(jsonObject.getString("email"));
						// Stored in fields so the dial button can use them after loading.
						telString = jsonObject.getString("tel");
						mobileString = jsonObject
								.getString("mobilephone");
						telephone_TV
								.setText(telString);
						cellphone_TV.setText(mobileString);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			Log.e("FinshCom", "1");
			super.onPostExecute(result);
		}
	}
}
