package com.wk.zsplat.big_portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Base of the app's Robolectric tests: the stand-in server runs in-process and the app's URLs point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** POSTs a JSON body to the stand-in server (the path of a URL the app names) and returns the reply. */
    protected static String post(String appUrl, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PublicUtil.host(appUrl)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("utf-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toString("utf-8");
        }
    }

    /** Stores a logged-in user as phone login does: the profile getPerInfo.do gives, and the chosen company. */
    protected static void login(String userId, String orgNo, String orgName) throws Exception {
        String profile = post("http://portal.example:5002/zs_mobile3/Web/DefectManager/getPerInfo.do",
                "{\"userId\":\"" + userId + "\",\"orgNo\":\"" + orgNo + "\"}");
        app().getSharedPreferences(PublicUtil.SPNAME, Context.MODE_PRIVATE).edit()
                .putString(PublicUtil.LOGIN, profile).putString("SignOut", "1").putString("version", "2.0")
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
