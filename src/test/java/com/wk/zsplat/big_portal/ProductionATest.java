package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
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

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Production screens A: messages, real-time load, combined monitoring and its drill-downs. */
public class ProductionATest extends AppTest {
    private static final String INFO = "http://192.168.13.88:8080/WebPlat/";
    private static final String KPI = "http://203.0.113.88:8080/WebPlat/";
    private static final String LOAD = "http://203.0.113.10:8080/WebPlat/ApiCloud/CurrentLoadApi";

    /** The stand-in server's answer to a request (JSON body members are read like query parameters). */
    private static JSONObject ask(String appUrl, String json) throws Exception {
        return new JSONObject(post(appUrl, json));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks as a user would: xUtils drops a click that comes within 300 ms of the last one. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(301);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i.setClass(app(), c)).setup().get();
    }

    private static String url(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    private static WebView chart(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.webViewLinearLayout)).getChildAt(0);
    }

    private static String first(JSONObject o, String array) throws Exception {
        return o.getJSONArray(array).getString(0);
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void infoListsDailyPowerEventsAndAlarmsWithUnreadBadges() throws Exception {
        final InfoActivity a = open(InfoActivity.class, new Intent());
        final ListView power = a.findViewById(R.id.left_listview);
        final ListView events = a.findViewById(R.id.right_listview_1);
        final ListView alarms = a.findViewById(R.id.right_listview_2);
        until(() -> power.getAdapter() != null && events.getAdapter() != null && alarms.getAdapter() != null);
        // 日电量 of yesterday: one row per plant and 合计, a fire plant's 掺烧率 beside its own figure
        JSONArray day = ask(INFO + "mobile/DailyInfo/dailyPower.do",
                "{\"searchDate\":\"" + LocalDate.now().minusDays(1) + "\"}").getJSONArray("data");
        assertEquals("华滨电厂掺烧率", day.getJSONObject(1).getString("targetName"));
        assertEquals(Arrays.asList("华滨电厂", day.getJSONObject(0).getString("target"),
                day.getJSONObject(1).getString("target")), texts(power.getAdapter().getView(0, null, power)));
        assertEquals(day.length() - 3, power.getAdapter().getCount());
        View wind = power.getAdapter().getView(3, null, power);
        assertEquals("北岭风电场", texts(wind).get(0));
        assertEquals("-  -", texts(wind).get(2));
        // 通知公告 tab: events and alarms, newest first, unread marked and counted
        click(a, R.id.daily_project_click);
        assertEquals(View.GONE, a.findViewById(R.id.daily_power_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.daily_project_ll).getVisibility());
        assertEquals("3", text(a, R.id.scsj_unread));
        assertEquals("2", text(a, R.id.zdbj_unread));
        click(a, R.id.right_ll_item_head_1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_ll_item_body_1).getVisibility());
        click(a, R.id.right_ll_item_head_1);
        assertEquals(View.GONE, a.findViewById(R.id.right_ll_item_body_1).getVisibility());
        assertEquals(Arrays.asList("华滨电厂", "未读", "机组:1号", "开始：2026-12-15  08:12:00", "结束：2026-12-15  09:40:00"),
                texts(events.getAdapter().getView(0, null, events)));
        assertEquals("未读", texts(events.getAdapter().getView(1, null, events)).get(1));
        assertEquals("机组:1号机组", texts(events.getAdapter().getView(2, null, events)).get(1));
        assertEquals(Arrays.asList("华滨电厂", "未读", "机组:2号机组", "开始：2026-12-16 07:45", "结束："),
                texts(alarms.getAdapter().getView(0, null, alarms)));
        click(a, R.id.daily_power_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.daily_power_ll).getVisibility());
    }

    @Test
    public void openingUnreadMessagesShowsTheirFieldsMarksThemReadAndLowersBadges() throws Exception {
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
        assertEquals("生产事件详情", text(d, R.id.t_title));
        assertEquals(Arrays.asList("华滨电厂", "1号燃机", "2026-12-15  08:12:00", "2026-12-15  09:40:00", "测点越限事件",
                "571.6", "主汽温度高于上限"), Arrays.asList(text(d, R.id.dc), text(d, R.id.jz), text(d, R.id.begin_time),
                text(d, R.id.end_time), text(d, R.id.time_type), text(d, R.id.cur_value), text(d, R.id.content)));
        until(() -> "1".equals(ask(INFO + "mobile/DailyInfo/dailyProject.do", "{\"userId\":\"4075\"}")
                .getJSONArray("data").getJSONObject(0).getString("isRead")));
        // a read event lowers nothing; an interrupt event hides the value rows
        events.performItemClick(null, 2, 2);
        assertEquals("1", started(a).getStringExtra("isRead"));
        events.performItemClick(null, 1, 1);
        MessageDetailActivity cut = open(MessageDetailActivity.class, started(a));
        assertEquals(View.GONE, cut.findViewById(R.id.is_gone_ll_1).getVisibility());
        assertEquals("1", text(a, R.id.scsj_unread));
        // a data-interrupt alarm (type "1"): its report number is blank, so 未上报
        alarms.performItemClick(null, 0, 0);
        MessageDetailActivity d2 = open(MessageDetailActivity.class, started(a));
        assertEquals("数据中断报警详情", text(d2, R.id.t_title));
        assertEquals(Arrays.asList("华滨电厂", "2号机组", "2026-12-16 07:45", "处理中", "华滨电厂#2号机组烟气在线监测数据中断", "未上报"),
                Arrays.asList(text(d2, R.id.value_1), text(d2, R.id.value_2), text(d2, R.id.value_3),
                        text(d2, R.id.value_5), text(d2, R.id.value_6), text(d2, R.id.value_7)));
        assertEquals("1", text(a, R.id.zdbj_unread));
        until(() -> "1".equals(ask(INFO + "mobile/exception/selDataException.do", "{\"userId\":\"4075\"}")
                .getString("unReadCount")) && "1".equals(ask(INFO + "mobile/DailyInfo/dailyProject.do",
                "{\"userId\":\"4075\"}").getString("unReadCount")));
        // the lists opened later reflect what was read
        final InfoActivity b = open(InfoActivity.class, new Intent());
        until(() -> ((ListView) b.findViewById(R.id.right_listview_2)).getAdapter() != null
                && ((ListView) b.findViewById(R.id.right_listview_1)).getAdapter() != null);
        assertEquals("1", text(b, R.id.scsj_unread));
        assertEquals("1", text(b, R.id.zdbj_unread));
    }

    // ---------------------------------------------------------------- real-time load

    @Test
    public void ssfhHeaderAndPageFollowCompanyShareAndPickedDate() throws Exception {
        final SSFHActivity a = open(SSFHActivity.class, new Intent());
        String today = LocalDate.now().toString();
        assertEquals(today, text(a, R.id.ssfh_tv_time));
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        final String company = ask(LOAD + "/title.do", "{\"queryTime\":\"" + today + "\",\"plantPropertyId\":\"1\"}")
                .getString("currentLoad");
        until(() -> company.equals(text(a, R.id.title_valueOne)));
        WebView page = a.findViewById(R.id.ssfh_web);
        assertEquals(server + "/WebPlat/ApiCloud/CurrentLoadApi.do?queryTime=" + today + "&plantPropertyId=1", url(page));
        // menu → 参股
        click(a, R.id.title_right_ll);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        click(menu.findViewById(R.id.ssfh_title_dialog_share));
        final String share = ask(LOAD + "/title.do", "{\"queryTime\":\"" + today + "\",\"plantPropertyId\":\"2\"}")
                .getString("currentLoad");
        until(() -> share.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("?queryTime=" + today + "&plantPropertyId=2"));
        // date picker: the page follows the picked day
        click(menu.findViewById(R.id.ssfh_title_dialog_selectTime));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(9);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(day.toString(), text(a, R.id.ssfh_tv_time));
        assertTrue(url(page).endsWith("?queryTime=" + day + "&plantPropertyId=2"));
    }

    /** Texts of a load table as drawn: per plant its name, its units' names, then each unit's two figures. */
    private static List<String> loadRows(JSONObject tree, int property, int type) throws Exception {
        JSONArray plants = new JSONArray(tree.getJSONObject("data").getString("child")).getJSONObject(property)
                .getJSONArray("child").getJSONObject(type).getJSONArray("child");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < plants.length(); i++) {
            JSONArray units = plants.getJSONObject(i).getJSONArray("child");
            out.add(plants.getJSONObject(i).getString("name"));
            for (int j = 0; j < units.length(); j++) {
                out.add(units.getJSONObject(j).getString("name"));
            }
            for (int j = 0; j < units.length(); j++) {
                out.add(units.getJSONObject(j).getString("targetOne"));
                out.add(units.getJSONObject(j).getString("targetTwo"));
            }
        }
        return out;
    }

    @Test
    public void ssfhDepartmentTableOpensAPlantAndItsUnits() throws Exception {
        final SSFHActivity a = open(SSFHActivity.class, new Intent());
        final String today = LocalDate.now().toString();
        final ViewGroup table = a.findViewById(R.id.ssfh_scroll_content);
        click(a, R.id.title_right_ll);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ssfh_title_dialog_deptName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_deptName).getVisibility());
        JSONObject tree = ask(LOAD + "/currentLoadData.do", "{\"queryTime\":\"" + today + "\"}");
        until(() -> table.getChildCount() > 0);
        assertEquals(loadRows(tree, 0, 0), texts(table));
        click(a, R.id.dialog_activity_gf);
        assertEquals(loadRows(tree, 0, 2), texts(table));
        click(a, R.id.cg_tv);
        assertEquals(loadRows(tree, 1, 2), texts(table));
        assertEquals("金沙光伏电站", texts(table).get(0));
        click(a, R.id.dialog_activity_hd);
        click(a, R.id.gshb_tv);
        assertEquals(loadRows(tree, 0, 0), texts(table));
        // a plant row: its unit buttons, its load and its page
        click(table.findViewById(4));
        assertEquals(View.GONE, a.findViewById(R.id.dialog_deptName).getVisibility());
        assertEquals("华滨电厂", text(a, R.id.title_left_txt));
        ViewGroup units = a.findViewById(R.id.factory_name_ll);
        assertEquals(Arrays.asList("1号", "2号", "3号燃机", "全厂"), texts(units));
        final String plant = ask(LOAD + "/title.do", "{\"queryTime\":\"" + today + "\",\"plantInfoId\":\"4\"}")
                .getString("currentLoad");
        until(() -> plant.equals(text(a, R.id.title_valueOne)));
        WebView page = a.findViewById(R.id.ssfh_web);
        assertTrue(url(page).endsWith("CurrentLoadApi.do?queryTime=" + today + "&plantInfoId=4"));
        click(units.findViewById(42));
        final String unit = ask(LOAD + "/title.do", "{\"queryTime\":\"" + today + "\",\"plantInfoId\":\"4\",\"unitInfoId\":\"42\"}")
                .getString("currentLoad");
        until(() -> unit.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("CurrentLoadApi.do?queryTime=" + today + "&plantInfoId=4&unitInfoId=42"));
        click(units.getChildAt(3));
        until(() -> plant.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("&plantInfoId=4"));
        // back to the company
        click(a, R.id.activity_dialog_to_company);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        assertEquals(0, units.getChildCount());
        final String company = ask(LOAD + "/title.do", "{\"queryTime\":\"" + today + "\",\"plantPropertyId\":\"1\"}")
                .getString("currentLoad");
        until(() -> company.equals(text(a, R.id.title_valueOne)));
        assertTrue(url(page).endsWith("&plantPropertyId=1"));
    }

    // ---------------------------------------------------------------- combined monitoring

    private static ZHJHActivity company() throws Exception {
        final ZHJHActivity a = open(ZHJHActivity.class, new Intent().putExtra("mark", "home"));
        until(() -> text(a, R.id.tzxs).length() > "投资形式：".length());
        return a;
    }

    private static String dataOf(JSONObject o, String group, String key) throws Exception {
        return PublicUtil.formatTosepara(o.getJSONArray("sign").getJSONObject(0).getJSONObject(group).getString(key));
    }

    @Test
    public void zhjhCompanyShowsBaseDataRingTabsAndChartAndOpensTheRingDetail() throws Exception {
        ZHJHActivity a = company();
        JSONObject base = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "{}");
        assertEquals("公司合并", text(a, R.id.t_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_right_img).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.more_detail_click).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hbjc_ll).getVisibility());
        assertEquals(Arrays.asList(new BigDecimal(base.getString("currentLoad")).setScale(1, BigDecimal.ROUND_HALF_UP)
                        .toPlainString(), base.getString("ml"), base.getString("hm"), base.getString("fdl"),
                        base.getString("swdl"), base.getString("currentPercent") + "%", "投资形式：公司合并", "电厂类型：— —"),
                Arrays.asList(text(a, R.id.currentLoad), text(a, R.id.ml), text(a, R.id.hm), text(a, R.id.fdl),
                        text(a, R.id.swdl), text(a, R.id.fhvMain), text(a, R.id.tzxs), text(a, R.id.dclxSpan)));
        JSONArray ring = base.getJSONArray("ring");
        assertEquals(first(ring.getJSONObject(0), "data1"), text(a, R.id.tongBiData1));
        assertEquals(ring.getJSONObject(0).getJSONArray("dataResult").getString(1).replace("%", ""),
                text(a, R.id.huanBiDataResult));
        click(a, R.id.thb_change_3);
        assertEquals(first(ring.getJSONObject(2), "data1"), text(a, R.id.tongBiData1));
        assertEquals(ring.getJSONObject(2).getJSONArray("data2").getString(1), text(a, R.id.huanBiData2));
        assertEquals(first(ring.getJSONObject(2), "dataTime1"), text(a, R.id.tongBiTime1));
        assertEquals("万吨", text(a, R.id.dwChangeOne));
        // the load chart page and its three views
        WebView chart = chart(a);
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do", url(chart));
        click(a, R.id.change_charts_3_1);
        assertEquals("javascript:changeChart('3')", shadowOf(chart).getLastEvaluatedJavascript());
        click(a, R.id.change_charts_2_2);
        assertEquals("javascript:changeChart('2')", shadowOf(chart).getLastEvaluatedJavascript());
        // 同比/环比 detail opens on the chosen tab; its tabs show each figure of the passed data
        click(a, R.id.jump_thb_ll);
        ZHJHTHBActivity t = open(ZHJHTHBActivity.class, started(a));
        assertEquals("公司合并", text(t, R.id.t_title));
        assertEquals(first(ring.getJSONObject(2), "dataTime1"), text(t, R.id.time));
        assertEquals(Arrays.asList("煤耗量：", first(ring.getJSONObject(2), "data1"), "万吨"),
                Arrays.asList(text(t, R.id.initDataName), text(t, R.id.initDataDw), text(t, R.id.dw)));
        for (int tab = 0; tab < 4; tab++) {
            click(t, new int[]{R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4}[tab]);
            JSONObject r = ring.getJSONObject(tab);
            assertEquals(Arrays.asList(r.getJSONArray("data1").getString(0), r.getJSONArray("data1").getString(1),
                    r.getJSONArray("data2").getString(0), r.getJSONArray("data2").getString(1),
                    r.getJSONArray("dataResult").getString(0).replace("%", ""),
                    r.getJSONArray("dataResult").getString(1).replace("%", ""), tab < 2 ? "万Kw.h" : "万吨"),
                    Arrays.asList(text(t, R.id.numberOne), text(t, R.id.numberTwo), text(t, R.id.numberThree),
                            text(t, R.id.numberFour), text(t, R.id.tongSpan), text(t, R.id.huanSpan), text(t, R.id.dwFour)));
            assertEquals(View.VISIBLE, t.findViewById(new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4}[tab])
                    .getVisibility());
        }
    }

    @Test
    public void zhjhReportsFollowTheTabsAndPickedMonthAndOpenTheReportTable() throws Exception {
        final ZHJHActivity a = company();
        String body = "{\"returnType\":\"1\",\"plantInfoId\":\"-1\"}";
        final JSONObject heat = ask(KPI + "mobile/reportHeart/dataList.do", body);
        final JSONObject coal = ask(KPI + "mobile/reportCoal/dataList.do", body);
        final JSONObject power0 = ask(KPI + "mobile/reportPower/dataList.do", body);
        final JSONObject mult = ask(KPI + "mobile/reportMult/dataList.do", body);
        until(() -> dataOf(heat, "monthDoIt", "monthPlan").equals(text(a, R.id.monthPlan))
                && dataOf(coal, "monthDoIt", "monthAct").equals(text(a, R.id.monthTrueSec))
                && dataOf(power0, "yearDoIt", "yearPlan").equals(text(a, R.id.leijiPlanThird))
                && dataOf(mult, "yearDoIt", "yearAct").equals(text(a, R.id.fiveSecLJ)));
        assertEquals(dataOf(heat, "coal", "coalSum"), text(a, R.id.grCurrentLeiji));
        // 煤耗 tab, then a month picked: 2026-11 (卡西姆电厂's 发电煤耗 equals its 2025-11 one in the data)
        click(a, R.id.bb_click_2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mhwcqkb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.grlwcqkb).getVisibility());
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(a, R.id.report_time));
        click(a, R.id.report_time);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.year), 2026 - 1900);
        pick(dialog.findViewById(R.id.month), 10);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        final JSONObject picked = ask(KPI + "mobile/reportCoal/dataList.do",
                "{\"returnType\":\"1\",\"plantInfoId\":\"-1\",\"queryTime\":\"2026-11\"}");
        until(() -> dataOf(picked, "monthDoIt", "monthAct").equals(text(a, R.id.monthTrueSec)));
        assertEquals(dataOf(picked, "ele", "yearActFd"), text(a, R.id.fdmhPlanSec));
        assertEquals("2026-11", text(a, R.id.report_time));
        // the report table of that month
        click(a, R.id.more_detail_click);
        Intent i = started(a);
        assertEquals(Arrays.asList("2", "2026-11", "2026-11"),
                Arrays.asList(i.getStringExtra("reportMark"), i.getStringExtra("time"), i.getStringExtra("newTypeOne")));
        final ZHJHDetailActivity d = open(ZHJHDetailActivity.class, i);
        assertEquals("煤耗完成情况表", text(d, R.id.t_title));
        final ListView names = d.findViewById(R.id.title_listview);
        until(() -> names.getAdapter() != null);
        JSONArray rows = ask("http://203.0.113.10:8080/WebPlat/mobile/reportCoal/dataList.do",
                "{\"returnType\":\"2\",\"queryTime\":\"2026-11\"}").getJSONArray("kongGu");
        assertEquals(rows.length(), names.getAdapter().getCount());
        ViewGroup table = d.findViewById(R.id.content_params);
        assertEquals(1 + 2 * rows.length(), table.getChildCount());
        List<String> keys = Arrays.asList("monthPlan", "monthAct", "monthPercent", "monthCol", "monthFell", "yearPlan",
                "yearAct", "yearPercent", "yearCol", "yearFell", "monthActFd", "monthColFd", "monthFellFd", "yearActFd",
                "yearColFd", "yearFellFd");
        List<String> changes = Arrays.asList("monthFell", "yearFell", "monthFellFd", "yearFellFd");
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            assertTrue(texts(names.getAdapter().getView(r, null, names)).contains(row.getString("plant")));
            List<TextView> cells = new ArrayList<>();
            ViewGroup line = (ViewGroup) table.getChildAt(1 + 2 * r);
            for (int c = 0; c < line.getChildCount(); c++) {
                if (((TextView) line.getChildAt(c)).getText().length() > 0) {
                    cells.add((TextView) line.getChildAt(c));
                }
            }
            assertEquals(keys.size(), cells.size());
            for (int k = 0; k < keys.size(); k++) {
                String v = cells.get(k).getText().toString();
                assertEquals(PublicUtil.formatTosepara(row.getString(keys.get(k))), v);
                // a change is green when nil, red when it falls, black when it rises
                int colour = !changes.contains(keys.get(k)) || !"0".equals(v) && !v.contains("-") ? R.color.black
                        : "0".equals(v) ? R.color.green : R.color.red;
                assertEquals(keys.get(k) + " " + v, d.getResources().getColor(colour), cells.get(k).getCurrentTextColor());
            }
        }
        assertEquals("0", PublicUtil.formatTosepara(rows.getJSONObject(1).getString("monthFellFd")));
        click(d, R.id.title_left_ll);
        assertTrue(d.isFinishing());
    }

    private static void pick(NumberPicker p, int value) {
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    @Test
    public void zhjhUnitOperationTabShowsEachUnitsState() throws Exception {
        final ZHJHActivity a = company();
        final ViewGroup pills = a.findViewById(R.id.zhjh_unit_operation_unit_container_ll);
        JSONObject state = ask(KPI + "mobile/baseKPI/runningState.do", "{\"plantInfoId\":\"\"}");
        final JSONArray units = state.getJSONArray("data");
        until(() -> pills.getChildCount() == units.length());
        click(a, R.id.unit_operation_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhjh_unit_opetation_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.zbfx_ll).getVisibility());
        assertEquals("机组  华滨电厂1号", ((TextView) pills.getChildAt(0)).getText().toString());
        assertEquals("状态： 运行", text(a, R.id.zhjh_unit_operation_unit_state));
        click(pills.getChildAt(2));
        JSONObject u = units.getJSONObject(2);
        assertEquals(Arrays.asList("机组 华滨电厂3号燃机", "状态： 检修", "火电",
                        state.getJSONArray("jzrlList").getJSONObject(2).getString("jzrl") + " MW",
                        u.getString("chang_time"), u.getString("e_time"), "C级检修"),
                Arrays.asList(text(a, R.id.zhjh_unit_operation_unit_name), text(a, R.id.zhjh_unit_operation_unit_state),
                        text(a, R.id.zhjh_unit_operation_unit_type), text(a, R.id.zhjh_unit_operation_unit_capacity),
                        text(a, R.id.zhjh_unit_operation_unit_change_time), text(a, R.id.zhjh_unit_operation_unit_end_time),
                        text(a, R.id.zhjh_unit_operation_unit_change_reason)));
        assertEquals(a.getResources().getColor(R.color.unit_operation_abnormal),
                ((TextView) a.findViewById(R.id.zhjh_unit_operation_unit_state)).getCurrentTextColor());
        click(a, R.id.zhjh_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhjh_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.zhjh_unit_opetation_ll).getVisibility());
    }

    private static ZHJHActivity plant() throws Exception {
        final ZHJHActivity a = open(ZHJHActivity.class, new Intent().putExtra("mark", "produce")
                .putExtra("plantInfoId", "4").putExtra("plantInfoName", "华滨电厂"));
        until(() -> ((ViewGroup) a.findViewById(R.id.hbjc_jz_hscroll)).getChildCount() > 0);
        return a;
    }

    /** Clicks unit i of a unit strip (基本信息 or 环保). */
    private static void unit(Activity a, int strip, int i) throws InterruptedException {
        click(((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(0)).getChildAt(i));
    }

    @Test
    public void zhjhPlantShowsUnitStripsAndOpensItsDrillDowns() throws Exception {
        ZHJHActivity a = plant();
        JSONObject base = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "{\"plantInfoId\":\"4\"}");
        JSONObject u2 = base.getJSONArray("unitTarget").getJSONObject(1);
        assertEquals("华滨电厂", text(a, R.id.t_title));
        assertEquals("电厂类型：火电", text(a, R.id.dclxSpan));
        assertEquals(View.GONE, a.findViewById(R.id.more_detail_click).getVisibility());
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=4", url(chart(a)));
        assertEquals(base.getJSONArray("unitTarget").getJSONObject(0).getString("unit_yg"), text(a, R.id.yougong));
        unit(a, R.id.jbxx_jz_hscroll, 1);
        assertEquals(Arrays.asList(u2.getString("unit_yg"), u2.getString("unit_wg"), u2.getString("unit_percent"),
                u2.getString("unit_Boiler"), u2.getJSONArray("unit_chaList").getJSONObject(4).getString("VAL")),
                Arrays.asList(text(a, R.id.yougong), text(a, R.id.wugong), text(a, R.id.fuhelv),
                        text(a, R.id.difGlxl_1), text(a, R.id.difGdmh_2)));
        unit(a, R.id.hbjc_jz_hscroll, 1);
        assertEquals(Arrays.asList(u2.getString("unit_nox"), u2.getString("unit_so2_num"), u2.getString("unit_yc")),
                Arrays.asList(text(a, R.id.nox), text(a, R.id.so2Num), text(a, R.id.yc)));
        // 指标分析 of the chosen unit, from each of the three tables
        for (int t = 0; t < 3; t++) {
            click(a, new int[]{R.id.jjzb_tv_click, R.id.jzzb_tv_click, R.id.hcfx_tv_click}[t]);
            int table = new int[]{R.id.difzbType_change_table0, R.id.difzbType_change_table1, R.id.difzbType_change_table2}[t];
            assertEquals(View.VISIBLE, a.findViewById(table).getVisibility());
            click(a, table);
            Intent z = started(a);
            assertEquals(ZHJHZBFXActivity.class.getName(), z.getComponent().getClassName());
            assertEquals(Arrays.asList("4", "42", "华滨电厂", "2号机组", u2.getString("unit_yg"), "" + t,
                    u2.getJSONArray("unit_chaList").toString()), Arrays.asList(z.getStringExtra("plantInfoId"),
                    z.getStringExtra("unitInfoId"), z.getStringExtra("name"), z.getStringExtra("hao"),
                    z.getStringExtra("ygData"), z.getStringExtra("mark"), new JSONArray(z.getStringExtra("unitChaList")).toString()));
        }
        // 环保 of the unit
        click(a, R.id.hbjc_ll);
        Intent f = started(a);
        assertEquals(ZHJHFDSWActivity.class.getName(), f.getComponent().getClassName());
        assertEquals(Arrays.asList("华滨电厂  2号机组", "4", u2.getString("unit_yg"), u2.getString("unit_percent"), "42"),
                Arrays.asList(f.getStringExtra("name"), f.getStringExtra("plantInfoId"), f.getStringExtra("ssfhNumber"),
                        f.getStringExtra("fhvNumber"), new JSONObject(f.getStringExtra("hbjcData")).getString("unit_id")));
        // 基本信息 of the plant
        click(a, R.id.jump_jbxx_detail);
        final JBXXDetailActivity j = open(JBXXDetailActivity.class, started(a));
        final JSONObject info = ask(INFO + "mobile/baseInfo/plantInfo.do", "{\"plantInfoId\":\"4\"}");
        until(() -> info.getString("allName").equals(text(j, R.id.detail_1)));
        assertEquals(Arrays.asList("基本信息", "公司合并", "火电", info.getString("address")), Arrays.asList(text(j, R.id.t_title),
                text(j, R.id.detail_2), text(j, R.id.detail_3), text(j, R.id.detail_4)));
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
        until(() -> eco.getAdapter() != null && unit.getAdapter() != null);
        assertEquals(View.VISIBLE, eco.getVisibility());
        String q = "{\"plantInfoId\":\"4\",\"unitId\":\"42\"}";
        JSONArray e = ask(INFO + "ApiCloud/ProductionApi/detailsForEconomy.do", q).getJSONArray("data");
        assertEquals(e.length(), eco.getAdapter().getCount());
        assertEquals(Arrays.asList(e.getJSONObject(2).getString("DSC"), e.getJSONObject(2).getString("VAL"),
                e.getJSONObject(2).getString("UNIT")), texts(eco.getAdapter().getView(2, null, eco)));
        JSONArray u = ask(INFO + "ApiCloud/ProductionApi/details.do", q).getJSONArray("data");
        assertEquals(u.length(), unit.getAdapter().getCount());
        assertEquals(Arrays.asList(u.getJSONObject(0).getString("targetName"), u.getJSONObject(0).getString("target"),
                u.getJSONObject(0).getString("unit")), texts(unit.getAdapter().getView(0, null, unit)));
        click(z, R.id.jzzb_tab);
        assertEquals(View.VISIBLE, unit.getVisibility());
        assertEquals(View.GONE, eco.getVisibility());
        // 耗差分析: the deviation table (green when under standard) and the bars, rises first
        click(z, R.id.hcfx_tab);
        assertEquals(View.VISIBLE, z.findViewById(R.id.zbfx_ll).getVisibility());
        JSONArray cha = new JSONObject(post(KPI + "mobile/baseKPI/allBaseDatas.do", "{\"plantInfoId\":\"4\"}"))
                .getJSONArray("unitTarget").getJSONObject(1).getJSONArray("unit_chaList");
        ListView dev = z.findViewById(R.id.hcfx_listview_one);
        ListView bars = z.findViewById(R.id.hcfx_listview_two);
        assertEquals(cha.length(), dev.getAdapter().getCount());
        assertEquals(cha.length(), bars.getAdapter().getCount());
        float last = Float.MAX_VALUE;
        boolean falling = false;
        for (int i = 0; i < cha.length(); i++) {
            JSONObject c = cha.getJSONObject(i);
            float off = Float.parseFloat(c.getString("OFFSET"));
            View row = dev.getAdapter().getView(i, null, dev);
            String shown = Math.abs(off) <= 0.1 ? "0" : c.getString("OFFSET");
            assertEquals(Arrays.asList(c.getString("DSC"), c.getString("VAL"), c.getString("STANDARD"),
                    c.getString("UNIT"), shown), texts(row));
            assertEquals(z.getResources().getColor(off < 0 ? R.color.green : R.color.red),
                    ((TextView) row.findViewById(R.id.hcz)).getCurrentTextColor());
            // bars: every rise before every fall, rises from the largest
            String name = texts(bars.getAdapter().getView(i, null, bars)).get(0);
            float barOff = 0;
            for (int k = 0; k < cha.length(); k++) {
                if (cha.getJSONObject(k).getString("DSC").equals(name)) {
                    barOff = Float.parseFloat(cha.getJSONObject(k).getString("OFFSET"));
                }
            }
            assertFalse(falling && barOff >= 0);
            if (barOff >= 0) {
                assertTrue(barOff <= last);
                last = barOff;
            }
            falling = barOff < 0;
        }
        click(z, R.id.change_hcfx);
        assertEquals(View.VISIBLE, z.findViewById(R.id.tab_two_ll).getVisibility());
        assertEquals(View.GONE, z.findViewById(R.id.tab_one_ll).getVisibility());
    }

    @Test
    public void fdswShowsTheUnitsEnvironmentalFiguresAndPage() throws Exception {
        ZHJHActivity a = plant();
        unit(a, R.id.hbjc_jz_hscroll, 1);
        click(a, R.id.hbjc_ll);
        ZHJHFDSWActivity f = open(ZHJHFDSWActivity.class, started(a));
        JSONObject u = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "{\"plantInfoId\":\"4\"}")
                .getJSONArray("unitTarget").getJSONObject(1);
        assertEquals(Arrays.asList("华滨电厂  2号机组", LocalDate.now().toString(), u.getString("unit_nox"),
                u.getString("unit_so2"), u.getString("unit_yc"), u.getString("unit_nox_num"), u.getString("unit_so2_num"),
                u.getString("unit_yc_num"), u.getString("unit_yg"), u.getString("unit_percent")),
                Arrays.asList(text(f, R.id.t_title), text(f, R.id.content), text(f, R.id.nox), text(f, R.id.so2),
                        text(f, R.id.yc), text(f, R.id.noxNum), text(f, R.id.so2Num), text(f, R.id.ycNum),
                        text(f, R.id.one), text(f, R.id.two)));
        assertEquals(server + "/WebPlat/mobile/baseChart/unitEnvironment.do?plantInfoId=4&unitInfoId=42", url(chart(f)));
    }

    @Test
    public void zhjhSearchResultSwitchesPlantCompanyOrOpensTheNewEnergyScreen() throws Exception {
        final ZHJHActivity a = company();
        click(a, R.id.title_right_img);
        Intent search = started(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // a fire plant: the same screen switches to it
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "4").putExtra("name", "华滨电厂"));
        assertEquals("华滨电厂", text(a, R.id.t_title));
        until(() -> ((ViewGroup) a.findViewById(R.id.jbxx_jz_hscroll)).getChildCount() > 0);
        unit(a, R.id.jbxx_jz_hscroll, 2);
        unit(a, R.id.hbjc_jz_hscroll, 2);
        // then another with fewer units: its first unit is the one shown and drilled into
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "6").putExtra("name", "卡西姆电厂"));
        assertEquals("卡西姆电厂", text(a, R.id.t_title));
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=6", url(chart(a)));
        final JSONObject base = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "{\"plantInfoId\":\"6\"}");
        until(() -> base.getString("fdl").equals(text(a, R.id.fdl)));
        JSONObject u61 = base.getJSONArray("unitTarget").getJSONObject(0);
        assertEquals(Arrays.asList(u61.getString("unit_yg"), u61.getString("unit_nox")),
                Arrays.asList(text(a, R.id.yougong), text(a, R.id.nox)));
        click(a, R.id.difzbType_change_table0);
        assertEquals("61", started(a).getStringExtra("unitInfoId"));
        final ViewGroup pills = a.findViewById(R.id.zhjh_unit_operation_unit_container_ll);
        until(() -> pills.getChildCount() == 2);
        assertEquals("机组  1号", ((TextView) pills.getChildAt(0)).getText().toString());
        // back to the company
        shadowOf(a).receiveResult(search, 2, null);
        assertEquals("公司合并", text(a, R.id.t_title));
        assertEquals(server + "/WebPlat/mobile/baseChart/currentLoad.do", url(chart(a)));
        final JSONObject all = ask(KPI + "mobile/baseKPI/allBaseDatas.do", "{}");
        until(() -> all.getString("fdl").equals(text(a, R.id.fdl)) && pills.getChildCount() > 2);
        // a wind plant opens the new-energy screen instead
        shadowOf(a).receiveResult(search, 1, new Intent().putExtra("id", "7").putExtra("name", "北岭风电场")
                .putExtra("plantType", "0"));
        Intent fd = started(a);
        assertEquals(ZHJHFDActivity.class.getName(), fd.getComponent().getClassName());
        assertEquals(Arrays.asList("produce", "7", "北岭风电场", "0"), Arrays.asList(fd.getStringExtra("mark"),
                fd.getStringExtra("plantInfoId"), fd.getStringExtra("plantInfoName"), fd.getStringExtra("plantType")));
        assertTrue(a.isFinishing());
    }
}
