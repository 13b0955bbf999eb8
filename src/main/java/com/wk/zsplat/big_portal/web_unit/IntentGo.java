/*
 * Exposes to the web layer, as a plugin feature, the module title that Helper saved after a
 * successful scan. getIntent reads "appTitle" from the shared preferences file, puts it into
 * {"appTitle": ...} JSON, Base64-encodes that and returns it wrapped as a JS value. showToast
 * keeps a single Toast, so each new message replaces the previous one. The Base64 pair converts
 * UTF-8 text to and from unwrapped Base64.
 */
package com.wk.zsplat.big_portal.web_unit;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentGo extends StandardFeature {

    private Activity activity = null;
    private Toast mToast = null;

    SharedPreferencesHelper sp;

    @Override
    public void init(AbsMgr absMgr, String featureName) {
        super.init(absMgr,featureName);
    }

    public String getIntent(IWebview pWebview, JSONArray array) {
        // A fresh helper is built on every call, so the value always reflects the latest write.
        sp = new SharedPreferencesHelper(getDPluginContext(), PublicUtil.SPNAME);
        String jsonSend = null;
        try {
            // Defaults to "" when no scan has succeeded, giving {"appTitle":""}.
            Object msg = sp.getSharedPreference("appTitle", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appTitle",msg);
            Log.i("TATAGTAGG", "getIntent: " + msg);
            jsonSend = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //由于js语言的特性，在对java返回的数据转成js语言格式时，需要对其进行包装JSUtil 这个类专门提供到一系列的js辅助方法。
        //wrapJsVar  把一段java字符串包装成js语言的形式。
        return JSUtil.wrapJsVar(getBase64(jsonSend));//需要传入base64 码
    }

    public void showToast(String msg){
        if (msg!=null){
            if (mToast != null) {
                // Cancelling the previous toast first stops messages from queuing up behind each
                // other.
                mToast.cancel();
            }
            mToast = Toast.makeText(getDPluginContext(), msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * NO_WRAP keeps the output on one line with no newlines, so it fits in a single JS string. For
     * example, "{}" encodes to "e30=".
     */
    public String getBase64(String strValue) {
        String data = "";
        if (strValue != null) {
            try {
                byte[] base64Bytes = Base64.encode(strValue.getBytes("utf-8"),
                        Base64.NO_WRAP);
                data = new String(base64Bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    public String getFromBase64(String strBase64) {
        String data = "";
        if (strBase64 != null) {
            try {
                byte[] base64Bytes = Base64.decode(strBase64, Base64.NO_WRAP);
                data = new String(base64Bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
