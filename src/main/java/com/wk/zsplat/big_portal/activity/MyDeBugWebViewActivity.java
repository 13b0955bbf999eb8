/*
 * Shows the page named by the "url" extra in a WebView, with the "name" extra as the title.
 * onCreate sets full screen, requests no title bar, injects the views, then calls getBundle.
 * getBundle sets the title, applies the WebView settings and only then loads the URL, so the page
 * loads with those settings in effect. The WebViewClient keeps every navigation inside this view.
 * On a load error it shows a dialog, hides the view and sets isError, which stops onPageFinished
 * from showing the view again.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.NetWorkUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_webview)
public class MyDeBugWebViewActivity extends Activity {


	private CommonFields commonFields;
	@ViewInject(R.id.backBtn)
    private ImageView title_left_img;
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    /**
     * Set to true only in onReceivedError, and nothing in this class sets it back. After one
     * error, later page finishes leave the view hidden.
     */
    private boolean isError=false;

    @ViewInject(R.id.wv_mydebug)
    private WebView wv_mydebug;
    
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        // A window feature must be requested before the content view is set, and xUtils sets it in
        // inject, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCollector.getInstance().pushOneActivity(this);
        x.view().inject(this);
        getBundle();//取得bundle的数据
    }

    private void getBundle() {
    	// Reads the "name" and "url" extras that MyDeBugActivity puts on the launching Intent.
    	Bundle bundle =getIntent().getExtras();
    	String name = bundle.getString("name");
    	
    	initUI(name);
	    String url =bundle.getString("url");
	    Log.e("TAG", url+"1212");
	    // Settings are applied before loadUrl so the first load already uses them.
	    setWebView();
	    loadWebView(url);
    }

    @Event(value = R.id.backBtn,type = View.OnClickListener.class)
    private void backBtn(View view){
		this.finish();
		overridePendingTransition(0, 0);
    }

    private void initUI(String name) {
        title_middle_title.setText(name);

        title_left_img.setVisibility(View.VISIBLE);
    }


    /**
     * 加载WebView
     * @param url 地址
     */
    private  void loadWebView(String url){
    	wv_mydebug.loadUrl(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void setWebView() {
        //声明WebSettings子类
        WebSettings webSettings = wv_mydebug.getSettings();
        //支持javascript  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);    
        webSettings.setPluginState(WebSettings.PluginState.ON);    
        webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);
       
        webSettings.setSupportZoom(true);  
        webSettings.setBuiltInZoomControls(true);  
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存  
        
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Replaces the cache-first mode set above according to connectivity: LOAD_DEFAULT when a
        // network is available, cache first when it is not.
        if (NetWorkUtil.isNetworkAvailable(this)) { 
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);   
        } else { 
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);   
        } 
         webSettings.setDomStorageEnabled(true);
         webSettings.setDatabaseEnabled(true);          
         webSettings.setAppCacheEnabled(true);  
         // The application cache is stored in this fixed directory on external storage.
         String appCacheDir = "/sdcard/SHMobileAndroid/";
         webSettings.setAppCachePath(appCacheDir);
         wv_mydebug.setBackgroundColor(getResources().getColor(R.color.white));
         wv_mydebug.setHorizontalScrollBarEnabled(false);
         wv_mydebug.setVerticalScrollBarEnabled(false);

        // 设置Web视图   

        wv_mydebug.setWebViewClient(new WebViewClient() {
            @Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	// A finished load shows the view only if no error has been flagged.
            	if (!isError) {
            		wv_mydebug.setVisibility(View.VISIBLE);
				}
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clears the WebView's child views after a failed load.
                wv_mydebug.removeAllViews();//移除掉加载失败页面
				AlertDialog.Builder builder = new AlertDialog.Builder(MyDeBugWebViewActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("提示")
				.setIcon(android.R.drawable.btn_star_big_on)
				.setMessage("加载失败，可能网络不好，请重新加载!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// The button needs no action because clicking an AlertDialog button dismisses
					// the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				// The flag and the INVISIBLE state together keep the failed page hidden, including
				// when onPageFinished fires afterwards.
				isError=true;
				wv_mydebug.setVisibility(View.INVISIBLE);
			}
        }); 
	}

    
}
