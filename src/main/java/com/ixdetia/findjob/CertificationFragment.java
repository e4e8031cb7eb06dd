/*
 * Shows the user's verification status in five sections: cellphone, ID card, self photo, education
 * records and certificates. Each time the fragment starts, inits binds views from the host
 * activity and sets the title bar. MyCertificationAsyncTask then posts func=getauthen, and its
 * onPostExecute builds one JSON array per section from the reply and passes each array to
 * initItem. initItem inflates one row per entry into that section's container and styles the row
 * by its status. When the type and status allow it, initItem attaches an ItemClickListener, which
 * opens the matching per-type activity with the row's title, photo URL and id.
 */
package com.ixdetia.findjob;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificationFragment extends Fragment {
	
	String TAG="FINDJOBS_CERTIFICATIONFRAGMENT";
	
	/**
	 * 0:未认证；1：审核中；2：已认证
	 */
	static final int STATUS_NOTAPPROVED=0,STATUS_APPROVING=1,STATUS_APPROVED=2;
	
	/**
	 * 1:手机；2：身份证；3：自拍照；4：学历；5：证书
	 */
	static final int TYPE_CELLPHONE=1,TYPE_PERSONID=2,TYPE_AVATAR=3,TYPE_RECORD=4,TYPE_CERTIFICATE=5;
	
	 /*定义控件*/
	LinearLayout mGotoCellphoneCertLl,mGotoIdCertLl,mGotoAvatarCertLl,mGotoRecordCertLl,mGotoCertificateLl;
	ImageView mLogoBarIv;
	TextView mTitleBarTv;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is only inflated here. Its child views are looked up later in inits, during
		// onStart, once this view is attached to the activity.
		View rootView = inflater.inflate(
				R.layout.fragment_certification, container, false);

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Binding the views and sending the request in onStart means the data is fetched again
		// each time the fragment starts. initItem clears each container first, so a repeated load
		// does not duplicate rows.
		inits();
		
		//获取认证信息
		MyCertificationAsyncTask myCertificationAsyncTask=new MyCertificationAsyncTask();
		// The argument string is not read by doInBackground.
		myCertificationAsyncTask.execute("");
	}

	
	private void inits(){
		//控件初始化
		mGotoCellphoneCertLl=(LinearLayout)getActivity().findViewById(R.id.gotocellphone_cert_ll);
		mGotoIdCertLl=(LinearLayout)getActivity().findViewById(R.id.gotoid_cert_ll);
		mGotoAvatarCertLl=(LinearLayout)getActivity().findViewById(R.id.gotoavatar_cert_ll);
		mGotoRecordCertLl=(LinearLayout)getActivity().findViewById(R.id.gotorecord_cert_ll);
		mGotoCertificateLl=(LinearLayout)getActivity().findViewById(R.id.gotocertificate_cert_ll);
		mLogoBarIv=(ImageView)getActivity().findViewById(R.id.logo_bar_iv);
		mTitleBarTv=(TextView)getActivity().findViewById(R.id.title_bar_tv);
		// The title bar belongs to the activity, so this screen hides its logo and replaces its
		// text.
		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("诚信认证");
	}

	
	/**
	 * @param data 认证信息，其格式为：
	 * {id:1,title:"中专 XX初级中学",status:1,url:""}
	 * {id:2,title:"大专 ××大学",status:2,url:""}
	 * @param wrap 待填充的容器
	 * @param TYPE
	 */
	private void initItem(JSONArray data,LinearLayout wrap,int TYPE){
		// Clearing the container first means a second call rebuilds the rows instead of appending
		// to them.
		wrap.removeAllViews();
		for(int i=0;i<data.length();i++){
			JSONObject tmpobj;
			try {
				tmpobj = data.getJSONObject(i);
				
				// getInt also parses numeric strings. This matters because onPostExecute stores
				// "status", and for records and certificates also "id", as strings. A non-numeric
				// value throws, and that row is skipped.
				int id=tmpobj.getInt("id");
				String title=tmpobj.getString("title");
				int status=tmpobj.getInt("status");
				String photourl=tmpobj.getString("url");

				// The row is inflated with a null parent, so its XML layout params are dropped;
				// the params set further down give it width and height.
				LinearLayout tmpll=(LinearLayout) LayoutInflater.from(getActivity())
						.inflate(R.layout.item_certification_linearlayout,null);
				ImageView tmpstatusiv=(ImageView)tmpll.findViewById(R.id.status_cert_item_iv);
				TextView tmpstatustv=(TextView)tmpll.findViewById(R.id.status_cert_item_tv);
				TextView tmptitletv=(TextView)tmpll.findViewById(R.id.title_cert_item_tv);
				LinearLayout divider=(LinearLayout)tmpll.findViewById(R.id.divider_cert_item_ll);
				TextView tmpphotourltv=(TextView)tmpll.findViewById(R.id.photourl_cert_item_tv);
				
				// The photo URL is kept in a view of the row so ItemClickListener.onClick can read
				// it back from the clicked view.
				tmpphotourltv.setText(photourl);
						
				// The default branch catches STATUS_APPROVING and any other number, so an unknown
				// status such as 7 is displayed as under review.
				switch(status){
				//未认证
				case STATUS_NOTAPPROVED:
					//状态图标的设置
					tmpstatusiv.setImageResource(R.drawable.icon_status_notapproved);
					//提示文字灰色(未认证)
					tmpstatustv.setText("(未认证)");
					tmpstatustv.setTextColor(0xFFA0A0A0);
					tmpstatustv.setVisibility(View.VISIBLE);
					// For these three single-row types, an unverified row hides its title; for
					// example, no phone number is shown beside "(未认证)". INVISIBLE keeps the
					// title's space, so the row's layout does not shift.
					if(TYPE==TYPE_CELLPHONE ||TYPE==TYPE_AVATAR || TYPE==TYPE_PERSONID ){
						tmptitletv.setVisibility(View.INVISIBLE);
					}
					break;
				//已认证
				case STATUS_APPROVED:
					tmpstatusiv.setImageResource(R.drawable.icon_status_approved);
					// Approved ID card, record and certificate rows hide the item icon. An
					// approved avatar row instead shows "已认证" in green, and an approved cellphone
					// row only changes its status image.
					if(TYPE==TYPE_PERSONID || TYPE==TYPE_CERTIFICATE || TYPE==TYPE_RECORD){
						ImageView iconImageView=(ImageView)tmpll.findViewById(R.id.icon_cert_item_iv);
						iconImageView.setVisibility(View.GONE);
					}
					if(TYPE==TYPE_AVATAR){
						tmpstatustv.setText("已认证");
						tmpstatustv.setTextColor(getResources().getColor(R.color.greenChild));
						tmpstatustv.setVisibility(View.VISIBLE);
					}
					break;
				//审核中
				default:
					tmpstatusiv.setImageResource(R.drawable.icon_status_approving);
					//(审核中)
					tmpstatustv.setText("(审核中)");
					tmpstatustv.setTextColor(0xFFFF9900);
					tmpstatustv.setVisibility(View.VISIBLE);
					break;
				}
				
				// The avatar row's title keeps the layout's own text; onPostExecute always gives
				// it an empty title anyway.
				if(wrap!=mGotoAvatarCertLl){
					tmptitletv.setText(title);
				}		
				
				//数据隐藏 (保存id)
				tmpstatustv.setTag(Integer.valueOf(id));
				
				//如果是最后一个元素，隐藏分割线
				if(i==data.length()-1){
					// Only the last row hides its divider. With three records, rows 0 and 1 keep
					// it and row 2 loses it; an empty array adds no rows.
					divider.setVisibility(View.GONE);
				}
				//点击跳转
				if((TYPE==TYPE_CELLPHONE && status!=STATUS_APPROVING)
						|| (TYPE!=TYPE_CELLPHONE && TYPE!=TYPE_AVATAR && status!=STATUS_APPROVED)
						|| TYPE==TYPE_AVATAR
						){
					tmpll.setOnClickListener(new ItemClickListener(TYPE,status,id));
				}
				
				// Each row is full width and fixed at 44dp, converted to pixels for the screen
				// density.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.DensityUtil.dp2px(
								getActivity(), 44));
				tmpll.setLayoutParams(params);
				
				wrap.addView(tmpll);
				
			} catch (JSONException e) {
				// A malformed entry is logged and skipped; the later entries in the array still
				// render.
				e.printStackTrace();
			}
			
		}

	}
	
	/**
	 * 子条目点击跳转事件
	 */
	public class ItemClickListener implements View.OnClickListener{
		/**
		 * Type, id and status are captured when the row is built. The title and photo URL are read
		 * back from the row's views when it is clicked.
		 */
		int type,id;
		int status;
		
		public ItemClickListener(int type,int status,int id){
			this.type=type;
			this.id=id;
			this.status=status;
		}
		
		@Override
		public void onClick(View v) {
			// num is the row's title text: the phone number for a cellphone row and the ID number
			// for an ID card row.
			String num=((TextView)v.findViewById(R.id.title_cert_item_tv)).getText().toString();
			String urlString=((TextView)v.findViewById(R.id.photourl_cert_item_tv)).getText().toString();
			switch(type){
			case TYPE_CELLPHONE:
				Intent tmpi=new Intent(getActivity(), CellphoneCertActivity.class);
				// Only the cellphone screen receives the row's status, together with an empty id.
				tmpi.putExtra("id", "");
				tmpi.putExtra("cellphoneNumber", num);
				tmpi.putExtra("status", status);
				getActivity().startActivity(tmpi);
				break;
			case TYPE_PERSONID:
				tmpi=new Intent(getActivity(), PersonalIdCertActivity.class);
				tmpi.putExtra("cernum", num);
				tmpi.putExtra("cerphoto",urlString);
				getActivity().startActivity(tmpi);
				break;
			case TYPE_AVATAR:
				tmpi=new Intent(getActivity(), AvatarCertActivity.class);
				tmpi.putExtra("cerphoto",urlString);
				getActivity().startActivity(tmpi);
				break;
			case TYPE_RECORD:
				// Records and certificates pass the trimmed title and the entry id as a string, so
				// the target screen knows which entry it is handling.
				String titleString=((TextView)v.findViewById(R.id.title_cert_item_tv)).getText().toString().trim();
				tmpi=new Intent(getActivity(), RecordCertActivity.class);
				tmpi.putExtra("cerid", String.valueOf(id));
				tmpi.putExtra("certitle", titleString);
				tmpi.putExtra("cerphoto",urlString);
				getActivity().startActivity(tmpi);
				break;
			case TYPE_CERTIFICATE:
				titleString=((TextView)v.findViewById(R.id.title_cert_item_tv)).getText().toString().trim();
				tmpi=new Intent(getActivity(), CertificationCertActivity.class);
				tmpi.putExtra("cerid", String.valueOf(id));
				tmpi.putExtra("certitle", titleString);
				tmpi.putExtra("cerphoto",urlString);
				getActivity().startActivity(tmpi);
				break;
			default:
				break;
			}
		}
		
	}
	
	
	/********************************************************************
	 ********************************************************************
	 ********************************************************************
	 ******Start:  诚信认证信息获取异步内部类  *********************
	 ********************************************************************
	 ********************************************************************
	 ********************************************************************/
	public class MyCertificationAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// Sends the single form field func=getauthen. The string returned by doCommonPost is
			// handed to onPostExecute on the UI thread.
			String[] nStrings={"func"};
			String[] vStrings={"getauthen"};
			return MyOperation.doCommonPost(getActivity(), MyConstant.URL_Authentication,
					CommonUtil.ArrayToParams(nStrings, vStrings));
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply leaves every section as it was.
			if(!result.equals("")){
				try{
					// The reply is read for flat fields (phone, phoneaut, identitynumber,
					// identityaut, identityphoto, photoaut, photourl) and for the arrays eduaut
					// and skillaut.
					JSONObject jsonobj=new JSONObject(result);
					//手机认证渲染
					JSONArray cellphoneArr=new JSONArray();
					JSONObject cellphoneObj=new JSONObject();
					cellphoneObj.put("id",0);
					cellphoneObj.put("title", jsonobj.getString("phone"));
					cellphoneObj.put("status",jsonobj.getString("phoneaut"));
					cellphoneObj.put("url","");
					cellphoneArr.put(cellphoneObj);
					initItem(cellphoneArr, mGotoCellphoneCertLl, TYPE_CELLPHONE);
					//身份证认证渲染
					JSONArray idArr=new JSONArray();
					JSONObject idObj=new JSONObject();
					idObj.put("id",0);
					idObj.put("title",jsonobj.getString("identitynumber"));
					idObj.put("status",  jsonobj.getString("identityaut"));
					idObj.put("url", jsonobj.getString("identityphoto"));
					idArr.put(idObj);
					initItem(idArr, mGotoIdCertLl, TYPE_PERSONID);
					//形象照认证渲染
					JSONArray avatarArr=new JSONArray();
					JSONObject avatarObj=new JSONObject();
					avatarObj.put("id",0);
					avatarObj.put("title","");
					avatarObj.put("status", jsonobj.getString("photoaut"));
					avatarObj.put("url", jsonobj.getString("photourl"));
					avatarArr.put(avatarObj);
					initItem(avatarArr, mGotoAvatarCertLl, TYPE_AVATAR);
					//学历认证渲染
					JSONArray recordArr=new JSONArray();
					// Each education entry maps college to title and verify to status; each skill
					// entry likewise maps skillname and verify.
					JSONArray eduJSONArray=jsonobj.getJSONArray("eduaut");
					for(int i=0;i<eduJSONArray.length();i++){
						JSONObject tmpjsonobj=eduJSONArray.getJSONObject(i);
						JSONObject recordObj=new JSONObject();
						recordObj.put("id", tmpjsonobj.getString("id"));
						recordObj.put("title", tmpjsonobj.getString("college"));
						recordObj.put("status", tmpjsonobj.getString("verify"));
						recordObj.put("url", tmpjsonobj.getString("url"));
						recordArr.put(recordObj);
					}
					initItem(recordArr, mGotoRecordCertLl,TYPE_RECORD);
					//证书认证认证渲染
					JSONArray certificateArr=new JSONArray();
					JSONArray skillJsonArray=jsonobj.getJSONArray("skillaut");
					for(int i=0;i<skillJsonArray.length();i++){
						JSONObject tmpjsonobj=skillJsonArray.getJSONObject(i);
						JSONObject certificateObj=new JSONObject();
						certificateObj.put("id", tmpjsonobj.getString("id"));
						certificateObj.put("title", tmpjsonobj.getString("skillname"));
						certificateObj.put("status", tmpjsonobj.getString("verify"));
						certificateObj.put("url", tmpjsonobj.getString("url"));
						certificateArr.put(certificateObj);
					}
					initItem(certificateArr, mGotoCertificateLl,TYPE_CERTIFICATE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		
	}
	
	
	/********************************************************************
	 ********************************************************************
	 ********************************************************************
	 ******End:  诚信认证信息获取异步内部类  *********************
	 ********************************************************************
	 ********************************************************************
	 ********************************************************************/
	
}
