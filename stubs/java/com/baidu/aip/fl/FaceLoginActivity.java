// Stand-in for the Baidu face-login sample (not served by any registry). Face login cannot be done here: the
// screen says so and its button goes back. It signs nobody in.
package com.baidu.aip.fl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class FaceLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = "本设备不支持人脸登录，请使用其他方式登录。";
        Screen.show(this, "人脸登录", text, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
