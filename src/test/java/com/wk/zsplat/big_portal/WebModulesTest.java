/*
 * Opens SDK_WebApp activities through Robolectric and talks to their web views the way page
 * JavaScript would, through SDK.callFeature. It then checks the literal each call returns, the
 * intents the activity starts and the JavaScript evaluated back into the pages. Test data comes
 * from preferences committed before a web app opens and from portal requests made through the
 * inherited helpers. SDK returns the open web views as a list: lastWebApp reads its tail, so calls
 * go to the most recently opened app. closeWebApps closes every entry after each test. The video
 * tests share the static training field between openModuleAndTrainingPages and playVideo.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.baidu.aip.fl.DetectLoginActivity;
import com.wk.zsplat.big_portal.activity.AboutActivity;
import com.wk.zsplat.big_portal.activity.BinDingActivity;
import com.wk.zsplat.big_portal.activity.HelpActivity;
import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.activity.MyDeBugActivity;
import com.wk.zsplat.big_portal.activity.MyDeBugWebViewActivity;
import com.wk.zsplat.big_portal.activity.VideoActivity;
import com.wk.zsplat.big_portal.utils.HttpUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.web_unit.Helper;

import integrate.SDK_WebApp;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Web modules: the web-app host and its JS plug-ins, the JS-called jumps, training video, data-debug pages. */
public class WebModulesTest extends AppTest {
    /**
     * Base address of the portal's web-app pages; tests pass it through PublicUtil.host before
     * comparing or loading a URL.
     */
    private static final String APP = "http://portal.example:5003/MobilePortal/app/";

    @After
    public void closeWebApps() {
        // Runs after every test, so the web-app count checked in
        // webAppShowsTheStoredModuleAndIsListedWhileOpen does not include apps left open by an
        // earlier test.
        for (IWebview w : SDK.obtainAllIWebview()) {
            SDK.closeWebApp(w);
        }
    }

    private static SDK_WebApp openWebApp() {
        return Robolectric.buildActivity(SDK_WebApp.class).setup().get();
    }

    private static WebView webViewOf(Activity a) {
        // Throws ClassCastException unless the first child of the content frame is a WebView.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static IWebview lastWebApp() {
        List<IWebview> all = SDK.obtainAllIWebview();
        // Throws IndexOutOfBoundsException when no web app is open, so callers must open one
        // first.
        return all.get(all.size() - 1);
    }

    /** What page JS gets from plus.bridge.execSync(feature, action, []): the JS literal, as a Java value. */
    private static Object call(String feature, String action, Object... args) throws Exception {
        // Arguments go as a JSON array, as execSync passes them. The reply is a JS literal, and
        // wrapping it as [r] lets JSONArray parse it into a String, number, object or array; for
        // example the reply "3.50K" with quotes becomes the Java String 3.50K. A null reply stays
        // null.
        String r = SDK.callFeature(lastWebApp(), feature, action, new JSONArray(args));
        return r == null ? null : new JSONArray("[" + r + "]").get(0);
    }

    private static JSONObject decoded(Object base64) throws Exception {
        // The argument must be a String holding Base64 whose UTF-8 text is a JSON object,
        // otherwise this throws.
        return new JSONObject(new String(Base64.getDecoder().decode((String) base64), "utf-8"));
    }

    @Test
    public void webAppShowsTheStoredModuleAndIsListedWhileOpen() throws Exception {
        prefs().edit().putString("appTitle", "帮助中心").commit();
        ActivityController<SDK_WebApp> c = Robolectric.buildActivity(SDK_WebApp.class).setup();
        String url = shadowOf(webViewOf(c.get())).getLastLoadedUrl();
        // The loaded URL must start with the hosted index page and an appTitle query; the rest of
        // the query is not checked.
        assertTrue(url, url.startsWith(PublicUtil.host(APP + "index.html?appTitle=")));
        // The expected heading is looked up in the portal server's shell data by the stored title,
        // and the page fetched from the URL must show it.
        String title = PortalServer.data("shell").getAsJsonObject("moduleTitles").get("帮助中心").getAsString();
        assertTrue(get(url).contains("<h2 id=\"module\">" + title + "</h2>"));
        // Exactly one web app is listed while the activity lives, and its original URL is the one
        // that was loaded.
        assertEquals(1, SDK.obtainAllIWebview().size());
        assertEquals(url, lastWebApp().getOriginalUrl());
        // backNativePage finishes the activity; destroying it then removes it from SDK's list.
        call("WebAppService", "backNativePage");
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertTrue(SDK.obtainAllIWebview().isEmpty());
    }

    @Test
    public void jumpDataGivesTheOpenedMessageAndTheUser() throws Exception {
        login("1001", "1", "东岸发电公司");
        // The first waiting item for user 1001 in org 1 is stored as the opened message, together
        // with the module title the jump must report.
        JSONObject row = ask("inOrQueryWaitDealList", "{\"userId\":\"1001\",\"orgNo\":\"1\"}").getJSONObject("data")
                .getJSONArray("queryWaitDealInfo").getJSONObject(0);
        prefs().edit().putString("queryWaitDealInfoBean", row.toString()).putString("appTitle", "MSG_3").commit();
        openWebApp();
        JSONObject jump = decoded(call("WebAppService", "getJumpData"));
        assertEquals("MSG_3", jump.getString("moduleTitle"));
        JSONObject info = jump.getJSONObject("infoDic");
        // Each listed field of the stored row must reach infoDic unchanged.
        for (String k : new String[]{"ARRIVETIME", "DESCRIPTION", "NODE_SHT", "PERSON", "PK_NO", "TODONO", "TYP",
                "TYPNAM", "USER_ID"}) {
            assertEquals(k, row.getString(k), info.getString(k));
        }
        // userDic copies these fields from the stored login profile; type is "1" for org 1, and
        // qrCode is absent when no code is stored.
        JSONObject profile = new JSONObject(sp(PublicUtil.LOGIN));
        JSONObject user = jump.getJSONObject("userDic");
        for (String k : new String[]{"userId", "orgNo", "orgName", "usrNam", "position"}) {
            assertEquals(k, profile.getString(k), user.getString(k));
        }
        assertEquals("1", user.getString("type"));
        assertFalse(user.has("qrCode"));
    }

    @Test
    public void jumpDataRules() throws Exception {
        openWebApp();
        // Before any login or message is stored, getJumpData answers an empty string instead of
        // encoded JSON.
        assertEquals("", call("WebAppService", "getJumpData"));
        // a violation notice gives its number as wzglNo
        login("1002", "1", "东岸发电公司");
        JSONObject row = ask("inOrQueryWaitDealList", "{\"userId\":\"1002\",\"orgNo\":\"1\",\"typ\":\"WZFB\"}")
                .getJSONObject("data").getJSONArray("queryWaitDealInfo").getJSONObject(0);
        prefs().edit().putString("queryWaitDealInfoBean", row.toString()).putString("appTitle", "DWZXXXQ").commit();
        JSONObject jump = decoded(call("WebAppService", "getJumpData"));
        // infoDic holds only wzglNo, written as a number, so a row with PK_NO 12 must give exactly
        // {"wzglNo":12}.
        assertEquals("{\"wzglNo\":" + row.getInt("PK_NO") + "}", jump.getJSONObject("infoDic").toString());
        // a scanned code's module (1-4) gets the code; company 2 is type "0"
        login("1001", "2", "西川热电公司");
        // The portal's QR-code service maps the scanned code to a module title, which is stored as
        // appTitle next to the code.
        String module = new JSONObject(post("http://portal.example:5002/zs_mobile4/app/QRCode/choseInfo",
                "{\"params\":{\"perParams\":{\"qrCode\":\"ZS-EQ-0002\"}}}")).getJSONObject("DATA").getString("msg");
        prefs().edit().putString("qrCode", "ZS-EQ-0002").putString("appTitle", module).commit();
        jump = decoded(call("WebAppService", "getJumpData"));
        // A scanned code produces no infoDic at all.
        assertFalse(jump.has("infoDic"));
        assertEquals("ZS-EQ-0002", jump.getJSONObject("userDic").getString("qrCode"));
        assertEquals("0", jump.getJSONObject("userDic").getString("type"));
    }

    @Test
    public void intentGoGivesTheStoredModule() throws Exception {
        prefs().edit().putString("appTitle", "SSFH").commit();
        openWebApp();
        // getIntent encodes only the stored module title.
        assertEquals("{\"appTitle\":\"SSFH\"}", decoded(call("IntentGo", "getIntent")).toString());
    }

    @Test
    public void webViewModeAnswersTestOnly() throws Exception {
        openWebApp();
        // Only the test action has an answer; any other action returns null, which call passes
        // through unchanged.
        assertEquals("xxxxxxxxxx", call("WebViewMode", "test"));
        assertNull(call("WebViewMode", "other"));
    }

    @Test
    public void helperJumpsOpenWhatEachNames() throws Exception {
        SDK_WebApp a = openWebApp();
        call("WebAppService", "jump", "pushLoginAndBindingPage");
        assertEquals(BinDingActivity.class.getName(), started(a).getComponent().getClassName());
        Helper helper = new Helper();
        // Each pair is a jump name and the activity class it must start.
        String[][] jumps = {{"MJ", DetectLoginActivity.class.getName()},
                {"pushLoginAndBindingPage", BinDingActivity.class.getName()},
                {"pushHelpAndFBPage", HelpActivity.class.getName()},
                {"pushAboutWePage", AboutActivity.class.getName()}};
        // The started intent is read right after each jump; the jump name is the assertion
        // message.
        for (String[] j : jumps) {
            helper.jump(a, j[0]);
            assertEquals(j[0], j[1], started(a).getComponent().getClassName());
        }
        // logOut must remove the SignOut key, restart from LinkPageActivity and finish the current
        // activity.
        prefs().edit().putString("SignOut", "1").commit();
        helper.jump(a, "logOut");
        assertEquals(LinkPageActivity.class.getName(), started(a).getComponent().getClassName());
        assertFalse(prefs().contains("SignOut"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void helperClearCacheEmptiesTheCacheItsSizeTextShows() throws Exception {
        SDK_WebApp a = openWebApp();
        File dir = new File(a.getCacheDir(), "web");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "page.bin"))) {
            // 3 * 1024 + 512 = 3584 bytes is 3.5 KiB, shown as 3.50K with two decimals; after
            // clearCache the web directory itself is gone and the size reads 0K.
            out.write(new byte[3 * 1024 + 512]);
        }
        assertEquals("3.50K", call("WebAppService", "getCache"));
        call("WebAppService", "jump", "clearCache");
        assertFalse(dir.exists());
        assertEquals("0K", call("WebAppService", "getCache"));
    }

    /** A web app on its module page and one that went on to a course's training page. */
    private static WebView[] openModuleAndTrainingPages() {
        // Both web apps read the same PXJH title; the second then loads the training page.
        prefs().edit().putString("appTitle", "PXJH").commit();
        WebView module = webViewOf(openWebApp());
        // Kept in a static field so that playVideo can read the intent this activity starts.
        training = openWebApp();
        WebView page = webViewOf(training);
        String url = PublicUtil.host(APP + "train_info.html?name=safety");
        page.loadUrl(url);
        // Robolectric's WebView does not call its client on loadUrl, so onPageStarted is fired by
        // hand to let the app see the navigation.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        return new WebView[]{module, page};
    }

    /**
     * Reassigned by each call of openModuleAndTrainingPages and read by playVideo, so playVideo
     * must run after it.
     */
    private static SDK_WebApp training;

    /** The training page's play button: plus.bridge.execSync("WebAppService", "playVideo", [path, title]). */
    private ActivityController<VideoActivity> playVideo() throws Exception {
        // The page HTML, fetched from the last web app's URL, must hold the CalcStudyTime script
        // and a play call with the HTML-escaped video path, so the bridge call below does what the
        // page's button would do.
        String page = get(lastWebApp().getOriginalUrl());
        String path = server + "/MobilePortal/app/video/safety.mp4";
        assertTrue(page, page.contains("var CalcStudyTime=") && page.contains("\"playVideo\",[&quot;" + path));
        call("WebAppService", "playVideo", path, "六月安全规程培训");
        // The VideoActivity is built from the intent the training app started, so the player gets
        // the path and title only through that intent.
        return Robolectric.buildActivity(VideoActivity.class, started(training)).setup();
    }

    @Test
    public void videoStartStopAndBackTimeTheTrainingPage() throws Exception {
        WebView[] pages = openModuleAndTrainingPages();
        ActivityController<VideoActivity> c = playVideo();
        JzvdStd player = c.get().findViewById(R.id.videoplayer);
        assertEquals(server + "/MobilePortal/app/video/safety.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("六月安全规程培训", player.titleTextView.getText().toString());
        // Timing is reported into the training page only: each start calls callbackStart, each
        // stop or back press calls callbackEnd(1), and the module page never receives any
        // JavaScript.
        assertEquals("CalcStudyTime.callbackStart()", shadowOf(pages[1]).getLastEvaluatedJavascript());
        c.pause().stop();
        assertEquals("CalcStudyTime.callbackEnd(1)", shadowOf(pages[1]).getLastEvaluatedJavascript());
        c.start();
        assertEquals("CalcStudyTime.callbackStart()", shadowOf(pages[1]).getLastEvaluatedJavascript());
        c.get().onBackPressed();
        assertEquals("CalcStudyTime.callbackEnd(1)", shadowOf(pages[1]).getLastEvaluatedJavascript());
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(pages[0]).getLastEvaluatedJavascript());
    }

    @Test
    public void videoShowDialogInterruptsTheTraining() throws Exception {
        WebView[] pages = openModuleAndTrainingPages();
        ActivityController<VideoActivity> c = playVideo();
        VideoActivity v = c.get();
        // showVideoDialog first cancels the timing with callbackClean and then shows an alert; its
        // positive button reports callbackEnd(2) and finishes the video.
        call("WebAppService", "showVideoDialog");
        idle();
        assertEquals("CalcStudyTime.callbackClean()", shadowOf(pages[1]).getLastEvaluatedJavascript());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已在其他设备上培训，计时中断。", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("CalcStudyTime.callbackEnd(2)", shadowOf(pages[1]).getLastEvaluatedJavascript());
        assertTrue(v.isFinishing());
        // Evaluating an empty script resets the last evaluated JavaScript to empty, so any further
        // callbackEnd during the lifecycle teardown would show up in the check below.
        pages[1].evaluateJavascript("", null);
        c.pause().stop().destroy();
        assertEquals("the end is reported once", "", shadowOf(pages[1]).getLastEvaluatedJavascript());
    }

    @Test
    public void utilitiesTakePlainDatesKeepRandomNumbersInRangeAndToastWithoutAThread() throws Exception {
        // One day is added to the input: changeDate appends a zero time after two spaces,
        // uploadDate gives the date alone, and mettingTimeFormat gives month and day in the 07月07日
        // form.
        assertEquals("2017-06-20  00:00:00", PublicUtil.changeDate("2017-06-19", 1));
        assertEquals("2017-06-20", PublicUtil.uploadDate("2017-06-19", 1));
        assertEquals("07月07日", PublicUtil.mettingTimeFormat("2017-07-06", 1));
        // Every value from getRandomNum(100, 102, 2) must fall in the closed range 100 to 102.
        for (int n : PublicUtil.getRandomNum(100, 102, 2)) {
            assertTrue("" + n, n >= 100 && n <= 102);
        }
        // The toast must appear, found by polling with until, and afterwards no live thread's
        // stack may mention HttpUtil.
        HttpUtil.showToast(HttpUtil.HTTP_PULL_FAIL, app());
        until(() -> HttpUtil.HTTP_PULL_FAIL.equals(ShadowToast.getTextOfLatestToast()));
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            assertFalse(Arrays.toString(stack).contains(HttpUtil.class.getName()));
        }
    }

    @Test
    public void debugListOpensEachPageWithItsNameAndUrl() throws Exception {
        MyDeBugActivity a = Robolectric.buildActivity(MyDeBugActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.debuglv);
        // The adapter is set only once the page list has loaded, so the test waits for it before
        // counting rows.
        until(() -> list.getAdapter() != null);
        // The portal's function list, posted directly, gives the expected names and links; its
        // data field is a JSON array encoded as a string.
        JSONArray pages = new JSONArray(new JSONObject(
                post("http://203.0.113.88:8080/WebPlat/Web/FunctionNews/functionNewsAndroid.do", "{}")).getString("data"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's name is read from a freshly built row view.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_diancname)).getText().toString());
        }
        assertEquals(pages.length(), names.size());
        assertEquals(pages.getJSONObject(1).getString("name"), names.get(1));
        // Clicking row 1 must start MyDeBugWebViewActivity, which then shows that row's name as
        // title and loads its link.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = started(a);
        assertEquals(MyDeBugWebViewActivity.class.getName(), open.getComponent().getClassName());
        MyDeBugWebViewActivity w = Robolectric.buildActivity(MyDeBugWebViewActivity.class, open).setup().get();
        assertEquals(names.get(1), ((TextView) w.findViewById(R.id.t_title)).getText().toString());
        String url = shadowOf((WebView) w.findViewById(R.id.wv_mydebug)).getLastLoadedUrl();
        assertEquals(pages.getJSONObject(1).getString("link"), url);
        assertTrue(get(url).contains(names.get(1)));
    }

    @Test
    public void debugPageThatFailsToLoadShowsTheFailureDialog() {
        Intent open = new Intent(app(), MyDeBugWebViewActivity.class).putExtra("name", "环保数据接口")
                .putExtra("url", PublicUtil.host("http://203.0.113.88:8080/WebPlat/Web/FunctionNews/page.do?id=2"));
        MyDeBugWebViewActivity w = Robolectric.buildActivity(MyDeBugWebViewActivity.class, open).setup().get();
        WebView wv = w.findViewById(R.id.wv_mydebug);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Robolectric loads no pages, so the client's error and finish callbacks are called
        // directly with the last loaded URL.
        client.onReceivedError(wv, WebViewClient.ERROR_CONNECT, "connection refused", shadowOf(wv).getLastLoadedUrl());
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("加载失败，可能网络不好，请重新加载!", shadowOf(d).getMessage().toString());
        // A page that finishes after the error must leave the web view INVISIBLE.
        client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, wv.getVisibility());
    }
}
