/*
 * Wraps android.util.Log so that each method logs only when PublicUtil.level is less than or equal
 * to the matching PublicUtil level constant.
 */
package com.wk.zsplat.big_portal.utils;

import android.util.Log;

public class LogUtil {
	public static void v(String TAG, String log) {
		if (PublicUtil.level <= PublicUtil.VERBOSE) {
			Log.v(TAG, log);
		}
	}

	public static void d(String TAG, String log) {
		if (PublicUtil.level <= PublicUtil.DEBUG) {
			Log.d(TAG, log);
		}
	}

	public static void i(String TAG, String log) {
		if (PublicUtil.level <= PublicUtil.INFO) {
			Log.i(TAG, log);
		}
	}

	public static void w(String TAG, String log) {
		if (PublicUtil.level <= PublicUtil.WARN) {
			Log.w(TAG, log);
		}
	}

	public static void e(String TAG, String log) {
		if (PublicUtil.level <= PublicUtil.ERROR) {
			Log.e(TAG, log);
		}
	}
}
