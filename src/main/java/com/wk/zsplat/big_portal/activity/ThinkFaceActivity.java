/*
 * Shows the face-recognition entry screen: its back button closes it, and its binding row leads on
 * to ID-card verification. initview sets the title and wires both views to onClick, which
 * dispatches by view id. Before starting IdCardVerificationActivity with the tag "face", the
 * activity registers itself in ActivityCollector.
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

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

/**
 * 人脸识别/人脸绑定
 */

public class ThinkFaceActivity extends Activity implements View.OnClickListener {
    private String TAG = "ThinkFace";
    private Context context;
    private LinearLayout update_face;
    SharedPreferencesHelper sharedPreferencesHelper;
    Login login;
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_think_face);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        initview();
    }

    private void initview() {
        context = this;
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        String loginJson = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        TextView t_title=findViewById(R.id.t_title);
        ImageView backBtn=findViewById(R.id.backBtn);
        LinearLayout update_face=findViewById(R.id.think_binding);
        t_title.setText("人脸识别");
        backBtn.setOnClickListener(this);
        update_face.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.think_binding:
                intent = new Intent(context, IdCardVerificationActivity.class);
                // The tag extra tells IdCardVerificationActivity which flow started it;
                // UpdatePhoneActivity sends "phone" for the same screen.
                intent.putExtra("tag", "face");
                // This activity registers with ActivityCollector only on this path, just before
                // the next screen starts.
                ActivityCollector.getInstance().pushOneActivity(ThinkFaceActivity.this);
                startActivity(intent);
                break;
        }
    }
}
