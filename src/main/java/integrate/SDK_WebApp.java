/*
 * Shows the DCloud web app in a full-screen WebView, with the module title stored under "appTitle"
 * added to the page URL as a query parameter. The handle that startWebApp returns is kept so that
 * onDestroy can close the web app before the WebView is destroyed.
 */
package integrate;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Hosts the web app (DCloud runtime) for the module saved as "appTitle"; the page's plug-ins read
 * the rest of what they need from SharedPreferences.
 */
public class SDK_WebApp extends Activity {
    private WebView webView;
    private IWebview iWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this, PublicUtil.SPNAME);
        String appTitle = (String) sharedPreferencesHelper.getSharedPreference("appTitle", "");
        String url = PublicUtil.host("http://portal.example:5003/MobilePortal/app/index.html");
        try {
            // Encoding the title stops spaces, "&" or non-ASCII characters from breaking the
            // query; every Java runtime supports UTF-8, so the catch is not expected to run.
            url += "?appTitle=" + URLEncoder.encode(appTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        iWebview = SDK.startWebApp(this, webView, url);
    }

    @Override
    protected void onDestroy() {
        // The web app is closed through its handle first, while the WebView it was started in
        // still exists.
        SDK.closeWebApp(iWebview);
        webView.destroy();
        super.onDestroy();
    }
}
