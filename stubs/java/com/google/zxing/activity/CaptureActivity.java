// Stand-in for the zxing QR-scanner module (not served by any registry). There is no camera here: the code is
// typed into a text field and the button returns it as the scan result (result code 161, extra
// "qr_scan_result") and closes.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private static final int RESULT_SCANNED = 161;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        final EditText code = new EditText(this);
        code.setHint("输入二维码内容");
        code.setSingleLine(true);
        root.addView(code);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("qr_scan_result", code.getText().toString());
                setResult(RESULT_SCANNED, result);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
