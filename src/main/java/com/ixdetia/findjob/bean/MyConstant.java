/*
 * Gathers the app's shared storage keys, intent keys, service URLs, timeouts and numeric codes as
 * public static fields in one class. None of them is final, so any code can reassign a field at
 * run time and every reader then sees the new value. The URL fields are built once, when the class
 * is first initialized, by joining a host prefix read from system properties with a page name.
 */
package com.ixdetia.findjob.bean;

public class MyConstant {
	// 本地搜索历史记录
	public static String LOCAL_HISTORY_SEARCHFULL = "86JOBS_HISTORY_SEARCHFULL";
	public static String LOCAL_HISTORY_SEARCHPART = "86JOBS_HISTORY_SEARCHPART";

	// 各分支 Fragment 用到的字段信息
	public static String FRAGMENT_MYRESUME = "86JOBS_FRAGMENT_MYRESUME";
	public static String FRAGMENT_MESSAGEBOX = "86JOBS_FRAGMENT_MESSAGEBOX";
	public static String FRAGMENT_JOBMANAGE_DELIVERY = "86JOBS_FRAGMENT_JOBMANAGE_DELIVERY";
	public static String FRAGMENT_JOBMANAGE_FAVORITE = "86JOBS_FRAGMENT_JOBMANAGE_FAVORITE";
	public static String FRAGMENT_JOBMANAGE_DOWNLOAD = "86JOBS_FRAGMENT_JOBMANAGE_DOWNLOAD";
	public static String FRAGMENT_CERTIFICATION = "86JOBS_FRAGMENT_CERTIFICATION";
	
	// 连接超时
	public static int REQUEST_TIMEOUT = 40000;
	public static int SO_TIMEOUT = 40000;
	public static String RESPONSE_TIMEOUT = "RESPONSE_TIMEOUT";
	
	// 账号保持 心跳 服务相关字段
	public static String HEART_BEAT_ACTION = "HEART_BEAT_ACTION";
	public static String HEART_BEAT_START = "HEART_BEAT_START";
	public static String HEART_BEAT_STOP = "HEART_BEAT_STOP";
	
	// 心跳刷新信息服务相关字段
	public static String REFRESH_BEAT_ACTION = "REFRESH_BEAT_ACTION";
	public static String REFRESH_BEAT_START = "REFRESH_BEAT_START";
	public static String REFRESH_BEAT_STOP = "REFRESH_BEAT_STOP";
	
	/**
	 * HOST地址及接口地址
	 */
	public static String URL_HOST = System.getProperty("findjob.host", "http://api.recruit.example/Personal/");
	/**
	 * Each endpoint is concatenated only once, at class initialization, so reassigning URL_HOST
	 * later leaves these fields pointing at the old host.
	 */
	public static String URL_Authentication = URL_HOST + "Authentication.aspx";
	public static String URL_CreateAccount = URL_HOST + "CreateAccount.aspx";
	public static String URL_GetBackendSource = URL_HOST
			+ "GetBackendSource.aspx";
	public static String URL_GetConcurrentPost = URL_HOST
			+ "GetConcurrentPost.aspx";
	public static String URL_GetPost = URL_HOST + "GetPost.aspx";
	public static String URL_loginOperation = URL_HOST
			+ "loginOperation.aspx";
	public static String URL_OptionData = URL_HOST + "OptionData.aspx";
	public static String URL_PersonalCenter = URL_HOST + "PersonalCenter.aspx";
	public static String URL_PostDetail = URL_HOST + "PostDetail.aspx";
	public static String URL_ResumeManage = URL_HOST + "ResumeManage.aspx";
	
	// 上传图片地址
	public static String URL_UpLoadImage = System.getProperty("findjob.imagehost", "http://image.recruit.example/uploadify.aspx");
	
	// app 版本接口
	public static String URL_GetApkVersion = URL_HOST + "GetApkVersion.aspx";
	public static String URL_SaveErrorLog = URL_HOST + "SaveErrorLog.aspx";
	
	// 本地化登录相关信息
	public static String LOCAL_DATA = "86JOBS_DATA";
	public static String LOCAL_DATA_NAME = "86JOBS_DATA_NAME";
	public static String LOCAL_DATA_PWD = "86JOBS_DATA_PWD";
	public static String LOCAL_DATA_JOBSTATE = "86JOBS_DATA_JOBSTATE";
	public static String LOCAL_DATA_AUTOLOGIN = "86JOBS_DATA_AUTO";
	public static String LOCAL_DATA_PHONE = "86JOBS_DATA_PHONE";
	public static String LOCAL_DATA_PEOPLEID = "86JOBS_DATA_PEOPLEID";
	public static String LOCAL_DATA_USERID = "86JOBS_DATA_USERID";
	
	// 关注提示的时间记录
	public static String LOCAL_FOLLOW_TIME = "86JOBS_FOLLOW_TIME";
	public static String LOCAL_FOLLOW_TIME_LAST = "86JOBS_FOLLOW_TIME_LAST";
	
	// 网络请求返回参数
	public static String INTERNET_LOGIN_FAIL = "LOGIN_FAIL";
	public static String INTERNET_LOGIN_SUCCESS = "LOGIN_SUCCESS";
	public static String INTERNET_LOGIN_OUTTIME = "LOGIN_OUTTIME";
	
	// 请求码
	public static int REQUEST_ADDR = 1000;
	public static int REQUEST_HOMETOWN = 1001;
	public static int REQUEST_INDUSTRY = 1002;
	public static int REQUEST_POST = 1003;
	public static int REQUEST_PREFERADDR = 1004;
	
	// 返回码
	public static int RESULT_OK_ADDR = 2001;
	public static int RESULT_OK_HOMETOWN = 2002;
	public static int RESULT_OK_INDUSTRY = 2003;
	public static int RESULT_OK_POST = 2004;
	public static int RESULT_OK_PREFERADDR = 2005;
	
	// 页面跳转之间传递信息的标识
	public static String INTENT_PARENT = "86JOBS_INTENT_PARENT";
	public static String INTENT_REQUEST_ADDR = "86JOBS_INTENT_REQUEST_ADDR";
	public static String INTENT_REQUEST_HOMETOWN = "86JOBS_INTENT_REQUEST_HOMETOWN";
	public static String INTENT_REQUEST_POST = "86JOBS_INTENT_REQUEST_POST";
	public static String INTENT_REQUEST_INDUSTRY = "86JOBS_INTENT_REQUEST_INDUSTRY";
	public static String INTENT_REQUEST_PREFERADDR = "86JOBS_INTENT_REQUEST_PREFERADDR";
	
	// 页面之间传递信息的标识
	public static String INTENT_STR_TYPE = "86JOBS_INTENT_STR_TYPE";
	public static String INTENT_STR_ITEMID = "86JOBS_INTENT_STR_ITEMID";
	public static String INTENT_STR_ITEMNAME = "86JOBS_INTENT_STR_ITEMNAME";
	public static String INTENT_STR_TYPE_PROVINCE = "86JOBS_INTENT_STR_TYPE_PROVINCE";
	public static String INTENT_STR_TYPE_CITY = "86JOBS_INTENT_STR_TYPE_CITY";
	public static String INTENT_STR_TYPE_ZONE = "86JOBS_INTENT_STR_TYPE_ZONE";
	public static String INTENT_STR_TYPE_BLOCK = "86JOBS_INTENT_STR_TYPE_BLOCK";
	
	public static String INTENT_STR_TYPE_INDUSTRY = "86JOBS_INTENT_STR_TYPE_INDUSTRY";
	public static String INTENT_STR_TYPE_PREFERADDR = "86JOBS_INTENT_STR_TYPE_PREFERADDR";
	public static String INTENT_STR_TYPE_POST = "86JOBS_INTENT_STR_TYPE_POST";
	
	// 返回至Activity界面时返回选择的条目数
	public static String INTENT_STR_ITEMNUM = "86JOBS_INTENT_STR_ITEMNUM";
	public static String INTENT_SELECTED = "86JOBS_INTENT_SELECTED";
	
	// 存放已选择的条目ID
	public static String SELECTEDLIST_ADDR = "86JOBS_SELECTEDLIST_ADDR";
	public static String SELECTEDLIST_HOMETOWN = "86JOBS_SELECTEDLIST_HOMETOWN";
	public static String SELECTEDLIST_INDUSTRY = "86JOBS_SELECTEDLIST_INDUSTRY";
	public static String SELECTEDLIST_PREFERADDR = "86JOBS_SELECTEDLIST_PREFERADDR";
	public static String SELECTEDLIST_POST = "86JOBS_SELECTEDLIST_POST";
	
	// 简历状态标识
	public static boolean SHOW_NEW_RESUME = true;
	public static boolean RESUME_NEW_FLAG = false;
	
	// 帮助界面是否是首次显示的标识
	public static String HELP_FLAG = "86JOBS_HELP_FLAG";
	public static String HELP_ALL_SHOW = "86JOBS_HELP_ALL_SHOW";
	// 首页帮助
	public static String HELP_MAIN = "86JOBS_HELP_MAIN";
	// 搜索结果页面
	public static String HELP_RESULT = "86JOBS_HELP_RESULT";
	// 基本信息填写
	public static String HELP_RESUME = "86JOBS_HELP_RESUME";
	
	// 下载目录
	public static String DownloadDir = "app/download/";
	
	// 验证码返回值
	public static int Verify_Code_Success = 2100;
	public static String apkVersionDate = "2014-10-30";
	
	// 验证手机
	public static int Verify_Mobile_Success = 2103;
	
	// 上传图片属性
	public static String uploadImageType = ".jpg";
	/**
	 * 1024 * 1024 evaluates to 1048576.
	 */
	public static int uploadImageSize = 1024 * 1024;
	
	// 请求图片处理
	public static int UploadImage_Request = 0;
	
	// 修改密码处理
	public static int Modify_PassWord_Success = 3993;
	
}
