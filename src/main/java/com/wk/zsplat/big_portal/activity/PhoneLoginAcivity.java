/*
 * Runs a login screen that works by phone number. Typing an 11-digit number triggers a lookup. Its
 * result says whether an account is bound to the number and, if one is, loads that user's
 * companies into a spinner. The get-code button asks the server for a verification code, and the
 * server's message value goes through switchMsg, which may save a new phone number, start a
 * 60-second countdown on the button or ask the user to rebind. The login button checks the id-card
 * binding, compares the typed code with the one from the last code response, then fetches the
 * profile for the chosen company and stores it before opening the main screen. Fields filled by
 * earlier callbacks (phoneInfo, message, isCode, orgNo, myCountDownTimer) are read by later steps,
 * so the steps rely on this order.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.aip.fl.FaceLoginActivity;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.SpinnerAdapter;
import com.wk.zsplat.big_portal.entity.CompanySys;
import com.wk.zsplat.big_portal.entity.IdCard;
import com.wk.zsplat.big_portal.entity.Message;
import com.wk.zsplat.big_portal.entity.MessageUpdate;
import com.wk.zsplat.big_portal.entity.PhoneInfo;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;


import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneLoginAcivity extends AppCompatActivity implements View.OnClickListener {

    private EditText loginPhone;
    private EditText loginCode;
    private ImageView img;
    private ImageView img1;
    private TextView btn_getCode;
    private TextView btnLogin;
    private String TAG = "PhoneLogin";
    private Spinner loginGs;
    Context context;
    private LinearLayout ll_phone;
    private LinearLayout ll_code;
    private TextView tv_msg;
    private TextView tv_code;
    private TextWatcher phoneWatcher, codeWatcher;

    /**
     * Created anew on every get-code click (60 s in total, 1 s ticks) and started only from
     * switchMsg or its dialog, so it exists only after that button has been pressed once.
     */
    MyCountDownTimer myCountDownTimer;
    /**
     * Company number read from the tag of the selected spinner row; getPerInfo sends whatever
     * value it holds when login runs.
     */
    private String orgNo;
    private String orgName;
    /**
     * Set to true only in getPhoneCode, after a code response has been parsed; until then both the
     * code watcher and the login check show status "4".
     */
    private boolean isCode = false;//判断验证码是否存在，不存在为false
    /**
     * Result of the newest mobile lookup. Its data gives the user id and a msg flag: 1 means no
     * account is bound to the number, and only 0 lets the code and id-card requests be sent.
     */
    PhoneInfo phoneInfo;
    IdCard idCard;
    MessageUpdate mu;
    /**
     * Last parsed code response. Its check code is compared, case-sensitively, with the trimmed
     * text of the code field.
     */
    Message message;
    private View inflate;
    private Dialog dialog;
    private TextView tv_phone;
    private TextView tv_face;
    private TextView tv_cancel;

    /**
     * Created in initview, so onCreate must call initview before it reads the saved phone.
     */
    SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonelogin);
        StatusBarCompat.setStatusBarColor(PhoneLoginAcivity.this, getResources().getColor(R.color.white));

        initview();
        // A phone saved by an earlier successful login is restored here. The watchers are only
        // added in onResume, so setText does not fire a lookup and phoneinfo is called directly to
        // refill the company spinner.
        String phone = (String) sharedPreferencesHelper.getSharedPreference("phone", "");
        if (phone.length() > 0) {
            loginPhone.setText(phone);
            phoneinfo();
        }
    }

    private void initview() {
        // Besides binding the views, this sets up context and the preferences helper that onCreate
        // reads next. The dialog rows get their listeners later, in show.
        context = this;
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        loginGs = (Spinner) findViewById(R.id.loginGs);
        btn_getCode = (TextView) findViewById(R.id.btn_getCode);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        loginPhone = (EditText) findViewById(R.id.loginPhone);
        loginCode = (EditText) findViewById(R.id.loginCode);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        img = (ImageView) findViewById(R.id.img);
        tv_code = (TextView) findViewById(R.id.tv_code);
        img1 = (ImageView) findViewById(R.id.img1);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);

        //设置点击事件
        btn_getCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        img.setOnClickListener(this);
        img1.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watchers are attached on each resume. Each ed method first removes the watcher added by
        // the previous resume, so coming back to the screen never stacks duplicate listeners.
        edPhone();
        edCode();
    }

    private void edCode() {
        // Checks the code field on every keystroke. Before a code has been requested it always
        // shows status 4. After that it reacts only at exactly six characters (a match gives 1, a
        // mismatch 3) or when the field is empty (2); any other length leaves the shown status as
        // it is.
        loginCode.removeTextChangedListener(codeWatcher); // the one the last resume added
        loginCode.addTextChangedListener(codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The upper-cased copy is used only for its length. The comparison below uses the
                // trimmed text as typed, so if the server's code is "a1b2c3", typing "A1B2C3"
                // counts as a mismatch.
                String code = loginCode.getText().toString().trim().toUpperCase();
                if (isCode) {
                    if (code.length() == 6) {
                        // If a six-character entry arrives while no code response has been parsed,
                        // the status does not change.
                        if (message != null) {
                            if (message.getData().getCheckCode().equals(loginCode.getText().toString().trim())) {
                                codeIs("1");
                            } else {
                                codeIs("3");
                            }
                        }
                    } else if (loginCode.getText().toString().trim().equals("")) {
                        codeIs("2");
                    }
                } else {
                    codeIs("4");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void edPhone() {
        // Any change to the phone text calls phoneinfo. A lookup is therefore sent each time the
        // field holds a valid 11-digit number, for example after the 11th digit is typed or a
        // whole number is pasted.
        loginPhone.removeTextChangedListener(phoneWatcher); // the one the last resume added
        loginPhone.addTextChangedListener(phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneinfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void phoneinfo() {
        // Only an 11-character string that PublicUtil.isMobile accepts is sent. Other input is
        // ignored here without feedback; its error only appears from jsonCode or jsonhasIdCard.
        // Upper-casing has no effect on digits.
        String phone = loginPhone.getText().toString().trim().toUpperCase();
        if (phone.length() == 11 && PublicUtil.isMobile(phone)) {
            JSONObject js = new JSONObject();
            try {
                js.put("mobile", phone);
                String json = js.toString();
                LogUtil.i(TAG, "onTextChanged: " + json);
                mobileLogin(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 手机号登录
     */
    private void mobileLogin(String json) {
        // Posts the number to the lookup endpoint. The parsed response replaces phoneInfo. msg 1
        // marks the number as unbound (phone status 4); any other value marks it correct and
        // chains into getCompanyList with the returned user id.
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/mobileLogin"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() != null) {
                        String getMobile = response.body().string();
                        LogUtil.i(TAG, "getPhoneCode: " + getMobile);
                        Gson gson = new Gson();
                        // phoneInfo is stored before the branch, so later code and login requests
                        // use the newest lookup even when it reports an unbound number.
                        phoneInfo = gson.fromJson(getMobile, PhoneInfo.class);
                        if (phoneInfo.getData().getMsg() == 1) {
                            mobileIs("4");
                        } else {
                            mobileIs("1");
                            getCompanyList(phoneInfo.getData().getUserId());
                        }
                    } else {
                        // A null body, which Retrofit returns for an unsuccessful HTTP status,
                        // gets the same "try again later" toast as a network failure.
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

    /**
     * 获取验证码接口
     */
    private void jsonCode() {
        // Builds the code request from the untrimmed phone text, the user id from the last lookup
        // and isCheck fixed at "1". Empty text shows status 2 and any length other than 11 shows
        // 3. With exactly 11 characters nothing is sent unless a lookup has returned with msg 0.
        JSONObject js = new JSONObject();
        String phone = loginPhone.getText().toString();
        if (phone.length() == 11) {
            if (phoneInfo != null) {
                if (PublicUtil.isMobile(phone)) {
                    try {
                        js.put("userId", phoneInfo.getData().getUserId());
                        js.put("mobile", phone);
                        js.put("isCheck", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String json = js.toString();
                    LogUtil.i(TAG, "jsonCode: " + json);
                    if (phoneInfo.getData().getMsg() == 0) {
                        getPhoneCode(json);
                    }

                }
            }
        } else if (phone.length() == 0) {
            mobileIs("2");
        } else {
            mobileIs("3");
        }
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode(String json) {
        // Posts the code request. A two-character body is treated as a bad number, and if the
        // field has been cleared in the meantime status 2 shows instead. Otherwise the response is
        // stored in message, and its msg goes through switchMsg before isCode is set, so the code
        // watcher starts comparing only from this point.
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/loginCheck"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() != null) {
                        String getCode = response.body().string();
                        LogUtil.i(TAG, "getPhoneCode: " + getCode);
                        if (getCode.length() == 2) {
                            mobileIs("3");
                        } else if (loginPhone.getText().toString().length() == 0) {
                            mobileIs("2");
                        } else {
                            Gson gson = new Gson();
                            message = gson.fromJson(getCode, Message.class);
                            String msg = message.getData().getMsg();
                            switchMsg(msg);
                            isCode = true;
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

    /**
     * 更新手机号
     */
    private void updatePhone() {
        // Sends the user id from the last lookup with the current phone text. It relies on
        // mobileLogin having set phoneInfo first.
        JSONObject js = new JSONObject();
        try {
            js.put("userId", phoneInfo.getData().getUserId());
            js.put("mobile", loginPhone.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = js.toString();
        LogUtil.i(TAG, "updatePhone1: " + json);
        updatePhone(json);
    }

    private void updatePhone(String json) {
        // A two-character response gets a "enter a correct number" toast. Otherwise its msg goes
        // through switchMsg again: "3" starts the timer and requests the code once more through
        // jsonCode, and "4" only logs. This can give a chain of code request, update, code
        // request.
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/saveOrUpdateMobileNo"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() != null) {
                        String result = response.body().string();
                        LogUtil.i(TAG, "updatePhone2: " + result);
                        if (result.length() == 2) {
                            PublicUtil.showToast(context, "请输入正确手机号");
                        } else {
                            Gson gson = new Gson();
                            mu = gson.fromJson(result, MessageUpdate.class);
                            String msg = mu.getData().getMsg();
                            switchMsg(msg);
                        }
                    } else {
                        LogUtil.i("TAG", "onResponse: 更新手机号失败");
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
     * 获取公司列表
     */
    private void getCompanyList(String userId) {
        // The user id is sent under the key "user". A null or empty body leaves the spinner as it
        // was; otherwise the JSON list of CompanySys fills a new adapter.
        JSONObject js = new JSONObject();
        try {
            js.put("user", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = js.toString();
        PublicModel.Api(PublicUtil.host("http://portal.example:5002/zs_mobile3/Web/DefectManager/getCompanyList.do"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String getCompanyList = response.body() == null ? "" : response.body().string();
                    LogUtil.i(TAG, "getCompanyList: " + getCompanyList);
                    if (getCompanyList.equals("")) {
                        LogUtil.i(TAG, "getCompanyList: " + getCompanyList);
                    } else {
                        Gson gson = new Gson();
                        List<CompanySys> infos = gson.fromJson(getCompanyList,
                                new TypeToken<List<CompanySys>>() {
                                }.getType());
                        SpinnerAdapter adapter = new SpinnerAdapter(getApplication(), infos);
                        loginGs.setAdapter(adapter);
                        // The selection listener is attached only after the adapter is set, so
                        // orgNo and its saved copy are filled only once the spinner reports a
                        // selection.
                        getSpinnerTag();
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

    // 判断用户是否绑定身份证
    private void jsonhasIdCard() {
        // Handles the login button. The number is checked the same way as in jsonCode, and with a
        // known user whose msg is 0 the server is asked whether an id card is bound. The code
        // status is updated on its own: 4 before any code was requested, 2 for an empty field
        // after one was, and otherwise unchanged until the response arrives.
        String phone = loginPhone.getText().toString();
        if (phone.length() == 11) {
            if (PublicUtil.isMobile(phone)) {
                if (phoneInfo != null) {
                    JSONObject js = new JSONObject();
                    try {
                        js.put("userId", phoneInfo.getData().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String json = js.toString();
                    LogUtil.i(TAG, "jsonCode: " + json);
                    if (phoneInfo.getData().getMsg() == 0) {
                        hasIdCard(json);
                    }
                }
            }
        } else if (phone.length() == 0) {
            mobileIs("2");
        } else {
            mobileIs("3");
        }
        if (isCode) {
            if (loginCode.getText().toString().trim().length() == 0) {
                codeIs("2");
            }
        } else {
            codeIs("4");
        }

    }

    /**
     * 判断用户是否绑定身份证
     */
    private void hasIdCard(String json) {
        // Continues only on a "success" result after a code has been requested. A matching code
        // leads on to getPerInfo, an empty field shows 2 and any other text shows 3. Any other
        // result changes no status.
        PublicModel.Api(PublicUtil.host("http://portal.example:5002/zs_mobile3/Web/DefectManager/hasIdCard.do"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() != null) {
                        String hasIdCard = response.body().string();
                        LogUtil.i(TAG, "hasIdCard: " + hasIdCard);
                        Gson gson = new Gson();
                        idCard = gson.fromJson(hasIdCard, IdCard.class);
                        if (idCard.getResult().equals("success")) {
                            if (isCode) {
                                // The same case-sensitive comparison as the code watcher, so the
                                // live check and the login check always agree.
                                if (message.getData().getCheckCode().equals(loginCode.getText().toString().trim())) {
                                    codeIs("1");
                                    getPerInfo(phoneInfo.getData().getUserId());
                                } else if (loginCode.getText().toString().trim().equals("")) {
                                    codeIs("2");
                                } else {
                                    codeIs("3");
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

    /**
     * 获取用户信息
     */
    private void getPerInfo(String userId) {
        // Posts the user id with the currently selected orgNo. A non-empty body is taken as the
        // login profile.
        JSONObject js = new JSONObject();

        try {
            js.put("userId", userId);
            js.put("orgNo", orgNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = js.toString();
        PublicModel.Api(PublicUtil.host("http://portal.example:5002/zs_mobile3/Web/DefectManager/getPerInfo.do"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String perInfo = response.body() == null ? "" : response.body().string();
                    LogUtil.i(TAG, "getPerInfo: " + perInfo);
                    if (perInfo.equals("")) {
                        LogUtil.i(TAG, "getPerInfo: " + perInfo);
                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        // Before leaving, the raw profile JSON is stored under PublicUtil.LOGIN
                        // and the trimmed phone under "phone", which onCreate restores next time.
                        // "userName" is removed and the login method is recorded. finish() drops
                        // this screen, so Back does not return to it.
                        sharedPreferencesHelper.put(PublicUtil.LOGIN, perInfo);
                        sharedPreferencesHelper.put("SignOut", "1");
                        sharedPreferencesHelper.put("phone", loginPhone.getText().toString().trim());
                        sharedPreferencesHelper.remove("userName");
                        sharedPreferencesHelper.put("whatLogin", "phoneLogin");
                        intent.putExtra("tagVersion", "1");
                        startActivity(intent);
                        finish();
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
     * 获取公司编码
     */
    private void getSpinnerTag() {
        // Each selection reads the row's spinner_id view: its tag gives orgNo and its text gives
        // orgName, and both are also written to shared preferences. toString is called on the tag
        // directly, so the row layout must set a tag on that view.
        loginGs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView spinner_id = (TextView) view.findViewById(R.id.spinner_id);
                orgNo = spinner_id.getTag().toString();
                orgName = spinner_id.getText().toString();
                LogUtil.i("TAG", "onItemSelected: " + orgName + "=-=-=" + orgNo);
                sharedPreferencesHelper.put("orgNo", orgNo);
                sharedPreferencesHelper.put("orgName", orgName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Status "1" shows the correct icon, hides the error row and makes the icon unclickable. "2",
     * "3" and "4" show the error icon with the empty, wrong or not-yet-requested message and make
     * the icon clickable; onClick then clears the code field. Any other string does nothing.
     */
    private void codeIs(String code) {
        switch (code) {
            case "1":
                img1.setImageResource(R.mipmap.icon_correct);
                img1.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);
                img1.setClickable(false);
                break;
            case "2":
                img1.setImageResource(R.mipmap.icon_error);
                img1.setVisibility(View.VISIBLE);
                tv_code.setText("验证码为空，请填写");
                ll_code.setVisibility(View.VISIBLE);
                img1.setClickable(true);
                break;
            case "3":
                img1.setImageResource(R.mipmap.icon_error);
                img1.setVisibility(View.VISIBLE);
                tv_code.setText("请填写正确验证码");
                ll_code.setVisibility(View.VISIBLE);
                img1.setClickable(true);
                break;
            case "4":
                img1.setImageResource(R.mipmap.icon_error);
                img1.setVisibility(View.VISIBLE);
                tv_code.setText("请先获取验证码再试");
                ll_code.setVisibility(View.VISIBLE);
                img1.setClickable(true);
                break;
        }
    }

    /**
     * Same scheme for the phone field: "1" correct, "2" empty, "3" malformed, "4" no bound
     * account. Clicking the error icon clears the phone field, which fires the phone watcher
     * again.
     */
    private void mobileIs(String mobile) {
        switch (mobile) {
            case "1":
                img.setImageResource(R.mipmap.icon_correct);
                img.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.GONE);
                img.setClickable(false);
                break;
            case "2":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("手机号为空，请填写");
                ll_phone.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
            case "3":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("请填写正确手机号");
                ll_phone.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
            case "4":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("该手机号暂未绑定账号，请选择其他登录方式");
                ll_phone.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
        }
    }

    /**
     * Maps the msg value of either the code response or the update response. "0", "2" and unknown
     * values do nothing. "1" and "6" start the countdown and save the number. "3" starts it and
     * requests a code again. "5" asks before saving, "7" only starts the countdown, and "8"
     * reports that the number is bound to another user.
     */
    private void switchMsg(String msg) {
        switch (msg) {
            case "0":
                break;
            case "1":
                updatePhone();
                myCountDownTimer.start();
                break;
            case "2":
                break;
            case "3":
                LogUtil.i(TAG, "手机号修改成功 ");
                myCountDownTimer.start();
                jsonCode();
                break;
            case "4":
                LogUtil.i(TAG, "手机号保存成功 ");
                break;
            case "5":
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Unlike the other cases, this reads the mobile from the last code response, never
                // from the update response.
                String mobile = message.getData().getMobile();

                // Masks the bound number by keeping its first two characters and everything from
                // index 8 on, so 13812345678 becomes 13******678.
                builder.setMessage("当前用户绑定手机号为:" + mobile.substring(0, 2) + "******" + mobile.substring(8) + "，是否需要使用新手机号绑定用户");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myCountDownTimer.start();
                        updatePhone();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PublicUtil.showToast(context, "已取消");
                    }
                });
                builder.show();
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
        }
    }

    //换一种方式登录
    public void show(View v) {
        // Takes a View like an android:onClick handler and builds a bottom sheet. Its first row is
        // relabelled as account login and opens LoginActivity, and its second opens the face login
        // screen. The dialog is kept in a field so onClick can dismiss it.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局

        inflate = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        tv_phone.setText("账号登录");
        tv_face = (TextView) inflate.findViewById(R.id.tv_face);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_phone.setOnClickListener(this);
        tv_face.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getCode:
                // A new timer is created before each code request so that switchMsg has one to
                // start. The button becomes unclickable only on the timer's first tick, not at the
                // click itself.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                jsonCode();
                break;
            case R.id.btnLogin:
                // Login starts with the id-card check; the code comparison and the profile request
                // follow only from that request's callback.
                jsonhasIdCard();
                break;
            case R.id.img:
                // Clearing the text fires the phone watcher. Empty input sends no lookup, so the
                // field can simply be re-entered.
                loginPhone.setText("");
                break;
            case R.id.img1:
                loginCode.setText("");
                break;
            case R.id.tv_phone:
                Intent intent_phone = new Intent(PhoneLoginAcivity.this, LoginActivity.class);
                startActivity(intent_phone);
                finish();
                // finish() only schedules the activity's end, so dismissing the dialog after it
                // still closes the sheet in the same call.
                dialog.dismiss();
                break;
            case R.id.tv_face:
                Intent intent_face = new Intent(PhoneLoginAcivity.this, FaceLoginActivity.class);
                startActivity(intent_face);
                finish();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Inner class so its callbacks can update btn_getCode directly. Each tick disables the button
     * and shows the whole seconds left; on finish the label changes to "get again" and clicking is
     * allowed again.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link
         *   #onFinish()}is called.
         * @param countDownInterval The interval between {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getCode.setClickable(false);
            // Integer division truncates, so 59 999 ms left shows "59秒" and the last tick before
            // the end shows the lowest remaining whole second.
            btn_getCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            btn_getCode.setText("重新获取");
            btn_getCode.setClickable(true);
        }
    }

}
