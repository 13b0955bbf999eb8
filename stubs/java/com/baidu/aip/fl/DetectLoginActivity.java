// Stand-in for the Baidu face-login sample (not served by any registry). The door-access entry: instead of a
// face check its button leads on to the app's Bluetooth door list (BuleToothActivity).
package com.baidu.aip.fl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DetectLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = "人脸识别在本设备不可用，可直接进入蓝牙开门。";
        Screen.show(this, "门禁", text, "蓝牙开门", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(DetectLoginActivity.this, "com.wk.zsplat.big_portal.activity.BuleToothActivity");
                startActivity(intent);
                finish();
            }
        });
    }
}
