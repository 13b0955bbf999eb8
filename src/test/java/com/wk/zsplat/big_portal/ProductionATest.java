/*
 * Exercises three groups of production screens under Robolectric: messages, real-time load, and
 * combined monitoring with the detail screens it starts. Each test opens a screen and compares
 * what it draws with replies fetched directly from the portal routes through ask. Small helpers
 * turn name/value pairs into request bodies and gather view texts, JSON fields and intent extras
 * into lists, so a whole row compares in one assertion. edit swaps the handler of one path in
 * PortalServer's static ROUTES map for one that rewrites its reply, and records the first original
 * in replaced. restoreRoutes puts every original back after each test, so an edit lasts only for
 * its own test.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.activity.InfoActivity;
import com.wk.zsplat.big_portal.activity.JBXXDetailActivity;
import com.wk.zsplat.big_portal.activity.MessageDetailActivity;
import com.wk.zsplat.big_portal.activity.SSFHActivity;
import com.wk.zsplat.big_portal.activity.SearchActivity;
import com.wk.zsplat.big_portal.activity.ZHJHActivity;
import com.wk.zsplat.big_portal.activity.ZHJHDetailActivity;
import com.wk.zsplat.big_portal.activity.ZHJHFDActivity;
import com.wk.zsplat.big_portal.activity.ZHJHFDSWActivity;
import com.wk.zsplat.big_portal.activity.ZHJHTHBActivity;
import com.wk.zsplat.big_portal.activity.ZHJHZBFXActivity;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;
import portal.Route;

/** Production screens A: messages, real-time load, combined monitoring and its drill-downs. */
public class ProductionATest extends AppTest {
    /**
     * Bases of the daily-info, KPI and current-load routes. ask posts to the full URL, while edit
     * keys the route map on the path alone.
     */
    private static final String INFO = "http://192.168.13.88:8080/WebPlat/";
    private static final String KPI = "http://203.0.113.88:8080/WebPlat/";
    private static final String LOAD = "http://203.0.113.10:8080/WebPlat/ApiCloud/CurrentLoadApi";

    /** A JSON body from name/value pairs (the stand-in server reads its members like query parameters). */
    private static String q(String... kv) {
        StringBuilder b = new StringBuilder("{");
        // kv is read as name, value, name, value. An odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException. For example, q("a", "1", "b", "2") gives
        // {"a":"1","b":"2"}, and q() gives {}.
        for (int i = 0; i < kv.length; i += 2) {
            // Only the first pair has no leading comma. Every value is quoted, so numbers such as
            // plantInfoId 4 are sent as strings.
            b.append(i > 0 ? ",\"" : "\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        }
        return b.append('}').toString();
    }

    private static JSONObject ask(String appUrl, String... kv) throws Exception {
        // A reply that is not a JSON object makes the JSONObject constructor throw, which fails
        // the test.
        return new JSONObject(post(appUrl, q(kv)));
    }

    private static String load(String... kv) throws Exception {
        // The current-load figure for the given filters, as title.do returns it under currentLoad.
        // Tests compare it with the title_valueOne text.
        return ask(LOAD + "/title.do", kv).getString("currentLoad");
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Texts are collected in the order the ids were given, so the expected list must
            // follow the same order.
            out.add(text(a, id));
        }
        return out;
    }

    private static List<String> strs(JSONObject o, String... keys) throws Exception {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            // getString throws JSONException on a missing key, so an absent field fails the test
            // instead of producing null.
            out.add(o.getString(k));
        }
        return out;
    }

    private static List<String> extras(Intent i, String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            // A missing extra gives a null entry here, unlike strs.
            out.add(i.getStringExtra(k));
        }
        return out;
    }

    private static List<String> row(ListView l, int i) {
        // Row i is built fresh from the adapter with no recycled view, and then its texts are
        // collected.
        return texts(l.getAdapter().getView(i, null, l));
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static WebView chart(Activity a) {
        // The chart WebView is taken as child 0 of webViewLinearLayout, so it must already be
        // added there when this is called.
        return (WebView) ((ViewGroup) a.findViewById(R.id.webViewLinearLayout)).getChildAt(0);
    }

    /**
     * Original route per path for every path edited in the current test.
     */
    private final Map<String, Route> replaced = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Route> routes() throws Exception {
        // ROUTES is private and static, so it is read by reflection. A handler put there answers
        // that path for every later request until it is restored.
        Field f = PortalServer.class.getDeclaredField("ROUTES");
        f.setAccessible(true);
        return (Map<String, Route>) f.get(null);
    }

    /** For this test, the stand-in's replies on appUrl's path come with each match of regex replaced by to. */
    private void edit(String appUrl, String regex, String to) throws Exception {
        // Only the path keys the map, so the host and port of appUrl do not matter.
        String path = new URL(appUrl).getPath();
        Route old = routes().get(path);
        // putIfAbsent keeps the first original when one path is edited twice in a test, so
        // restoring undoes every edit.
        replaced.putIfAbsent(path, old);
        // old is null when no route serves the path, and the new handler then throws when called.
        // The reply is turned into text and passed through String.replaceAll, so regex follows
        // java.util.regex rules. For example, "\"id\":4," becomes "\"id\":\"\",".
        routes().put(path, req -> old.handle(req).toString().replaceAll(regex, to));
    }

    @After
    public void restoreRoutes() throws Exception {
        // JUnit 4 creates a new instance for each test method, so replaced holds only this test's
        // originals.
        routes().putAll(replaced);
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void infoListsDailyPowerEventsAndAlarmsWithUnreadBadges() throws Exception {
        login("1001", "1", "");
        final InfoActivity a = open(InfoActivity.class, new Intent());
        final ListView power = a.findViewById(R.id.left_listview);
        final ListView events = a.findViewById(R.id.right_listview_1);
        final ListView alarms = a.findViewById(R.id.right_listview_2);
        // All three lists must have adapters before any row is read.
        until(() -> power.getAdapter() != null && events.getAdapter() != null && alarms.getAdapter() != null);
        // 日电量 of yesterday: one row per plant and 合计, a fire plant's 掺烧率 beside its own figure
        JSONArray day = ask(INFO + "mobile/DailyInfo/dailyPower.do", "searchDate", LocalDate.now().minusDays(1) + "")
                .getJSONArray("data");
        // Entry 0 is the first plant's own figure and entry 1 its 掺烧率. Both fill row 0 together,
        // so the list holds three rows fewer than the reply has entries.
        assertEquals("华滨电厂掺烧率", day.getJSONObject(1).getString("targetName"));
        assertEquals(Arrays.asList("华滨电厂", day.getJSONObject(0).getString("target"),
                day.getJSONObject(1).getString("target")), row(power, 0));
        assertEquals(day.length() - 3, power.getAdapter().getCount());
        // Row 3 is a wind plant. It shows entry 6's figure and "-  -" where a rate would stand.
        assertEquals(Arrays.asList("北岭风电场", day.getJSONObject(6).getString("target"), "-  -"), row(power, 3));
        // 通知公告 tab: events and alarms, newest first, unread marked and counted
        click(a, R.id.daily_project_click);
        // The 通知公告 tab hides the daily layout and shows the project layout.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(vis(a, R.id.daily_power_ll),
                vis(a, R.id.daily_project_ll)));
        // Badges before anything is opened: 3 unread events and 2 unread alarms.
        assertEquals(Arrays.asList("3", "2"), texts(a, R.id.scsj_unread, R.id.zdbj_unread));
        // The item header toggles its body: the first click shows it and the second hides it.
        click(a, R.id.right_ll_item_head_1);
        assertEquals(View.VISIBLE, vis(a, R.id.right_ll_item_body_1));
        click(a, R.id.right_ll_item_head_1);
        assertEquals(View.GONE, vis(a, R.id.right_ll_item_body_1));
        // Event times keep the two spaces between date and time. An unfinished alarm shows 结束：
        // with nothing after it.
        assertEquals(Arrays.asList("华滨电厂", "未读", "机组:1号", "开始：2026-12-15  08:12:00", "结束：2026-12-15  09:40:00"),
                row(events, 0));
        assertEquals("机组:1号机组", row(events, 2).get(1));
        assertEquals(Arrays.asList("华滨电厂", "未读", "机组:2号机组", "开始：2026-12-16 07:45", "结束："), row(alarms, 0));
    }

    @Test
    public void openingUnreadMessagesShowsTheirFieldsMarksThemReadAndLowersBadges() throws Exception {
        login("1001", "1", ""); // read state is the logged-in user's
        final InfoActivity a = open(InfoActivity.class, new Intent());
        final ListView events = a.findViewById(R.id.right_listview_1);
        final ListView alarms = a.findViewById(R.id.right_listview_2);
        until(() -> events.getAdapter() != null && alarms.getAdapter() != null);
        // a production event (type "0")
        events.performItemClick(null, 0, 0);
        Intent e = started(a);
        assertEquals("0", e.getStringExtra("type"));
        assertEquals("2", text(a, R.id.scsj_unread));
        MessageDetailActivity d = open(MessageDetailActivity.class, e);
        assertEquals(Arrays.asList("生产事件详情", "华滨电厂", "1号燃机", "2026-12-15  08:12:00", "2026-12-15  09:40:00",
                "测点越限事件", "571.6", "主汽温度高于上限"), texts(d, R.id.t_title, R.id.dc, R.id.jz, R.id.begin_time,
                R.id.end_time, R.id.time_type, R.id.cur_value, R.id.content));
        final String eventsRead = INFO + "mobile/DailyInfo/dailyProject.do";
        // The read mark has to reach dailyProject.do for user 1001, so the test waits for isRead
        // "1" on event 0 instead of asserting at once.
        until(() -> "1".equals(ask(eventsRead, "userId", "1001").getJSONArray("data").getJSONObject(0).getString("isRead")));
        // a read event lowers nothing; an interrupt event hides the value rows
        events.performItemClick(null, 2, 2);
        // Event 2 was already read, so its intent carries isRead "1" and the badge stays at 2.
        assertEquals("1", started(a).getStringExtra("isRead"));
        // Event 1 is an unread interrupt event. Its detail hides is_gone_ll_1, and the event badge
        // falls from 2 to 1.
        events.performItemClick(null, 1, 1);
        assertEquals(View.GONE, vis(open(MessageDetailActivity.class, started(a)), R.id.is_gone_ll_1));
        assertEquals("1", text(a, R.id.scsj_unread));
        // a data-interrupt alarm (type "1"): its report number is blank, so 未上报
        alarms.performItemClick(null, 0, 0);
        MessageDetailActivity d2 = open(MessageDetailActivity.class, started(a));
        assertEquals(Arrays.asList("数据中断报警详情", "华滨电厂", "2号机组", "2026-12-16 07:45", "处理中",
                "华滨电厂#2号机组烟气在线监测数据中断", "未上报"), texts(d2, R.id.t_title, R.id.value_1, R.id.value_2,
                R.id.value_3, R.id.value_5, R.id.value_6, R.id.value_7));
        assertEquals("1", text(a, R.id.zdbj_unread));
        final String alarmsRead = INFO + "mobile/exception/selDataException.do";
        // Both unread counts on the server must settle at 1 before a second InfoActivity opens, so
        // its badges show the updated counts.
        until(() -> "1".equals(ask(alarmsRead, "userId", "1001").getString("unReadCount"))
                && "1".equals(ask(eventsRead, "userId", "1001").getString("unReadCount")));
        // the lists opened later reflect what was read
        final InfoActivity b = open(InfoActivity.class, new Intent());
        until(() -> ((ListView) b.findViewById(R.id.right_listview_2)).getAdapter() != null
                && ((ListView) b.findViewById(R.id.right_listview_1)).getAdapter() != null);
        assertEquals(Arrays.asList("1", "1"), texts(b, R.id.scsj_unread, R.id.zdbj_unread));
    }

    // ---------------------------------------------------------------- real-time load

    @Test
    public void ssfhHeaderAndPageFollowCompanyShareAndPickedDate() throws Exception {
        final SSFHActivity a = open(SSFHActivity.class, new Intent());
        String today = LocalDate.now().toString();
        // With no extras the screen opens on today in the company-wide view (公司合并), which uses
        // plantPropertyId 1.
        assertEquals(Arrays.asList(today, "公司合并"), texts(a, R.id.ssfh_tv_time, R.id.title_left_txt));
        final String company = load("queryTime", today, "plantPropertyId", "1");
        until(() -> company.equals(text(a, R.id.title_valueOne)));
        WebView page = a.findViewById(R.id.ssfh_web);
        // The page URL adds the same two query parameters, in this order, to the server base.
        assertEquals(server + "/WebPlat/ApiCloud/CurrentLoadApi.do?queryTime=" + today + "&plantPropertyId=1", url(page));
        // menu → 参股
        click(a, R.id.title_right_ll);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // 参股 switches plantPropertyId to 2 for both the header figure and the page.
        click(menu.findViewById(R.id.ssfh_title_dialog_share));
        final String share = load("queryTime", today, "plantPropertyId", "2");
        until(() -> share.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("?queryTime=" + today + "&plantPropertyId=2"));
        // date picker: the page follows the picked day
        click(menu.findViewById(R.id.ssfh_title_dialog_selectTime));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(9);
        // DatePicker months start at 0, hence getMonthValue() - 1. For example, a day in March is
        // passed as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(day.toString(), text(a, R.id.ssfh_tv_time));
        // Only the date changes. The 参股 property picked earlier stays in the URL.
        assertTrue(url(page).endsWith("?queryTime=" + day + "&plantPropertyId=2"));
    }

    /** Texts of a load table as drawn: per plant its name, its units' names, then each unit's two figures. */
    private static List<String> loadRows(JSONObject tree, int property, int type) throws Exception {
        // data.child is itself a JSON string, so it is parsed again. property indexes its top
        // level and type the level below, and that level's child array holds the plants.
        JSONArray plants = new JSONArray(tree.getJSONObject("data").getString("child")).getJSONObject(property)
                .getJSONArray("child").getJSONObject(type).getJSONArray("child");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < plants.length(); i++) {
            JSONArray units = plants.getJSONObject(i).getJSONArray("child");
            out.add(plants.getJSONObject(i).getString("name"));
            // All unit names come before all unit figures. For a plant with units A and B the list
            // reads plant, A, B, A.targetOne, A.targetTwo, B.targetOne, B.targetTwo.
            for (int j = 0; j < units.length(); j++) {
                out.add(units.getJSONObject(j).getString("name"));
            }
            for (int j = 0; j < units.length(); j++) {
                out.addAll(strs(units.getJSONObject(j), "targetOne", "targetTwo"));
            }
        }
        return out;
    }

    @Test
    public void ssfhDepartmentTableOpensAPlantAndItsUnits() throws Exception {
        // The controller is kept so that the activity can later be taken through pause, stop,
        // restart, start and resume.
        ActivityController<SSFHActivity> c = Robolectric.buildActivity(SSFHActivity.class, new Intent()).setup();
        final SSFHActivity a = c.get();
        final String today = LocalDate.now().toString();
        final ViewGroup table = a.findViewById(R.id.ssfh_scroll_content);
        click(a, R.id.title_right_ll);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ssfh_title_dialog_deptName));
        assertEquals(View.VISIBLE, vis(a, R.id.dialog_deptName));
        // The expected table comes from currentLoadData.do for today, fetched once and indexed for
        // each tab combination below.
        JSONObject tree = ask(LOAD + "/currentLoadData.do", "queryTime", today);
        until(() -> table.getChildCount() > 0);
        // Going by the loadRows indexes: the start is branch 0/0, dialog_activity_gf selects type
        // 2, and cg_tv selects property 1. dialog_activity_hd with gshb_tv returns to 0/0, so the
        // two choices are independent.
        assertEquals(loadRows(tree, 0, 0), texts(table));
        click(a, R.id.dialog_activity_gf);
        assertEquals(loadRows(tree, 0, 2), texts(table));
        click(a, R.id.cg_tv);
        assertEquals(loadRows(tree, 1, 2), texts(table));
        click(a, R.id.dialog_activity_hd);
        click(a, R.id.gshb_tv);
        assertEquals(loadRows(tree, 0, 0), texts(table));
        // a plant row: its unit buttons, its load and its page
        click(table.findViewById(4));
        assertEquals(View.GONE, vis(a, R.id.dialog_deptName));
        assertEquals("华滨电厂", text(a, R.id.title_left_txt));
        ViewGroup units = a.findViewById(R.id.factory_name_ll);
        // The unit buttons list each unit of the plant, followed by a 全厂 button for the whole
        // plant.
        assertEquals(Arrays.asList("1号", "2号", "3号燃机", "全厂"), texts(units));
        final String plant = load("queryTime", today, "plantInfoId", "4");
        until(() -> plant.equals(text(a, R.id.title_valueOne)));
        WebView page = a.findViewById(R.id.ssfh_web);
        assertTrue(url(page).endsWith("CurrentLoadApi.do?queryTime=" + today + "&plantInfoId=4"));
        // The unit button with view id 42 adds unitInfoId 42 to both the figure query and the page
        // URL.
        click(units.findViewById(42));
        final String unit = load("queryTime", today, "plantInfoId", "4", "unitInfoId", "42");
        until(() -> unit.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("CurrentLoadApi.do?queryTime=" + today + "&plantInfoId=4&unitInfoId=42"));
        // back in the foreground, the unit stays shown
        ((TextView) a.findViewById(R.id.title_valueOne)).setText("");
        c.pause().stop().restart().start().resume();
        until(() -> unit.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("&plantInfoId=4&unitInfoId=42"));
        // Child 3 is 全厂. It drops unitInfoId and goes back to the plant figure.
        click(units.getChildAt(3));
        until(() -> plant.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("&plantInfoId=4"));
        // back to the company
        click(a, R.id.activity_dialog_to_company);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        // Returning to the company removes every unit button.
        assertEquals(0, units.getChildCount());
        final String company = load("queryTime", today, "plantPropertyId", "1");
        until(() -> company.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("&plantPropertyId=1"));
    }

    @Test
    public void ssfhOpensAPlantRowWithoutId() throws Exception {
        // The plant whose id was 4 gets an empty-string id. Its row is then expected under view id
        // 0, and it still opens with its name and units.
        edit(LOAD + "/currentLoadData.do", "\"id\":4,", "\"id\":\"\",");
        final SSFHActivity a = open(SSFHActivity.class, new Intent());
        final ViewGroup table = a.findViewById(R.id.ssfh_scroll_content);
        click(a, R.id.title_right_ll);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ssfh_title_dialog_deptName));
        until(() -> table.getChildCount() > 0);
        click(table.findViewById(0));
        assertEquals("华滨电厂", text(a, R.id.title_left_txt));
        assertEquals(Arrays.asList("1号", "2号", "3号燃机", "全厂"), texts(a.findViewById(R.id.factory_name_ll)));
    }

    // ---------------------------------------------------------------- combined monitoring

    private static ZHJHActivity company() throws Exception {
        // mark "home" opens the company-wide view. The view counts as loaded once tzxs shows more
        // than its bare 投资形式： label.
        final ZHJHActivity a = open(ZHJHActivity.class, new Intent().putExtra("mark", "home"));
        until(() -> text(a, R.id.tzxs).length() > "投资形式：".length());
        return a;
    }

    private static ZHJHActivity plant() throws Exception {
        // mark "produce" with plant 4 opens the plant view. The view counts as loaded once the 环保
        // unit strip has children.
        final ZHJHActivity a = open(ZHJHActivity.class, new Intent().putExtra("mark", "produce")
                .putExtra("plantInfoId", "4").putExtra("plantInfoName", "华滨电厂"));
        until(() -> ((ViewGroup) a.findViewById(R.id.hbjc_jz_hscroll)).getChildCount() > 0);
        return a;
    }

    /** Clicks unit i of a unit strip (基本信息 or 环保). */
    private static void unit(Activity a, int strip, int i) throws InterruptedException {
        // Each strip holds one inner ViewGroup whose children are the unit buttons, and i picks
        // among them.
        click(((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(0)).getChildAt(i));
    }

    private static JSONObject unitTarget(String plant, int i) throws Exception {
        // Unit i of the plant's unitTarget array. For plant 4, index 1 is the unit the drill-downs
        // expect as unitInfoId 42 (2号机组).
        return ask(KPI + "mobile/baseKPI/allBaseDatas.do", "plantInfoId", plant).getJSONArray("unitTarget").getJSONObject(i);
    }

    /** Figures of a 同比/环比 entry as the screens show them: now, last year, now, last month, both changes. */
    private static List<String> ring(JSONObject r) throws Exception {
        List<String> out = new ArrayList<>();
        // The order is data1[0], data1[1], data2[0], data2[1], dataResult[0], dataResult[1], with
        // '%' removed. For example, data1 ["5","4"], data2 ["5","6"] and dataResult
        // ["25%","-16.7%"] give 5, 4, 5, 6, 25, -16.7.
        for (String k : new String[]{"data1", "data2", "dataResult"}) {
            for (int i = 0; i < 2; i++) {
                out.add(r.getJSONArray(k).getString(i).replace("%", ""));
            }
        }
        return out;
    }

    private static String sign(JSONObject report, String group, String key) throws Exception {
        // Reads group.key from the first sign entry and passes it through
        // PublicUtil.formatTosepara, so the expected value is in the formatted form the assertions
        // compare.
        return PublicUtil.formatTosepara(report.getJSONArray("sign").getJSONObject(0).getJSONObject(group).getString(key));
    }

    @Test
    public void zhjhCompanyShowsBaseDataRingTabsAndChartAndOpensTheRingDetail() throws Exception {
        ZHJHActivity a = company();
        JSONObject base = ask(KPI + "mobile/baseKPI/allBaseDatas.do");
        assertEquals("公司合并", text(a, R.id.t_title));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(vis(a, R.id.title_right_img),
                vis(a, R.id.more_detail_click), vis(a, R.id.hbjc_ll)));
        List<String> want = strs(base, "ml", "hm", "fdl", "swdl");
        // Current load is expected rounded half-up to one decimal. For example, 123.45 shows as
        // 123.5, while the other figures show as sent.
        want.add(0, new BigDecimal(base.getString("currentLoad")).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString());
        want.addAll(Arrays.asList(base.getString("currentPercent") + "%", "投资形式：公司合并", "电厂类型：— —"));
        assertEquals(want, texts(a, R.id.currentLoad, R.id.ml, R.id.hm, R.id.fdl, R.id.swdl, R.id.fhvMain, R.id.tzxs,
                R.id.dclxSpan));
        // Each ring entry feeds the six figures in the order ring() returns them, matching the
        // figures array below.
        JSONArray ring = base.getJSONArray("ring");
        int[] figures = {R.id.tongBiData1, R.id.tongBiData2, R.id.huanBiData1, R.id.huanBiData2, R.id.tongBiDataResult,
                R.id.huanBiDataResult};
        assertEquals(ring(ring.getJSONObject(0)), texts(a, figures));
        // thb_change_3 selects ring entry 2.
        click(a, R.id.thb_change_3);
        assertEquals(ring(ring.getJSONObject(2)), texts(a, figures));
        // The time label shows that entry's dataTime1[0], and the unit label shows 万吨.
        String month = ring.getJSONObject(2).getJSONArray("dataTime1").getString(0);
        assertEquals(Arrays.asList(month, "万吨"), texts(a, R.id.tongBiTime1, R.id.dwChangeOne));
        // the load chart page and its three views
        WebView chart = chart(a);
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do", url(chart));
        // The chart runs changeChart('1') on load. change_charts_3_1 asks for view 3 and
        // change_charts_2_2 for view 2.
        assertEquals("javascript:changeChart('1')", shadowOf(chart).getLastEvaluatedJavascript());
        click(a, R.id.change_charts_3_1);
        assertEquals("javascript:changeChart('3')", shadowOf(chart).getLastEvaluatedJavascript());
        click(a, R.id.change_charts_2_2);
        assertEquals("javascript:changeChart('2')", shadowOf(chart).getLastEvaluatedJavascript());
        // 同比/环比 detail opens on the chosen tab; its tabs show each figure of the passed data
        click(a, R.id.jump_thb_ll);
        // The detail opens on the tab chosen on the main screen, so its title row shows entry 2's
        // first data1 figure.
        ZHJHTHBActivity t = open(ZHJHTHBActivity.class, started(a));
        assertEquals(Arrays.asList("公司合并", month, "煤耗量：", ring.getJSONObject(2).getJSONArray("data1").getString(0)),
                texts(t, R.id.t_title, R.id.time, R.id.initDataName, R.id.initDataDw));
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
        int[] bars = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4};
        // Tab n shows ring entry n's six figures and lights bar n. The unit is 万Kw.h for tabs 0
        // and 1 and 万吨 for tabs 2 and 3.
        for (int tab = 0; tab < 4; tab++) {
            click(t, tabs[tab]);
            List<String> shown = texts(t, R.id.numberOne, R.id.numberTwo, R.id.numberThree, R.id.numberFour,
                    R.id.tongSpan, R.id.huanSpan, R.id.dwFour);
            assertEquals(ring(ring.getJSONObject(tab)), shown.subList(0, 6));
            assertEquals(tab < 2 ? "万Kw.h" : "万吨", shown.get(6));
            assertEquals(View.VISIBLE, vis(t, bars[tab]));
        }
    }

    /** Picks a month in the report month picker. */
    private static void pickMonth(Activity a, YearMonth m) throws InterruptedException {
        click(a, R.id.report_time);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The year picker counts years from 1900 and the month picker months from 0. A year Y is
        // set as Y - 1900 and a month M as M - 1.
        pick(dialog.findViewById(R.id.year), m.getYear() - 1900);
        pick(dialog.findViewById(R.id.month), m.getMonthValue() - 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void zhjhReportsFollowTheTabsAndPickedMonthAndOpenTheReportTable() throws Exception {
        final ZHJHActivity a = company();
        // Four company-wide reports (plantInfoId -1, returnType 1) are fetched before the screen
        // is read.
        final JSONObject heat = ask(KPI + "mobile/reportHeart/dataList.do", "returnType", "1", "plantInfoId", "-1");
        final JSONObject coal = ask(KPI + "mobile/reportCoal/dataList.do", "returnType", "1", "plantInfoId", "-1");
        final JSONObject power = ask(KPI + "mobile/reportPower/dataList.do", "returnType", "1", "plantInfoId", "-1");
        final JSONObject mult = ask(KPI + "mobile/reportMult/dataList.do", "returnType", "1", "plantInfoId", "-1");
        // The wait needs one figure from each of the four reports on screen, so every report is
        // drawn before the later assertions.
        until(() -> sign(heat, "monthDoIt", "monthPlan").equals(text(a, R.id.monthPlan))
                && sign(coal, "monthDoIt", "monthAct").equals(text(a, R.id.monthTrueSec))
                && sign(power, "yearDoIt", "yearPlan").equals(text(a, R.id.leijiPlanThird))
                && sign(mult, "yearDoIt", "yearAct").equals(text(a, R.id.fiveSecLJ)));
        assertEquals(sign(heat, "coal", "coalSum"), text(a, R.id.grCurrentLeiji));
        // 煤耗 tab, then a month picked (two months back): its figures
        click(a, R.id.bb_click_2);
        // The 煤耗 tab shows the coal table and hides the heat table. The month starts at the
        // previous month.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(vis(a, R.id.mhwcqkb), vis(a, R.id.grlwcqkb)));
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(a, R.id.report_time));
        YearMonth back = YearMonth.now().minusMonths(2);
        final JSONObject picked = ask(KPI + "mobile/reportCoal/dataList.do", "returnType", "1", "plantInfoId", "-1",
                "queryTime", back.toString());
        // The picked month's figure must differ from the default one, so the wait below proves the
        // screen reloaded.
        assertNotEquals(sign(coal, "monthDoIt", "monthAct"), sign(picked, "monthDoIt", "monthAct"));
        pickMonth(a, back);
        until(() -> sign(picked, "monthDoIt", "monthAct").equals(text(a, R.id.monthTrueSec)));
        assertEquals(Arrays.asList(sign(picked, "ele", "yearActFd"), back.toString()),
                texts(a, R.id.fdmhPlanSec, R.id.report_time));
        // the report table of 2026-11 (卡西姆电厂's 发电煤耗 equals its 2025-11 one in the data)
        pickMonth(a, YearMonth.of(2026, 11));
        click(a, R.id.more_detail_click);
        Intent i = started(a);
        // The table intent carries reportMark "2" for the coal report, with the picked month as
        // both time and newTypeOne.
        assertEquals(Arrays.asList("2", "2026-11", "2026-11"), extras(i, "reportMark", "time", "newTypeOne"));
        final ZHJHDetailActivity d = open(ZHJHDetailActivity.class, i);
        assertEquals("煤耗完成情况表", text(d, R.id.t_title));
        final ListView names = d.findViewById(R.id.title_listview);
        until(() -> names.getAdapter() != null);
        // Rows come from returnType 2 of the coal report for that month. kongGu holds one entry
        // per plant row.
        JSONArray rows = ask("http://203.0.113.10:8080/WebPlat/mobile/reportCoal/dataList.do", "returnType", "2",
                "queryTime", "2026-11").getJSONArray("kongGu");
        assertEquals(rows.length(), names.getAdapter().getCount());
        ViewGroup table = d.findViewById(R.id.content_params);
        // The table has one leading child and then two children per row. Row r's cells are
        // therefore child 1 + 2r.
        assertEquals(1 + 2 * rows.length(), table.getChildCount());
        List<String> keys = Arrays.asList("monthPlan", "monthAct", "monthPercent", "monthCol", "monthFell", "yearPlan",
                "yearAct", "yearPercent", "yearCol", "yearFell", "monthActFd", "monthColFd", "monthFellFd", "yearActFd",
                "yearColFd", "yearFellFd");
        List<String> changes = Arrays.asList("monthPercent", "monthFell", "yearPercent", "yearFell", "monthFellFd", "yearFellFd");
        for (int r = 0; r < rows.length(); r++) {
            JSONObject data = rows.getJSONObject(r);
            assertTrue(row(names, r).contains(data.getString("plant")));
            List<TextView> cells = new ArrayList<>();
            ViewGroup line = (ViewGroup) table.getChildAt(1 + 2 * r);
            for (int c = 0; c < line.getChildCount(); c++) {
                // Empty cells are skipped, so exactly the 16 filled cells are compared in key
                // order.
                if (((TextView) line.getChildAt(c)).getText().length() > 0) {
                    cells.add((TextView) line.getChildAt(c));
                }
            }
            assertEquals(keys.size(), cells.size());
            for (int k = 0; k < keys.size(); k++) {
                String v = cells.get(k).getText().toString();
                assertEquals(PublicUtil.formatTosepara(data.getString(keys.get(k))), v);
                // a change is green when nil, red when it falls, black when it rises
                int colour = !changes.contains(keys.get(k)) || !"0".equals(v) && !v.contains("-") ? R.color.black
                        : "0".equals(v) ? R.color.green : R.color.red;
                assertEquals(keys.get(k) + " " + v, d.getResources().getColor(colour), cells.get(k).getCurrentTextColor());
            }
        }
        // Row 1's monthFellFd must format to "0", so the green case is actually exercised.
        assertEquals("0", PublicUtil.formatTosepara(rows.getJSONObject(1).getString("monthFellFd")));
        click(d, R.id.title_left_ll);
        assertTrue(d.isFinishing());
    }

    @Test
    public void zhjhUnitOperationTabShowsEachUnitsState() throws Exception {
        final ZHJHActivity a = company();
        final ViewGroup pills = a.findViewById(R.id.zhjh_unit_operation_unit_container_ll);
        // An empty plantInfoId asks for the running state of every unit, one pill each.
        JSONObject state = ask(KPI + "mobile/baseKPI/runningState.do", "plantInfoId", "");
        final JSONArray units = state.getJSONArray("data");
        until(() -> pills.getChildCount() == units.length());
        click(a, R.id.unit_operation_click);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(vis(a, R.id.zhjh_unit_opetation_ll),
                vis(a, R.id.zbfx_ll)));
        // The first pill is 华滨电厂1号 and the last is 卡西姆电厂2号, so only the fire plants' units appear.
        assertEquals("机组  华滨电厂1号", ((TextView) pills.getChildAt(0)).getText().toString());
        // fire plants' units only
        assertEquals("机组  卡西姆电厂2号", ((TextView) pills.getChildAt(units.length() - 1)).getText().toString());
        assertEquals("状态： 运行", text(a, R.id.zhjh_unit_operation_unit_state));
        // Pill 2 is a unit under 检修. Its capacity is jzrlList entry 2 with " MW" added, and its
        // state uses the unit_operation_abnormal colour.
        click(pills.getChildAt(2));
        JSONObject u = units.getJSONObject(2);
        assertEquals(Arrays.asList("机组 华滨电厂3号燃机", "状态： 检修", "火电",
                state.getJSONArray("jzrlList").getJSONObject(2).getString("jzrl") + " MW", u.getString("chang_time"),
                u.getString("e_time"), "C级检修"), texts(a, R.id.zhjh_unit_operation_unit_name,
                R.id.zhjh_unit_operation_unit_state, R.id.zhjh_unit_operation_unit_type,
                R.id.zhjh_unit_operation_unit_capacity, R.id.zhjh_unit_operation_unit_change_time,
                R.id.zhjh_unit_operation_unit_end_time, R.id.zhjh_unit_operation_unit_change_reason));
        assertEquals(a.getResources().getColor(R.color.unit_operation_abnormal),
                ((TextView) a.findViewById(R.id.zhjh_unit_operation_unit_state)).getCurrentTextColor());
        // zhjh_click leaves the unit-operation panel and hides it.
        click(a, R.id.zhjh_click);
        assertEquals(View.GONE, vis(a, R.id.zhjh_unit_opetation_ll));
    }

    @Test
    public void zhjhPlantShowsUnitStripsAndOpensItsDrillDowns() throws Exception {
        ZHJHActivity a = plant();
        JSONObject u2 = unitTarget("4", 1);
        // The plant view first shows unit 0's active power.
        assertEquals(Arrays.asList("华滨电厂", "电厂类型：火电", unitTarget("4", 0).getString("unit_yg")),
                texts(a, R.id.t_title, R.id.dclxSpan, R.id.yougong));
        // The plant view hides more_detail_click and passes plantInfoId 4 to the chart.
        assertEquals(View.GONE, vis(a, R.id.more_detail_click));
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=4", url(chart(a)));
        unit(a, R.id.jbxx_jz_hscroll, 1);
        List<String> want = strs(u2, "unit_yg", "unit_wg", "unit_percent", "unit_Boiler");
        // difGdmh_2 shows VAL from entry 4 of the unit's unit_chaList.
        want.add(u2.getJSONArray("unit_chaList").getJSONObject(4).getString("VAL"));
        assertEquals(want, texts(a, R.id.yougong, R.id.wugong, R.id.fuhelv, R.id.difGlxl_1, R.id.difGdmh_2));
        // The 环保 strip keeps its own selection, so unit 1 is chosen there as well.
        unit(a, R.id.hbjc_jz_hscroll, 1);
        assertEquals(strs(u2, "unit_nox", "unit_so2_num", "unit_yc"), texts(a, R.id.nox, R.id.so2Num, R.id.yc));
        // 指标分析 of the chosen unit, from each of the three tables
        int[] tabs = {R.id.jjzb_tv_click, R.id.jzzb_tv_click, R.id.hcfx_tv_click};
        int[] tables = {R.id.difzbType_change_table0, R.id.difzbType_change_table1, R.id.difzbType_change_table2};
        // Each tab reveals its table. Clicking the table starts the analysis screen with mark set
        // to the tab index 0 to 2 and the unit's whole unit_chaList passed as a JSON string.
        for (int t = 0; t < 3; t++) {
            click(a, tabs[t]);
            assertEquals(View.VISIBLE, vis(a, tables[t]));
            click(a, tables[t]);
            Intent z = started(a);
            assertEquals(ZHJHZBFXActivity.class.getName(), z.getComponent().getClassName());
            assertEquals(Arrays.asList("4", "42", "华滨电厂", "2号机组", u2.getString("unit_yg"), "" + t),
                    extras(z, "plantInfoId", "unitInfoId", "name", "hao", "ygData", "mark"));
            assertEquals(u2.getJSONArray("unit_chaList").toString(), new JSONArray(z.getStringExtra("unitChaList")).toString());
        }
        // 环保 of the unit
        click(a, R.id.hbjc_ll);
        Intent f = started(a);
        assertEquals(ZHJHFDSWActivity.class.getName(), f.getComponent().getClassName());
        // The 环保 screen gets the plant and unit name, the active power as ssfhNumber and the load
        // rate as fhvNumber.
        assertEquals(Arrays.asList("华滨电厂  2号机组", "4", u2.getString("unit_yg"), u2.getString("unit_percent")),
                extras(f, "name", "plantInfoId", "ssfhNumber", "fhvNumber"));
        // 基本信息 of the plant
        click(a, R.id.jump_jbxx_detail);
        final JBXXDetailActivity j = open(JBXXDetailActivity.class, started(a));
        final JSONObject info = ask(INFO + "mobile/baseInfo/plantInfo.do", "plantInfoId", "4");
        // Plant details come from plantInfo.do. The wait ends once the full name arrives.
        until(() -> info.getString("allName").equals(text(j, R.id.detail_1)));
        assertEquals(Arrays.asList("基本信息", "公司合并", "火电", info.getString("address")),
                texts(j, R.id.t_title, R.id.detail_2, R.id.detail_3, R.id.detail_4));
    }

    @Test
    public void zbfxShowsEconomyUnitAndDeviationTablesOfTheUnit() throws Exception {
        ZHJHActivity a = plant();
        unit(a, R.id.jbxx_jz_hscroll, 1);
        click(a, R.id.difzbType_change_table0);
        final ZHJHZBFXActivity z = open(ZHJHZBFXActivity.class, started(a));
        assertEquals("华滨电厂 2号机组", text(z, R.id.t_title));
        final ListView eco = z.findViewById(R.id.jjzb_listview);
        final ListView unit = z.findViewById(R.id.jzzb_listview);
        // Both the economy list and the unit list must have adapters before they are compared with
        // their routes.
        until(() -> eco.getAdapter() != null && unit.getAdapter() != null);
        assertEquals(View.VISIBLE, eco.getVisibility());
        JSONArray e = ask(INFO + "ApiCloud/ProductionApi/detailsForEconomy.do", "plantInfoId", "4", "unitId", "42")
                .getJSONArray("data");
        assertEquals(e.length(), eco.getAdapter().getCount());
        assertEquals(strs(e.getJSONObject(2), "DSC", "VAL", "UNIT"), row(eco, 2));
        JSONArray u = ask(INFO + "ApiCloud/ProductionApi/details.do", "plantInfoId", "4", "unitId", "42")
                .getJSONArray("data");
        assertEquals(u.length(), unit.getAdapter().getCount());
        assertEquals(strs(u.getJSONObject(0), "targetName", "target", "unit"), row(unit, 0));
        // jzzb_tab shows the unit list and hides the economy list.
        click(z, R.id.jzzb_tab);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(unit.getVisibility(), eco.getVisibility()));
        // 耗差分析: the deviation table (green when under standard) and the bars, rises from the largest first
        click(z, R.id.hcfx_tab);
        assertEquals(View.VISIBLE, vis(z, R.id.zbfx_ll));
        JSONArray cha = unitTarget("4", 1).getJSONArray("unit_chaList");
        ListView dev = z.findViewById(R.id.hcfx_listview_one);
        ListView bars = z.findViewById(R.id.hcfx_listview_two);
        assertEquals(cha.length(), dev.getAdapter().getCount());
        List<String> rises = new ArrayList<>();
        String top = null;
        float max = -1;
        for (int i = 0; i < cha.length(); i++) {
            JSONObject c = cha.getJSONObject(i);
            float off = Float.parseFloat(c.getString("OFFSET"));
            List<String> shown = strs(c, "DSC", "VAL", "STANDARD", "UNIT");
            // An offset within 0.1 either way shows as "0". For example, "0.08" shows 0 and "-0.3"
            // shows -0.3.
            shown.add(Math.abs(off) <= 0.1 ? "0" : c.getString("OFFSET"));
            assertEquals(shown, row(dev, i));
            View line = dev.getAdapter().getView(i, null, dev);
            // The colour depends only on the sign of the offset: below zero is green, zero or
            // above is red. So "-0.05" shows 0 in green.
            assertEquals(z.getResources().getColor(off < 0 ? R.color.green : R.color.red),
                    ((TextView) line.findViewById(R.id.hcz)).getCurrentTextColor());
            if (off >= 0) {
                rises.add(c.getString("DSC"));
                // top is updated before max with a strict comparison, so on a tie the earlier
                // entry stays on top.
                top = off > max ? c.getString("DSC") : top;
                max = Math.max(max, off);
            }
        }
        List<String> barNames = new ArrayList<>();
        for (int i = 0; i < bars.getAdapter().getCount(); i++) {
            barNames.add(row(bars, i).get(0));
        }
        assertEquals(cha.length(), barNames.size());
        // The bar list holds every entry. It is led by the largest rise, and its first
        // rises.size() names are all rises.
        assertEquals(top, barNames.get(0));
        assertTrue(rises.containsAll(barNames.subList(0, rises.size())));
        click(z, R.id.change_hcfx);
        // change_hcfx switches from the deviation table to the bar view.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(vis(z, R.id.tab_two_ll), vis(z, R.id.tab_one_ll)));
        click(z, R.id.title_left_ll);
        assertTrue(z.isFinishing());
    }

    @Test
    public void zbfxListsAProductionRowWithoutItsFigure() throws Exception {
        // Every target member is removed from details.do replies. The first row is then expected
        // to show "0" as its figure.
        edit(INFO + "ApiCloud/ProductionApi/details.do", "\"target\":\"[^\"]*\",", "");
        // Opened directly with minimal extras and an empty unit_chaList, so only the production
        // list is checked.
        final ZHJHZBFXActivity z = open(ZHJHZBFXActivity.class, new Intent().putExtra("plantInfoId", "4")
                .putExtra("unitInfoId", "42").putExtra("mark", "1").putExtra("unitChaList", "[]"));
        final ListView unit = z.findViewById(R.id.jzzb_listview);
        until(() -> unit.getAdapter() != null);
        assertEquals(Arrays.asList("有功功率", "0", "MW"), row(unit, 0));
    }

    @Test
    public void fdswShowsTheUnitsEnvironmentalFiguresAndPage() throws Exception {
        ZHJHActivity a = plant();
        unit(a, R.id.hbjc_jz_hscroll, 1);
        click(a, R.id.hbjc_ll);
        ZHJHFDSWActivity f = open(ZHJHFDSWActivity.class, started(a));
        List<String> want = strs(unitTarget("4", 1), "unit_nox", "unit_so2", "unit_yc", "unit_nox_num", "unit_so2_num",
                "unit_yc_num", "unit_yg", "unit_percent");
        // The title and today's date come before the unit's figures.
        want.addAll(0, Arrays.asList("华滨电厂  2号机组", LocalDate.now().toString()));
        assertEquals(want, texts(f, R.id.t_title, R.id.content, R.id.nox, R.id.so2, R.id.yc, R.id.noxNum, R.id.so2Num,
                R.id.ycNum, R.id.one, R.id.two));
        assertEquals(server + "/WebPlat/mobile/baseChart/unitEnvironment.do?plantInfoId=4&unitInfoId=42", url(chart(f)));
    }

    @Test
    public void zhjhSearchResultSwitchesPlantCompanyOrOpensTheNewEnergyScreen() throws Exception {
        final ZHJHActivity a = company();
        // title_right_img starts SearchActivity.
        click(a, R.id.title_right_img);
        Intent search = started(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // a fire plant: the same screen switches to it
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "4").putExtra("name", "华滨电厂"));
        assertEquals("华滨电厂", text(a, R.id.t_title));
        until(() -> ((ViewGroup) a.findViewById(R.id.jbxx_jz_hscroll)).getChildCount() > 0);
        // Unit 2 is selected in both strips. The next plant has fewer units, so it shows whether
        // the selection is reset.
        unit(a, R.id.jbxx_jz_hscroll, 2);
        unit(a, R.id.hbjc_jz_hscroll, 2);
        // then another with fewer units: its first unit is the one shown and drilled into
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "6").putExtra("name", "卡西姆电厂"));
        assertEquals("卡西姆电厂", text(a, R.id.t_title));
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=6", url(chart(a)));
        final JSONObject base = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "plantInfoId", "6");
        until(() -> base.getString("fdl").equals(text(a, R.id.fdl)));
        assertEquals(strs(base.getJSONArray("unitTarget").getJSONObject(0), "unit_yg", "unit_nox"),
                texts(a, R.id.yougong, R.id.nox));
        click(a, R.id.difzbType_change_table0);
        assertEquals("61", started(a).getStringExtra("unitInfoId"));
        final ViewGroup pills = a.findViewById(R.id.zhjh_unit_operation_unit_container_ll);
        until(() -> pills.getChildCount() == 2);
        assertEquals("机组  1号", ((TextView) pills.getChildAt(0)).getText().toString());
        // back to the company
        shadowOf(a).receiveResult(search, 2, null);
        assertEquals("公司合并", text(a, R.id.t_title));
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do", url(chart(a)));
        final JSONObject all = ask(KPI + "mobile/baseKPI/allBaseDatas.do");
        // The company view has more than two unit pills again once it reloads.
        until(() -> all.getString("fdl").equals(text(a, R.id.fdl)) && pills.getChildCount() > 2);
        // a wind plant opens the new-energy screen instead
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "7").putExtra("name", "北岭风电场")
                .putExtra("plantType", "0"));
        Intent fd = started(a);
        assertEquals(ZHJHFDActivity.class.getName(), fd.getComponent().getClassName());
        assertEquals(Arrays.asList("produce", "7", "北岭风电场", "0"),
                extras(fd, "mark", "plantInfoId", "plantInfoName", "plantType"));
        assertTrue(a.isFinishing());
    }
}
