/*
 * Plugin feature that web pages call to drive native behaviour: closing the hosting activity,
 * forwarding navigation commands to Helper.jump, starting the video player or showing its dialog,
 * and reporting cache size. getJumpData is the main data path. It reads login JSON plus location,
 * region and scan values that other code saved in the shared preferences file, and builds one JSON
 * object whose contents depend on the saved module title. It returns that object Base64-encoded as
 * a JS value. Script arguments arrive as a JSONArray, and optString yields "" for missing
 * positions instead of throwing.
 */
package com.wk.zsplat.big_portal.web_unit;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wk.zsplat.big_portal.activity.VideoActivity;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.MessageList;
import com.wk.zsplat.big_portal.utils.LogUtil;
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

public class WebAppService extends StandardFeature{

    public static Activity activity;

    private static final String TAG = "WebAppService";
    private Toast mToast = null;
    SharedPreferencesHelper sp;

    @Override
    public void init(AbsMgr absMgr, String featureName) {
        super.init(absMgr,featureName);
    }
    /**
     * 回退到原生页面
     * @param pWebview
     * @param array
     */
    public void backNativePage(IWebview pWebview, JSONArray array) {
        // Finishes the activity hosting the web view, which returns to whichever native screen
        // started it.
        pWebview.getActivity().finish();
    }

    /**
     * 原生界面跳转，array[0] 为 Helper.jump 的类型
     */
    public void jump(IWebview pWebview, JSONArray array) {
        // A new Helper instance is created only to run jump, which does all its work through the
        // activity passed in. The accepted type strings are the cases in Helper.jump.
        new Helper().jump(pWebview.getActivity(), array.optString(0));
    }

    /**
     * 播放培训视频，array: [path, fileName]
     */
    public void playVideo(IWebview pWebview, JSONArray array) {
        Intent intent = new Intent(pWebview.getActivity(), VideoActivity.class);
        // Missing arguments become "", because optString with one argument does not return null.
        intent.putExtra("path", array.optString(0));
        intent.putExtra("fileName", array.optString(1));
        pWebview.getActivity().startActivity(intent);
    }

    /**
     * 已在其他设备上培训，中断计时
     */
    public void showVideoDialog(IWebview pWebview, JSONArray array) {
        // Posted to the UI thread so the dialog is shown on the main thread whatever thread the
        // plugin call arrives on.
        pWebview.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoActivity.showDialog();
            }
        });
    }


    /**
     * 获取跳转需要的数据
     * @param pWebview
     * @param array
     */
    public String getJumpData(IWebview pWebview, JSONArray array) {  //返回app 和 localStorage 的数据
        Log.i("TAG", "backNativePage: " );
        sp = new SharedPreferencesHelper(getDPluginContext(), PublicUtil.SPNAME);
        // Read as an Object, and copied into userDic only for modules "1" to "4".
        Object qrCode = sp.getSharedPreference("qrCode", ""); //需要一级二级二维码信息
        Object msg = sp.getSharedPreference("appTitle", "");
        // The casts assume these keys were stored as strings; a value of another type would throw
        // ClassCastException.
        String login = (String) sp.getSharedPreference(PublicUtil.LOGIN, "");
        String regionCode = (String) sp.getSharedPreference("regionCode", "");//行政编号
        String pushid = (String) sp.getSharedPreference("pushid", "");
        String superiorNo = (String) sp.getSharedPreference("superiorNo", "");
        String lng = (String) sp.getSharedPreference("lng", "");  //经度
        String lat = (String) sp.getSharedPreference("lat", "");  //纬度
        String jsonSend = null;
        // With no saved login nothing is built, jsonSend stays null, and the page receives "".
        if (login.trim().length() > 0) {
            // The saved login supplies orgNo, orgName, userId, usrNam and position for userDic.
            Login loginBean = new Gson().fromJson(login, Login.class);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appTitle", "运管云");
                // msg is the "appTitle" preference written by Helper after a scan.
                jsonObject.put("moduleTitle", msg); //必须传 根据 moduleTitle 进入哪个页面
                if (pushid != null) {
                    jsonObject.put("pushid", pushid);
                }
                jsonObject.put("regionCode", regionCode);
                jsonObject.put("superiorNo", superiorNo);
                jsonObject.put("lng", lng);
                jsonObject.put("lat", lat);

                /*--------------------POST 消息页面使用 移动前端数据 Start----------------------*/
                if(msg.equals("MSG_3")){
                    String queryWaitDealInfoBean = sp.getSharedPreference("queryWaitDealInfoBean", "").toString();
                    Gson gs = new Gson();
                    MessageList.DataBean.QueryWaitDealInfoBean queryWaitDealInfoBean_IN= gs.fromJson(queryWaitDealInfoBean,MessageList.DataBean.QueryWaitDealInfoBean.class);
                    JSONObject jsonObjectS0=new JSONObject();
                    jsonObjectS0.put("ARRIVETIME",queryWaitDealInfoBean_IN.getARRIVETIME());
                    jsonObjectS0.put("DESCRIPTION",queryWaitDealInfoBean_IN.getDESCRIPTION());
                    jsonObjectS0.put("NODE_SHT",queryWaitDealInfoBean_IN.getNODE_SHT());
                    jsonObjectS0.put("PERSON",queryWaitDealInfoBean_IN.getPERSON());
                    jsonObjectS0.put("PK_NO",queryWaitDealInfoBean_IN.getPK_NO());
                    jsonObjectS0.put("TODONO",queryWaitDealInfoBean_IN.getTODONO());
                    jsonObjectS0.put("TYP",queryWaitDealInfoBean_IN.getTYP());
                    jsonObjectS0.put("TYPNAM",queryWaitDealInfoBean_IN.getTYPNAM());
                    jsonObjectS0.put("USER_ID",queryWaitDealInfoBean_IN.getUSER_ID());
                    LogUtil.i("getJumpData",queryWaitDealInfoBean_IN.toString());
                    jsonObject.put("infoDic",jsonObjectS0);
                }

                /*--------------------POST 消息页面使用 移动前端数据 End----------------------*/

                
                /*--------------------POST 电网智能巡切 巡切详情 数据 Strat----------------------*/
                if(msg.equals("DWZXXXQ")){
                    String queryWaitDealInfoBean = sp.getSharedPreference("queryWaitDealInfoBean", "").toString();
                    Gson gs = new Gson();
                    MessageList.DataBean.QueryWaitDealInfoBean queryWaitDealInfoBean_IN= gs.fromJson(queryWaitDealInfoBean,MessageList.DataBean.QueryWaitDealInfoBean.class);
                    JSONObject jsonObjectS0=new JSONObject();
                    jsonObjectS0.put("wzglNo",queryWaitDealInfoBean_IN.getPK_NO());
                    LogUtil.i("getJumpData",queryWaitDealInfoBean_IN.toString());

                    jsonObject.put("infoDic",jsonObjectS0);
                }
                /*--------------------POST 电网智能巡切 巡切详情  数据 End----------------------*/




                /*--------------------POST 公用User信息  Start ----------------------*/
                JSONObject jsonObjectS = new JSONObject();
                String orgNo = (String) sp.getSharedPreference("orgNo", "");
                String orgName = (String) sp.getSharedPreference("orgName", "");
                // type is "0" only when the orgNo preference is exactly "2", and "1" otherwise.
                // This test reads the preference, while the orgNo written below comes from the
                // login object.
                if(orgNo.equals("2")){
                    jsonObjectS.put("type", "0");
                }else{
                    jsonObjectS.put("type", "1");
                }
                jsonObjectS.put("orgNo", loginBean.getOrgNo());
                jsonObjectS.put("orgName", loginBean.getOrgName());
                jsonObjectS.put("userId", loginBean.getUserId());
                jsonObjectS.put("regionCode", regionCode);
                jsonObjectS.put("superiorNo", superiorNo);
                jsonObjectS.put("lng", lng);
                jsonObjectS.put("lat", lat);
                jsonObjectS.put("usrNam", loginBean.getUsrNam());
                jsonObjectS.put("position", loginBean.getPosition());
                // For example, msg "3" adds qrCode to userDic, while msg "MSG_3" adds infoDic and
                // no qrCode.
                if (msg.equals("1") || msg.equals("2") || msg.equals("3")|| msg.equals("4")){  //判断是哪个模块，并区别是否返回二级二维码
                    jsonObjectS.put("qrCode",qrCode);
                }
                /*-------------------- end----------------------*/
                jsonObject.put("userDic", jsonObjectS);

                jsonSend = jsonObject.toString();
                Log.i("TAG", "getJumpData: " + jsonSend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Base64 keeps quotes and non-ASCII text in the JSON away from JS string escaping; the
        // page must decode it before parsing.
        return JSUtil.wrapJsVar(getBase64(jsonSend));
    }


    public String getCache(IWebview pWebview, JSONArray array) throws Exception {
        // Returns formatted text such as "1.50K", not a byte count.
        return JSUtil.wrapJsVar(Helper.getCache(pWebview.getActivity()));
    }

    public void showToast(String msg){
        if (msg!=null){
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getDPluginContext(), msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Uses the same unwrapped UTF-8 encoding as IntentGo, so the page decodes the output of both
     * features the same way.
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
    /**
     * Reverses getBase64. Malformed input makes Base64.decode throw IllegalArgumentException,
     * which is not caught here.
     */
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
