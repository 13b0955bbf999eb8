package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.PublicUtil;

/**
 * 帮助与反馈: a few help lines and a feedback field.
 */
public class HelpActivity extends Activity implements View.OnClickListener {
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        TextView t_title = findViewById(R.id.t_title);
        ImageView backBtn = findViewById(R.id.backBtn);
        TextView tv_submit = findViewById(R.id.tv_submit);
        et_feedback = findViewById(R.id.et_feedback);
        t_title.setText("帮助与反馈");
        backBtn.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_submit:
                et_feedback.setText("");
                PublicUtil.showToast(this, "感谢您的反馈");
                break;
        }
    }
}
