/*
 * Runs a phone check-code screen. On creation it reads the saved login JSON from shared
 * preferences, asks the server for the user's bound mobile number and shows it masked. Tapping the
 * get-code button posts that number to a check endpoint, and a usable reply starts a 60-second
 * countdown on the button and stores the returned message and the time it arrived. Tapping the
 * down control compares the typed code with the stored one and opens VerificationCodeActivity if
 * the code has not expired. The fields phone, message, msg, getCodeTime and isphone carry state
 * from the network callbacks to the click handler.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.wk.zsplat.big_portal.utils.TimeUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneVerificationActivity extends Activity implements View.OnClickListener {

    private String TAG = "CodeVerification";
    private Context context;
    private TextView btn_getCode, ap_phone;
    SharedPreferencesHelper sharedPreferencesHelper;
    Login login;
    private String phone;
    private String getCodeTime, putLoginTime;
    /**
     * A new timer is created and started on each accepted code reply.
     */
    MyCountDownTimer myCountDownTimer;
    private EditText loginCode;
    Message message;
    /**
     * Holds the data msg of the last code reply, which the down click compares with "7".
     */
    private String msg;
    /**
     * Set by jsonCode when a code request goes out, before any reply, so it only means a request
     * was sent and not that a code arrived.
     */
    private boolean isphone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initview();
    }

    private void initview() {
        context = this;
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        // The empty default means no saved login: login and phone then stay null, and jsonCode
        // takes its else branch because the phone null check comes first.
        String userinfo = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        if (userinfo.trim().length() > 0) {
            login = new Gson().fromJson(userinfo, Login.class);
            getMobileNo(login);
        }
        btn_getCode = findViewById(R.id.btn_getCode);
        TextView title = findViewById(R.id.t_title);
        ImageView back = findViewById(R.id.backBtn);
        TextView tv_down = findViewById(R.id.tv_down);
        ap_phone = findViewById(R.id.ap_phone);
        loginCode = findViewById(R.id.loginCode);
        title.setText("验证码验证");
        back.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
    }

    /**
     * Fetches the mobile number bound to the user and shows it masked.
     */
    private void getMobileNo(Login login) {
        // The request body is just {"userId": ...}, posted as UTF-8 JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", login.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        String mUrl = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/getMobileNo");
        PublicModel.Api(mUrl, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.i("verifiTAG", "isFirstLogin: is null");
                        PublicUtil.showToast(context, "请稍后再试");
                    } else {
                        String jsonData = response.body().string();
                        LogUtil.i("verifiTAG", jsonData);
                        Message result = new Gson().fromJson(jsonData, Message.class);
                        // The number is kept in the phone field so jsonCode can later send it
                        // without asking the server again.
                        phone = result.getData().getMobile();
                        if (phone.length() == 0) {
                            ap_phone.setText("暂未绑定手机号");
                        } else {
                            // Keeps the first three characters and everything from index 8 onward,
                            // so an 11-digit number such as 13812345678 shows as 138*****678.
                            ap_phone.setText(phone.substring(0, 3) + "*****" + phone.substring(8));
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                PublicUtil.showToast(context, "请稍后再试");
            }
        });
    }

    private void jsonCode() {
        JSONObject jsonObject = new JSONObject();
        // Only an 11-character number leads to a request; otherwise the user is told to try
        // another way and isphone is cleared.
        if (phone != null && phone.length() == 11) {
            try {
                jsonObject.put("userId", login.getUserId());
                jsonObject.put("mobile", phone);
                jsonObject.put("isCheck", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = jsonObject.toString();
            LogUtil.i("verifiTAG", "jsonCode: " + jsonString);
            getPhoneCode(jsonString);
            // Set right after getPhoneCode is called, so the down click passes the isphone check
            // even if the reply later fails or is rejected.
            isphone = true;
        } else {
            isphone = false;
            PublicUtil.showToast(context, "请尝试其他方式");
        }
    }


    private void getPhoneCode(String jsonString) {
        String mUrl = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/loginCheck");
        PublicModel.Api(mUrl, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String jsonData = response.body().string();
                        // the response carries the check code, so only its length is logged
                        LogUtil.i("verifiTAG", "getPhoneCode: " + jsonData.length());
                        // A 2-character body, or an empty phone label, leaves this branch empty:
                        // no countdown starts and message and msg keep any earlier values.
                        if (jsonData.length() == 2 || ap_phone.getText().toString().length() == 0) {

                        } else {
                            // The countdown lasts 60000 ms in 1000 ms steps, so the button counts
                            // down from about 59 seconds to 0 and is then released.
                            myCountDownTimer = new MyCountDownTimer(60000, 1000);
                            myCountDownTimer.start();
                            // This timestamp is the start point for the expiry check in onClick.
                            getCodeTime = TimeUtil.getNowTime();
                            message = new Gson().fromJson(jsonData, Message.class);
                            msg = message.getData().getMsg();
                        }
                    } else {
                        PublicUtil.showToast(context, "请稍后再试");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                PublicUtil.showToast(context, "请稍后再试");
            }
        });
    }


    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick so it cannot send another request until
            // onFinish turns it back on.
            btn_getCode.setClickable(false);
            // Integer division drops the remainder, so 42700 ms left shows "42秒".
            btn_getCode.setText(millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            // The label change and the re-enabled click let the user ask for a new code.
            btn_getCode.setText("重新获取");
            btn_getCode.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_down:
                // isphone only shows that a request was sent, so the msg check below decides
                // whether a code can be checked.
                if (isphone) {
                    // Only a msg of exactly "7" reaches the code check; any other value, including
                    // null when no reply was accepted, does nothing and shows no toast.
                    if ("7".equals(msg)) {
                        putLoginTime = TimeUtil.getNowTime();
                        // The difference comes back from TimeUtil as a string and is parsed here.
                        // A value of 5 or more counts as expired, so 4.9 passes and 5 does not.
                        Double timeDifference = Double.valueOf(TimeUtil.getTimeDifference(getCodeTime, putLoginTime));
                        if (timeDifference >= 5) {
                            PublicUtil.showToast(context, "验证码已过期");
                        } else {
                            // The typed text must equal the stored check code exactly, with no
                            // trimming.
                            if (loginCode.getText().toString().equals(message.getData().getCheckCode())) {
                                Intent intent = new Intent(context, VerificationCodeActivity.class);
                                // Registers this activity with the ActivityCollector singleton
                                // before the next screen starts.
                                ActivityCollector.getInstance().pushOneActivity(this);
                                startActivity(intent);
                            } else {
                                PublicUtil.showToast(context, "请输入正确验证码");
                            }
                        }
                    }
                } else {
                    PublicUtil.showToast(context, "请获取验证码");
                }
                break;
            case R.id.btn_getCode:
                // Requests a code using the phone fetched in getMobileNo. While the countdown runs
                // the button is not clickable, so this is not reached.
                jsonCode();
                break;
        }
    }
}
