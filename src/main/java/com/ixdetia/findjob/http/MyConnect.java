package com.ixdetia.findjob.http;

import android.util.Log;

import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接：登录、普通 post、上传文件。失败时都返回 ""
 */
public class MyConnect {

	private static String TAG = "sec.MyConnect";

	// 登录，保存登录后的 cookies
	public static String LogionRequest(String url, List<NameValuePair> params) {
		CookieStore cookieStore = new BasicCookieStore();
		String result = post(url, new UrlEncodedFormEntity(params, Consts.UTF_8), cookieStore);
		if (!result.equals("")) {
			MyApplication.getInstance().setCookieStore(cookieStore);
		}
		return result;
	}

	// 带 cookies 的 post
	public static String doPost(String url, List<NameValuePair> params) {
		CookieStore cookieStore = MyApplication.getInstance().getCookieStore();
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
			MyApplication.getInstance().setCookieStore(cookieStore);
		}
		return post(url, new UrlEncodedFormEntity(params, Consts.UTF_8), cookieStore);
	}

	// 上传文件（multipart/form-data）
	public static String uploadPost(String url, Map<String, String> params, Map<String, File> files) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", Consts.UTF_8));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			builder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.create("image/jpeg"), entry.getValue().getName());
		}
		return post(url, builder.build(), new BasicCookieStore());
	}

	private static String post(String url, HttpEntity entity, CookieStore cookieStore) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(MyConstant.REQUEST_TIMEOUT)
				.setSocketTimeout(MyConstant.SO_TIMEOUT).build();
		// 只注册 http：接口地址都是 http，且宿主的 android 类库里有旧版的
		// org.apache.http.conn.ssl 类，HttpClient 默认的 SSL 连接工厂在其上无法加载
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setDefaultRequestConfig(config)
				.setDefaultCookieStore(cookieStore).build();
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			CloseableHttpResponse response = client.execute(httpPost);
			try {
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String body = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
					if (body != null) {
						result = body;
					}
				} else {
					Log.e(TAG, "status=" + response.getStatusLine().getStatusCode() + " url=" + url);
				}
			} finally {
				response.close();
			}
		} catch (Throwable e) {
			// Throwable：连接超时时 HttpClient 要用的 ConnectTimeoutException 构造方法在宿主
			// android 类库的旧版同名类里没有，抛出的是 NoSuchMethodError
			Log.e(TAG, "post fail url=" + url + " " + e);
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}
