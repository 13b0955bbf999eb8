// Stand-in for the Baidu face-login sample (not served by any registry). The liveness check cannot be done
// here: the screen says so and its button closes it.
package com.baidu.aip.fl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class FaceLivenessExpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Screen.show(this, "活体检测", "本设备不支持活体检测。", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
