/*
 * Help screen with a fixed title. Its only action is back, which finishes it.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;

/**
 * 帮助中心: a few help lines.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        TextView t_title = findViewById(R.id.t_title);
        ImageView backBtn = findViewById(R.id.backBtn);
        t_title.setText("帮助中心");
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that has this listener.
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }
}
