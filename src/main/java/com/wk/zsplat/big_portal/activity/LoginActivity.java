/*
 * Login screen whose show method opens a bottom action sheet. Its rows are handled by onClick:
 * phone login opens PhoneLoginAcivity and closes this screen. Every tap on a row dismisses the
 * sheet.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.wk.zsplat.big_portal.R;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

private  TextView tv_phone,tv_face,tv_cancel;
private Dialog dialog;
private View inflate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normallogin);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
    }

    /**
     *  展示选择登录方式的底部弹窗
     *
     * @param view 触发的控件
     */
    public void show(View view) {
        // Each call builds a new dialog and new views, and the fields then point at the newest
        // sheet.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate= LayoutInflater.from(this).inflate(R.layout.bottom_dialog,null);
        tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        tv_face = (TextView) inflate.findViewById(R.id.tv_face);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_phone.setOnClickListener(this);
        tv_face.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        dialog.setContentView(inflate);

        Window window = dialog.getWindow();

        // Bottom gravity places the sheet at the screen's lower edge.
        window.setGravity(Gravity.BOTTOM);
        // Writing the attributes back applies them to the window.
        window.setAttributes(window.getAttributes());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_face:
                Toast.makeText(this,"正在开发中...",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_phone:
                startActivity(new Intent(LoginActivity.this,PhoneLoginAcivity.class));
                // Finishing here means back from phone login does not return to this screen.
                finish();
                break;

        }
        // Runs for every row, and cancel has no case above, so cancel only closes the sheet.
        dialog.dismiss();
    }


}
