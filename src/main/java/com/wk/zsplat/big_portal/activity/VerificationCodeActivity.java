/*
 * Binds a new mobile number to the stored login user through a check-then-save exchange with the
 * portal server and a code the user types in. onResume loads the Login saved in shared preferences
 * and attaches a watcher that validates the number. The get-code button makes a fresh 60-second
 * timer and posts a loginCheck request; switchMsg dispatches the reply's code and may call
 * saveOrUpdateMobileNo, whose reply goes back through switchMsg. The code from the last accepted
 * loginCheck reply, its arrival time and the isCode flag are the shared state the finish button
 * checks before it closes every collected activity.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.Message;
import com.wk.zsplat.big_portal.entity.MessageUpdate;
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

/**
 * 验证码发送Activity
 */

public class VerificationCodeActivity extends Activity implements View.OnClickListener {

    private String TAG = "VerificationCode";

    /**
     * This activity itself, kept so the network callbacks and the dialog can show toasts and be
     * built from it.
     */
    private Context context;
    private EditText loginPhone, loginCode;
    private TextView btn_getCode, tv_msgmobile;
    private ImageView imgmobile;
    /**
     * Set when the finish button is tapped; TimeUtil compares it with getCodeTime to decide
     * whether the code has expired.
     */
    private String putLoginTime;
    /**
     * Stamped when a loginCheck reply is accepted, before its code is dispatched, so expiry is
     * measured from that reply.
     */
    private String getCodeTime;
    /**
     * Error hint row. Besides what it shows, its GONE state is the signal that jsonCode and the
     * loginCheck reply both read as "the number last passed validation".
     */
    private LinearLayout ll_phone;
    /**
     * Gates the finish button. It becomes true only when an accepted loginCheck reply carries a
     * non-empty check code. It is cleared when a reply arrives after the number became invalid, or
     * when the rebind dialog is cancelled.
     */
    private boolean isCode = false;

    private TextView tv_over;

    /**
     * Last accepted loginCheck reply. Its check code is what the entered code is compared with,
     * and its mobile feeds the rebind dialog.
     */
    private Message message;
    /**
     * Last saveOrUpdateMobileNo reply; only its msg code is read.
     */
    private MessageUpdate messageUpdate;

    SharedPreferencesHelper sharedPreferencesHelper;
    Login login;
    /**
     * Replaced by a new 60 s / 1 s timer on every get-code tap. Only switchMsg starts it, so a tap
     * whose reply starts nothing leaves the button enabled.
     */
    MyCountDownTimer myCountDownTimer;
    /**
     * Kept so that the next edPhone call can detach it before attaching a new one.
     */
    private TextWatcher phoneWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initview();
    }

    private void initview() {
        // Must be set before the preferences helper below, which is built from it.
        context = this;

        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        loginPhone = (EditText) findViewById(R.id.loginPhone);
        loginCode = (EditText) findViewById(R.id.loginCode);
        btn_getCode = (TextView) findViewById(R.id.btn_getCode);
        tv_msgmobile = (TextView) findViewById(R.id.tv_msgmobile);
        imgmobile = (ImageView) findViewById(R.id.imgmobile);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        TextView t_title = (TextView) findViewById(R.id.t_title);//标题
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);//按钮
        tv_over = (TextView) findViewById(R.id.tv_over);//完成


        t_title.setText("绑定新手机");
        backBtn.setOnClickListener(this);
        tv_over.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        // Tapping the status icon clears the number; mobileIs makes the icon clickable only in the
        // two error states.
        imgmobile.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored login is reread on every resume, so a change to it is picked up on return.
        // When it is blank, login keeps its earlier value and the watcher is not reattached.
        String loginJson = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        if (loginJson.trim().length() > 0) {
            Gson gson = new Gson();
            login = gson.fromJson(loginJson, Login.class);
            edPhone();
        }
    }

    /**
     * 检测手机号输入  手机号是否正确
     */
    private void edPhone() {
        loginPhone.removeTextChangedListener(phoneWatcher); // the one the last resume added
        loginPhone.addTextChangedListener(phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only an exact length of 11 updates the indicator; other lengths keep the last
                // state. For example, deleting one digit from a valid 11-digit number leaves the
                // hint hidden, which is why jsonCode checks the length again.
                String phone = loginPhone.getText().toString().trim().toUpperCase();
                if (phone.length() == 11) {
                    String result;
                    if (PublicUtil.isMobile(phone)) {
                        result = "1";
                    } else {
                        result = "2";
                    }
                    mobileIs(result);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * 输入手机号提示
     *
     * @param result 手机号是否正确    1：手机号正确    2：手机号错误  3:为空
     */
    private void mobileIs(String result) {

        // Only "1" hides the hint row, which is the state jsonCode needs before it sends. Any
        // value other than "1", "2" or "3" changes nothing.
        switch (result) {
            case "1":
                imgmobile.setImageResource(R.mipmap.icon_correct);
                imgmobile.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.GONE);
                imgmobile.setClickable(false);
                break;
            case "2":
                imgmobile.setImageResource(R.mipmap.icon_error);
                imgmobile.setVisibility(View.VISIBLE);
                tv_msgmobile.setText("请填写正确手机号");
                ll_phone.setVisibility(View.VISIBLE);//显示提示内容
                imgmobile.setClickable(true);
                break;
            case "3":
                imgmobile.setImageResource(R.mipmap.icon_error);
                imgmobile.setVisibility(View.VISIBLE);
                tv_msgmobile.setText("手机号为空，请填写");
                ll_phone.setVisibility(View.VISIBLE);//显示提示内容
                imgmobile.setClickable(true);
                break;
        }
    }

    /**
     * 获取验证码json
     */
    private void jsonCode() {


        JSONObject object = new JSONObject();
        String loginPhoneNum = loginPhone.getText().toString();

        // Sends only when the hint row is hidden and the raw text is exactly 11 characters;
        // otherwise phoneV shows why the request was refused.
        if (ll_phone.getVisibility() == View.GONE && loginPhoneNum.length() != 0 && loginPhoneNum.length() == 11) {

            try {
                object.put("userId", login.getUserId());
                object.put("mobile", loginPhoneNum);
                object.put("isCheck", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String json = object.toString();
            LogUtil.i("verifiTAG", "jsonCode: " + json);
            getPhoneCode(json);

        } else {
            phoneV(loginPhoneNum);
        }
    }

    /**
     * 弹框判断
     *
     * @param loginPhoneNum
     */
    private void phoneV(String loginPhoneNum) {
        // Uses the same 11-character rule as the watcher and adds explicit states for empty input
        // ("3") and any other length ("2"). For example, a 10-digit number shows the wrong-number
        // hint.
        if (loginPhoneNum.length() == 11) {
            String result;
            if (PublicUtil.isMobile(loginPhoneNum)) {
                result = "1";
            } else {
                result = "2";
            }
            mobileIs(result);
        } else if (loginPhoneNum.length() == 0) {
            mobileIs("3");
        } else {
            mobileIs("2");
        }
    }

    /**
     * 判断校验码 手机号是否可以被绑定
     *
     * @param json
     */
    private void getPhoneCode(String json) {


        String url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/loginCheck");
        PublicModel.Api(url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // string() consumes the body, so the reply is read only once and kept in
                        // jsonData.
                        String jsonData = response.body().string();
                        // 响应中含有验证码，不写入日志
                        LogUtil.i("verifiTAG", "getPhoneCode: response received");

                        // A body of exactly two characters is treated as no result and ignored,
                        // leaving isCode and the indicator unchanged.
                        if (jsonData.length() != 2) {
                            // The field is checked again because it may have been edited while the
                            // request was in flight. The reply is accepted only if the number
                            // still looks valid, meaning the hint is hidden and the icon is shown.
                            if (loginPhone.getText().toString().length() == 0) {
                                mobileIs("3");
                            } else {
                                if (ll_phone.getVisibility() == View.GONE && imgmobile.getVisibility() != View.GONE) {
                                    mobileIs("1");
                                    getCodeTime = TimeUtil.getNowTime();

                                    Gson gson = new Gson();
                                    message = gson.fromJson(jsonData, Message.class);
                                    String msg = message.getData().getMsg();
                                    // switchMsg may start the timer and send further requests from
                                    // here.
                                    switchMsg(msg);
                                    isCode = !TextUtils.isEmpty(message.getData().getCheckCode()); // a code was sent
                                } else {
                                    isCode = false;
                                }

                            }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgmobile:
                loginPhone.setText("");
                break;
            case R.id.btn_getCode:
                // A new timer is made on every tap, but it starts counting only if switchMsg
                // receives a code that starts it.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                jsonCode();

                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_over:
                // Submitting needs a code from an accepted reply. For example, after the rebind
                // dialog is cancelled this shows the get-code prompt.
                if (isCode) {
                    putLoginTime = TimeUtil.getNowTime();
                    String timeDifference = TimeUtil.getTimeDifference(getCodeTime, putLoginTime);
                    LogUtil.i("TAG", "onClick: " + timeDifference);
                    // TimeUtil returns the difference as text; it is parsed as a double, and 5 or
                    // more, in TimeUtil's unit, counts as expired.
                    if (Double.valueOf(timeDifference) >= 5) {

                        PublicUtil.showToast(context, "验证码已过期");

                    } else {

                        String loginCodeString = loginCode.getText().toString();

                        // Exact comparison with the code from the last accepted loginCheck reply;
                        // the entered text is not trimmed.
                        if (loginCodeString.equals(message.getData().getCheckCode())) {
                            // On a match every activity in ActivityCollector is finished and then
                            // this one, so the user leaves the whole flow.
                            ActivityCollector.getInstance().finishAllActivity();
                            PublicUtil.showToast(context,"修改成功");
                            finish();
                        } else {
                            PublicUtil.showToast(context, "请输入正确验证码");
                        }
                    }
                } else {
                    PublicUtil.showToast(context, "请获取验证码");
                }

                break;
        }
    }

    /**
     * 根据返回的msg码处理手机号绑定
     *
     * @param msg 返回的msg码
     */
    private void switchMsg(String msg) {

        // Handles msg codes from both loginCheck and saveOrUpdateMobileNo replies. Codes 1, 5 when
        // confirmed, 6 and 7 start the countdown, and 3 starts it and runs the check again. Codes
        // 1, 6 and 5 (confirmed or with an empty bound number) save the number. Code 8 reports
        // that the number belongs to another user, and any unlisted code does nothing.
        switch (msg) {
            case "1":
                updatePhone();
                myCountDownTimer.start();
                break;
            case "2":
                break;
            case "3":
                LogUtil.i("verifiTAG", "手机号修改成功 ");
                myCountDownTimer.start();
                // Sending the check again after a save produces a fresh reply, which sets the code
                // and getCodeTime anew.
                jsonCode();
                break;
            case "4":
                LogUtil.i("verifiTAG", "手机号保存成功 ");
                break;
            case "5":


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String mobile = message.getData().getMobile();
                // An empty bound number skips the dialog and saves the new number directly.
                if (mobile.length() == 0) {
                    updatePhone();
                    PublicUtil.showToast(context, "请稍后再试");
                } else {
                    // Masks the bound number to its first two characters plus everything from
                    // index 8, so 12345678901 shows as 12******901; the number must have at least
                    // 8 characters.
                    builder.setMessage("当前用户绑定手机号为:" + mobile.substring(0, 2) + "******" + mobile.substring(8) + "，是否需要使用新手机号绑定用户");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming starts the countdown and overwrites the binding with the
                            // new number.
                            myCountDownTimer.start();
                            updatePhone();

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            isCode = false; // the number stays unbound: the code sent for it confirms nothing
                            PublicUtil.showToast(context, "已取消");


                        }
                    });
                    builder.show();
                }
                break;
            case "6":

                myCountDownTimer.start();
                updatePhone();

                break;
            case "7":
                myCountDownTimer.start();
                break;
            case "8":
                PublicUtil.showToast(context, "已绑定其他用户");
                break;
            case "0":
                break;
        }
    }


    /**
     * Builds the save request from the stored user and the field text as it reads now, not as it
     * read when the code was requested.
     */
    private void updatePhone() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", login.getUserId());
            jsonObject.put("mobile", loginPhone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String json = jsonObject.toString();
        LogUtil.i("verifiTAG", "updatePhone1: " + json);
        updatePhone(json);
    }

    private void updatePhone(String json) {


        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/saveOrUpdateMobileNo"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String updatePhone = response.body().string();
                        LogUtil.i("verifiTAG", "updatePhone2: " + updatePhone);
                        // A two-character reply is shown as a wrong number. Any other reply has
                        // its msg code sent back through switchMsg.
                        if (updatePhone.length() == 2) {
                            PublicUtil.showToast(context, "请输入正确手机号");
                        } else {

                            Gson gson = new Gson();
                            messageUpdate = gson.fromJson(updatePhone, MessageUpdate.class);
                            String msg = messageUpdate.getData().getMsg();
                            switchMsg(msg);
                        }
                    } else {
                        LogUtil.i("TAG", "onResponse: " + "更新手机号失败");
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

    /**
     * 定时发送验证码
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left, e.g. 42500 ms left
            // shows 42秒.
            btn_getCode.setClickable(false);
            btn_getCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Clicking is restored only here, so the button stays disabled for the full countdown.
            btn_getCode.setText("重新获取");
            btn_getCode.setClickable(true);

        }
    }
}
