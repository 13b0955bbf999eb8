/*
 * Abstract loopj response handler that reads the body, sends the user to LoginActivity when the
 * body contains "Error", and otherwise parses it as JSON and checks its "cod" field. A cod of
 * "200" goes to success, and any other value closes the dialog, shows the code as a toast and goes
 * to error. Toasts go through HttpUtil.showToast, which posts them to the main thread. The dialog
 * is also dismissed on failure and at finish, and the other interface methods do nothing.
 */
package com.wk.zsplat.big_portal.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.ResponseHandlerInterface;
import com.wk.zsplat.big_portal.activity.LoginActivity;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 后台数据返回公用类 处理请求的返回数据
 */
public abstract class MyHttpResponse implements ResponseHandlerInterface {
	private Dialog proDialog;
	private Context context;

	public MyHttpResponse(Context context, Dialog proDialog) {
		this.context = context;
		this.proDialog = proDialog;
	}

	public abstract void success(JSONObject jsonObject);

	public abstract void error(JSONObject jsonObject);
	
	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		String content = HttpUtil.getString(entity.getContent());
		Log.d(HttpUtil.TAG, "content:[" + content + "]");
		// In this branch no toast is shown and no callback runs.
		if (content.indexOf("Error") != -1) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Concatenating with "" turns both the number 200 and the string "200" into "200".
				// If the key is missing, get throws a JSONException, which is caught below, so
				// neither callback runs.
				String cod = "" + jsonObject.get("cod");
				if(!"200".equals(cod)){
					if (proDialog != null) {
						proDialog.dismiss();
					}
					HttpUtil.showToast(cod, context);
					// For example, cod 500 gives error an object whose "result" key holds 500; the
					// original response object is not passed.
					error(new JSONObject("{result:"+cod+"}"));

				}else {
					success(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(HttpUtil.TAG, "", e);
			}
		}
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// The dialog is also dismissed in sendFinishMessage.
		HttpUtil.showToast(HttpUtil.HTTP_PULL_FAIL, context);
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	@Override
	public void sendStartMessage() {
	}

	@Override
	public void sendFinishMessage() {
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
	}

	@Override
	public void sendRetryMessage() {
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public URI getRequestURI() {
		return null;
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
	}

	@Override
	public void setRequestURI(URI requestURI) {

	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void setUseSynchronousMode(boolean value) {
	}

}
