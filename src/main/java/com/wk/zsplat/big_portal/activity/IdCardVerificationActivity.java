/*
 * Checks an ID card number typed by the user against a server, per user, before moving on to the
 * next verification screen. On resume, the logged-in user's JSON is read from shared preferences
 * and a text watcher is attached to the input field. Each non-blank edit posts the user ID and the
 * current text to the check endpoint. The reply code drives the icon, the error row and the iscard
 * flag through imagevis. The next button then opens face liveness or code verification, depending
 * on the "tag" extra, once the check has passed.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.fl.FaceLivenessExpActivity;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.IdCard;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdCardVerificationActivity extends Activity implements View.OnClickListener {

    private Context context;
    private EditText et_Idcard;
    private ImageView img;
    private TextView tv_msg;
    private LinearLayout ll_idcard;
    /**
     * Route chosen by the caller through the "tag" intent extra: "face" leads to liveness
     * detection, any other value to code verification.
     */
    private String tag;
    private String TAG = "IdCardVerification";
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Becomes true on the first "1" reply; no shown code sets it back to false, so onClick also
     * checks view visibility.
     */
    private boolean iscard = false;
    /**
     * The watcher currently attached, kept so the next resume can detach it before adding a new
     * one; otherwise each resume would add another watcher and every keystroke would send
     * duplicate requests.
     */
    private TextWatcher idCardWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_verification);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initview();
    }

    /**
     * Caches views and registers this activity as click listener for the back button, the next
     * button and the status icon; the input field gets its watcher later, in onResume.
     */
    private void initview() {
        context = this;
        tag = getIntent().getStringExtra("tag");
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        tv_msg = findViewById(R.id.tv_msg);
        img = findViewById(R.id.img);
        ll_idcard = findViewById(R.id.ll_idcard);
        TextView t_title = findViewById(R.id.t_title);
        ImageView backBtn = findViewById(R.id.backBtn);
        TextView tv_down = findViewById(R.id.tv_down);
        et_Idcard = findViewById(R.id.et_Idcard);
        t_title.setText("身份证验证");
        backBtn.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        img.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored login JSON no watcher is attached, so typing never triggers a check.
        String login = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        if (login.trim().length() > 0) {
            Login myinfo = new Gson().fromJson(login, Login.class);
            ed_idCard(myinfo);
        }
    }

    private void ed_idCard(Login login) {
        et_Idcard.removeTextChangedListener(idCardWatcher); // the one the last resume added
        et_Idcard.addTextChangedListener(idCardWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input sends no request, and clearing the field
                // through the icon click sends none either.
                if (!et_Idcard.getText().toString().trim().toUpperCase().equals("")) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userId", login.getUserId());
                        // The untrimmed text is sent, so leading or trailing spaces reach the
                        // server.
                        object.put("idCard", et_Idcard.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String json = object.toString();
                    VerifiIdCard(json);
                    LogUtil.i("TAG", "onTextChanged: " + json);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The text is captured when the request is sent so the async reply can be compared with
     * whatever the field holds when it arrives.
     */
    private void VerifiIdCard(final String json) {
        final String idCard = et_Idcard.getText().toString(); // the input this request checks
        PublicModel.Api(PublicUtil.host("http://app.example:5002/zs_mobile3/Web/DefectManager/idCardCheck.do"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body is handled like reply code "3", but only if the field still
                    // holds the text that was sent.
                    if (response != null && response.body() != null) {
                        String resp = response.body().string();
                        LogUtil.i("verifiTAG", "getPhoneCode: " + resp);
                        IdCard result = new Gson().fromJson(resp, IdCard.class);
                        String msg = result.getData().getMsg();
                        if (idCard.equals(et_Idcard.getText().toString())) { // a reply to an earlier input is dropped
                            imagevis(msg);
                        }
                    } else if (idCard.equals(et_Idcard.getText().toString())) {
                        imagevis("3");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are not checked against the current input, so a stale request that
                // fails still shows the toast.
                LogUtil.i("verTAG", "error: ");
                PublicUtil.showToast(context, "请稍后再试");
            }
        });
    }

    /**
     * Maps a reply code to UI state: "1" shows the success icon, hides the error row and makes the
     * icon unclickable; "2", "3" and "4" show the error icon with a message and make the icon
     * clickable to clear the input. Any other code, "5" included, leaves the UI unchanged.
     */
    private void imagevis(String msg) {
        switch (msg) {
            case "1":
                img.setImageResource(R.mipmap.icon_correct);
                img.setVisibility(View.VISIBLE);
                ll_idcard.setVisibility(View.GONE);
                iscard = true;
                img.setClickable(false);
                break;
            case "2":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("身份证号错误");
                ll_idcard.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
            case "3":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("您当前暂无身份信息，请联系系统管理员");
                ll_idcard.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
            case "4":
                img.setImageResource(R.mipmap.icon_error);
                img.setVisibility(View.VISIBLE);
                tv_msg.setText("身份证为空，请填写");
                ll_idcard.setVisibility(View.VISIBLE);
                img.setClickable(true);
                break;
            case "5":

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_down:
                // Example: reply "1" then a later "2" leaves iscard true, but "2" made ll_idcard
                // visible, so the visibility test below still blocks navigation.
                if (iscard) {
                  if (ll_idcard.getVisibility() == View.GONE && img.getVisibility() != View.GONE) {
                      if (tag.equals("face")) {
                          Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                          // The activity is registered with the collector before the next screen
                          // starts.
                          ActivityCollector.getInstance().pushOneActivity(this);
                          startActivity(intent);
                      } else {
                          Intent intent = new Intent(context, VerificationCodeActivity.class);
                          ActivityCollector.getInstance().pushOneActivity(this);
                          startActivity(intent);
                      }
                  }else {
                      // Pressing next with an empty field shows code "4"; non-empty input that has
                      // not passed does nothing.
                      if(et_Idcard.getText().toString().length()==0){
                          imagevis("4");
                      }
                  }
                } else {
                    if(et_Idcard.getText().toString().length()==0){
                        imagevis("4");
                    }
                }
                break;
            case R.id.img:
                // Clearing resets the text only; the icon and the error row keep their last state
                // until the next reply.
                et_Idcard.setText("");
                break;
        }
    }
}
