/*
 * Offers two ways to change the bound phone number: ID-card verification or verification through
 * the current phone. initview reads the phone extra and hides the second option when it holds the
 * placeholder text meaning no number is bound. onClick routes by view id. Both routes register
 * this activity in ActivityCollector before starting the next screen, and the ID-card route passes
 * the tag "phone" to IdCardVerificationActivity.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;

public class UpdatePhoneActivity extends Activity implements View.OnClickListener {
    private String TAG="UpdatePhone";
    private Context context;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        initview();
    }

    private void initview() {
        context = this;
        Intent intent=getIntent();
        // The launching intent must supply phone; without it the value is null and the equals
        // check below throws.
        phone=intent.getStringExtra("phone");
        LogUtil.i(TAG,"initview: "+phone);
        TextView t_title=findViewById(R.id.t_title);
        ImageView backBtn=findViewById(R.id.backBtn);
        LinearLayout verification_idcard=findViewById(R.id.verification_idcard);
        LinearLayout verification_code=findViewById(R.id.verification_code);
        if (phone.equals("暂未绑定手机号")) {
            verification_code.setVisibility(View.GONE);
        }else {
            verification_code.setVisibility(View.VISIBLE);
        }
        t_title.setText("修改绑定手机");
        backBtn.setOnClickListener(this);
        verification_idcard.setOnClickListener(this);
        verification_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.verification_idcard:
                intent = new Intent(context, IdCardVerificationActivity.class);
                intent.putExtra("tag", "phone");
                ActivityCollector.getInstance().pushOneActivity(UpdatePhoneActivity.this);
                startActivity(intent);
                break;
            case R.id.verification_code:
                // The placeholder is checked again here even though the row is hidden in that
                // case; the user then gets a toast instead of PhoneVerificationActivity.
                if (phone.equals("暂未绑定手机号")) {
                    PublicUtil.showToast(context,"请尝试其他方式");
                }else {
                    intent = new Intent(context, PhoneVerificationActivity.class);
                    ActivityCollector.getInstance().pushOneActivity(UpdatePhoneActivity.this);
                    startActivity(intent);
                }
                break;
        }
    }
}
