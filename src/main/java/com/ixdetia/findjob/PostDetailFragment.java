/*
 * Shows the full-time job post detail screen and lets a logged-in user apply for, favorite, dial
 * or route to the post. onCreateView inflates or reuses the cached root view, rebinds every view
 * and click listener in Inits, then starts ChangeTextAsyTask. That task posts the post id from the
 * host activity and passes the JSON reply to JsonToString on the UI thread. JsonToString fills the
 * views and the fields OfferId, tel, cellphone and the coordinates, which the button handlers read
 * later. The host activity must implement MyGetDetailsData, which supplies the post id, receives
 * the company id and shows the alert and login dialogs.
 */
package com.ixdetia.findjob;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailFragment extends Fragment {
	String TAG = "86FINDJOBS_POSTDETAILFRAGMENT";
	/**
	 * Set in onAttach to the host activity; every network task and every dialog on this screen
	 * goes through it.
	 */
	MyGetDetailsData myGetDetailsData;
	String city = "宁波";
	TextView title_TV, address_TV, email_TV, postcode_TV, telephone_TV,
			cellphone_TV, type_TV, weblink_TV, showmap_TV;
	TextView update_TV;
	Button apply_bt, dail_bt, fav_bt;
	JSONArray jsonArray;
	TextView companyname_TV, area_TV, salary_TV, num_TV, sex_TV,
			degree_TV, description_TV, workyear_TV;
	/**
	 * Offer id and phone numbers stay empty until JsonToString runs, so a tap before the details
	 * arrive sends an empty id for apply or favorite and gets the no-number toast for dial.
	 */
	String OfferId = "";
	String cellphone = "";
	String tel = "";
	// treatment info
	LinearLayout mTreatmentMealLl, mTreatmentHomeLl, mTreatmentBusLl;

	/**
	 * Coordinates kept as the strings from the reply and passed unchanged to RoutePlanActivity;
	 * empty until the details load.
	 */
	String company_Lat = "";
	String company_Lng = "";
	/**
	 * Kept across onCreateView calls so the loaded texts stay, which is what lets the
	 * placeholder-title check in onCreateView skip reloading.
	 */
	View RootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (RootView == null) {
			RootView = inflater
					.inflate(R.layout.fragment_post_postdetail, null);
		}
		// A view can have only one parent, and adding the cached view to a new container while it
		// is still attached to the old one throws, so it is detached first.
		ViewGroup p = (ViewGroup) RootView.getParent();
		if (p != null) {
			p.removeView(RootView);
		}
		// Inits runs on every call, so the login-dependent contact block and the listeners are
		// refreshed even when the view is reused.
		Inits();
		Log.e("Postdetail", "1");
		// load the details while the title still shows the placeholder text, or again once a
		// visitor who saw the login prompt in place of the email has logged in
		if (title_TV.getText().toString().equals("职位名称") || MyApplication.getInstance()
				.getLoginStatu() && email_TV.getText().toString().equals("登录个人账户后显示")) {
			ChangeTextAsyTask myChangeTextAsyTask = new ChangeTextAsyTask();
			myChangeTextAsyTask.execute("");
		}
		return RootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement MyGetDetailsData.
		myGetDetailsData = (MyGetDetailsData) activity;
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	/**
	 * Handles one benefit code at a time: only "100", "010" and "001" turn on the meal, home and
	 * bus panels; "000" or any other string changes nothing, and no panel is ever hidden here.
	 */
	private void Getaddtreatment(String add) {
		if (!add.equals("000")) {
			if (add.equals("100")) {
				mTreatmentMealLl.setVisibility(View.VISIBLE);
			} else if (add.equals("010")) {
				mTreatmentHomeLl.setVisibility(View.VISIBLE);
			} else if (add.equals("001")) {
				mTreatmentBusLl.setVisibility(View.VISIBLE);
			}
		}
	}

	private void Inits() {
		title_TV = (TextView) RootView.findViewById(R.id.title_postdetail_tv);
		update_TV = (TextView) RootView.findViewById(R.id.update_postdetail_tv);
		companyname_TV = (TextView) RootView
				.findViewById(R.id.companyname_postdetail_tv);
		area_TV = (TextView) RootView.findViewById(R.id.area_postdetail_tv);
		degree_TV = (TextView) RootView.findViewById(R.id.degree_postdetail_tv);
		workyear_TV = (TextView) RootView
				.findViewById(R.id.workyear_postdetail_tv);
		sex_TV = (TextView) RootView.findViewById(R.id.sex_postdetail_tv);
		num_TV = (TextView) RootView.findViewById(R.id.num_postdetail_tv);
		type_TV = (TextView) RootView.findViewById(R.id.type_postdetail_tv);
		salary_TV = (TextView) RootView.findViewById(R.id.salary_postdetail_tv);

		mTreatmentBusLl = (LinearLayout) RootView.findViewById(R.id.treatment_bus_postdetail_ll);
		mTreatmentHomeLl = (LinearLayout) RootView.findViewById(R.id.treatment_home_postdetail_ll);
		mTreatmentMealLl = (LinearLayout) RootView.findViewById(R.id.treatment_meal_postdetail_ll);

		description_TV = (TextView) RootView
				.findViewById(R.id.description_postdetail_tv);
		weblink_TV = (TextView) RootView.findViewById(R.id.weblink_postdetail_tv);
		address_TV = (TextView) RootView.findViewById(R.id.addr_postdetail_tv);
		postcode_TV = (TextView) RootView
				.findViewById(R.id.postcode_postdetail_tv);
		email_TV = (TextView) RootView.findViewById(R.id.email_postdetail_tv);
		apply_bt = (Button) RootView.findViewById(R.id.apply_postdetail_bt);
		dail_bt = (Button) RootView.findViewById(R.id.dail_postdetail_bt);
		fav_bt = (Button) RootView.findViewById(R.id.fav_postdetail_bt);

		telephone_TV = (TextView) RootView
				.findViewById(R.id.telephone_postdetail_tv);
		fax_TV = (TextView) RootView.findViewById(R.id.fax_postdetail_tv);
		cellphone_TV = (TextView) RootView
				.findViewById(R.id.cellphone_postdetail_tv);
		showmap_TV = (TextView) RootView.findViewById(R.id.showmap_postdetail_tv);
		// Contact details are hidden for visitors who are not logged in. The login state is
		// checked again on every onCreateView, so they show again after a login.
		LinearLayout linkll = (LinearLayout) RootView
				.findViewById(R.id.link_postdetail_ll);
		linkll.setVisibility(MyApplication.getInstance().getLoginStatu() ? View.VISIBLE : View.GONE);

		apply_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyApplication
						.getInstance().getLoginStatu()) {
					Apply_favAsyncTask apply_favAsyncTask = new Apply_favAsyncTask();
					apply_favAsyncTask.execute("apply", OfferId);
				} else {
					myGetDetailsData.ShowAlertTologin("请先登录个人帐号",
							getActivity());
				}

			}
		});
		fav_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyApplication
						.getInstance().getLoginStatu()) {
					Apply_favAsyncTask apply_favAsyncTask_b = new Apply_favAsyncTask();
					apply_favAsyncTask_b.execute("fav", OfferId);

				} else {
					myGetDetailsData.ShowAlertTologin("请先登录个人帐号",
							getActivity());
				}
			}
		});
		dail_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do call
				String callnum = "";
				// The landline number wins and the cell number is the fallback; ACTION_DIAL only
				// opens the dialer with the number filled in, it does not place the call.
				if (!tel.equals("")) {
					callnum = tel;
				} else {
					callnum = cellphone;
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
		showmap_TV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// 设置目标Activity
						intent.setClass(getActivity(),
								RoutePlanActivity.class);
						intent.putExtra("clat", company_Lat);
						intent.putExtra("clng", company_Lng);
						Log.e("PostDetail_latlng", company_Lat + "," + company_Lng);
						if (RoutePlanActivity.instance != null) {
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}

						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * Parses a reply of the form {"val":[...]} and writes each element into the views and fields,
	 * so with several elements the last one wins. A missing key throws JSONException, which is
	 * only logged, so views set before that key keep their new text and the rest keep what they
	 * had.
	 */
	private void JsonToString(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonarray = jsonObject.getJSONArray("val");

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject_obj = jsonarray.getJSONObject(i);
				// These three fields are read later by the apply, favorite and dial handlers.
				OfferId = jsonObject_obj.getString("offerid");
				cellphone = jsonObject_obj.getString("linkmancellphone");
				tel = jsonObject_obj.getString("linkmantel");

				title_TV.setText(jsonObject_obj.getString("title"));
				degree_TV.setText(jsonObject_obj.getString("degree"));
				workyear_TV.setText(jsonObject_obj.getString("workexperience"));
				sex_TV.setText(jsonObject_obj.getString("sex"));
				num_TV.setText(jsonObject_obj.getString("offernum"));
				type_TV.setText(jsonObject_obj.getString("persontype"));
				salary_TV.setText(jsonObject_obj.getString("salary"));
				update_TV.setText(jsonObject_obj.getString("refreshdatato"));


				companyname_TV.setText(jsonObject_obj.getString("companyname"));
				area_TV.setText(jsonObject_obj.getString("workplace"));
				salary_TV.setText(jsonObject_obj.getString("salary"));
				telephone_TV.setText(tel);
				cellphone_TV.setText(cellphone);
				fax_TV.setText(jsonObject_obj.getString("companyfax"));
				String addt = jsonObject_obj.getString("addtreatment");
				// each digit of addtreatment is checked on its own, the others masked as '0'
				if (!addt.equals("")) {
					char a = '0', b = '0', c = '0';
					String add = "";
					// For "110" the loop builds "100" (meal shown), then "010" (home shown), then
					// "000" (skipped), so each '1' turns on its own panel.
					for (int j = 1; j <= 3; j++) {
						if (j == 1)
							a = addt.charAt(0);
						if (j == 2)
							b = addt.charAt(1);
						if (j == 3)
							c = addt.charAt(2);
						add = String.format("%c%c%c", a, b, c);
						Getaddtreatment(add);
						a = b = c = '0';
					}

				}

				description_TV.setText(Html.fromHtml(jsonObject_obj
						.getString("describecontent")));
				weblink_TV.setText(jsonObject_obj.getString("companywebpage"));
				address_TV.setText(jsonObject_obj.getString("companyaddress"));
				postcode_TV
						.setText(jsonObject_obj.getString("companypostalcode"));
				// The email is shown only to logged-in users; the login-prompt text set otherwise
				// is what onCreateView compares against to reload after a login.
				if (MyApplication
						.getInstance().loginStatu) {
					email_TV.setText(jsonObject_obj.getString("linkmanemail"));
				} else {
					email_TV.setText("登录个人账户后显示");
				}
				// Hands the company id to the host activity, which returns it through
				// GetCompanyID.
				myGetDetailsData.SetCompanyID(jsonObject_obj
						.getString("companyid"));
				company_Lat = jsonObject_obj.getString("lat");
				company_Lng = jsonObject_obj.getString("lng");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	TextView fax_TV;

	/**
	 * Contract the host activity must fulfil for both detail fragments: provide the post id to
	 * load, store the company id from the reply, and show either a plain alert or a login prompt
	 * with the given text.
	 */
	public interface MyGetDetailsData {

		public String GetPostID();

		public String GetCompanyID();

		public void SetCompanyID(String companyid);

		void ShowAlertTologin(String info, Context context);

		void ShowAlert(String info, Context context);

	}

	/**
	 * Loads the post details: doInBackground posts func=appgetpostdetail with the host's post id
	 * off the UI thread, and onPostExecute, back on the UI thread, fills the views; an empty reply
	 * leaves the placeholders in place.
	 */
	private class ChangeTextAsyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String[] fieldNames = {"func", "OfferID"};
			String[] fieldValues = {"appgetpostdetail",
					myGetDetailsData.GetPostID()};

			String resultString = MyOperation.doCommonPost(getActivity(),
					MyConstant.URL_PostDetail, CommonUtil.ArrayToParams(
							fieldNames, fieldValues));
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("")) {
				JsonToString(result);
			}
			Log.e("FinshPostDetail", "1");
			super.onPostExecute(result);
		}

	}

	/**
	 * Sends an apply or favorite request: params[0] is "apply" or "fav", mapped to func "delive"
	 * or "favorite", and params[1] is the offer id. Any other action sends nothing and yields
	 * null.
	 */
	class Apply_favAsyncTask extends AsyncTask<String, Integer, String> {
		private String optiontype;

		@Override
		protected String doInBackground(String... params) {
			String doInBackground_ResultString = null;
			optiontype = params[0];
			if (optiontype.equals("apply")) {
				String fieldNames[] = {"func", "OfferID"};
				String fieldValues[] = {"delive", params[1]};
				doInBackground_ResultString = MyOperation.doCommonPost(
						getActivity(), MyConstant.URL_PostDetail,
						CommonUtil.ArrayToParams(fieldNames, fieldValues));
			} else if (optiontype.equals("fav")) {
				String fieldNames[] = {"func", "OfferID"};
				String fieldValues[] = {"favorite", params[1]};
				doInBackground_ResultString = MyOperation.doCommonPost(
						getActivity(), MyConstant.URL_PostDetail,
						CommonUtil.ArrayToParams(fieldNames, fieldValues));
			}

			return doInBackground_ResultString;
		}

		@Override
		protected void onPostExecute(String result) {
			String status = "", Msg = "";
			Log.e("Apply", result);
			// If the body cannot be parsed, status stays "" and the last branch runs with a
			// failure message.
			if (!result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
					Msg = jsonObject.getString("Msg");
				} catch (Exception e) {
					if (status.equals(""))
						Msg = optiontype.equals("apply") ? "申请失败" : "收藏失败";
				}
			}
			// Status "-4" asks the user to log in; "-2" shows the server message for an apply but
			// nothing for a favorite; "1" records success in the application-wide apply or
			// favorite flag before showing the message; anything else, including an empty status,
			// shows Msg.
			if (status.equals("-4")) {
				myGetDetailsData.ShowAlertTologin(Msg, getActivity());
			} else if (status.equals("-2")) {
				if (optiontype.equals("apply")) {
					myGetDetailsData.ShowAlert(Msg, getActivity());
				}
			} else if (status.equals("1")) {
				if (optiontype.equals("apply")) {
					MyApplication
							.getInstance().setApplyFlag("1");
				} else if (optiontype.equals("fav")) {
					MyApplication
							.getInstance().setFavFlag("1");
				}
				myGetDetailsData.ShowAlert(Msg, getActivity());
			} else {
				myGetDetailsData.ShowAlert(Msg, getActivity());
			}

			super.onPostExecute(result);
		}
	}
}
