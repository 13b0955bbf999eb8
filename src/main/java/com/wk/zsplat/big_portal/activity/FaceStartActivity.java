/*
 * Start screen for face entry. Back closes it. The start button opens IdCardVerificationActivity
 * with the extra tag = face and keeps this screen registered in ActivityCollector.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;

/**
 * Shown when no face is registered yet: "开始录入" starts the ID-card check of the face chain.
 */
public class FaceStartActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_start);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        TextView t_title = findViewById(R.id.t_title);
        ImageView backBtn = findViewById(R.id.backBtn);
        TextView face_start = findViewById(R.id.face_start);
        t_title.setText("人脸录入");
        backBtn.setOnClickListener(this);
        face_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the view id decides what happens.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.face_start:
                Intent intent = new Intent(this, IdCardVerificationActivity.class);
                // This extra is the only data handed to the ID-card check.
                intent.putExtra("tag", "face");
                // The activity is pushed before the next screen starts and is not finished here,
                // so it stays on the back stack.
                ActivityCollector.getInstance().pushOneActivity(this);
                startActivity(intent);
                break;
        }
    }
}
