/*
 * Runs the app's main screen: one content area shows a single page fragment at a time, with a left
 * search menu and a right navigation menu supplied by SlidingMenu. Fragments ask for navigation
 * through the listener interfaces this class implements, and every page change goes through
 * switchContent, which hides the old page, shows or adds the new one, and then reschedules the
 * first-use guide via make_isshowhelp. On each start a background task fetches the user header,
 * and its result switches the right menu between logged-in and logged-out states. On first
 * creation the activity also starts two services and registers their broadcast receivers. State
 * shared with other screens lives in the MyApplication singleton and in SharedPreferences.
 */
package com.ixdetia.findjob;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.broadcast.GetNewInboxMessageReceiver;
import com.ixdetia.findjob.broadcast.RefreshResumeReceiver;
import com.ixdetia.findjob.http.MyOperation;
import com.ixdetia.findjob.service.GetNewInboxMessage;
import com.ixdetia.findjob.service.RefreshResume;
import com.ixdetia.findjob.util.CommonUtil;
import com.example.findjobsin86jobs.R;
import com.slidingmenu.lib.SlidingMenu;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * contentFragment always holds the page now on screen; onKeyDown, onResume and make_isshowhelp
 * compare it by reference against the page fields below to decide what to do.
 */
public class MainActivity extends FragmentActivity implements
		SearchFragment.MySearchListener, // SearchFragment的Listener，处理点击搜索后事件
		IndexFragment.MySwitchFragment, // IndexFragment的Listener，切换主界面的事件
		IndexFragment.MyGoneReadFlag,// 已读红点的监听，设置主界面的readview
		ResumeFragment.MySetJobState,// 设置求职状态的接口
		ResultFragment.MyResultFragmentToResumeFragment// 结果页面的接口
{
	String TAG = "FINDJOBS_MAINACTIVITY";
	// 判断是否已经登陆
	boolean islogin = MyApplication.getInstance().getLoginStatu();
	// 上次按返回键的时间，用于再按一次退出
	private long mExitTime = System.currentTimeMillis();
	// 侧滑菜单
	SlidingMenu mySlidingMenu;
	// 主页面的Header
	ArrayList<String> myHeaderStrings = new ArrayList<String>();
	// 各种Fragment
	Fragment contentFragment;
	/**
	 * The home page, added in onCreate; a back press on any other page returns here, and a back
	 * press here starts the double-press exit.
	 */
	IndexFragment myIndexFragment;
	SearchFragment mySearchFragment;
	ResumeFragment myResumeFragment;
    /**
     * Static so that the static updatenewInbox can reach it without an activity reference;
     * setFramgentNull clears it on logout and on exit, so it does not outlive the session.
     */
    static MessageboxFragment myMessageboxFragment;
    FavoriteFragment myFavoriteFragment;
    DeliveryFragment myDeliveryFragment;
    /**
     * A single fragment serves three pages as tabs: 0 delivery, 1 favorite, 2 download. The tab is
     * set by the constructor on the first visit and by setTabIndex on later visits.
     */
    JobManageFragment myJobManageFragment;
    /**
     * Replaced by a new instance on every search, so it only ever holds the latest search
     * parameters.
     */
    ResultFragment myResultFragment;
    CertificationFragment myCertificationFragment;

	LinkedList<Fragment> fragmentList;
	// actionbar的几个信息按钮
	Button mSearchBarBt;
	Button mSearchSearchBarBt;
	Button mMenuBarBt;
	TextView mTitleBarTv;
	ImageView mLogoBarIv;

	// 移动菜单上的Button跟Textview
	Button mResumeMenuBt;
	Button mInboxMenuBt;
	/**
	 * Public and static so that code holding no MainActivity instance can update the unread badge
	 * through updatenewInbox; onDestroy releases it.
	 */
	public static Button mNewInboxButton=null;
	Button mIdentifyMenuBt;
	Button mDeliveryMenuBt;
	Button mFollowMenuBt;
	Button mFavoriteMenuBt;
	Button mLoginMenuBt;
	Button mLogoutMenuBt;

	Button mtoCreateBt;
	Button mModifyPwdBt;
	TextView mUsernameMenuTv;
	ImageView mAvatarMenuIv;
	ImageView mNewBarIv;
    Button mFeedbackMenuBt;
    Button mAboutMenuBt;
    // 服务Intent
    Intent serviceIntent=null;
    //刷新简历intent
    Intent refreshserviceintent=null;
    //新站内信广播接收器
    GetNewInboxMessageReceiver getNewInboxMessageReceiver;
    //刷新简历广播接收器
	RefreshResumeReceiver refreshResumeReceiver;
	//已读红点界面
    View indexreadView=null;
    
    //==========新手引导==========
    Handler mHelpHandler=null;
    /**
     * Runs once, after the delay chosen in make_isshowhelp; mHelpType tells it which page's guide
     * to handle.
     */
    Runnable mHelpRunnable=null;
    //引导型的类型
    int mHelpType;
    //各个指南窗口
    HelpPopupWindow mMainHelpPopupWindow=null;
    HelpPopupWindow mResumeHelpPopupWindow=null;
    HelpPopupWindow mResultHelpPopupWinodw=null;
    //各页面是否不再显示引导
    boolean noshowhelp_main=false;
    /**
     * Per-page caches of the SharedPreferences guide flags, so each flag is read from storage only
     * until it becomes true.
     */
    boolean noshowhelp_resume=false;
    boolean noshowhelp_result=false;
    //总的判断
    boolean noshowhelp=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initRightMenu looks up views that live in the fragment_nav layout, which
		// initSlidingMenus installs as the secondary menu, so these three calls must stay in this
		// order.
		inits();
		fragmentList = new LinkedList<Fragment>();
		if (myIndexFragment == null)
			myIndexFragment = new IndexFragment();
		contentFragment = myIndexFragment;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.content_main_ll, contentFragment).commit();
		initSlidingMenus();
		initRightMenu();
		Log.e("service", MyApplication.getInstance().getServiceflag()+"");
		// The application-wide service flag makes sure the services start and the receivers
		// register only once; onDestroy sets it back to 0. When the flag is already 1, both
		// receiver fields stay null here, so this instance's onDestroy does not unregister
		// anything.
		if(MyApplication.getInstance().getServiceflag()==0){
			MyApplication.getInstance().setServiceflag(1);
	    	serviceIntent=new Intent(this.getApplicationContext(), GetNewInboxMessage.class);
	        startService(serviceIntent);  
	        //刷新简历
	        refreshserviceintent=new Intent(this.getApplicationContext(), RefreshResume.class);
	        startService(refreshserviceintent);
	    	//注册新站内信广播接收器
			getNewInboxMessageReceiver=new GetNewInboxMessageReceiver(); 
			IntentFilter intentFilter = new IntentFilter(MyConstant.HEART_BEAT_ACTION);
			registerReceiver(getNewInboxMessageReceiver, intentFilter);
			//注册刷新简历广播接收器
			refreshResumeReceiver=new RefreshResumeReceiver();
			IntentFilter intentFilter2 = new IntentFilter(MyConstant.REFRESH_BEAT_ACTION);
			registerReceiver(refreshResumeReceiver, intentFilter2);
		}
		//新手引导初始化
		mMainHelpPopupWindow=new HelpPopupWindow(MainActivity.this, R.drawable.img_help_main);
		mResumeHelpPopupWindow=new HelpPopupWindow(MainActivity.this, R.drawable.img_help_resume);
		mResultHelpPopupWinodw=new HelpPopupWindow(MainActivity.this, R.drawable.img_help_result);
		mHelpHandler=new Handler();
		// Does nothing while either menu is open. Otherwise it writes the current page's guide
		// flag to preferences before showing that page's popup, so each guide is triggered at most
		// once across launches.
		mHelpRunnable=new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "show ");
				if(mySlidingMenu.isMenuShowing()||mySlidingMenu.isSecondaryMenuShowing()){
				}
				else{
					SharedPreferences sps=getSharedPreferences(MyConstant.HELP_FLAG, MODE_PRIVATE); 
					SharedPreferences.Editor editor=sps.edit();
					switch (mHelpType) {
					case 0:
						editor.putBoolean(MyConstant.HELP_MAIN, true).commit();
						noshowhelp_main=true;
						try {
							mMainHelpPopupWindow.showAtLocation((View) findViewById(R.id.content_main_ll),  
					                Gravity.BOTTOM, 0, 0);
						} catch (Exception e) {
						}
						break;
					case 1:
						editor.putBoolean(MyConstant.HELP_RESUME, true).commit();
						noshowhelp_resume=true;
						break;
					case 2:
						editor.putBoolean(MyConstant.HELP_RESULT, true).commit();
						noshowhelp_result=true;
						mResultHelpPopupWinodw.showAtLocation((View) findViewById(R.id.content_main_ll),  
				                Gravity.TOP, -5, CommonUtil.DensityUtil.dp2px(getApplicationContext(), 74));
						break;
					}
					//三个都跳过说明不用在此弹了
					if(noshowhelp_main&&noshowhelp_result&&noshowhelp_resume){
						// Once all three page flags are true, the combined flag is stored, and
						// make_isshowhelp stops checking the per-page flags on later runs.
						editor.putBoolean(MyConstant.HELP_ALL_SHOW, true).commit();
					}
				}
			}
		};
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When another screen has set this flag to 1, it is cleared and the resume page opens
		// instead of the header being reloaded. Every other start refetches the header, which
		// refreshes the menu after the user comes back from LoginActivity.
		if(MyApplication.getInstance().getPostdetailResume()==1)
		{
			MyApplication.getInstance().setPostdetailtoResume(0);
			onSwitchFragment(MyConstant.FRAGMENT_MYRESUME);
		}
		else
		{
			// 获取头部文件
			GetHeaderAsyncTask myGetHeaderAsyncTask = new GetHeaderAsyncTask();
			// The argument is not read by doInBackground.
			myGetHeaderAsyncTask.execute("");
		}
		
	}

	@Override
	protected void onResume() {
		Log.e(TAG, contentFragment.toString());
		// Brings back the logo and clears the title when the index page is visible, since other
		// pages replace the logo with their own title.
		if(contentFragment==myIndexFragment){
			mTitleBarTv.setText("");
			mLogoBarIv.setVisibility(View.VISIBLE);
		}
		make_isshowhelp();
		super.onResume();
	}
	
	/**
	 * Because super is not called, the fragment manager's state is never written to the bundle. A
	 * recreated activity therefore restores no old fragments, and onCreate builds fresh ones.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//空的来阻止Save
	}
	
	// 得到侧滑菜单
	public SlidingMenu getSlidingMenu() {
		return mySlidingMenu;
	}

	// 初始化
	private void inits() {
		mSearchBarBt = (Button) findViewById(R.id.search_bar_bt);
		mMenuBarBt = (Button) findViewById(R.id.menu_bar_bt);
		// 打开左侧菜单
		mSearchBarBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mySlidingMenu.toggle();
			}
		});
		// 打开右侧菜单
		mMenuBarBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mySlidingMenu.showSecondaryMenu();
			}
		});
		mTitleBarTv = (TextView) findViewById(R.id.title_bar_tv);
		mLogoBarIv = (ImageView) findViewById(R.id.logo_bar_iv);
	}

	private void initSlidingMenus() {
		mySlidingMenu = new SlidingMenu(this);
		// 设置模式，左侧还是右侧
		mySlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// 设置模式，处于的位置
		mySlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置阴影和宽度
		mySlidingMenu.setShadowDrawable(R.drawable.shadow);
		mySlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow);
		// 设置菜单离右边的宽度
		mySlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置一个渐变度为0.35f
		mySlidingMenu.setFadeDegree(0.35f);
		mySlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 设置左边滑出的菜单
		mySlidingMenu.setMenu(R.layout.frame_search);
		// frame_search_ll exists only after setMenu has inflated frame_search, so the menu layout
		// must be set before this fragment is added.
		mySearchFragment = new SearchFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_search_ll, mySearchFragment).commit();
		// 设置右边滑出的菜单
		mySlidingMenu.setSecondaryMenu(R.layout.fragment_nav);
	}

	// 是否返回slidingMenu
	@Override
	public void onBackPressed() {
		// Whichever menu is open is closed here; with no menu open, back behaves normally.
		if (mySlidingMenu.isMenuShowing()) {
			mySlidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	private void initRightMenu() {
		mUsernameMenuTv = (TextView) findViewById(R.id.username_menu_tv);
		mAvatarMenuIv = (ImageView) findViewById(R.id.avatar_menu_iv);
		mNewBarIv = (ImageView) findViewById(R.id.new_bar_iv);
		mResumeMenuBt = (Button) findViewById(R.id.resume_menu_bt);
		mInboxMenuBt = (Button) findViewById(R.id.inbox_menu_bt);
		mIdentifyMenuBt = (Button) findViewById(R.id.identify_menu_bt);
		mDeliveryMenuBt = (Button) findViewById(R.id.delivery_menu_bt);
		mFollowMenuBt = (Button) findViewById(R.id.follow_menu_bt);
		mFavoriteMenuBt = (Button) findViewById(R.id.favorite_menu_bt);
		mLoginMenuBt = (Button) findViewById(R.id.login_menu_bt);
		mLogoutMenuBt = (Button) findViewById(R.id.logout_menu_bt);
		mNewInboxButton=(Button) findViewById(R.id.newinbox_bar_bt);
        mFeedbackMenuBt=(Button) findViewById(R.id.feedback_menu_bt);
		mAboutMenuBt=(Button) findViewById(R.id.about_menu_bt);
		mtoCreateBt = (Button) findViewById(R.id.to_create_bt);
		mModifyPwdBt = (Button) findViewById(R.id.modify_pwd_bt);

		// The menu starts in the logged-out state; GetHeaderAsyncTask.onPostExecute switches it to
		// logged-in only when the server returns a name.
		mUsernameMenuTv.setVisibility(View.GONE);
		mLoginMenuBt.setVisibility(View.VISIBLE);
		mLogoutMenuBt.setVisibility(View.GONE);

		// 头像
		mAvatarMenuIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// islogin is read at click time; it is first read from the application when the
				// activity is built and refreshed when a header with a name arrives.
				if (islogin)
					onSwitchFragment(MyConstant.FRAGMENT_MYRESUME);
				else
					intentToLogin();
			}
		});
		// 我的简历
		mResumeMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While logged out, this click and the other account-only entries below do
				// nothing.
				if (islogin)
					onSwitchFragment(MyConstant.FRAGMENT_MYRESUME);
			}
		});
		// 站内信
		mInboxMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					// The badge and both red dots are hidden before the page switch, so opening
					// the inbox clears every unread marker on screen.
					mNewInboxButton.setVisibility(View.GONE);
					GoneRead();
					onSwitchFragment(MyConstant.FRAGMENT_MESSAGEBOX);
				}
			}
		});
		// 资信认证
		mIdentifyMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin)
					onSwitchFragment(MyConstant.FRAGMENT_CERTIFICATION);
			}
		});
		// 应聘记录
		mDeliveryMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_DELIVERY);
				}
			}
		});
		// 被下载记录
		mFollowMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_DOWNLOAD);
				}
			}
		});
		// 收藏记录
		mFavoriteMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(islogin){
					onSwitchFragment(MyConstant.FRAGMENT_JOBMANAGE_FAVORITE);
				}
			}
		});
		//登录
		mLoginMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tempi = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(tempi);
			}
		});
		// 注销
		mLogoutMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除用户信息
				SharedPreferences sp = MainActivity.this.getApplicationContext()
						.getSharedPreferences(MyConstant.LOCAL_DATA,
								MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Each write is committed on its own. A null string for putString removes that key
				// from the preferences.
				editor.putString(MyConstant.LOCAL_DATA_NAME, null).commit();
				editor.putString(MyConstant.LOCAL_DATA_PWD, null).commit();
				editor.putString(MyConstant.LOCAL_DATA_JOBSTATE, null).commit();
				editor.putBoolean(MyConstant.LOCAL_DATA_AUTOLOGIN, false).commit();
				// 清除cookies
				MyApplication.getInstance().setCookieStore(null);
				MyApplication.getInstance().setLoginStatu(false);
				// The static message fragment would otherwise survive into the next MainActivity
				// and show the previous user's inbox.
				setFramgentNull();
				// 转入登陆页面
				Intent tempi = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(tempi);
				// Finishing means back from the login screen cannot return to this now logged-out
				// main screen.
				MainActivity.this.finish();
			}
		});
		// 反馈
		mFeedbackMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(MainActivity.this,FeedbackActivity.class);
				startActivity(i);
			}
		});
		// 关于
		mAboutMenuBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii=new Intent(MainActivity.this,AboutActivity.class);
				startActivity(ii);
			}
		});
		// 创建新帐号
		mtoCreateBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tempi = new Intent(MainActivity.this, CreateAccountActivity.class);
				startActivity(tempi);
			}
		});
		// 修改密码
		mModifyPwdBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iii=new Intent(MainActivity.this,ModifyPasswordActivity.class);
				startActivity(iii);
			}
		});

	}

	/**
	 * contentFragment is updated before the commit, so later callers already see the new page.
	 * Pages are hidden rather than replaced, so their views and data survive; a fragment is added
	 * only on its first visit. The guide is rescheduled only when the page really changes, and the
	 * open menu, left or right, is closed either way.
	 */
	public void switchContent(Fragment from, Fragment to) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (contentFragment != to) {
			contentFragment = to;
			if (!to.isAdded()) { // 判断是否有被添加
				ft.hide(from).add(R.id.content_main_ll, to).commit();
			} else {
				ft.hide(from).show(to).commit();
			}
			// Must run after contentFragment has been updated, because make_isshowhelp picks the
			// guide by comparing contentFragment with the page fields.
			make_isshowhelp();
		}
		if (mySlidingMenu.isMenuShowing())
			mySlidingMenu.showContent();
	}

	private void intentToLogin(){
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	// SearchFragment的接口
	@Override
	public void onSearch(String type, EditText et,
			int areacode, String areaname, Map<String, String> otherparameters) {
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed with the search box's own window token, which the caller passes
		// in as et.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		String tmpkey = et.getText().toString();
		// Each search builds a new ResultFragment with the new parameters. Any older result page
		// that is already added is removed first, so at most one result page stays in the
		// container.
		if (myResultFragment == null) {
			myResultFragment = new ResultFragment(type, tmpkey,
					areacode, areaname, otherparameters);
		} else {
			if (myResultFragment.isAdded()) {
				// 移除旧的结果界面
				MyApplication.getInstance().setChangeCity(false);
				getSupportFragmentManager().beginTransaction()
						.remove(myResultFragment).commit();
			}
			myResultFragment = new ResultFragment(type, tmpkey,
					areacode, areaname, otherparameters);
		}
		// myResultFragment is always a new instance here, so switchContent always takes its add
		// branch for it.
		switchContent(contentFragment, myResultFragment);
	}

	// IndexFragment的接口
	@Override
	public void onSwitchFragment(String name) {
		if (name.equals(MyConstant.FRAGMENT_MYRESUME)) {// 简历
			// On a first visit the fragment is only created; the title and logo change here only
			// when it already exists. The three job-record branches set their title every time.
			if (myResumeFragment == null) {
				myResumeFragment = new ResumeFragment();
			}
			else {
				mTitleBarTv.setText("我的履历");
				mLogoBarIv.setVisibility(View.GONE);
				}
			switchContent(contentFragment, myResumeFragment);
		} else if (name.equals(MyConstant.FRAGMENT_MESSAGEBOX)) {// 站内信
			if (myMessageboxFragment == null) {
				myMessageboxFragment = new MessageboxFragment();
			} else {
				mTitleBarTv.setText("站内信");
				mLogoBarIv.setVisibility(View.GONE);
				// The message list reloads only when the application's new-message counter is
				// above 0; updatenewInbox sets it to 1.
				if(MyApplication.getInstance().getnewmessage()>0){
					myMessageboxFragment.RefreshMessage();
				}
			}
			switchContent(contentFragment, myMessageboxFragment);

		} else if (name.equals(MyConstant.FRAGMENT_JOBMANAGE_DELIVERY)) {// 投递记录
			mTitleBarTv.setText("应聘记录");
			mLogoBarIv.setVisibility(View.GONE);
			if (myJobManageFragment == null) {
				myJobManageFragment = new JobManageFragment(0);
			}else{
				// The child tab is found by its tag and is null if that tab has never been
				// created, in which case no refresh happens. The refresh also needs the
				// application's apply flag to equal "1".
				myDeliveryFragment=(DeliveryFragment) myJobManageFragment.getChildFragmentManager()
						.findFragmentByTag("应聘记录");
				if(myDeliveryFragment!=null&&MyApplication.getInstance().getApplyFlag().equals("1")){
					myDeliveryFragment.RefreshDelivery();
				}
				myJobManageFragment.setTabIndex(0);
			}
			switchContent(contentFragment, myJobManageFragment);
		
		} else if (name.equals(MyConstant.FRAGMENT_JOBMANAGE_FAVORITE)) {// 收藏记录
			mTitleBarTv.setText("收藏记录");
			mLogoBarIv.setVisibility(View.GONE);
			if (myJobManageFragment == null) {
				myJobManageFragment = new JobManageFragment(1);
			}else{
				// Example: favorites opened while the job fragment exists. The "收藏记录" tab is
				// looked up, refreshed only if getFavFlag() is "1", and then tab 1 is selected.
				myFavoriteFragment=(FavoriteFragment) myJobManageFragment.getChildFragmentManager()
						.findFragmentByTag("收藏记录");
				if(myFavoriteFragment!=null&&MyApplication.getInstance().getFavFlag().equals("1")){
					myFavoriteFragment.RefreshFavorite();
				}
				myJobManageFragment.setTabIndex(1);
			}
			switchContent(contentFragment, myJobManageFragment);
		
		} else if (name.equals(MyConstant.FRAGMENT_JOBMANAGE_DOWNLOAD)) {// 被下载记录
			mTitleBarTv.setText("被下载记录");
			mLogoBarIv.setVisibility(View.GONE);
			if (myJobManageFragment == null) {
				myJobManageFragment = new JobManageFragment(2);
			}else{
				myJobManageFragment.setTabIndex(2);
			}
			switchContent(contentFragment, myJobManageFragment);
		} else if (name.equals(MyConstant.FRAGMENT_CERTIFICATION)) {// 诚信认证
			if (myCertificationFragment == null) {
				myCertificationFragment = new CertificationFragment();
			}else {
				mTitleBarTv.setText("诚信认证");
				mLogoBarIv.setVisibility(View.GONE);
				}
			switchContent(contentFragment, myCertificationFragment);
		} 
	}

	// 处理双击返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With either menu open, the key goes to default handling, which reaches onBackPressed
		// and closes the menu. On another page, back returns to the index unless
		// getbarResultisshowing() is 1; in that case the key is consumed and nothing happens.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mySlidingMenu.isMenuShowing()) {
				return super.onKeyDown(keyCode, event);
			} else if(contentFragment != myIndexFragment){
				if (MyApplication.getInstance().getbarResultisshowing() != 1) {
					if (myIndexFragment == null) {
						myIndexFragment = new IndexFragment();
					}
					mTitleBarTv.setText("");
					mLogoBarIv.setVisibility(View.VISIBLE);
					switchContent(contentFragment, myIndexFragment);
				}
			} else {
				// Example: a press at t=10000 ms, with the previous press at 9000, gives 1000 ≤
				// 2000, so the app exits. A gap of 2500 only shows the toast and resets the time.
				// mExitTime starts at construction time, so a press within 2 s of creation exits
				// at once.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
				} else {
					// Before finishing, both services are stopped, and when logged in the follow
					// time is saved under a key that ends with the user id, so each account keeps
					// its own value.
					MyApplication.getInstance().setHavegetapkversion(0);
					//关闭service
					stopService(new Intent(this, GetNewInboxMessage.class));
					stopService(new Intent(this, RefreshResume.class));
					//保存当前的时间
					if(MyApplication.getInstance().getLoginStatu()){
						Log.e("save", MyApplication.getInstance().getmyGetNewFollowtime());
						//写入lastfollowtime
						SharedPreferences mysp=getSharedPreferences(MyConstant.LOCAL_FOLLOW_TIME, MODE_PRIVATE);
						SharedPreferences.Editor editor=mysp.edit();
						editor.putString(MyConstant.LOCAL_FOLLOW_TIME_LAST + MyApplication.getInstance().getUserId_2(),MyApplication.getInstance().getmyGetNewFollowtime()).commit();
					}
					//保存当前的页面变量置空
					setFramgentNull();
					finish();
				}
			}
			// In both branches that reach this line the key is consumed; with a menu open, the
			// earlier return hands the key to default handling.
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The menu key toggles the right menu and then still falls through to default
			// handling.
			if (!mySlidingMenu.isSecondaryMenuShowing()) {
				mySlidingMenu.showSecondaryMenu();
			} else {
				mySlidingMenu.showContent();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static so it can be called without an activity instance. It does nothing until some
	 * MainActivity has found the badge button, and a false isVisiable leaves the badge untouched
	 * rather than hiding it. A null isVisiable throws on unboxing.
	 */
	public static  void updatenewInbox(Boolean isVisiable,String nums){
		if(mNewInboxButton!=null){
			if(isVisiable){
			mNewInboxButton.setText(nums);		
			mNewInboxButton.setVisibility(View.VISIBLE);
			// Setting the counter to 1 makes the next visit to the inbox page reload its list.
			MyApplication.getInstance().setnewmessage(1);
			if(myMessageboxFragment!=null)
				myMessageboxFragment.RefreshMessage();
			}
		}
	}
	public interface MyTouchListener{
		public void onTouchEvent(MotionEvent event);
	}
	/**
	 * Fragments add themselves through getActivity(). Being an ArrayList, the same listener can be
	 * added twice, and each unRegisterListener call removes only one occurrence.
	 */
	public ArrayList<MyTouchListener> listeners = new ArrayList<MyTouchListener>();
	/** 提供给Fragment通过getActivity()方法来注册 **/
	public void registerTouchListener(MyTouchListener listener) {
	listeners.add(listener);
	}
	public void unRegisterListener(MyTouchListener listener) {
	listeners.remove(listener);
	}
	@Override
	protected void onDestroy() {
		//注销新站内信广播接收者
    	if(getNewInboxMessageReceiver!=null){
			 // The receiver fields are non-null only in the instance that registered them in
			 // onCreate, so only that instance unregisters.
			 unregisterReceiver(getNewInboxMessageReceiver); 
		}
    	//注销刷新简历广播
    	if(refreshResumeReceiver!=null)
    	{
    		unregisterReceiver(refreshResumeReceiver);
    	}
    	//重置service标志
    	MyApplication.getInstance().setServiceflag(0);
    	// the static badge button lets go of this activity's view, unless a newer MainActivity set its own
    	if(mNewInboxButton!=null&&mNewInboxButton.getContext()==this)
    		mNewInboxButton=null;
		super.onDestroy();
	}
	//实现GoneRead接口函数，主界面红点消失用的
	@Override
	public void GoneRead() {
		// indexreadView must have been passed in through SetIndexReadView before this runs; while
		// it is null, this line throws.
		mNewBarIv.setVisibility(View.GONE);
		indexreadView.setVisibility(View.GONE);
	}
	//手动传递过来视图
	@Override
	public void SetIndexReadView(View view) {
		indexreadView=view;
	}
	
	//新手引导弹出函数
	private void make_isshowhelp() {
		// Any pending guide is cancelled first, so at most one delayed run is queued and leaving a
		// page before the delay ends also cancels its guide. Example: a first visit to the resume
		// page with both flags false sets mHelpType to 1 and posts the runnable for 3000 ms. The
		// index page waits 5000 ms.
		mHelpHandler.removeCallbacks(mHelpRunnable);
				if(!noshowhelp){
					SharedPreferences spss = getSharedPreferences(MyConstant.HELP_FLAG, MODE_PRIVATE);
					// Once the combined flag is true it stays true in memory, and later calls skip
					// every preference read.
					noshowhelp=spss.getBoolean(MyConstant.HELP_ALL_SHOW, false);
					if(!noshowhelp){
						if(contentFragment==myIndexFragment){
							if(!noshowhelp_main){
								noshowhelp_main=spss.getBoolean(MyConstant.HELP_MAIN, false);
								if(!noshowhelp_main){
									mHelpType=0;
									mHelpHandler.postDelayed(mHelpRunnable, 5000);
								}
							}
						}
						else if(contentFragment ==myResumeFragment){
							if(!noshowhelp_resume){
								noshowhelp_resume=spss.getBoolean(MyConstant.HELP_RESUME, false);
								if(!noshowhelp_resume){
									mHelpType=1;
									mHelpHandler.postDelayed(mHelpRunnable, 3000);
								}
							}
						}
						else if(contentFragment==myResultFragment){
							if(!noshowhelp_result){
								noshowhelp_result=spss.getBoolean(MyConstant.HELP_RESULT, false);
								if(!noshowhelp_result){
									mHelpType=2;
									mHelpHandler.postDelayed(mHelpRunnable, 3000);
								}
							}
						}
						else{
							mHelpHandler.removeCallbacks(mHelpRunnable);
						}
					}
				}
		Log.e("tag", noshowhelp+"|"+noshowhelp_main+"|"+noshowhelp_result+"|"+noshowhelp_resume);
	}

	private void setFramgentNull(){
		// Only these two fields are cleared; the other page fragments belong to this instance and
		// end with it.
		myMessageboxFragment=null;
		myJobManageFragment=null;
	}
	@Override
	public void SetJobState(int where, String stateString) {
		// Only the value 2 is forwarded, and only when the resume page exists; any other value is
		// ignored.
		switch (where) {
		case 2:
			if(myResumeFragment!=null)
				myResumeFragment.ResumeSetJobState(stateString);
			break;
			
		}
		
	}

	@Override
	public void ResultToResume(String name){
		// Follows the same steps as the resume branch of onSwitchFragment.
		if (myResumeFragment == null) {
			myResumeFragment = new ResumeFragment();
		}
		else {
			mTitleBarTv.setText("我的履历");
			mLogoBarIv.setVisibility(View.GONE);
			}
		switchContent(contentFragment, myResumeFragment);
	}
	
	/**
	 * Result layout: slots 0–3 hold the comma-separated header fields (slot 0 is the avatar URL,
	 * slot 1 the name), and slot 4 holds the unread-message value. Example: "u,n,a,b" fills slots
	 * 0–3. A header that splits into any other count leaves them null, and the UI stays logged
	 * out.
	 */
	private class GetHeaderAsyncTask extends AsyncTask<String, Integer, Object[]> 
	{
		//网络是否通；0，正常；1，未取到服务器结果
		int nowebflag=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object[] doInBackground(String... params) {
			String n[] = { "func" };
			String v[] = { "getnamejobstatus" };
			Object[] resultObjects;
			String result = MyOperation.doCommonPost(getApplication(),
					MyConstant.URL_ResumeManage,
					CommonUtil.ArrayToParams(n, v));
			resultObjects = new Object[5];
			// An empty response means the server sent nothing; nowebflag makes onPostExecute show
			// the network toast instead.
			if(!result.equals("")){
				try {
					JSONObject jsonobj = new JSONObject(result);
					String[] myheadersStrings = jsonobj.getString("header").split(",");
					if (myheadersStrings.length == 4)
					{
					//第一项为头像地址，第二项为姓名
						for(int i=0;i<myheadersStrings.length;i++)
							resultObjects[i] = myheadersStrings[i];
					}
					
					// This is read even when the header had the wrong length. Any JSON exception
					// leaves the slots that were not yet filled null.
					resultObjects[4]=jsonobj.getString("noreadmessage");
				} catch (Exception e) {

				}
			}
			else{
				nowebflag=1;
			}
			return resultObjects;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			myIndexFragment.SetIndexHeaders(result);
			// The array always has five slots, so the decision rests on whether a name was stored
			// in slot 1.
			if(result.length==5 && result[1] != null)//姓名不为空
			{
				islogin = MyApplication.getInstance().getLoginStatu();
				mLoginMenuBt.setVisibility(View.GONE);
				mLogoutMenuBt.setVisibility(View.VISIBLE);
				mtoCreateBt.setVisibility(View.GONE);
				mModifyPwdBt.setVisibility(View.VISIBLE);
				mUsernameMenuTv.setVisibility(View.VISIBLE);
				mUsernameMenuTv.setText(result[1].toString());
				// The avatar is downloaded only when the URL slot is not empty; the download runs
				// in its own task.
				if(!result[0].toString().equals("")){
					GetHeaderPhotoAsyTask getHeaderPhotoAsyTask = new GetHeaderPhotoAsyTask();
					getHeaderPhotoAsyTask.execute(result[0].toString());
				}
				myHeaderStrings.add("1");
				// A non-empty unread value shows the red dot on the bar.
				if(!result[4].equals("")){
					mNewBarIv.setVisibility(View.VISIBLE);
				}
				else{
					mNewBarIv.setVisibility(View.GONE);
				}
			}
			else if(this.nowebflag==1){
				Toast.makeText(getApplicationContext(),
						"网络连接不上，请检查", Toast.LENGTH_LONG).show();
				// The flag is reset so that a later run of the same task object would start clear.
				this.nowebflag=0;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 头像下载
	 */
	private class GetHeaderPhotoAsyTask extends
			AsyncTask<String, Integer, Object[]> {
		@Override
		protected Object[] doInBackground(String... params) {
			// The empty string marks "no image". onPostExecute treats anything whose toString is
			// not empty as a decoded Bitmap.
			Object[] resultObjects={""};
			// Only values starting with "http" are fetched, which covers https as well. Other
			// values return the empty marker.
			if (params[0].startsWith("http")) {
				try{
				URL myurl = new URL(params[0]);
				InputStream is = (InputStream) myurl.getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// An inSampleSize of 1 decodes the image at full size.
				opts.inSampleSize = 1;
				Bitmap bitmap = BitmapFactory.decodeStream(is,
						null, opts);
				is.close();
				if (bitmap != null) {
					resultObjects[0] = bitmap;
				}
			}catch(Exception e){
			}
		}
		return resultObjects;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// 设置为圆角
			if (!result[0].toString().equals("")) {
				//每个Image都是临时性的views，所以要变就都变
				Bitmap output = ResumeFragment.
						toRoundCorner((Bitmap) result[0],
								100);
				// The index page receives the unrounded bitmap inside the result array, while the
				// menu avatar receives the copy from toRoundCorner, called with 100.
				myIndexFragment.SetIndexHeadersPhoto(result);
				mAvatarMenuIv.setImageBitmap(output);
			}
			super.onPostExecute(result);
		}

	}
}
