/*
 * Robolectric tests drive the home shell after a login made through the inherited helpers, and
 * compare what it shows with answers fetched directly from the local portal server through ask and
 * post. Each test builds the shell, waits with until for asynchronous loading, then clicks views
 * or dispatches touch events, and checks which activity starts next and which values were stored,
 * such as appTitle. Some tests change shared server data or the server address before the shell is
 * built, because the shell reads them while it starts. The static helpers pages, page and badge
 * find the tab fragments and the badge from the view and fragment structure, not from fields of
 * the activity.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.aip.fl.DetectLoginActivity;
import com.gongwen.marqueen.MarqueeView;
import com.google.zxing.activity.CaptureActivity;
import com.wk.zsplat.big_portal.activity.CoalConsumptionActivity;
import com.wk.zsplat.big_portal.activity.EnvironmentalActivity;
import com.wk.zsplat.big_portal.activity.FDSWActivity;
import com.wk.zsplat.big_portal.activity.IndexTHBActivity;
import com.wk.zsplat.big_portal.activity.InfoActivity;
import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.activity.LoginActivity;
import com.wk.zsplat.big_portal.activity.MainActivity;
import com.wk.zsplat.big_portal.activity.MapActivity;
import com.wk.zsplat.big_portal.activity.MyDeBugActivity;
import com.wk.zsplat.big_portal.activity.ProduceActivity;
import com.wk.zsplat.big_portal.activity.SSFHActivity;
import com.wk.zsplat.big_portal.activity.ZHJHActivity;
import com.wk.zsplat.big_portal.fragment.MainFragment;
import com.wk.zsplat.big_portal.fragment.MessageFragment;
import com.wk.zsplat.big_portal.fragment.MyFragment;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.youth.banner.Banner;

import integrate.SDK_WebApp;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The home shell: bottom tabs and badge, and the home page (tiles, banner, to-do marquee, QR scan, weather). */
public class HomeShellTest extends AppTest {
    /**
     * Collects every fragment attached to the R.id.content container. Hidden tab pages stay
     * attached, so after all three tabs have been visited this returns three fragments, not only
     * the visible one.
     */
    private static List<Fragment> pages(Activity a) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.content) {
                out.add(f);
            }
        }
        return out;
    }

    /** The page shown in the shell. */
    private static Fragment page(Activity a) {
        // Returns the first attached content fragment that is not hidden, or null when none is
        // attached yet.
        for (Fragment f : pages(a)) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * The badge is not looked up by id: it is taken as the child at index 1 of the message tab
     * layout's parent, so this depends on that child order in the bottom bar.
     */
    private static TextView badge(MainActivity a) {
        ViewGroup holder = (ViewGroup) a.findViewById(R.id.msgLl).getParent();
        return (TextView) holder.getChildAt(1);
    }

    /**
     * Sends queryWaitSum with the all and HP flags set and reads data[0].sums.total, which is the
     * number the badge is expected to show.
     */
    private static int pending(String userId) throws Exception {
        return ask("queryWaitSum", "{\"userId\":\"" + userId + "\",\"orgNo\":\"1\",\"all\":\"1\",\"HP\":\"1\"}")
                .getJSONArray("data").getJSONObject(0).getJSONObject("sums").getInt("total");
    }

    @Test
    public void loginOpensShellWhoseTabsSwapPagesAndBadgeCountsPending() throws Exception {
        // Resets the push library's static alias to null by reflection, so the later check proves
        // that this shell set it to the user id and not an earlier test.
        Field alias = Class.forName("cn.jpush.android.api.JPushInterface").getDeclaredField("alias");
        alias.setAccessible(true);
        alias.set(null, null);
        login("1001", "1", "东岸发电公司");
        // With a stored login, the start screen forwards to MainActivity and must pass a
        // tagVersion extra, which is reused here to build the shell.
        Intent home = started(Robolectric.buildActivity(LinkPageActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getStringExtra("tagVersion"));
        // Raising the served verNo before the shell is built makes its startup version check find
        // a newer version, so the "检查更新" dialog appears.
        PortalServer.data("shell").getAsJsonObject("version").addProperty("verNo", "21");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("检查更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button declines the update, and declining is what leaves check_version set
        // to "1".
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("1", sp("check_version"));
        TextView badge = badge(a);
        // The count arrives from an asynchronous request, so the test waits for the badge to be
        // visible before comparing its text with a fresh server total.
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(pending("1001")), badge.getText().toString());
        assertTrue(page(a) instanceof MainFragment);
        assertEquals("1001", alias.get(null));

        a.findViewById(R.id.msgLl).performClick();
        idle();
        assertTrue(page(a) instanceof MessageFragment);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(a.getResources().getColor(R.color.color41464D), ((TextView) a.findViewById(R.id.msgTv)).getCurrentTextColor());
        // Marks to-do 101 as viewed on the server while the message tab is open. The badge shown
        // again after leaving the tab is compared with a newly fetched total, so it has to reflect
        // the server state at that moment.
        ask("isView", "{\"userId\":\"1001\",\"orgNo\":1,\"pkNo\":101}");

        a.findViewById(R.id.myLl).performClick();
        idle();
        assertTrue(page(a) instanceof MyFragment);
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(pending("1001")), badge.getText().toString());
        a.findViewById(R.id.shouyeLl).performClick();
        idle();
        assertTrue(page(a) instanceof MainFragment);
        assertEquals(3, pages(a).size()); // one page per tab, kept while hidden
    }

    @Test
    public void homeTilesComeFromTheCompanyMenuAndOpenTheirScreens() throws Exception {
        MainActivity a = shell("1001", "1");
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        until(() -> grid.getAdapter() != null);
        List<JSONObject> tiles = new ArrayList<>();
        // The expected tiles are the menu entries with a non-empty imgUrl, in ascending ID order.
        // An entry without a picture gets no tile, and a missing ID sorts as 0 because optInt
        // returns 0.
        JSONArray menu = ask("getImgByPgmId", "{\"params\":{\"orgNo\":\"1\",\"userId\":\"1001\"}}").getJSONArray("data");
        for (int i = 0; i < menu.length(); i++) {
            if (!menu.getJSONObject(i).getString("imgUrl").isEmpty()) {
                tiles.add(menu.getJSONObject(i));
            }
        }
        Collections.sort(tiles, (x, y) -> x.optInt("ID") - y.optInt("ID"));
        assertEquals(tiles.size(), grid.getAdapter().getItemCount());
        // Node ids that open a native screen. Any other node id is expected to open SDK_WebApp.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("SC", ProduceActivity.class);
        screens.put("XX", InfoActivity.class);
        screens.put("SSFH", SSFHActivity.class);
        screens.put("FDSW", FDSWActivity.class);
        screens.put("MHCL", CoalConsumptionActivity.class);
        screens.put("ZHJH", ZHJHActivity.class);
        screens.put("ZBTHB", IndexTHBActivity.class);
        screens.put("DTFB", MapActivity.class);
        screens.put("HBJC", EnvironmentalActivity.class);
        screens.put("SJTS", MyDeBugActivity.class);
        screens.put("MJ", DetectLoginActivity.class);
        for (int p = 0; p < tiles.size(); p++) {
            String node = tiles.get(p).getString("nodeId");
            // Only laid-out positions have view holders, so the grid is scrolled to p and laid out
            // first. Otherwise findViewHolderForAdapterPosition would return null for tiles off
            // screen.
            grid.scrollToPosition(p);
            layout(grid);
            View tile = grid.findViewHolderForAdapterPosition(p).itemView;
            assertEquals(tiles.get(p).getString("nodeNam"), ((TextView) tile.findViewById(R.id.item_list_name)).getText().toString());
            ImageView icon = tile.findViewById(R.id.item_list_icon);
            // The icon is loaded asynchronously. The test waits for it so the tap lands on a fully
            // bound tile.
            until(() -> icon.getDrawable() != null);
            // The tap goes to the grid at the tile's centre in grid coordinates. The grid's own
            // touch handling then picks the item, rather than performClick on the tile view.
            tap(grid, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f);
            Intent next = started(a);
            Class<?> screen = screens.containsKey(node) ? screens.get(node) : SDK_WebApp.class;
            assertEquals(node, screen.getName(), next.getComponent().getClassName());
            assertEquals(node, sp("appTitle"));
            // The mark extra is only checked for ZHJH. It must be "home" when that screen is
            // opened from a tile.
            if (node.equals("ZHJH")) {
                assertEquals("home", next.getStringExtra("mark"));
            }
        }
    }

    /**
     * Sends a DOWN and an UP at the same point, sharing down time t, with the UP event time 50 ms
     * later. Views see this as one short tap, with no movement and no long press.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void bannerShowsTheCompanyPictures() throws Exception {
        MainActivity a = shell("1001", "1");
        Banner banner = a.findViewById(R.id.banner);
        // The Banner's first child must be its ViewPager. The pager adapter's count is compared
        // with the number of pictures the server lists.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        until(() -> pager.getAdapter() != null);
        JSONArray pics = ask("getcarouselAddressAndId", "{\"userId\":\"1001\",\"orgNo\":\"1\"}").getJSONArray("data");
        assertEquals(pics.length(), pager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pics.length(); i++) {
            titles.add(pics.getJSONObject(i).getString("pictureName"));
        }
        // The picture names, in server order, must be exactly the texts found in the banner.
        assertEquals(titles, texts(banner));
    }

    @Test
    public void pendingMarqueeRowsOpenTheirModules() throws Exception {
        MainActivity a = shell("1001", "1");
        MarqueeView<?, ?> marquee = a.findViewById(R.id.marqueeView);
        // queryWaitSum without the all and HP flags returns one row per marquee line.
        JSONArray rows = ask("queryWaitSum", "{\"userId\":\"1001\",\"orgNo\":\"1\"}").getJSONArray("data");
        until(() -> marquee.getChildCount() == rows.length());
        // Modules are indexed by row type minus one: type 1 gives AQJCJH_XX and type 4 gives
        // DWZXX. A type outside 1 to 4 ends the test with an index error.
        String[] modules = {"AQJCJH_XX", "QXGL_W", "GZP_W", "DWZXX"};
        for (int i = 0; i < rows.length(); i++) {
            ViewGroup row = (ViewGroup) marquee.getChildAt(i);
            // Each marquee row's first child shows the message prefixed by a middle dot and two
            // spaces.
            assertEquals("·  " + rows.getJSONObject(i).getString("msg"), ((TextView) row.getChildAt(0)).getText().toString());
            row.performClick();
            assertEquals(SDK_WebApp.class.getName(), started(a).getComponent().getClassName());
            assertEquals(modules[rows.getJSONObject(i).getInt("type") - 1], sp("appTitle"));
        }
        // The help icon opens the web container titled 帮助中心.
        a.findViewById(R.id.help).performClick();
        assertEquals(SDK_WebApp.class.getName(), started(a).getComponent().getClassName());
        assertEquals("帮助中心", sp("appTitle"));
    }

    @Test
    public void scannedQrCodeOpensItsModule() throws Exception {
        MainActivity a = shell("1001", "1");
        a.findViewById(R.id.iv_scanner).performClick();
        assertEquals(CaptureActivity.class.getName(), started(a).getComponent().getClassName());
        // The scanner was started for a result. Its request intent is kept so the capture screen's
        // answer can be routed back to the shell.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The capture screen's content root has an input field at index 0 and a button at index 1.
        // Typing a code and pressing the button returns it as the result, without using the
        // camera.
        ViewGroup form = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("ZS-WT-0003");
        form.getChildAt(1).performClick();
        // Delivers the capture screen's result code and intent to the shell as the result of that
        // request, as the platform would when the scanner finishes.
        shadowOf(a).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds. until calls started
        // repeatedly until the shell has opened something.
        until(() -> (next[0] = started(a)) != null);
        assertEquals(SDK_WebApp.class.getName(), next[0].getComponent().getClassName());
        assertEquals("ZS-WT-0003", sp("qrCode"));
        JSONObject code = new JSONObject(post("http://portal.example:5002/zs_mobile4/app/QRCode/choseInfo",
                "{\"params\":{\"perParams\":{\"qrCode\":\"ZS-WT-0003\"}}}"));
        // The server's choseInfo answer for the scanned code has an integer DATA.msg, and its
        // decimal text must be the stored appTitle.
        assertEquals(String.valueOf(code.getJSONObject("DATA").getInt("msg")), sp("appTitle"));
    }

    /** The platform geocoder: names the city at the given place. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * City name reported by every lookup. It must be set before the shell receives a location.
         */
        static String locality;

        /**
         * Replaces Geocoder.getFromLocation. It ignores maxResults and always returns a single
         * Chinese-locale address at the given coordinates, whose locality is the current value of
         * locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(locality);
            List<Address> out = new ArrayList<>();
            out.add(address);
            return out;
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void weatherOfTheCityThePhoneIsIn() throws Exception {
        CityGeocoder.locality = "杭州市";
        ShadowLocationManager places = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // Enables the network provider so the shell registers for location updates from it.
        places.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MainActivity> shell = shellController("1001", "1");
        MainActivity a = shell.get();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners the shell registered. The shell then resolves the city
        // through CityGeocoder and requests the weather for 杭州市.
        places.simulateLocation(here);
        TextView weather = a.findViewById(R.id.tv_weather);
        until(() -> weather.length() > 0);
        JSONObject now = new JSONObject(post("http://wthrcdn.etouch.cn/weather_mini?city="
                + URLEncoder.encode("杭州市", "utf-8"), "{}")).getJSONObject("data");
        // The expected text is the first forecast's type, a space, the current temperature wendu
        // and then ℃.
        assertEquals(now.getJSONArray("forecast").getJSONObject(0).getString("type") + " " + now.getString("wendu") + "℃",
                weather.getText().toString());
        assertEquals("杭州市", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
        shell.pause(); // no location updates while the home page is not in front, again on its return
        assertTrue(places.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        shell.resume();
        // Exactly one network request is registered after resume. Registering again without
        // removing the old request would give a size of 2.
        assertEquals(1, places.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void shellWithoutStoredLoginSendsToLogin() {
        // The shell is opened with a tagVersion extra but with no stored login.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("tagVersion", "1")).setup().get();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = started(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is expected to receive mark "1", and the stored login entry stays
        // absent.
        assertEquals("1", next.getStringExtra("mark"));
        assertTrue(a.isFinishing());
        assertNull(sp(PublicUtil.LOGIN));
        // Tab clicks on the finishing activity, with idle running any posted work, must not throw
        // even though no user is logged in.
        a.findViewById(R.id.msgLl).performClick();
        a.findViewById(R.id.shouyeLl).performClick();
        idle();
    }

    @Test
    public void loadingDialogsCloseWhenTheServerCannotBeReached() throws Exception {
        // Logs in with an empty company name, then points the server address at a closed port
        // before the shell starts.
        login("1001", "1", "");
        System.setProperty("portal.server", "http://127.0.0.1:1"); // nothing listens there: the network is down
        Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("tagVersion", "1")).setup();
        // Startup shows at least two loading dialogs. Each one has to be dismissed once its failed
        // request returns.
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
