package com.wk.zsplat.big_portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wk.zsplat.big_portal.activity.MainActivity;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Base of the app's Robolectric tests: the stand-in server runs in-process and the app's URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MC = "http://portal.example:5003/MobilePortal/u-route/MobileController/";
    protected String server;

    @Before
    public void startServer() {
        server = PortalServer.start();
        PortalServer.reset();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (background HTTP threads post their results to it). */
    protected static void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts cls (set up to resumed) with the given intent (null: a plain one). */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(app(), cls)).setup().get();
    }

    /** The shell as login leaves it: user stored, MainActivity started with "tagVersion". */
    protected static ActivityController<MainActivity> shellController(String userId, String orgNo) throws Exception {
        login(userId, orgNo, "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("tagVersion", "1")).setup();
        idle();
        return c;
    }

    protected static MainActivity shell(String userId, String orgNo) throws Exception {
        return shellController(userId, orgNo).get();
    }

    /**
     * Clicks as a user would. The screens whose clicks xUtils binds (@Event) drop a click that comes within 300 ms
     * of the last one, so this waits that out first; then it runs what the click posted.
     */
    protected static void click(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
        idle();
    }

    protected static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    /** Sets a NumberPicker as a user scroll does (value and listener). */
    protected static void pick(NumberPicker p, int value) {
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    /** Lays the view out again now (as the next frame would). */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The text of a TextView. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page a WebView loaded last. */
    protected static String url(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The app's SharedPreferences file. */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(PublicUtil.SPNAME, Context.MODE_PRIVATE);
    }

    /** A stored string of the app's SharedPreferences, or null. */
    protected static String sp(String key) {
        return prefs().getString(key, null);
    }

    /** POSTs a JSON body to the stand-in server (the path of a URL the app names) and returns the reply. */
    protected static String post(String appUrl, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PublicUtil.host(appUrl)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("utf-8"));
        }
        return body(c.getInputStream());
    }

    /** GETs a URL the app names (its path and query) from the stand-in server and returns the reply. */
    protected static String get(String appUrl) throws Exception {
        return body(new URL(PublicUtil.host(appUrl)).openStream());
    }

    private static String body(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toString("utf-8");
        }
    }

    /** POSTs a JSON body to a MobileController endpoint and returns the reply. */
    protected static JSONObject ask(String endpoint, String json) throws Exception {
        return new JSONObject(post(MC + endpoint, json));
    }

    /** Stores a logged-in user as phone login does: the profile getPerInfo.do gives, and the chosen company. */
    protected static void login(String userId, String orgNo, String orgName) throws Exception {
        String profile = post("http://portal.example:5002/zs_mobile3/Web/DefectManager/getPerInfo.do",
                "{\"userId\":\"" + userId + "\",\"orgNo\":\"" + orgNo + "\"}");
        prefs().edit().putString(PublicUtil.LOGIN, profile).putString("SignOut", "1").putString("version", "2.0")
                .putString("orgNo", orgNo).putString("orgName", orgName).putString("whatLogin", "phoneLogin").commit();
    }

    /** Every shown text under a view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
