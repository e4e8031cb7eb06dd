package com.ixdetia.findjob;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.control.PullToRefreshView;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的履历: header (avatar, name, job state), job intent, work and education entries and the self
 * review, each loaded from its own func on ResumeManage. Taps open the editors.
 */
public class ResumeFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener {

	String TAG = "86FINDJOBS_RESUMEFRAGMENT";

	/**
	 * 首页修改求职状态时通知(where=2)
	 */
	public interface MySetJobState {
		public void SetJobState(int where, String stateString);
	}

	View RootView;

	/* 定义控件 */
	TextView mTitleBarTv;
	ImageView mLogoBarIv;

	PullToRefreshView mPullToRefreshViewResumePtrv;
	RelativeLayout mChangeAvatarResumeRl;
	ImageView mAvatarResumeIv, mNotapprovedResumeIv;
	LinearLayout mBaseinfoResumeLl;
	TextView mPersonalnameResumeTv, mPersonalstatusResumeTv;
	LinearLayout mGotoPreferResumeLl, mPreferResumeLl, mWorkexpResumeLl,
			mEduResumeLl, mGotoSelfviewResumeLl, mSelfreviewResumeLl;
	Button mAddWorkexpResumeBt, mAddEduResumeBt;

	// 头像地址(header[0]),头像认证页需要
	String photourl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RootView = inflater.inflate(R.layout.fragment_resume, container, false);
		inits();
		return RootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 从编辑页返回时重新获取
		if (!isHidden())
			loadResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			loadResume();
	}

	private void inits() {
		mTitleBarTv = (TextView) getActivity().findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) getActivity().findViewById(R.id.logo_bar_iv);
		mLogoBarIv.setVisibility(View.GONE);
		mTitleBarTv.setText("我的履历");

		mPullToRefreshViewResumePtrv = (PullToRefreshView) RootView.findViewById(R.id.pulltorefresh_resume_ptrv);
		mChangeAvatarResumeRl = (RelativeLayout) RootView.findViewById(R.id.change_avatar_reusme_rl);
		mAvatarResumeIv = (ImageView) RootView.findViewById(R.id.avatar_resume_iv);
		mBaseinfoResumeLl = (LinearLayout) RootView.findViewById(R.id.baseinfo_resume_ll);
		mPersonalnameResumeTv = (TextView) RootView.findViewById(R.id.personalname_resume_tv);
		mNotapprovedResumeIv = (ImageView) RootView.findViewById(R.id.notapproved_resume_iv);
		mPersonalstatusResumeTv = (TextView) RootView.findViewById(R.id.personalstatus_resume_tv);
		mGotoPreferResumeLl = (LinearLayout) RootView.findViewById(R.id.gotoprefer_resume_ll);
		mPreferResumeLl = (LinearLayout) RootView.findViewById(R.id.prefer_resume_ll);
		mWorkexpResumeLl = (LinearLayout) RootView.findViewById(R.id.workexp_resume_ll);
		mEduResumeLl = (LinearLayout) RootView.findViewById(R.id.edu_resume_ll);
		mGotoSelfviewResumeLl = (LinearLayout) RootView.findViewById(R.id.gotoselfview_resume_ll);
		mSelfreviewResumeLl = (LinearLayout) RootView.findViewById(R.id.selfreview_resume_ll);
		mAddWorkexpResumeBt = (Button) RootView.findViewById(R.id.add_workexp_resume_bt);
		mAddEduResumeBt = (Button) RootView.findViewById(R.id.add_edu_resume_bt);

		mPullToRefreshViewResumePtrv.setOnHeaderRefreshListener(ResumeFragment.this);

		// 基本信息
		mBaseinfoResumeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), BaseinfoResumeActivity.class));
			}
		});
		// 头像(含头像和相机图标)
		mChangeAvatarResumeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), AvatarCertActivity.class);
				i.putExtra("cerphoto", photourl);
				getActivity().startActivity(i);
			}
		});
		// 求职意向
		View.OnClickListener preferListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), PreferResumeActivity.class));
			}
		};
		mGotoPreferResumeLl.setOnClickListener(preferListener);
		mPreferResumeLl.setOnClickListener(preferListener);
		// 自我评价
		View.OnClickListener selfreviewListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SelfreviewResumeActivity.class);
				i.putExtra("Type", "Selfreview");
				getActivity().startActivity(i);
			}
		};
		mGotoSelfviewResumeLl.setOnClickListener(selfreviewListener);
		mSelfreviewResumeLl.setOnClickListener(selfreviewListener);
		// 添加工作经验、教育经历(无id)
		mAddWorkexpResumeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), WorkexpResumeActivity.class));
			}
		});
		mAddEduResumeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), EduResumeActivity.class));
			}
		});
	}

	/**
	 * 获取履历各部分
	 */
	private void loadResume() {
		new ResumeAsyncTask().execute("getnamejobstatus");
		new ResumeAsyncTask().execute("getjobintent");
		new ResumeAsyncTask().execute("getworkexp");
		new ResumeAsyncTask().execute("geteduexp");
		new ResumeAsyncTask().execute("getevaluate");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadResume();
		mPullToRefreshViewResumePtrv.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshViewResumePtrv.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 首页修改的求职状态(文字)
	 */
	public void ResumeSetJobState(String stateString) {
		if (mPersonalstatusResumeTv != null)
			mPersonalstatusResumeTv.setText(stateString);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 往容器中添加一行
	 * @param wrap 容器
	 * @param text 简要信息
	 * @param notapproved 是否显示审核未通过标记
	 * @param last 最后一行隐藏分割线
	 */
	private LinearLayout addItem(LinearLayout wrap, String text, boolean notapproved, boolean last) {
		LinearLayout tmpll = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.item_resume_linearlayout, wrap, false);
		TextView tmpbreifinfotv = (TextView) tmpll.findViewById(R.id.breifinfo_resume_item_iv);
		ImageView tmpnotapprovediv = (ImageView) tmpll.findViewById(R.id.notapproved_resume_item_iv);
		LinearLayout divider = (LinearLayout) tmpll.findViewById(R.id.divider_resume_item_ll);
		tmpbreifinfotv.setText(text);
		if (notapproved) {
			tmpnotapprovediv.setVisibility(View.VISIBLE);
		}
		if (last) {
			divider.setVisibility(View.GONE);
		}
		wrap.addView(tmpll);
		return tmpll;
	}

	/**
	 * "名称|id" 中的名称
	 */
	private String getNames(String s) {
		if (s.equals("") || s.equals("|"))
			return "";
		return s.split("\\|")[0];
	}

	/**
	 * 工作经验、教育经历子条目点击跳转
	 */
	public class ItemClickListener implements View.OnClickListener {
		Class<?> cls;
		int id;

		public ItemClickListener(Class<?> cls, int id) {
			this.cls = cls;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), cls);
			i.putExtra("id", id);
			getActivity().startActivity(i);
		}
	}

	/**
	 * 履历获取, params[0] 为 func
	 */
	private class ResumeAsyncTask extends AsyncTask<String, Integer, String> {
		String func;

		@Override
		protected String doInBackground(String... params) {
			func = params[0];
			String[] nStrings = { "func" };
			String[] vStrings = { func };
			return MyOperation.doCommonPost(getActivity(), MyConstant.URL_ResumeManage,
					CommonUtil.ArrayToParams(nStrings, vStrings));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("")) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					if (func.equals("getnamejobstatus")) {
						// 头像地址,姓名,求职状态,审核状态
						String[] myheadersStrings = jsonobj.getString("header").split(",");
						if (myheadersStrings.length == 4) {
							photourl = myheadersStrings[0];
							mPersonalnameResumeTv.setText(myheadersStrings[1]);
							mPersonalstatusResumeTv.setText(myheadersStrings[2]);
							String verify = myheadersStrings[3];
							if (verify.equals("2") || verify.equals("1") || verify.equals("")) {
								mNotapprovedResumeIv.setVisibility(View.GONE);
							} else {
								mNotapprovedResumeIv.setVisibility(View.VISIBLE);
							}
							if (photourl.startsWith("http")) {
								new GetHeaderPhotoAsyTask().execute(photourl);
							}
						}
					} else if (func.equals("getjobintent")) {
						String salary = jsonobj.getString("Salary");
						if (salary.equals("10000-99999"))
							salary = getResources().getStringArray(R.array.salary_list)[6];
						String startjob = jsonobj.getString("StartJob");
						if (!startjob.equals(""))
							startjob = getResources().getStringArray(R.array.workstart_list)[Integer.parseInt(startjob) + 1];
						String text = "期望职位：" + getNames(jsonobj.getString("IntentPost"))
								+ "\n期望行业：" + getNames(jsonobj.getString("IntentIndustry"))
								+ "\n期望地点：" + getNames(jsonobj.getString("IntentRegion"))
								+ "\n期望月薪：" + salary
								+ "\n到岗时间：" + startjob;
						mPreferResumeLl.removeAllViews();
						addItem(mPreferResumeLl, text, !jsonobj.getString("VerifyMessage").equals(""), true);
					} else if (func.equals("getworkexp")) {
						JSONArray data = jsonobj.getJSONArray("val");
						mWorkexpResumeLl.removeAllViews();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tmpobj = data.getJSONObject(i);
							String verify = tmpobj.getString("verify");
							String text = tmpobj.getString("startdate") + " 至 " + tmpobj.getString("enddate")
									+ "\n" + tmpobj.getString("companyname")
									+ "  " + tmpobj.getString("companypost");
							LinearLayout tmpll = addItem(mWorkexpResumeLl, text,
									!verify.equals("2") && !verify.equals("1"), i == data.length() - 1);
							tmpll.setOnClickListener(new ItemClickListener(WorkexpResumeActivity.class, tmpobj.getInt("id")));
						}
					} else if (func.equals("geteduexp")) {
						JSONArray data = jsonobj.getJSONArray("val");
						String[] degrees = getResources().getStringArray(R.array.degree_list);
						mEduResumeLl.removeAllViews();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tmpobj = data.getJSONObject(i);
							String verify = tmpobj.getString("verify");
							String text = tmpobj.getString("startdate") + " 至 " + tmpobj.getString("enddate")
									+ "\n" + tmpobj.getString("collegename")
									+ "  " + tmpobj.getString("major")
									+ "  " + degrees[Integer.parseInt(tmpobj.getString("drgee")) + 1];
							LinearLayout tmpll = addItem(mEduResumeLl, text,
									!verify.equals("2") && !verify.equals("1"), i == data.length() - 1);
							tmpll.setOnClickListener(new ItemClickListener(EduResumeActivity.class, tmpobj.getInt("id")));
						}
					} else if (func.equals("getevaluate")) {
						mSelfreviewResumeLl.removeAllViews();
						addItem(mSelfreviewResumeLl, jsonobj.getString("Assessment"),
								!jsonobj.getString("VerifyMessage").equals(""), true);
					}
				} catch (Exception e) {
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 头像下载
	 */
	private class GetHeaderPhotoAsyTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				URL myurl = new URL(params[0]);
				InputStream is = (InputStream) myurl.getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				mAvatarResumeIv.setImageBitmap(toRoundCorner(result, 100));
			}
			super.onPostExecute(result);
		}
	}
}
