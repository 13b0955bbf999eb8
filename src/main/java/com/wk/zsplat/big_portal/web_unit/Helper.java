/*
 * Bridges native screens and a scanned-code lookup for the web layer. jump maps a string command
 * to one action: starting one of several activities, exiting the process, removing "SignOut" from
 * preferences, or deleting the cache directory. When onActivityResult sees its private result
 * code, the scanned code is saved to the shared preferences file, wrapped into nested JSON and
 * posted. A successful reply stores its message as "appTitle" and opens the web-app activity, and
 * the web bridge classes later read "appTitle" and "qrCode" back from the same file. The static
 * cache helpers add up the internal cache and, when storage is mounted, the external cache, then
 * format the total in binary units.
 */
package com.wk.zsplat.big_portal.web_unit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.aip.fl.DetectLoginActivity;
import com.google.gson.Gson;
import com.wk.zsplat.big_portal.activity.AboutActivity;
import com.wk.zsplat.big_portal.activity.BinDingActivity;
import com.wk.zsplat.big_portal.activity.HelpActivity;
import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.entity.QRCode;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.DataCleanManager;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import integrate.SDK_WebApp;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Helper extends Fragment {
    private static final String TAG = "Helper";
    private Context context = null;
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Compared with resultCode in onActivityResult. It holds 0xa1, not Activity.RESULT_OK (-1), so
     * only a result set with exactly this code triggers the scan handling.
     */
    private int RESULT_OK = 0xa1;
    private final static int REQUEST_CODE = 1;

    /**
     * 界面活动跳转;
     *
     */
    public void jump(final Activity me, String type){
        // A type that matches no case does nothing, and "updateForApp" is also a no-op. A switch
        // on a null String throws NullPointerException.
        switch (type){
            case "closeApp":  //关闭app
                // Ends the whole process instead of finishing activities one by one.
                System.exit(0);
                break;
            case "MJ":
                Intent intent_Detect = new Intent(me, DetectLoginActivity.class);
                me.startActivity(intent_Detect);
                break;
            case "logOut":  //登出并回到 linkPageActivity
                // The helper is stored in the field, and QRCodeInfo later replaces it with one
                // built from its own context.
                sharedPreferencesHelper= new SharedPreferencesHelper(me, PublicUtil.SPNAME);
                sharedPreferencesHelper.remove("SignOut");
                Intent intent = new Intent(me, LinkPageActivity.class);
                me.startActivity(intent);
                // Finishing after startActivity takes the current screen off the back stack, so
                // pressing back does not return to it.
                me.finish(); //当前界面finish();
                break;
            case "updateForApp":  //版本更新
                break;
            case "pushLoginAndBindingPage":  //弹出登入跟绑定界面
                Intent intent_binding = new Intent(me, BinDingActivity.class);
                me.startActivity(intent_binding);
                break;
            case "pushHelpAndFBPage": //意见反馈
                Intent intent_help = new Intent(me, HelpActivity.class);
                me.startActivity(intent_help);
                break;
            case "pushAboutWePage":
                Intent intent_about = new Intent(me, AboutActivity.class);
                me.startActivity(intent_about);
                break;
            case "clearCache":
                // Removes the cache directory itself along with its contents, not only the files
                // inside it.
                deleteDir(me.getCacheDir());
                break;
        }
    }

    /**
     *页面返回值
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (resultCode == RESULT_OK) {
            // Captured here because QRCodeInfo and the network callback use context both for
            // preferences and for the intent.
            context = getActivity();
            //得到二维码信息
            Bundle bundle = data.getExtras();
            // A missing "qr_scan_result" key yields null, which is still stored and posted.
            String qrCode = bundle.getString("qr_scan_result");
            //二维码扫描信息，需要返回给后台拼接。返回前端。
            QRCodeInfo(qrCode);
        }
    }



    //二维码扫描信息，返回给前端。需要调用后台接口返回给前端。
    private void QRCodeInfo(String qrCode) {
        // The three objects nest as {"params":{"perParams":{"qrCode":...}}}. For example, qrCode
        // "A1" gives {"params":{"perParams":{"qrCode":"A1"}}}, and a null code leaves perParams as
        // {} because JSONObject.put with null removes the key.
        JSONObject jsonObjectsub = new JSONObject();
        JSONObject jsonObjectparams = new JSONObject();
        JSONObject jsonObjectper = new JSONObject();
        try {
            // Saving qrCode here lets WebAppService.getJumpData hand it to the page later, for
            // modules "1" to "4".
            sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
            sharedPreferencesHelper.put("qrCode",qrCode);
            jsonObjectsub.put("qrCode", qrCode);
            jsonObjectparams.put("perParams", jsonObjectsub);
            jsonObjectper.put("params",jsonObjectparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, whatever was already built is still logged and sent.
        String qrCodeInfo = jsonObjectper.toString();
        LogUtil.i(TAG,"QRCodeInfo: " + qrCodeInfo);
        postQRCodeInfo(qrCodeInfo);
    }

    private void postQRCodeInfo(String qrCodeInfo) {
        // The JSON string is sent as a UTF-8 JSON request body through PublicModel.Api. The
        // address goes through PublicUtil.host first, and the reply arrives in the Retrofit
        // callback below.
        PublicModel.Api(PublicUtil.host("http://portal.example:5002/zs_mobile4/app/QRCode/choseInfo"),
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), qrCodeInfo),
                new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit gives a null body for non-2xx replies, whose payload is in
                            // errorBody, so this branch only logs.
                            if (response.body()==null){
                                LogUtil.i(TAG, "getImageurl");
                            }else {
                                // string() reads and closes the body, so the response can be
                                // consumed only once.
                                String responseStr = response.body().string();
                                Gson gson = new Gson();
                                QRCode qrCodeResponse = gson.fromJson(responseStr, QRCode.class);
                                boolean status = qrCodeResponse.isSTATUS();
                                if (status){
                                    // Appending "" turns a null message into the text "null"
                                    // instead of a null value.
                                    String appTitle = qrCodeResponse.getDATA().getMsg() + "";
                                    // This "appTitle" value is what WebAppService.getJumpData
                                    // returns as moduleTitle and what IntentGo.getIntent returns,
                                    // so it decides which web page opens.
                                    sharedPreferencesHelper.put("appTitle", ""+appTitle);
                                    Intent intent = new Intent(context, SDK_WebApp.class);
                                    startActivity(intent);
                                }
                                LogUtil.i(TAG, "postQRCodeInfo: " + responseStr);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    // 清空 缓存目录
    private static boolean deleteDir(File dir) {
        // Children are deleted before their directory because File.delete removes only empty
        // directories. The first child that fails stops the walk and returns false; for example,
        // if "a" fails, "b" is left in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for plain files, and for directories once their children are gone; it returns
        // whether this delete succeeded.
        return dir.delete();
    }

    /**
     * Used by WebAppService.getCache and simply delegates to getTotalCacheSize.
     */
    public static String getCache(Activity me) throws Exception {
        return getTotalCacheSize(me);
    }

    public static String getTotalCacheSize(Activity me) throws Exception {  //计算缓存的大小
        long cacheSize = DataCleanManager.getFolderSize(me.getCacheDir());
        //如果有外部存储，则也要把外部缓存目录也计算进来
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += DataCleanManager.getFolderSize(me.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Divides by 1024 at each step and stops at the first unit where the next step would fall
     * below 1, rounding half-up to two decimals. For example, 1536 bytes gives 1.5 KB, and since
     * 1.5/1024 is below 1 the result is "1.50K". 3145728 bytes gives "3.00MB", and anything under
     * 1024 bytes gives "0K".
     */
    public static String getFormatSize(double size) { //获取格式化大小
        double kiloByte = size / 1024;
        if(kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;

        if(megaByte < 1) {
            // Going through Double.toString builds the BigDecimal from the printed decimal, not
            // from the exact binary fraction of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte)); //将kiloByte转化成BigDecimal
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // TB is the last unit and has no upper limit, so 2048 TB prints as "2048.00TB".
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
