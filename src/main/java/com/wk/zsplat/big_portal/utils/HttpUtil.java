package com.wk.zsplat.big_portal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Http工具类 使用异步HTTP客户端 Client
 */
public class HttpUtil {
	public static final String TAG = "Http";// 日志标志
	public static final String ENCODED = "UTF-8";// 字符编码
	/**
	 * 10 * 1000 = 10 seconds; the static block below applies it once to the shared client.
	 */
	public static final int OVER_TIME = 10 * 1000;
	public static final String HTTP_PULL_FAIL = "请求服务失败,请检查网络";
	/**
	 * Every request sent through this class shares this one client and its timeout.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(OVER_TIME);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it. If decoding or a read fails, the result is ""
	 * and any text read so far is dropped.
	 */
	public static String getString(InputStream is) {
		String content = "";
		InputStreamReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new InputStreamReader(is, ENCODED);
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				// Only the first l chars are valid on each pass, because the last read is usually
				// shorter than 1024.
				sb.append(new String(tmp, 0, l));
			}
			content = sb.toString();
		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return content;
	}

	/**
	 * AsyncHttpClient post请求方法
	 * 
	 * @param url
	 *            请求URL
	 * @param res
	 *            请求的回调接口
	 */
	public static void post(String url, AsyncHttpResponseHandler res) {
		client.post(url, res);
	}

	/**
	 * AsyncHttpClient post请求方法
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求的内容参数
	 * @param res
	 *            请求的回调接口
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.post(url, params, res);
	}

	/**
	 * AsyncHttpClient post请求方法 返回 Json 类型
	 * 
	 * @param url
	 *            请求URL
	 * @param res
	 *            请求的回调接口
	 */
	public static void post(String url, JsonHttpResponseHandler res) {
		client.post(url, res);
	}

	/**
	 * AsyncHttpClient post请求方法 返回 Json 类型
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求的内容参数
	 * @param res
	 *            请求的回调接口
	 */
	public static void post(String url, RequestParams params,
			JsonHttpResponseHandler res) {
		client.post(url, params, res);
	}

	public static void post(String url, RequestParams params,
			HttpResponseHandler res) {
		client.post(url, params, res);
	}

	public static void post(String url, HttpResponseHandler res) {
		client.post(url, res);
	}

	/**
	 * AsyncHttpClient post请求方法 返回二进制类型
	 * 
	 * @param url
	 *            请求URL
	 * @param res
	 *            请求的回调接口
	 */
	public static void post(String url, BinaryHttpResponseHandler res) {
		client.post(url, res);
	}

	/**
	 * AsyncHttpClient 请求方法（实际以 post 方式发送） 返回 Json 类型
	 * 
	 * @param url
	 *            请求URL
	 * @param res
	 *            请求的回调接口
	 */
	public static void get(String url, JsonHttpResponseHandler res) {
		client.post(url, res);
	}

	/**
	 * 获取AsyncHttpClient 对象
	 * 
	 * @return
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 提示信息，Toast
	 */
	public static void showToast(final String toast, final Context context) {
		// Callers run on loopj's worker threads, so the toast is posted to the main thread's queue.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
