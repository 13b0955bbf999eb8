/*
 * Abstract loopj response handler that reads the raw response body itself and sends the user to
 * LoginActivity when the body contains "Error". Otherwise it parses the body as JSON and passes it
 * to the subclass's success method. The context is used for toasts and for starting the login
 * screen, and the optional dialog is dismissed in sendFinishMessage. The other interface methods
 * do nothing, and the header and URI getters return null.
 */
package com.wk.zsplat.big_portal.utils;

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
 * 后台数据返回公用类
 * 处理请求的返回数据
 */
public abstract class HttpResponseHandler implements ResponseHandlerInterface {
    /**
     * May be null; sendFinishMessage checks for that before dismissing.
     */
    private android.app.ProgressDialog proDialog;
    private Context context;

    public HttpResponseHandler(Context context, android.app.ProgressDialog proDialog) {
        this.context = context;
        this.proDialog = proDialog;
    }

    public abstract void success(JSONObject jsonObject);

    public abstract void error(JSONObject jsonObject);

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        String content = PublicUtil.getString(entity.getContent());
        LogUtil.d(HttpUtil.TAG, "content:["+content+"]");
        // The match is case-sensitive and can fall anywhere in the body, so a JSON value
        // containing "Error" also leads to the login screen and is never parsed.
        if (content.indexOf("Error") != -1){
            PublicUtil.showToast(context, "加载失败，跳转到登录页面！");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(HttpUtil.TAG, "", e);
            }
        }
    }

    @Override
    public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only the toast is shown here; the dialog is closed in sendFinishMessage.
        PublicUtil.showToast(context, HttpUtil.HTTP_PULL_FAIL);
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
