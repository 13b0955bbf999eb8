package com.wk.zsplat.big_portal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens. getInstance remembers the context it was last given;
 * setFullScreen acts on that context, so it is called right after getInstance(activity).
 */
public class CommonFields {
    private static CommonFields instance;
    private static final Map<String, String> URLS = new HashMap<>();

    static {
        URLS.put("URL_FDSW_graph", "http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/graphPage.do");
    }

    private Context context;

    private CommonFields() {
    }

    public static synchronized CommonFields getInstance(Context context) {
        if (instance == null) {
            instance = new CommonFields();
        }
        instance.context = context;
        return instance;
    }

    /**
     * No title bar and full screen; must run before setContentView.
     */
    public void setFullScreen() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True for null, "" and the text "null" (what org.json gives for a JSON null).
     */
    public boolean isNull(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }

    public String getURL(String key) {
        String url = URLS.get(key);
        return url == null ? null : PublicUtil.host(url);
    }
}
