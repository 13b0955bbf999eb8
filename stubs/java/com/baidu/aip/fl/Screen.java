// Stand-in for the Baidu face-login sample (not served by any registry): the plain screen the stand-in
// activities show, a title, a line of text and one button.
package com.baidu.aip.fl;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Screen {

    static void show(Activity activity, String title, String text, String button, View.OnClickListener onClick) {
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                activity.getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setPadding(0, pad, 0, pad);
        root.addView(textView);
        Button buttonView = new Button(activity);
        buttonView.setText(button);
        buttonView.setOnClickListener(onClick);
        root.addView(buttonView);
        activity.setContentView(root);
    }

    private Screen() {
    }
}
