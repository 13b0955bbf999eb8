// Stand-in for the DCloud runtime (not served by any registry).
// Here the runtime is small: startWebApp opens a page in a WebView the host Activity gives it and keeps it as an
// IWebview (listed by obtainAllIWebview until closeWebApp). Page JavaScript reaches the app's plug-ins through
// callFeature, which is also bound in the page as window.dcloudBridge.exec(feature, action, argsJsonText) and,
// once a page has finished loading, as plus.bridge.execSync(feature, action, argsArray) (then "plusready" fires).
// Plug-ins are registered by feature name in the app's assets file dcloud_features.properties, one line each:
//   FeatureName=fully.qualified.ClassName
// A StandardFeature plug-in is called by reflection on its public method named after the action, taking
// (IWebview, JSONArray) and returning a String (or void); an IFeature plug-in through execute(webview, action,
// String[]). Each opened web app makes its own plug-in instances, created and init'ed on first call.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SDK {

    public static final String FEATURES_FILE = "dcloud_features.properties";
    public static final String JS_BRIDGE_NAME = "dcloudBridge";

    private static final String TAG = "DCloudSDK";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.plus&&window.plus.bridge){return;}"
            + "var b=window." + JS_BRIDGE_NAME + ";"
            + "window.plus=window.plus||{};"
            + "window.plus.bridge={execSync:function(f,a,args){"
            + "var r=b.exec(f,a,JSON.stringify(args||[]));"
            + "if(r==null){return r;}"
            + "try{return eval('('+r+')');}catch(e){return r;}}};"
            + "document.dispatchEvent(new Event('plusready'));"
            + "})();";

    private static final List<IWebview> webviews = new CopyOnWriteArrayList<>();

    public static ArrayList<IWebview> obtainAllIWebview() {
        return new ArrayList<>(webviews);
    }

    /** Opens url in webView for the host activity and returns it as an IWebview (listed until closeWebApp). */
    public static IWebview startWebApp(Activity activity, WebView webView, String url) {
        final WebApp app = new WebApp(activity, webView, url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(app), JS_BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                app.url = pageUrl;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                view.evaluateJavascript(BRIDGE_JS, null);
            }
        });
        webviews.add(app);
        webView.loadUrl(url);
        return app;
    }

    /** Drops the web app from obtainAllIWebview and disposes its IFeature plug-ins. */
    public static void closeWebApp(IWebview webview) {
        if (webviews.remove(webview)) {
            ((WebApp) webview).dispose();
        }
    }

    /**
     * Calls action of the plug-in registered as feature, for a web app opened by startWebApp. Returns the
     * plug-in's result text, or null for a void action or an unknown feature or action. A plug-in's own
     * exception is thrown on as a RuntimeException.
     */
    public static String callFeature(IWebview webview, String feature, String action, JSONArray args) {
        if (!(webview instanceof WebApp)) {
            throw new IllegalArgumentException("not a web app opened by startWebApp: " + webview);
        }
        Object plugin = ((WebApp) webview).plugin(feature);
        if (plugin == null) {
            Log.w(TAG, "no plug-in registered as " + feature);
            return null;
        }
        if (args == null) {
            args = new JSONArray();
        }
        if (plugin instanceof IFeature) {
            String[] strings = new String[args.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = args.isNull(i) ? null : args.optString(i);
            }
            return ((IFeature) plugin).execute(webview, action, strings);
        }
        Method method;
        try {
            method = plugin.getClass().getMethod(action, IWebview.class, JSONArray.class);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, feature + " has no action " + action);
            return null;
        }
        try {
            Object result = method.invoke(plugin, webview, args);
            return result == null ? null : result.toString();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Bound in each page as window.dcloudBridge. */
    public static final class JsBridge {

        private final WebApp app;

        JsBridge(WebApp app) {
            this.app = app;
        }

        @JavascriptInterface
        public String exec(String feature, String action, String argsJson) {
            try {
                return callFeature(app, feature, action, new JSONArray(argsJson == null ? "[]" : argsJson));
            } catch (JSONException | RuntimeException e) {
                Log.w(TAG, "call " + feature + "." + action + " failed", e);
                return null;
            }
        }
    }

    private static final class WebApp implements IWebview {

        private final Activity activity;
        private final WebView webView;
        private final String startUrl;
        private final AbsMgr mgr;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<String, Object> plugins = new HashMap<>();
        private Properties registry;
        volatile String url;

        WebApp(Activity activity, WebView webView, String url) {
            this.activity = activity;
            this.webView = webView;
            this.startUrl = url;
            this.url = url;
            this.mgr = new AbsMgr(activity);
        }

        @Override
        public String getOriginalUrl() {
            return url;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void evalJS(String js) {
            final String code = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(code, null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                main.post(run);
            }
        }

        synchronized Object plugin(String feature) {
            Object plugin = plugins.get(feature);
            if (plugin != null) {
                return plugin;
            }
            String className = registry().getProperty(feature);
            if (className == null) {
                return null;
            }
            try {
                plugin = Class.forName(className.trim()).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create plug-in " + feature + " = " + className, e);
            }
            if (plugin instanceof IFeature) {
                ((IFeature) plugin).init(mgr, feature);
            } else if (plugin instanceof StandardFeature) {
                ((StandardFeature) plugin).init(mgr, feature);
            }
            plugins.put(feature, plugin);
            return plugin;
        }

        private Properties registry() {
            if (registry == null) {
                registry = new Properties();
                try (InputStream in = activity.getAssets().open(FEATURES_FILE)) {
                    registry.load(in);
                } catch (IOException e) {
                    Log.w(TAG, "no assets/" + FEATURES_FILE, e);
                }
            }
            return registry;
        }

        synchronized void dispose() {
            for (Object plugin : plugins.values()) {
                if (plugin instanceof IFeature) {
                    ((IFeature) plugin).dispose(startUrl);
                }
            }
            plugins.clear();
        }
    }
}
