/*
 * Plays a recorded video whose path and title arrive as intent extras, and reports study time to
 * each DCloud web view whose original URL contains train_info.html by running CalcStudyTime
 * JavaScript callbacks. Setting up playback sends a start, leaving the screen sends an end, and
 * returning after onStop sends a new start. StartState and EndState order these calls, so an end
 * already sent by back press or the dialog is not sent again in onStop. The static builder lets
 * showDialog, called without an instance, clear the timing and end the session with jsType 2.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.githang.statusbar.StatusBarCompat;
import com.tencent.smtt.sdk.WebChromeClient;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.X5WebView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {
    X5WebView webView;
    String filePath;
    private String jsType = "1";//jsType：1表示正常关闭
    private String TAG = "VideoActivity";
    /**
     * Becomes 1 after the first onStop, so only later onStart calls send a start; initJz sends the
     * first one.
     */
    private int StartState = 0;
    /**
     * 1 means an end callback was already sent, which suppresses the one in onStop.
     */
    private int EndState = 0;
    private String startTime;
    private String endTime;
    /**
     * Static and reassigned by each init, so showDialog shows the dialog of the most recently
     * created instance.
     */
    static AlertDialog.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_video);
        //状态栏颜色设为白色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        init();
    }


    private void initJz(String path, String fileName) {

        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        StartTime();
        jzvdStd.setUp(path, fileName, Jzvd.SCREEN_NORMAL);


    }

    public void init() {

        builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("已在其他设备上培训，计时中断。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "2" marks the end as interrupted, and setting EndState keeps onStop from
                        // sending a second end.
                        jsType = "2";
                        EndState = 1;
                        ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview();
                        for (int i = 0; i < iWebviews.size(); i++) {
                            if (iWebviews.get(i).getOriginalUrl().contains("train_info.html")) {
                                LogUtil.d("autoDebug", iWebviews.get(i).toString());

                                iWebviews.get(i).evalJS("javascript:CalcStudyTime.callbackEnd(" + jsType + ")");
                            }
                        }
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.create();

        Intent intent = getIntent();

        String path = intent.getStringExtra("path");
        String name = intent.getStringExtra("fileName");
        if (!TextUtils.isEmpty(path)) {
            LogUtil.d(TAG, "录像path:" + path);
            initJz(path, name);
        }
    }

    private void startPlay(String path) {

        webView.loadUrl(path);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 禁用越界滚动效果
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {
        // A true result means the player consumed the back press, for example to leave full
        // screen, so the activity stays and no end is sent.
        if (Jzvd.backPress()) {
            return;
        }
        EndTime();
        EndState = 1;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player while the activity is out of the foreground.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart: ");
        if (StartState == 1) {
            StartTime();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop: ");
        if (EndState == 0) {
            EndTime();
        }
        // Set after the check, so the first stop still sends an end while every later onStart
        // counts as a resume.
        StartState = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    private void StartTime() {
        // Scans every web view on each call; if none matches, nothing is sent.
        ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview();
        for (int i = 0; i < iWebviews.size(); i++) {
            if (iWebviews.get(i).getOriginalUrl().contains("train_info.html")) {
                LogUtil.d("autoDebug", iWebviews.get(i).toString());

                iWebviews.get(i).evalJS("javascript:CalcStudyTime.callbackStart()");
            }
        }
    }

    private void EndTime() {
        ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview();
        for (int i = 0; i < iWebviews.size(); i++) {
            if (iWebviews.get(i).getOriginalUrl().contains("train_info.html")) {
                LogUtil.d("autoDebug", iWebviews.get(i).toString());

                iWebviews.get(i).evalJS("javascript:CalcStudyTime.callbackEnd(" + jsType + ")");
            }
        }
    }

    public static void showDialog() {


        // Clears the page's timing before the dialog appears; the dialog's button then sends the
        // interrupted end.
        ArrayList<IWebview> iWebviews = SDK.obtainAllIWebview();
        for (int i = 0; i < iWebviews.size(); i++) {
            if (iWebviews.get(i).getOriginalUrl().contains("train_info.html")) {
                LogUtil.d("autoDebug", iWebviews.get(i).toString());

                iWebviews.get(i).evalJS("javascript:CalcStudyTime.callbackClean()");
            }
        }



        builder.show();


    }


}
