/*
 * Robolectric tests for the production screens: the load tree, plant search, wind and PV plant
 * pages, power, coal, environment, indicator comparisons and the map. Each test builds an
 * activity, lets it fill from the server, then fetches the same endpoint itself with get or post
 * and compares the JSON fields with the shown texts, started intents and web view URLs.
 * Dialog-driven steps follow a fixed order: a click on title_right_ll opens a menu dialog, and
 * menu then clicks a view in whichever dialog was shown last. The static helpers read list rows,
 * JSON trees, pickers and map positions for the assertions.
 */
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
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.wk.zsplat.big_portal.activity.CoalConsumptionActivity;
import com.wk.zsplat.big_portal.activity.EnvironmentalActivity;
import com.wk.zsplat.big_portal.activity.FDSWActivity;
import com.wk.zsplat.big_portal.activity.IndexTHBActivity;
import com.wk.zsplat.big_portal.activity.JBXXDetailActivity;
import com.wk.zsplat.big_portal.activity.MapActivity;
import com.wk.zsplat.big_portal.activity.ProduceActivity;
import com.wk.zsplat.big_portal.activity.SearchActivity;
import com.wk.zsplat.big_portal.activity.ZHJHActivity;
import com.wk.zsplat.big_portal.activity.ZHJHFDActivity;
import com.wk.zsplat.big_portal.adapter.MapFactoryAdapter;
import com.wk.zsplat.big_portal.adapter.SearchAdapter;
import com.wk.zsplat.big_portal.adapter.ViewPager_GV_ItemAdapter;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.StringUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Production screens B: load tree, plant search, wind/PV plant, power, coal, environment, indicators, map. */
public class ProductionBTest extends AppTest {
    /**
     * Prefix to which the tests append endpoint paths when fetching the replies they expect the
     * screens to show; page() turns such a URL into the form the web view is compared against.
     */
    static final String H = "http://192.168.13.88:8080/WebPlat/";

    /** Clicks a view of the last shown dialog. */
    static void menu(int id) throws InterruptedException {
        // Acts on the most recently shown dialog, so it must follow the click that opened that
        // dialog; two menu calls in a row act on the first menu and then on the dialog its click
        // opened.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The page the screen's web view loaded last. */
    static String url(Activity a) {
        // The cast throws ClassCastException if ssfh_web is not a WebView, so this helper suits
        // only screens that keep their page in that view.
        return url((WebView) a.findViewById(R.id.ssfh_web));
    }

    static String page(String appUrl) {
        // Callers append the query string themselves, e.g. page(POWER + "otherPage.do") +
        // "?queryTime=" + a yyyy-MM month.
        return PublicUtil.host(appUrl);
    }

    /** The texts of view id in every row of a list. */
    static List<String> rows(ListView lv, int id) {
        List<String> r = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        // Checking ad on each pass makes a list with no adapter yield an empty list instead of
        // throwing. getView with a null convertView builds a new row each time, and the view with
        // that id must be a TextView in every row.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            r.add(((TextView) ad.getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return r;
    }

    static List<String> names(JSONArray rows) throws Exception {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // getString throws JSONException for a row without "name", so a malformed reply fails
            // the test here rather than giving a shorter list.
            r.add(rows.getJSONObject(i).getString("name"));
        }
        return r;
    }

    /** data.child[type].child[childType].child of a tree reply. */
    static JSONArray tree(JSONObject reply, int type, int childType) throws Exception {
        // The two indexes pick a top tab and then one of its sub-tabs; e.g. tree(reply, 1, 0) is
        // the first sub-tab of the second tab, and the returned array holds the plant rows.
        return reply.getJSONObject("data").getJSONArray("child").getJSONObject(type).getJSONArray("child")
                .getJSONObject(childType).getJSONArray("child");
    }

    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks year-month (month 1-12) in the month picker shown last. */
    static void pickMonth(int year, int month) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The year picker holds the offset from 1900 and the month picker is zero-based, so
        // pickMonth(year, 10) sets year - 1900 and 9.
        pick(picker.findViewById(R.id.year), year - 1900);
        pick(picker.findViewById(R.id.month), month - 1);
        ok(picker);
    }

    /** Picks the day daysAgo days back in the open date picker and returns it. */
    static LocalDate pickDay(int daysAgo) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Counting back from today keeps the picked day in the past; DatePickerDialog takes a
        // zero-based month, hence getMonthValue() - 1.
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        ok(picker);
        return d;
    }

    static String yesterday() {
        // ISO yyyy-MM-dd; callers take substring(0, 7) for the yyyy-MM month that the web page
        // queries use.
        return LocalDate.now().minusDays(1).toString();
    }

    // ------------------------------------------------------------------ 生产 (ProduceActivity)

    @Test
    public void produceShowsLoadTreeByGroupAndOpensPlantScreens() throws Exception {
        // setup() takes the activity through create, start and resume before the view is read.
        ProduceActivity a = Robolectric.buildActivity(ProduceActivity.class).setup().get();
        ViewGroup list = a.findViewById(R.id.scroll_content);
        until(() -> list.getChildCount() > 0);
        // The expected tree is fetched independently; its first child is the tab shown when the
        // screen opens.
        JSONArray top = new JSONObject(get(H + "ApiCloud/CurrentLoadApi/currentLoadData.do")).getJSONObject("data")
                .getJSONArray("child");
        assertEquals(top.getJSONObject(0).getString("name"), text(a, R.id.gshb_title));
        // The figure is shown with two spaces and the MW unit after it.
        assertEquals(top.getJSONObject(0).getString("targetOne") + "  (MW)", text(a, R.id.gshb_title_num));
        assertEquals(shownTree(top.getJSONObject(0)), texts(list));

        // The rows use the plant id as their view id, so 7 finds the wind plant row and 4 the
        // thermal plant row; the assertions show plant 7 opens ZHJHFDActivity with plantType "0"
        // and plant 4 opens ZHJHActivity.
        list.findViewById(7).performClick();
        Intent wind = started(a);
        assertEquals(ZHJHFDActivity.class.getName(), wind.getComponent().getClassName());
        assertEquals("0", wind.getStringExtra("plantType"));
        assertEquals("北岭风电场", wind.getStringExtra("plantInfoName"));
        list.findViewById(4).performClick();
        Intent fire = started(a);
        assertEquals(ZHJHActivity.class.getName(), fire.getComponent().getClassName());
        assertEquals("4", fire.getStringExtra("plantInfoId"));

        // After switching to the second tab, the wait looks for a name that appears only under
        // that tab, so the comparison does not run against the old rows.
        click(a, R.id.cg_click);
        until(() -> texts(list).contains("江岭电厂"));
        assertEquals(shownTree(top.getJSONObject(1)), texts(list));
        list.findViewById(8).performClick();
        assertEquals("1", started(a).getStringExtra("plantType"));
    }

    @Test
    public void produceLoadsThePlantPassedIn() throws Exception {
        // With plantInfoId "7" passed in, the list holds only that plant's branch: it contains
        // plant 7's name and not plant 4's.
        ProduceActivity a = open(ProduceActivity.class, new Intent().putExtra("plantInfoId", "7"));
        ViewGroup list = a.findViewById(R.id.scroll_content);
        until(() -> list.getChildCount() > 0);
        // The list text is passed as the failure message so a mismatch shows what was actually
        // displayed.
        assertTrue(texts(list).toString(), texts(list).contains("北岭风电场"));
        assertFalse(texts(list).contains("华滨电厂"));
    }

    /** What the list shows for one tab: group name, then per plant its name, unit names, states, figures. */
    static List<String> shownTree(JSONObject tab) throws Exception {
        // Builds the expected texts in layout order rather than JSON order: for a plant with units
        // U1 and U2 the list is the plant name, U1, U2, their two e_state values, then targetOne,
        // targetThree, targetTwo of U1 followed by the same three of U2. Any change to the row
        // layout has to be mirrored here.
        List<String> r = new ArrayList<>();
        JSONArray groups = tab.getJSONArray("child");
        for (int g = 0; g < groups.length(); g++) {
            r.add(groups.getJSONObject(g).getString("name"));
            JSONArray plants = groups.getJSONObject(g).getJSONArray("child");
            for (int p = 0; p < plants.length(); p++) {
                r.add(plants.getJSONObject(p).getString("name"));
                JSONArray units = plants.getJSONObject(p).getJSONArray("child");
                r.addAll(names(units));
                for (int u = 0; u < units.length(); u++) {
                    r.add(units.getJSONObject(u).getString("e_state"));
                }
                for (int u = 0; u < units.length(); u++) {
                    JSONObject o = units.getJSONObject(u);
                    // targetThree comes before targetTwo because that is the order the unit
                    // figures appear on screen.
                    r.addAll(Arrays.asList(o.getString("targetOne"), o.getString("targetThree"), o.getString("targetTwo")));
                }
            }
        }
        return r;
    }

    @Test
    public void produceSearchResultsOpenThePlantAndBackClosesTheCollectedScreens() throws Exception {
        ProduceActivity a = Robolectric.buildActivity(ProduceActivity.class).setup().get();
        click(a, R.id.title_right_ll);
        // The search screen is started for a result with request code 2; the two receiveResult
        // calls below reuse that intent.
        IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(2, search.requestCode);
        // Result code 1 with a plantType opens ZHJHFDActivity with the picked id and type; result
        // code 2 with no data opens ZHJHActivity marked hbFromProduce.
        shadowOf(a).receiveResult(search.intent, 1,
                new Intent().putExtra("id", "9").putExtra("name", "旁遮普光伏电站").putExtra("plantType", "1"));
        Intent pv = started(a);
        assertEquals(ZHJHFDActivity.class.getName(), pv.getComponent().getClassName());
        assertEquals("9", pv.getStringExtra("plantInfoId"));
        assertEquals("1", pv.getStringExtra("plantType"));
        shadowOf(a).receiveResult(search.intent, 2, null);
        Intent hb = started(a);
        assertEquals(ZHJHActivity.class.getName(), hb.getComponent().getClassName());
        assertEquals("hbFromProduce", hb.getStringExtra("mark"));

        // A second screen is built so the back test can show that backing out of the produce
        // screen also finishes this earlier-opened screen.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        click(a, R.id.backBtn);
        assertTrue(a.isFinishing());
        assertTrue(s.isFinishing());
    }

    // ------------------------------------------------------------------ 搜索 (SearchActivity)

    @Test
    public void searchListsPlantsByCategoryAndSubTabAndReturnsThePick() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        // The screen's first list is ready only once the adapter exists and has rows; asserting
        // earlier would compare against an empty list.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        JSONObject tree = new JSONObject(get(H + "ApiCloud/CommonApi/choosenData.do"));
        ViewGroup tabs = a.findViewById(R.id.change_title);
        // The tab strip shows the sub-tab names of the first category, and the list starts on that
        // category's first sub-tab.
        assertEquals(names(tree.getJSONObject("data").getJSONArray("child").getJSONObject(0).getJSONArray("child")),
                texts(tabs));
        assertEquals(names(tree(tree, 0, 0)), rows(lv, R.id.plant_name));

        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The tab is found by its label, not its position, so the test follows the label even
            // if tab order changes; the matching data is sub-tab index 2.
            if ("光伏".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        idle();
        assertEquals(names(tree(tree, 0, 2)), rows(lv, R.id.plant_name));
        // cg_tv switches to the second category, whose first sub-tab rows are expected right away.
        click(a, R.id.cg_tv);
        assertEquals(names(tree(tree, 1, 0)), rows(lv, R.id.plant_name));

        click(a, R.id.gshb_tv);
        // After returning to the first category, position 1 picks its second plant; the result
        // carries code 1, its id and name, and no plantType for this category.
        lv.performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getResultIntent();
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(tree(tree, 0, 0).getJSONObject(1).getString("id"), pick.getStringExtra("id"));
        assertEquals(tree(tree, 0, 0).getJSONObject(1).getString("name"), pick.getStringExtra("name"));
        assertFalse(pick.hasExtra("plantType"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchFiltersAllPlantsUnderPinyinInitials() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        EditText box = a.findViewById(R.id.search_value);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        List<String> hits = Arrays.asList("金沙光伏电站", "旁遮普光伏电站");
        // The text is set again on every poll, so each pass re-applies the filter until the rows
        // settle on the two expected plants.
        until(() -> {
            box.setText("电站");
            return hits.equals(rows(lv, R.id.plant_name));
        });
        // The section index holds one letter per distinct initial in the filtered rows, here J and
        // P.
        assertEquals(Arrays.asList("J", "P"), Arrays.asList((Object[]) ((SectionIndexer) lv.getAdapter()).getSections()));
        // The clear button appears once the box has text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove_value).getVisibility());

        box.setText("风电");
        // The search action with the wind text narrows the list to one plant; picking it returns
        // id 7 with plantType "0".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("北岭风电场"), rows(lv, R.id.plant_name));
        lv.performItemClick(null, 0, 0);
        assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("plantType"));
        assertEquals("7", shadowOf(a).getResultIntent().getStringExtra("id"));

        SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Leaving through gshb_back_ll sets result code 2, which the produce screen treats as the
        // group-wide choice.
        click(b, R.id.gshb_back_ll);
        assertEquals(2, shadowOf(b).getResultCode());
    }

    @Test
    public void indexAdaptersCollectMarksAndGridCellsBind() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        // Each row gives mark, type, A and B; name reuses the mark so sections and names line up.
        for (String[] r : new String[][]{{"J", "0", "5", "0"}, {"J", "1", "3", "4"}, {"P", "1", "2", "2"}}) {
            HashMap<String, String> m = new HashMap<>();
            m.put("mark", r[0]);
            m.put("name", r[0]);
            m.put("type", r[1]);
            m.put("A", r[2]);
            m.put("B", r[3]);
            rows.add(m);
        }
        // Three rows marked J, J and P give two sections, showing that both adapters collapse
        // repeated marks.
        assertEquals(Arrays.asList("J", "P"), Arrays.asList(new SearchAdapter(app(), rows, "").getSections()));
        assertEquals(Arrays.asList("J", "P"), Arrays.asList(new MapFactoryAdapter(app(), rows, "").getSections()));
        ViewPager_GV_ItemAdapter cells = new ViewPager_GV_ItemAdapter(app(), rows);
        GridView grid = new GridView(app());
        grid.setAdapter(cells);
        assertEquals(3, cells.getCount());
        // Row 0's view is passed back as convertView for row 1 (type "1"), so the test checks that
        // a recycled cell is rebound and shows a_value.
        View solar = cells.getView(1, cells.getView(0, null, grid), grid);
        assertEquals(View.VISIBLE, solar.findViewById(R.id.a_value).getVisibility());
    }

    @Test
    public void searchWithEmptyTextAsksForText() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_value)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty box only shows this toast and leaves the screen open.
        assertEquals("请输入内容后再搜索！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // ------------------------------------------------------------------ 风电/光伏 (ZHJHFDActivity)

    static Intent plant(String id, String name, String type) {
        // Every plant intent built here carries mark "produce", so the screens under test act as
        // if opened from the production list.
        return new Intent(app(), ZHJHFDActivity.class).putExtra("plantInfoId", id).putExtra("plantInfoName", name)
                .putExtra("plantType", type).putExtra("mark", "produce");
    }

    @Test
    public void windPlantShowsFiguresUnitGalleryLocationAndWeather() throws Exception {
        // The network fix must be set before the activity is built so the screen finds it when it
        // starts; it is later expected in preferences as "longitude,latitude".
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(41.1);
        here.setLongitude(114.9);
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ZHJHFDActivity a = Robolectric.buildActivity(ZHJHFDActivity.class, plant("7", "北岭风电场", "0")).setup().get();
        ViewGroup gallery = a.findViewById(R.id.ll_gallery);
        until(() -> gallery.getChildCount() > 0);
        // Expected figures come from the base KPI reply for plant 7, the same plant the screen was
        // opened with.
        JSONObject base = new JSONObject(get(H + "mobile/baseKPI/allBaseDatasForXNY.do?plantInfoId=7"));
        JSONObject d = base.getJSONObject("detailData");
        assertEquals("北岭风电场", text(a, R.id.t_title));
        assertEquals(d.getString("fdl"), text(a, R.id.fdl));
        assertEquals(d.getString("cydl"), text(a, R.id.fs));
        // The load percentage is shown with a percent sign appended.
        assertEquals(d.getString("currentPercent") + "%", text(a, R.id.fhvMain));
        assertEquals("投资形式：" + base.getString("plantPropertyName"), text(a, R.id.tzxs));
        assertEquals(d.getString("gzqfdl"), text(a, R.id.second_three_value));
        JSONArray ring = base.getJSONArray("ring");
        // The first comparison tab shows data1[0] of ring entry 0; after thb_change_2, huanBiData2
        // shows data2[1] of ring entry 1.
        assertEquals(ring.getJSONObject(0).getJSONArray("data1").getString(0), text(a, R.id.tongBiData1));
        click(a, R.id.thb_change_2);
        assertEquals(ring.getJSONObject(1).getJSONArray("data2").getString(1), text(a, R.id.huanBiData2));
        idle();
        List<String> cells = texts(gallery);
        JSONObject unit = base.getJSONArray("windList").getJSONObject(1);
        assertTrue(cells.toString(), cells.contains(unit.getString("name")));
        // Unit cells show capacity followed by two spaces and "kw".
        assertTrue(cells.toString(), cells.contains(unit.getString("kw") + "  kw"));
        // Saved in longitude-first order, e.g. 114.9 then 41.1.
        assertEquals("114.9,41.1", PublicUtil.getString(app(), "jwdLoLa"));

        // A PV plant (plantType "1") is opened next to check the weather icon and the PV-specific
        // labels.
        ZHJHFDActivity again = Robolectric.buildActivity(ZHJHFDActivity.class, plant("8", "金沙光伏电站", "1")).setup().get();
        String main = new JSONObject(get("http://api.openweathermap.org/data/2.5/weather?lat=41.1&lon=114.9"))
                .getJSONArray("weather").getJSONObject(0).getString("main");
        // The expected icon follows the weather's main field: Clouds, Thunderstorm, Snow and Rain
        // each map to their own icon and anything else maps to the clear-sky icon.
        int icon = "Clouds".equals(main) ? R.mipmap.duoyun : "Thunderstorm".equals(main) ? R.mipmap.lei
                : "Snow".equals(main) ? R.mipmap.xue : "Rain".equals(main) ? R.mipmap.yu : R.mipmap.qing;
        ImageView weather = again.findViewById(R.id.weather);
        // The drawable is matched by the resource it was created from, since the image itself
        // cannot be compared by text.
        until(() -> weather.getDrawable() != null && shadowOf(weather.getDrawable()).getCreatedFromResId() == icon);
        // On a PV plant the third figure is labelled as fault-curtailed PV energy instead of the
        // wind label.
        assertEquals("故障弃光电量", text(again, R.id.second_three_title));
        until(() -> texts(again.findViewById(R.id.ll_gallery)).contains("2号方阵"));
    }

    @Test
    public void windPlantReportsMonthPickerInfoLinkAndSearch() throws Exception {
        ZHJHFDActivity a = Robolectric.buildActivity(ZHJHFDActivity.class, plant("7", "北岭风电场", "0")).setup().get();
        // plantInfoId -1 requests the company-wide report, which the screen shows on open
        // regardless of the plant passed in.
        JSONObject power = new JSONObject(get(H + "mobile/reportPower/dataList.do?returnType=1&plantInfoId=-1"))
                .getJSONArray("sign").getJSONObject(0);
        // Values are compared after the same PublicUtil.formatTosepara formatting the screen
        // applies.
        String plan = PublicUtil.formatTosepara(power.getJSONObject("monthDoIt").getString("monthPlan"));
        until(() -> plan.equals(text(a, R.id.monthPlanThird)));
        assertEquals(PublicUtil.formatTosepara(power.getJSONObject("ele").getString("eleSum")),
                text(a, R.id.gdcCurrentNewThird));
        // a month picked on the report shown on open reloads that report
        int year = LocalDate.now().getYear() - 1;
        click(a, R.id.report_time);
        pickMonth(year, 10);
        JSONObject october = new JSONObject(get(H + "mobile/reportPower/dataList.do?returnType=1&plantInfoId=-1&queryTime="
                + year + "-10")).getJSONArray("sign").getJSONObject(0);
        String octPlan = PublicUtil.formatTosepara(october.getJSONObject("monthDoIt").getString("monthPlan"));
        until(() -> octPlan.equals(text(a, R.id.monthPlanThird)));
        for (int[] f : new int[][]{{R.id.leijiLastYearThird, R.id.leijiLastYearImgThird},
                {R.id.leijiLastMonthThird, R.id.leijiLastMonthImgThird}}) {
            // The arrow follows the sign of the shown text: a value containing "-", e.g. "-3.2",
            // expects the down arrow, anything else the up arrow.
            assertEquals(text(a, f[0]).contains("-") ? R.mipmap.xiajiantou : R.mipmap.shangjiantou,
                    shadowOf(((ImageView) a.findViewById(f[1])).getDrawable()).getCreatedFromResId());
        }

        // bb_click_4 switches to the multi-report table; a month picked now reloads that report
        // instead of the power report.
        click(a, R.id.bb_click_4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhcydlwcqkb).getVisibility());
        click(a, R.id.report_time);
        pickMonth(year, 11);
        JSONObject mult = new JSONObject(get(H + "mobile/reportMult/dataList.do?returnType=1&plantInfoId=-1&queryTime="
                + year + "-11"))
                .getJSONArray("sign").getJSONObject(0);
        String act = PublicUtil.formatTosepara(mult.getJSONObject("yearDoIt").getString("yearAct"));
        until(() -> act.equals(text(a, R.id.fiveSecLJ)));
        // The picker button shows the month as yyyy-MM, e.g. year + "-11".
        assertEquals(year + "-11", text(a, R.id.report_time));

        // The info link opens the detail screen for the plant shown, id 7.
        click(a, R.id.jbxx_detail);
        Intent info = started(a);
        assertEquals(JBXXDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("7", info.getStringExtra("plantInfoId"));
        click(a, R.id.title_right_ll);
        IntentForResult s = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), s.intent.getComponent().getClassName());
        // A pick without plantType opens ZHJHActivity and finishes this screen; a pick with
        // plantType "1" opens this screen type again with the new plant.
        shadowOf(a).receiveResult(s.intent, 1, new Intent().putExtra("id", "4").putExtra("name", "华滨电厂"));
        Intent fire = started(a);
        assertEquals(ZHJHActivity.class.getName(), fire.getComponent().getClassName());
        assertEquals(Arrays.asList("produce", "4", "华滨电厂"), Arrays.asList(fire.getStringExtra("mark"),
                fire.getStringExtra("plantInfoId"), fire.getStringExtra("plantInfoName")));
        assertTrue(a.isFinishing());
        shadowOf(a).receiveResult(s.intent, 1,
                new Intent().putExtra("id", "8").putExtra("name", "金沙光伏电站").putExtra("plantType", "1"));
        Intent next = started(a);
        assertEquals("8", next.getStringExtra("plantInfoId"));
        assertEquals("1", next.getStringExtra("plantType"));
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ 发电生产 (FDSWActivity)

    static final String POWER = "http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/";

    @Test
    public void powerHeaderFollowsDayMonthYearAndPickedDate() throws Exception {
        // On open the screen is on the day tab and shows yesterday, and its web page queries
        // yesterday's yyyy-MM month.
        FDSWActivity a = Robolectric.buildActivity(FDSWActivity.class).setup().get();
        JSONObject day = new JSONObject(get(POWER + "title.do?tabTime=yyyy-MM-dd"));
        until(() -> day.getString("fdl").equals(text(a, R.id.title_valueOne)));
        assertEquals(day.getString("swdl"), text(a, R.id.title_labelThree));
        assertEquals(yesterday(), text(a, R.id.ssfh_tv_time));
        assertEquals(page(POWER + "otherPage.do") + "?queryTime=" + yesterday().substring(0, 7), url(a));

        // The month tab relabels the header and queries the current year; the year tab loads the
        // page with no query at all.
        click(a, R.id.fdsw_month);
        JSONObject month = new JSONObject(get(POWER + "title.do?tabTime=yyyy-MM"));
        until(() -> month.getString("fdl").equals(text(a, R.id.title_valueOne)));
        assertEquals("当月发电量", text(a, R.id.title_labelOne));
        assertEquals(page(POWER + "otherPage.do") + "?queryTime=" + LocalDate.now().getYear(), url(a));
        click(a, R.id.fdsw_year);
        JSONObject year = new JSONObject(get(POWER + "title.do?tabTime=yyyy"));
        until(() -> year.getString("swdl").equals(text(a, R.id.title_labelThree)));
        assertEquals(page(POWER + "otherPage.do"), url(a));

        // Returning to the day tab before picking means the picked day drives both the header date
        // and the page query, which is cut to the day's month.
        click(a, R.id.fdsw_day);
        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_selectTime);
        LocalDate d = pickDay(40);
        assertEquals(d.toString(), text(a, R.id.ssfh_tv_time));
        assertEquals(page(POWER + "otherPage.do") + "?queryTime=" + d.toString().substring(0, 7), url(a));
    }

    @Test
    public void powerTableDrillsDownToPlantAndUnitAndBackToCompany() throws Exception {
        FDSWActivity a = Robolectric.buildActivity(FDSWActivity.class).setup().get();
        // The department menu fills the table; its plant rows use the plant id as view id, so the
        // wait is for the row with id 4.
        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_deptName);
        ViewGroup table = a.findViewById(R.id.ssfh_scroll_content);
        until(() -> table.findViewById(4) != null);
        JSONObject power = new JSONObject(get(POWER + "powerApi.do?queryTime=" + yesterday()));
        // Expected row data: the first plant of the first tab and sub-tab, with its third unit;
        // the row starts with the plant name and contains the unit's name and figures.
        JSONObject plant = tree(power, 0, 0).getJSONObject(0);
        JSONObject unit = plant.getJSONArray("child").getJSONObject(2);
        List<String> row = texts(table.findViewById(4));
        assertEquals(plant.getString("name"), row.get(0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList(unit.getString("name"), unit.getString("targetOne"),
                unit.getString("targetTwo"))));

        // Clicking the row drills into plant 4: the header reloads with plantInfoId 4, and the
        // unit strip lists the units plus a whole-plant entry.
        table.findViewById(4).performClick();
        JSONObject title = new JSONObject(get(POWER + "title.do?tabTime=yyyy-MM-dd&plantInfoId=4"));
        until(() -> title.getString("fdl").equals(text(a, R.id.title_valueOne)));
        assertEquals("华滨电厂", text(a, R.id.title_left_txt));
        ViewGroup units = a.findViewById(R.id.factory_name_ll);
        assertEquals(Arrays.asList("1号", "2号", "3号燃机", "全厂"), texts(units));
        String base = page(POWER + "otherPage.do") + "?queryTime=" + yesterday().substring(0, 7) + "&plantInfoId=4";
        assertEquals(base, url(a));
        // Unit views use the unit id as view id; clicking unit 42 appends unitInfoId=42 to the
        // plant URL.
        units.findViewById(42).performClick();
        assertEquals(base + "&unitInfoId=42", url(a));

        // Returning to the company view resets the title, empties the unit strip and drops
        // plantInfoId from both the header request and the page URL.
        click(a, R.id.activity_dialog_to_company);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        assertEquals(0, units.getChildCount());
        JSONObject company = new JSONObject(get(POWER + "title.do?tabTime=yyyy-MM-dd"));
        until(() -> company.getString("fdl").equals(text(a, R.id.title_valueOne)));
        assertEquals(page(POWER + "otherPage.do") + "?queryTime=" + yesterday().substring(0, 7), url(a));
        // Switching to the second category and then to the PV sub-tab shows tree(power, 1, 2) in
        // the table.
        click(a, R.id.dialog_activity_cg);
        click(a, R.id.dialog_activity_gf);
        assertEquals(tree(power, 1, 2).getJSONObject(0).getString("name"), texts(table).get(0));
    }

    // ------------------------------------------------------------------ 煤耗 (CoalConsumptionActivity)

    @Test
    public void coalHeaderPlantListDatePickerAndCompany() throws Exception {
        // The controller is kept so the test can drive the lifecycle after the dialogs.
        ActivityController<CoalConsumptionActivity> c = Robolectric.buildActivity(CoalConsumptionActivity.class).setup();
        CoalConsumptionActivity a = c.get();
        JSONObject company = new JSONObject(get(H + "ApiCloud/CoalApi/titleForDay.do?queryTime=" + yesterday()));
        until(() -> company.getString("ml").equals(text(a, R.id.title_valueOne)));
        assertEquals(company.getString("hm"), text(a, R.id.title_labelThree));
        // The coal page is queried with yesterday's month, like the power page.
        assertEquals(page(H + "ApiCloud/CoalApi.do") + "?queryTime=" + yesterday().substring(0, 7), url(a));

        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_deptName);
        ListView lv = a.findViewById(R.id.gdlist);
        until(() -> lv.getAdapter().getCount() > 0);
        JSONObject coal = new JSONObject(get(H + "ApiCloud/CoalApi/coalApi.do?queryTime=" + yesterday()));
        JSONArray plants = tree(coal, 0, 0);
        assertEquals(names(plants), rows(lv, R.id.table_factory_name));
        assertEquals(plants.getJSONObject(1).getString("targetOne"), rows(lv, R.id.table_mhl).get(1));
        assertEquals(plants.getJSONObject(1).getString("targetTwo"), rows(lv, R.id.table_cml).get(1));

        // Picking row 1 switches the header to that plant, so later requests carry its id.
        lv.performItemClick(null, 1, 1);
        String id = plants.getJSONObject(1).getString("id");
        assertEquals(plants.getJSONObject(1).getString("name"), text(a, R.id.title_left_txt));
        JSONObject plant = new JSONObject(get(H + "ApiCloud/CoalApi/titleForDay.do?queryTime=" + yesterday()
                + "&plantInfoId=" + id));
        until(() -> plant.getString("hm").equals(text(a, R.id.title_labelThree)));
        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_selectTime);
        // A day 20 days back; the header and the page URL then use that day and the plant id
        // together.
        LocalDate d = pickDay(20);
        JSONObject picked = new JSONObject(get(H + "ApiCloud/CoalApi/titleForDay.do?queryTime=" + d
                + "&plantInfoId=" + id));
        until(() -> picked.getString("ml").equals(text(a, R.id.title_valueOne)));
        assertEquals(page(H + "ApiCloud/CoalApi.do") + "?queryTime=" + d.toString().substring(0, 7)
                + "&plantInfoId=" + id, url(a));

        // The company view keeps the picked day; only the plant id is dropped from the request.
        click(a, R.id.activity_dialog_to_company);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        JSONObject back = new JSONObject(get(H + "ApiCloud/CoalApi/titleForDay.do?queryTime=" + d));
        until(() -> back.getString("ml").equals(text(a, R.id.title_valueOne)));
        // cg_layout shows the second category's plants in the same list.
        click(a, R.id.cg_layout);
        assertEquals(names(tree(coal, 1, 0)), rows(lv, R.id.table_factory_name));
        // back on the screen: page and title figures are yesterday's again
        c.pause().stop().restart().resume();
        assertEquals(yesterday(), text(a, R.id.ssfh_tv_time));
        until(() -> company.getString("ml").equals(text(a, R.id.title_valueOne)));
    }

    // ------------------------------------------------------------------ 环保 (EnvironmentalActivity)

    @Test
    public void environmentLoadUnitListChartTabsAndCompany() throws Exception {
        EnvironmentalActivity a = Robolectric.buildActivity(EnvironmentalActivity.class).setup().get();
        // The environment header uses today's date rather than yesterday's.
        String today = LocalDate.now().toString();
        JSONObject load = new JSONObject(get(H + "ApiCloud/CurrentLoadApi/title.do?plantPropertyId=1&queryTime="
                + today));
        until(() -> load.getString("currentLoad").equals(text(a, R.id.title_valueOne1)));
        ListView lv = a.findViewById(R.id.gdlist);
        until(() -> lv.getAdapter().getCount() > 0);
        JSONArray units = new JSONObject(get(H + "mobile/baseChart/environmentPlantInfoList.do")).getJSONArray("data");
        JSONObject u = units.getJSONObject(1);
        assertEquals(units.length(), lv.getAdapter().getCount());
        assertEquals(u.getJSONObject("unitInfo").getString("name"), rows(lv, R.id.table_unitInfo_name).get(1));
        // The SO2 figure is shown in the table_datetime column, formatted by StringUtil.formatTwo.
        assertEquals(StringUtil.formatTwo(u.getString("so2")), rows(lv, R.id.table_datetime).get(1));

        // Clicking row 1 puts the plant name and its fhPercent in the header, and the chart loads
        // with that plant's and unit's ids.
        lv.performItemClick(null, 1, 1);
        assertEquals(u.getJSONObject("plantInfo").getString("name"), text(a, R.id.title_left_txt));
        assertEquals(u.getString("fhPercent"), text(a, R.id.title_valueThree1));
        String chart = page(H + "mobile/baseChart/unitEnvironmentChartPage.do") + "?queryTime=" + today
                + "&plantInfoId=" + u.getJSONObject("plantInfo").getString("id") + "&unitId="
                + u.getJSONObject("unitInfo").getString("id");
        // The chart's type parameter follows the tab: 1 on open, 3 after the SO2 tab.
        assertEquals(chart + "&type=1", url(a));
        click(a, R.id.environment_tab_SO2);
        assertEquals(chart + "&type=3", url(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_right_ll).getVisibility());

        // title_labelTo_ll returns to the company view: the percentage field is hidden and the
        // page queries plantInfoId -1.
        click(a, R.id.title_labelTo_ll);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        JSONObject env = new JSONObject(get(H + "ApiCloud/EnvironmentApi/title.do?plantInfoId=-1&queryTime=" + today));
        until(() -> env.getString("currentLoad").equals(text(a, R.id.title_valueOne1)));
        assertEquals(View.GONE, a.findViewById(R.id.title_valueThree1).getVisibility());
        assertTrue(url(a), url(a).contains("&plantInfoId=-1&"));
    }

    // ------------------------------------------------------------------ 指标同环比 (IndexTHBActivity)

    static JSONObject ring(String month, String type, String plant) throws Exception {
        // The request body is built as JSON text; plant null omits plantInfoId, so ring(m, "3",
        // "4") posts queryTime m, type "3" and plantInfoId "4", while ring(m, "3", null) posts
        // only the first two.
        return new JSONObject(post("http://203.0.113.88:8080/WebPlat/ApiCloud/RingApi/chartData.do",
                "{\"queryTime\":\"" + month + "\",\"type\":\"" + type + "\"" + (plant == null ? ""
                        : ",\"plantInfoId\":\"" + plant + "\"") + "}"));
    }

    @Test
    public void indicatorsModulesPlantsMonthAndCompany() throws Exception {
        IndexTHBActivity a = Robolectric.buildActivity(IndexTHBActivity.class).setup().get();
        // YearMonth.toString() gives yyyy-MM, the month format the indicator screen shows and
        // queries.
        String month = YearMonth.now().toString();
        // Type "1" is the module the screen shows on open.
        JSONObject fd = ring(month, "1", null);
        until(() -> fd.getString("targetOne").equals(text(a, R.id.tb_value)));
        assertEquals(month, text(a, R.id.title_labelOne));
        assertEquals(fd.getJSONArray("data1").getString(0), text(a, R.id.title_labelTwo));
        assertEquals(fd.getString("targetTwo"), text(a, R.id.hb_value));
        assertEquals(fd.getJSONArray("dataTime2").getString(1), text(a, R.id.hb_last_year));
        // 部门 table: a plant row ends with the plant's own 上网电量
        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_deptName);
        ViewGroup table = a.findViewById(R.id.ssfh_scroll_content);
        // The table's first data row is child 1, and its last cell is expected to hold the first
        // plant's targetTwo from the power reply for this month.
        JSONObject first = tree(new JSONObject(get(POWER + "powerApi.do?queryTime=" + month)), 0, 0).getJSONObject(0);
        until(() -> table.getChildCount() > 1);
        List<String> cells = texts(((ViewGroup) table.getChildAt(1)).getChildAt(0));
        assertEquals(first.getString("targetTwo"), cells.get(cells.size() - 1));

        click(a, R.id.title_right_ll);
        // Two menu calls in a row: the first opens the module chooser, the second picks the coal
        // module in it, which then queries type "3".
        menu(R.id.index_thb_title_dialog_chose_module);
        menu(R.id.index_module_dialog_mh);
        JSONObject mh = ring(month, "3", null);
        until(() -> mh.getJSONArray("data2").getString(1).equals(text(a, R.id.hb_last_year_value)));
        assertEquals("煤耗量：", text(a, R.id.title_valueOne));
        assertEquals("万吨", text(a, R.id.tb_unit));

        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_deptName);
        ListView lv = a.findViewById(R.id.gdlist);
        JSONArray coal = tree(new JSONObject(get("http://203.0.113.88:8080/WebPlat/ApiCloud/RingApi/coalList.do?queryTime="
                + month)), 0, 0);
        // The wait compares whole name lists, so it passes only once the coal plant list has
        // replaced any earlier rows.
        until(() -> names(coal).equals(rows(lv, R.id.table_factory_name)));
        lv.performItemClick(null, 1, 1);
        String id = coal.getJSONObject(1).getString("id");
        JSONObject plant = ring(month, "3", id);
        assertEquals(coal.getJSONObject(1).getString("name"), text(a, R.id.title_left_txt));
        until(() -> plant.getJSONArray("data1").getString(1).equals(text(a, R.id.tb_last_year_value)));

        click(a, R.id.title_right_ll);
        menu(R.id.ssfh_title_dialog_selectTime);
        // March of last year; the header shows year + "-03" and the plant's data is fetched for
        // that month.
        int year = LocalDate.now().getYear() - 1;
        pickMonth(year, 3);
        assertEquals(year + "-03", text(a, R.id.title_labelOne));
        JSONObject march = ring(year + "-03", "3", id);
        until(() -> march.getString("targetTwo").equals(text(a, R.id.hb_value)));

        // Returning to the company view keeps the picked month and drops the plant id from the
        // request.
        click(a, R.id.activity_dialog_to_company);
        assertEquals("公司合并", text(a, R.id.title_left_txt));
        JSONObject all = ring(year + "-03", "3", null);
        until(() -> all.getJSONArray("data1").getString(0).equals(text(a, R.id.title_labelTwo)));
    }

    // ------------------------------------------------------------------ 地图 (MapActivity)

    /** {latitude, longitude, zoom} at the centre of the stand-in map. */
    static double[] status(MapView v) {
        // Finds the coordinates at the view's centre, then measures how many pixels 10 degrees of
        // longitude span there. Multiplying by 36 gives pixels per 360 degrees; dividing by 256
        // and taking log2 gives the zoom, e.g. dx = 114 gives 114 * 36 / 256 ≈ 16.0, so zoom ≈ 4.
        BaiduMap m = v.getMap();
        LatLng c = m.getProjection().fromScreenLocation(new Point(v.getWidth() / 2, v.getHeight() / 2));
        int dx = m.getProjection().toScreenLocation(new LatLng(c.latitude, c.longitude + 10)).x
                - m.getProjection().toScreenLocation(c).x;
        return new double[]{c.latitude, c.longitude, Math.log(dx * 36 / 256.0) / Math.log(2)};
    }

    static List<View> markers(MapView v, int icon) {
        // Collects the ImageView children of the map whose drawable was created from the given
        // icon resource; other children, such as labels, are skipped.
        List<View> r = new ArrayList<>();
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ImageView && ((ImageView) c).getDrawable() != null
                    && shadowOf(((ImageView) c).getDrawable()).getCreatedFromResId() == icon) {
                r.add(c);
            }
        }
        return r;
    }

    static void assertCentre(MapView v, double lat, double lon, double zoom) {
        // Latitude, longitude and zoom must each be within 0.05 of the expected values.
        double[] s = status(v);
        assertEquals(lat, s[0], 0.05);
        assertEquals(lon, s[1], 0.05);
        assertEquals(zoom, s[2], 0.05);
    }

    @Test
    public void mapShowsCountriesPlantsListsAndThePanel() throws Exception {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The MapView is the first child of the mapView_ll container.
        MapView map = (MapView) ((ViewGroup) a.findViewById(R.id.mapView_ll)).getChildAt(0);
        until(() -> map.findViewById(R.id.map_country_name) != null);
        // Before any click the map shows the country name and its plant count, and two country
        // markers with the overview centre and zoom 4.
        assertEquals(Arrays.asList("中国", "4"), texts(map));
        assertEquals(2, markers(map, R.mipmap.guangdian2x).size());
        assertCentre(map, 38.38, 68.51, 4);

        // Clicking every non-image child hits the country label, which zooms to the country view
        // at zoom 5 with its plant markers.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (!(map.getChildAt(i) instanceof ImageView)) {
                map.getChildAt(i).performClick();
            }
        }
        assertCentre(map, 35.86, 104.19, 5);
        assertEquals(2, markers(map, R.mipmap.icon_fire_power_normal2x).size());
        // A wind marker shows that plant's label and its first unit; the environmental block stays
        // hidden for a wind plant.
        markers(map, R.mipmap.icon_wind_power_normal2x).get(0).performClick();
        assertEquals(Arrays.asList("北岭风电场"), texts(map));
        assertEquals("1号风机", text(a, R.id.map_unit_name));
        JSONObject wind = new JSONObject(get(H + "ApiCloud/MapApi/unitAllInfos.do?plantInfoId=7&unitInfoId=71"));
        until(() -> wind.getString("power_fdl").equals(text(a, R.id.map_generate_ele_value)));
        assertEquals(View.GONE, a.findViewById(R.id.map_hbzb_ll).getVisibility());

        // The plant chooser lists the first tab's first sub-tab of the common tree; row 1 moves
        // the map to that plant at zoom 6.
        click(a, R.id.map_chose_factory);
        ListView plants = a.findViewById(R.id.gdlist);
        until(() -> plants.getAdapter() != null);
        JSONArray fire = tree(new JSONObject(get(H + "ApiCloud/CommonApi/choosenData.do")), 0, 0);
        assertEquals(names(fire), rows(plants, R.id.plant_name));
        plants.performItemClick(null, 1, 1);
        assertCentre(map, 24.78, 67.35, 6);
        assertTrue(texts(map).contains("卡西姆电厂"));
        JSONObject kasim = new JSONObject(get(H + "ApiCloud/MapApi/unitAllInfos.do?plantInfoId=6&unitInfoId=61"));
        // The NOx value from the reply is expected in map_co_value, and the environmental block is
        // visible for this thermal plant.
        until(() -> kasim.getString("envronment_nox").equals(text(a, R.id.map_co_value)));
        assertEquals(kasim.getString("environment_so2"), text(a, R.id.map_so2_value));
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_hbzb_ll).getVisibility());

        // The unit list shows the plant's two units; picking the second reloads the panel for unit
        // 62.
        click(a, R.id.map_chose_unit);
        ListView units = a.findViewById(R.id.unitlist);
        assertEquals(Arrays.asList("1号", "2号"), rows(units, R.id.table_factory_name));
        units.performItemClick(null, 1, 1);
        assertEquals("2号", text(a, R.id.map_unit_name));
        JSONObject u62 = new JSONObject(get(H + "ApiCloud/MapApi/unitAllInfos.do?plantInfoId=6&unitInfoId=62"));
        until(() -> u62.getString("current_sum").equals(text(a, R.id.map_current_load_value)));

        // A touch released at (5, 5) on the map hides the panel and removes the plant label.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, a.findViewById(R.id.map_fdsw_ll).getVisibility());
        assertFalse(texts(map).contains("卡西姆电厂"));
    }

    @Test
    public void mapPlantWithoutUnitsAndBlinkEndsAtClose() throws Exception {
        // The server data is changed before the screen is built, so the third plant's units array
        // is empty in the replies this test reads.
        PortalServer.data("plants").getAsJsonArray("plants").get(2).getAsJsonObject().add("units", new JsonArray());
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity a = c.get();
        MapView map = (MapView) ((ViewGroup) a.findViewById(R.id.mapView_ll)).getChildAt(0);
        until(() -> map.findViewById(R.id.map_country_name) != null);
        click(a, R.id.map_chose_factory);
        ListView plants = a.findViewById(R.id.gdlist);
        until(() -> plants.getAdapter() != null);
        // idle() lets the filled list settle before the row is clicked.
        idle();
        // A plant without units leaves the unit name empty, both when picked from the list and
        // when its marker is clicked.
        plants.performItemClick(null, 1, 1);
        assertTrue(texts(map).contains("卡西姆电厂"));
        assertEquals("", text(a, R.id.map_unit_name));
        markers(map, R.mipmap.icon_fire_power_normal2x).get(0).performClick();
        assertEquals("", text(a, R.id.map_unit_name));

        // The marker is captured before the activity is destroyed; its alpha must not change over
        // the next second, so any blinking has to stop when the screen closes.
        View country = markers(map, R.mipmap.guangdian2x).get(0);
        c.pause().stop().destroy();
        float alpha = country.getAlpha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(alpha, country.getAlpha(), 0);
    }
}
