/*
 * Shows the logged-in user's bound phone number in masked form and opens the screens for changing
 * the phone or the enrolled face. On startup it reads the stored login JSON, asks the server for
 * the user's mobile number, then sets up the face API singleton and requests its access token with
 * the configured key pair. Tapping the face row asks that service about the user's ID code and
 * starts one of two activities depending on whether the call succeeds or fails. Both navigation
 * paths record this activity in ActivityCollector before starting the next screen.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.fl.APIService;
import com.baidu.aip.fl.Config;
import com.baidu.aip.fl.exception.FaceError;
import com.baidu.aip.fl.model.AccessToken;
import com.baidu.aip.fl.model.RegResult;
import com.baidu.aip.fl.utils.OnResultListener;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.Message;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BinDingActivity extends Activity implements View.OnClickListener {
    private Context context;
    private TextView tvPhone;
    private LinearLayout update_face;
    private String TAG = "BinDing";
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Parsed from shared preferences in initview and left null when no login JSON is stored; the
     * face row reads its ID code.
     */
    Login login;
    SharedPreferencesHelper sharedPreferencesHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
        initview();
        // The singleton is initialised and given its group id before the token request so that
        // later face queries go through a configured service.
        APIService.getInstance().init(this);
        APIService.getInstance().setGroupId(Config.groupID);
        // 用ak，sk获取token, 调用鉴权接口
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtil.i("wtf","AccessToken obtained");

            }

            @Override
            public void onError(FaceError error) {
                // token初始化失败
                LogUtil.e("TAG","AccessTokenError:"+error);
                error.printStackTrace();
            }
        }, this, Config.apiKey, Config.secretKey);
    }

    private void initview() {
        context = BinDingActivity.this;

        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        // The empty default means no stored login, in which case the phone request below is
        // skipped and the phone text keeps its layout value.
        String json = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        if (json.trim().length() > 0) {
            Gson gson = new Gson();
            login = gson.fromJson(json, Login.class);
            getMobileNo(login);
        }

        TextView title = (TextView) findViewById(R.id.t_title);
        ImageView back = (ImageView) findViewById(R.id.backBtn);
        LinearLayout update_phone = (LinearLayout) findViewById(R.id.update_phone);
        LinearLayout update_face = (LinearLayout) findViewById(R.id.update_face);

        tvPhone = (TextView) findViewById(R.id.tvupdate_phone);
        title.setText("登录与绑定");

        back.setOnClickListener(this);
        update_phone.setOnClickListener(this);
        update_face.setOnClickListener(this);
    }

    private void getMobileNo(Login login){

        //1.配置请求参数集合
        final JSONObject object = new JSONObject();
        // The body is {"userId": ...}; if put throws, the error is printed and an object without
        // the key is still sent.
        try {
            object.put("userId",login.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = object.toString();
        //2.配置请求接口
        String url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/getMobileNo");
        //3.请求
        PublicModel.Api(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json),
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An empty body only logs and shows a toast asking the user to try
                            // later.
                            if (response.body() == null) {
                                LogUtil.i("verifiTAG", "isFirstLogin: is null");
                                PublicUtil.showToast(context, "请稍后再试");
                            } else {
                                String result = response.body().string();
                                LogUtil.i("verifiTAG", result);
                                Gson gson = new Gson();
                                Message message = gson.fromJson(result,Message.class);
                                //遮掩手机号中间五位
                                String phoneNo = message.getData().getMobile();
                                // A missing or empty mobile field shows the not-bound message
                                // instead of a number.
                                if (phoneNo ==null || phoneNo.length() ==0) {
                                    tvPhone.setText("暂未绑定手机号");
                                } else {
                                    // Keeps indices 0–2 and everything from index 8, replacing
                                    // indices 3–7 with five stars; for example 13812345678 becomes
                                    // 138 + ***** + 5678 = 138*****5678.
                                    String phone = phoneNo.substring(0,3) + "*****" + phoneNo.substring(8);
                                    tvPhone.setText(phone);
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A network failure is ignored, so the phone text stays as it was.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }



    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.update_phone:
                intent = new Intent(context, UpdatePhoneActivity.class);
                // Passes whatever is shown, either the masked number or the not-bound text, under
                // the "phone" extra.
                intent.putExtra("phone", tvPhone.getText().toString());
                ActivityCollector.getInstance().pushOneActivity(this);
                startActivity(intent);
                break;
            case R.id.update_face:
                // Queries the face service with the user's ID code: a result opens
                // ThinkFaceActivity, and any error opens FaceStartActivity.
                APIService.getInstance().get(new OnResultListener<RegResult>() {
                    @Override
                    public void onResult(RegResult result) {
                        Intent intent = new Intent(context,ThinkFaceActivity.class);
                        ActivityCollector.getInstance().pushOneActivity(BinDingActivity.this);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(FaceError error) {
                        Intent intent = new Intent(context,FaceStartActivity.class);
                        ActivityCollector.getInstance().pushOneActivity(BinDingActivity.this);
                        startActivity(intent);
                    }
                },login.getIdCode());

                break;
        }
    }


}
