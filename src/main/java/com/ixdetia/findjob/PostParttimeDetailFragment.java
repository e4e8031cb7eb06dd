/*
 * Shows the detail screen of a part-time post and lets the user dial its contact number.
 * onCreateView reuses the cached root view and rebinds the views and the dial listener in Inits.
 * While the title still shows its placeholder, it also starts GetPartPostDetail. That task posts
 * func=appconcurrentdetail with the host's post id and fills the views from element 0 of the
 * reply's val array. It relies on the same host contract, PostDetailFragment.MyGetDetailsData, as
 * the full-time screen.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostParttimeDetailFragment extends Fragment {
	String TAG = "86FINDJOBS_POSTPARTTIMEDETAILFRAGMENT";
	PostDetailFragment.MyGetDetailsData myGetDetailsData;

	TextView title_TV, area_TV, time_TV, tasktime_TV, salary_TV, num_TV,
			posttype_TV, sex_TV, desc_TV, period_TV, addr_TV, contactor_TV;
	JSONArray jsonArray;
	Button dail_bt;
	/**
	 * Contact number filled from the reply; while it is empty, the dial button shows the no-number
	 * toast.
	 */
	String tel = "";
	View RootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (RootView == null) {
			RootView = inflater.inflate(
					R.layout.fragment_post_parttime_postdetail, null);
		}
		// Detached from any previous parent before being returned, since a view cannot be added to
		// a second parent.
		ViewGroup p = (ViewGroup) RootView.getParent();
		if (p != null) {
			p.removeView(RootView);
		}
		Inits();
		// load the details only while the title still shows the placeholder text
		if (title_TV.getText().equals("职位名称")) {
			GetPartPostDetail myGetPartPostDetail = new GetPartPostDetail();
			myGetPartPostDetail.execute("");
		}

		return RootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements the shared details
		// interface.
		myGetDetailsData = (PostDetailFragment.MyGetDetailsData) activity;
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	private void Inits() {
		title_TV = (TextView) RootView
				.findViewById(R.id.title_parttime_postdetial_tv);
		area_TV = (TextView) RootView
				.findViewById(R.id.area_parttime_postdetail_tv);
		salary_TV = (TextView) RootView
				.findViewById(R.id.salary_parttime_postdetail_tv);
		time_TV = (TextView) RootView
				.findViewById(R.id.time_parttime_postdetail_tv);
		tasktime_TV = (TextView) RootView
				.findViewById(R.id.tasktime_parttime_postdetail_tv);
		posttype_TV = (TextView) RootView
				.findViewById(R.id.type_parttime_postdetail_tv);
		num_TV = (TextView) RootView
				.findViewById(R.id.num_parttime_postdetail_tv);
		sex_TV = (TextView) RootView
				.findViewById(R.id.sex_parttime_postdetail_tv);
		desc_TV = (TextView) RootView
				.findViewById(R.id.description_parttime_postdetail_tv);
		period_TV = (TextView) RootView
				.findViewById(R.id.period_parttime_postdetail_tv);
		addr_TV = (TextView) RootView
				.findViewById(R.id.addr_parttime_postdetail_tv);
		contactor_TV = (TextView) RootView
				.findViewById(R.id.contactor_parttime_postdetail_tv);
		dail_bt = (Button) RootView.findViewById(R.id.dail_postdetail_bt);

		dail_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do call
				String callnum = "";
				// Only the landline number is dialled here; unlike the full-time screen, there is
				// no cellphone fallback.
				if (!tel.equals("")) {
					callnum = tel;
				}
				if (!callnum.equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + callnum));
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "没有号码", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Returns " 星期" followed by the character at index n of the seven-character string, so n must
	 * be 0 to 6; for example, n = 0 picks the first character. Any other n throws
	 * StringIndexOutOfBoundsException.
	 */
	private String numtoString(int n) {
		String CHN = "一二三四五六天";
		String weekString = " 星期" + CHN.charAt(n);
		return weekString;
	}

	private class GetPartPostDetail extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String[] fieldNames = {"func", "PartTimeID"};
			String[] fieldValues = {"appconcurrentdetail",
					myGetDetailsData.GetPostID()};

			String resultString = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PostDetail, CommonUtil.ArrayToParams(
							fieldNames, fieldValues));
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!result.equals("")) {
				try {
					JSONObject jsonObject_b;

					jsonObject_b = new JSONObject(result);
					// An empty val array leaves the placeholders; a missing key or malformed JSON
					// is caught and only logged, so views set before the failure keep their new
					// text.
					jsonArray = jsonObject_b.getJSONArray("val");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						title_TV.setText(jsonObject.getString("title"));
						// The area reads region, a dash, then place, so region R and place P give
						// "R-P"; the salary is written as salary(paytype), so 50 and P give
						// "50(P)".
						area_TV.setText(jsonObject.getString("regionname")
								+ "-" + jsonObject.getString("partplace"));
						salary_TV.setText(jsonObject.getString("salary") + "("
								+ jsonObject.getString("paytype") + ")");
						String parttasktimeString = jsonObject
								.getString("jobtimetostring");
						String parttimeString = "";
						// islong "0" gives a start-end date range, "1" the long-term text, and any
						// other value an empty string; the same text fills both the time and
						// period views.
						if (jsonObject.getString("islong").trim().equals("0")) {
							parttimeString = jsonObject.getString("startdatetostring");
							parttimeString += "-" + jsonObject.getString("overdatetostring");
						} else if (jsonObject.getString("islong").trim()
								.equals("1")) {
							parttimeString = "长期";
						}
						time_TV.setText(parttimeString);
						tasktime_TV.setText(parttasktimeString);
						posttype_TV.setText(jsonObject
								.getString("categoryname"));
						num_TV.setText(jsonObject.getString("employeenum"));
						sex_TV.setText(jsonObject.getString("employeesex"));
						desc_TV.setText(Html.fromHtml(jsonObject
								.getString("contenthtml")));
						period_TV.setText(parttimeString);

						addr_TV.setText(jsonObject
								.getString("companyaddress"));
						contactor_TV.setText(jsonObject.getString("linkman"));
						tel = jsonObject.getString("linkmantel");
						// Passes the company id to the host, as the full-time screen does.
						myGetDetailsData.SetCompanyID(jsonObject
								.getString("companyid"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}
	}
}
