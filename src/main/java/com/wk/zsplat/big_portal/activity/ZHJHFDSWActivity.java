/*
 * Shows one generating unit's environmental readings and a chart page for it, both driven by
 * intent extras. onCreate sets full screen, registers the activity with ActivityCollector and lets
 * xUtils inject the layout and annotated views, which initUI then reads. initUI fills the text
 * views from the hbjcData JSON and other extras. It then creates a WebView in code and loads a
 * chart URL built from plantInfoId and the unit_id found in that JSON.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.NetWorkUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 综合监控 机组环保数据
 */
@ContentView(R.layout.activity_zhjh_fdsw)
public class ZHJHFDSWActivity extends Activity {

    @ViewInject(R.id.t_title)
    private TextView title_middle_title; //标题文字

    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;

    /**
     * Stays empty when hbjcData lacks unit_id or fails to parse, so the chart URL then carries an
     * empty unitInfoId.
     */
    private String unitInfoId = ""; //机组ID

    @ViewInject(R.id.nox)
    private TextView nox;
    @ViewInject(R.id.so2)
    private TextView so2;
    @ViewInject(R.id.yc)
    private TextView yc;

    @ViewInject(R.id.noxNum)
    private TextView noxNum;
    @ViewInject(R.id.so2Num)
    private TextView so2Num;
    @ViewInject(R.id.ycNum)
    private TextView ycNum;

    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.one)
    private TextView one;
    @ViewInject(R.id.two)
    private TextView two;

    @ViewInject(R.id.webViewLinearLayout)
    private LinearLayout webViewLinearLayout; //webviewLinearlayout

    private WebView main_webview;        //webview控件

    private CommonFields commonFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields=CommonFields.getInstance(ZHJHFDSWActivity.this);
        commonFields.setFullScreen();
        // Registering lets ActivityCollector.finishAllActivity close this screen along with the
        // others.
        ActivityCollector.getInstance().pushOneActivity(this);
        // Sets the content view, fills every @ViewInject field and wires the @Event back handler;
        // before this the fields are null.
        x.view().inject(this);
        initUI();

    }

    private void initUI()
    {
        title_middle_title.setText(getIntent().getStringExtra("name"));
        title_left_img.setVisibility(View.VISIBLE);
        // Shows only the first 10 characters of the string GetDateStr returns for offset 0.
        content.setText(PublicUtil.GetDateStr(0).substring(0,10));
        try {
            // getString throws on the first missing key, so every field after it, including one,
            // two and unitInfoId, is left unset.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("hbjcData"));
            nox.setText("" + jsonObject.getString("unit_nox"));
            so2.setText("" + jsonObject.getString("unit_so2"));
            yc.setText("" + jsonObject.getString("unit_yc"));

            noxNum.setText("" + jsonObject.getString("unit_nox_num"));
            so2Num.setText("" + jsonObject.getString("unit_so2_num"));
            ycNum.setText("" + jsonObject.getString("unit_yc_num"));

            one.setText(getIntent().getStringExtra("ssfhNumber"));
            two.setText(getIntent().getStringExtra("fhvNumber"));

            unitInfoId = jsonObject.getString("unit_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );


        // Built with the application context and added in code so that it fills the container.
        main_webview = new WebView(getApplicationContext());
        main_webview.setLayoutParams(layoutParams);
        webViewLinearLayout.addView(main_webview);
        //配置webviews
        initWebViewSettings();
        //加载网页
        main_webview.loadUrl(
                PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/baseChart/unitEnvironment.do?plantInfoId=") + getIntent().getStringExtra("plantInfoId")
                        + "&unitInfoId=" + unitInfoId
        );
        // Set after loadUrl. Loading each link in the same view and returning true keeps
        // navigation inside this WebView.
        main_webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //在webview跳转
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * webview加载网页参数
     */
    private void initWebViewSettings()
    {
        // 启用支持javascript
        WebSettings settings = main_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);              //缩放操作
        settings.setBuiltInZoomControls(true);      //支持缩放按钮出现
        settings.setDisplayZoomControls(false);     //不显示webview缩放按钮

        // This cache mode is replaced just below by the network check.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // 根据cache-control获取数据。
        if (NetWorkUtil.isNetworkAvailable(this))
        {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        } else
        {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启database storage API功能
        settings.setDatabaseEnabled(true);
        // 开启Application Cache功能
        settings.setAppCacheEnabled(true);
        // Fixed directory on external storage for the application cache.
        String cacheDirPath = "/sdcard/SHMobileAndroid/";
        settings.setAppCachePath(cacheDirPath);

        //背景色透明
        main_webview.setBackgroundColor(getResources().getColor(R.color.transparent));
        //水平滚动条显示和隐藏
        main_webview.setHorizontalScrollBarEnabled(false);

        //设置webview为隐藏水平和垂直滚动条
        main_webview.setVerticalScrollBarEnabled(false);
    }

    /**
     * 标题左边返回方法
     */
    @Event(value = {R.id.backBtn}, type = View.OnClickListener.class)
    private void title_left_ll(View view) {
        // Closes with no exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

}
