/*
 * Shows the details of one plant record. onCreate makes the screen full screen, registers it with
 * ActivityCollector and injects the annotated views through xUtils. It then sets the title bar and
 * sends a GET request keyed by the "plantInfoId" intent extra. The success callback copies four
 * JSON string fields into the detail text views on the UI thread. The back button closes the
 * screen without a transition.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电厂信息详情
 */
@ContentView(R.layout.activity_jbxx_detail)
public class JBXXDetailActivity extends Activity {
    private CommonFields commonFields;
    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    //电厂名称
    @ViewInject(R.id.detail_1)
    private TextView detail_1;
    //管理属性
    @ViewInject(R.id.detail_2)
    private TextView detail_2;
    //机组类型
    @ViewInject(R.id.detail_3)
    private TextView detail_3;
    //电厂地址
    @ViewInject(R.id.detail_4)
    private TextView detail_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        ActivityCollector.getInstance().pushOneActivity(this);
        // Injection must happen before initUI and initData, because both touch the @ViewInject
        // fields, which stay null until inject fills them.
        x.view().inject(this);

        initUI();
        initData();
    }

    private void initData() {
        //请求数据
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The id comes straight from the launching intent; if the extra is absent, getStringExtra
        // returns null and that is what gets put.
        requestParams.put("plantInfoId", getIntent().getStringExtra("plantInfoId"));
        asyncHttpClient.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/baseInfo/plantInfo.do"), requestParams, new HttpResponseHandler(this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                // setText must run on the main thread, so the field updates are posted there
                // rather than run in the callback's own context.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getString throws when a key is missing, so the copy stops at the first
                        // missing key. For example, if "plantTypeName" is absent, detail_1 and
                        // detail_2 are filled while detail_3 and detail_4 keep their layout text.
                        try {
                            detail_1.setText(jsonObject.getString("allName"));
                            detail_2.setText(jsonObject.getString("plantPropertyName"));
                            detail_3.setText(jsonObject.getString("plantTypeName"));
                            detail_4.setText(jsonObject.getString("address"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void error(JSONObject jsonObject) {

            }
        });
    }

    private void initUI() {
        title_left_img.setVisibility(View.VISIBLE);
        title_middle_title.setText("基本信息");
    }


    @Event(value = R.id.backBtn, type = View.OnClickListener.class)
    private void backBtn(View view) {
        finish();
        // Called right after finish, passing 0 for both animations suppresses the exit transition.
        overridePendingTransition(0, 0);
    }
}
