/*
 * Blocking HTTP helpers built on java.net URL connections, plus a connectivity check. requestGET
 * appends the query to the URL and returns the body with a "\r\n" after each line. requestPOST
 * writes the parameter as the request body and returns the lines joined with nothing between them.
 * Both return null when any exception occurs. isNetworkAvailable reports whether any network the
 * system lists is in the CONNECTED state.
 */
package com.wk.zsplat.big_portal.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetWorkUtil {
	/**
	 * 向指定URL发送GET方法的请求
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param param
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return URL 所代表远程资源的响应
	 */
	public static String requestGET(String url, String param)  {
		StringBuffer response = new StringBuffer();
		url += "?" +param;
		URL realUrl;
		HttpURLConnection httpURLConnection;
		InputStream urlStream ;
		BufferedReader in;
		try {
			realUrl = new URL(url);
			httpURLConnection = (HttpURLConnection) realUrl.openConnection();
			httpURLConnection.setRequestMethod("GET");
			// Allows 8000 ms to connect.
			httpURLConnection.setConnectTimeout(8000);//设置连接时间
			httpURLConnection.connect();
			urlStream = httpURLConnection.getInputStream();
			in = new BufferedReader(new InputStreamReader(urlStream,"UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips the line ends, so each line gets "\r\n"; a one-line body
				// therefore comes back ending in "\r\n".
				response.append(line).append("\r\n");
			}
			in.close();
			return response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 向指定 URL 发送POST方法的请求
	 * 
	 * @param url
	 *            发送请求的 URL
	 * @param param
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return 所代表远程资源的响应
	 */
	public static String requestPOST(String url, Object param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// Enabling output makes HttpURLConnection send a POST, since no request method is set.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(),
					"utf-8"));
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
					"utf-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without separators, so "a\nb" comes back as "ab".
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
			result = null;
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// On failure this returns null, as requestGET does.
		return result;
	}

	/**
	 * 检查网络连接状况
	 * @param act
	 * @return
	 */
	  public static boolean isNetworkAvailable(Activity act) {
	        // Uses the application context.
	        Context context = act.getApplicationContext();
	        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // With no connectivity service the answer is false.
	        if (connectivity == null) {
	                return false;
	        } else {
	                // 获取网络连接管理的对象
	                NetworkInfo[] info = connectivity.getAllNetworkInfo();
	                if (info != null) {
	                        // Returns true at the first network whose state is CONNECTED, after
	                        // printing each checked network's state and type to standard output.
	                        for (int i = 0; i < info.length; i++) {
	                                System.out.println(i + "===状态===" + info[i].getState());
	                                System.out.println(i + "===类型===" + info[i].getTypeName());
	                                // 判断当前网络是否已经连接
	                                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                                        return true;
	                                }
	                        }
	                }
	        }
	        // Reached when the info array is null or empty, or when none of its networks is
	        // connected.
	        return false;
	}
}
