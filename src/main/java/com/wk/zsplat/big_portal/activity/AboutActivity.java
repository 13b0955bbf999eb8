/*
 * Shows the About screen, with a fixed title and the app's version name, and closes it on back.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.PublicUtil;

/**
 * 关于我们: app name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Sets a white status bar to match the screen.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        TextView t_title = findViewById(R.id.t_title);
        ImageView backBtn = findViewById(R.id.backBtn);
        TextView tv_version = findViewById(R.id.tv_version);
        t_title.setText("关于我们");
        // The version name comes from PublicUtil and is not stored here.
        tv_version.setText("版本号 " + PublicUtil.getLocalVersionName(this));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen.
                finish();
            }
        });
    }
}
