/*
 * Shows power-generation figures for a group, one plant or one generating unit, at day, month or
 * year granularity. onCreate builds three endpoint URLs. onStart loads a chart page into the
 * WebView and fetches the header totals over HTTP, and onResume wires one shared click listener.
 * Time tabs, a popup menu, date pickers and a plant table then change the scope fields factoryId
 * and currentJzId and the granularity field timeFlag, and every reload builds its URL from these
 * shared fields. The plant table comes from a JSON fetch that is cached in contentString and drawn
 * on the main thread through handler.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发电生产
 */
@ContentView(value = R.layout.activity_fdsw)
public class FDSWActivity extends Activity {
    /**
     * Popup menu built once in initDialogUI and anchored to the top right. The title-bar menu
     * button toggles it, and each menu item dismisses it before acting.
     */
    private Dialog titleDialog;
    private TextView titleMenu_distribution_graph; // 菜单按钮：分布图
    private TextView titleMenu_deptName; // 菜单按钮：部门
    private TextView titleMenu_distribution_graph_line; // 菜单按钮：隐藏
    private TextView titleMenu_deptName_line; // 菜单按钮：部门隐藏
    private TextView titleMenu_selectTime; // 菜单按钮：选择时间

    /**
     * Header fields whose names do not follow their roles. As set in initUI and filled by
     * initData, title_value shows the first total, title_valueTwo the second caption and
     * title_labelThree the second total. title_labelTwo and title_valueThree hold the unit text.
     */
    @ViewInject(R.id.title_left_txt)
    private TextView title_left;
    @ViewInject(R.id.title_labelOne)
    private TextView title_labelOne;
    @ViewInject(R.id.title_valueOne)
    private TextView title_value;
    @ViewInject(R.id.title_labelTwo)
    private TextView title_labelTwo;
    @ViewInject(R.id.title_valueTwo)
    private TextView title_valueTwo;
    @ViewInject(R.id.title_labelThree)
    private TextView title_labelThree;
    @ViewInject(R.id.title_valueThree)
    private TextView title_valueThree;
    /**
     * Container for the plant table. drawTable and the category handlers clear it before
     * redrawing, so rows from earlier draws never stack up.
     */
    @ViewInject(R.id.ssfh_scroll_content)
    private LinearLayout scroll_content;

    /**
     * Granularity tabs. Their clicks go through onClickListener, which sets timeFlag, relabels the
     * header and reloads at the current scope.
     */
    @ViewInject(R.id.fdsw_day)
    private TextView day_tv; // 日
    @ViewInject(R.id.fdsw_month)
    private TextView month_tv; // 月
    @ViewInject(R.id.fdsw_year)
    private TextView year_tv; // 年

    /**
     * Underline markers under the tabs. Each tab click shows its own marker and hides the other
     * two.
     */
    @ViewInject(R.id.fdsw_day_line)
    private TextView day_tv_line; // 日
    @ViewInject(R.id.fdsw_month_line)
    private TextView month_tv_line; // 月
    @ViewInject(R.id.fdsw_year_line)
    private TextView year_tv_line; // 年

    /**
     * Shows the period being viewed: a full day, a year-month or a year, depending on which
     * control set it last.
     */
    @ViewInject(R.id.ssfh_tv_time)
    private TextView tv_time;

    /**
     * Bar of unit buttons plus the whole-plant button. initFactoryUI rebuilds it, and returning to
     * group scope empties it.
     */
    @ViewInject(R.id.factory_name_ll)
    private LinearLayout factory_name_ll;
    /**
     * Panel toggled by the department menu item. Selecting a plant, returning to group scope and
     * pressing the menu button all hide it.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;
    @ViewInject(R.id.activity_dialog_to_company_tv)
    private TextView to_company_tv;
    @ViewInject(R.id.activity_dialog_to_company)
    private LinearLayout to_company_ll;

    @ViewInject(R.id.title_left_ll)
    private LinearLayout title_left_ll;
    @ViewInject(R.id.title_right_ll)
    private LinearLayout title_right_llLayout;

    /**
     * Chart area. Every load goes through webViewLoadData, webViewLoadDataForJz or the graph
     * toggle. The WebViewClient set in setWebView hides it after a load error and shows it after a
     * successful page.
     */
    @ViewInject(R.id.ssfh_web)
    private WebView ssfh_wView;

    /**
     * Category buttons for the second JSON level. Each click handler highlights its own button,
     * resets the other two and sets childType before redrawing.
     */
    @ViewInject(R.id.dialog_activity_fd)
    private TextView fd_tv;
    @ViewInject(R.id.dialog_activity_hd)
    private TextView hd_tv;
    @ViewInject(R.id.dialog_activity_gf)
    private TextView gf_tv;

    /**
     * Shared helper obtained in onCreate and used for dp conversion, URL lookup and null checks.
     * It must be set before initDialogUI or any table drawing runs.
     */
    private CommonFields commonFields;
    /**
     * Height in dp of one unit line. A plant row is this height times its unit count so the name,
     * unit and data columns line up; for example, 3 units give 105 dp.
     */
    private static int LINEARLAYOUT_HIGHT = 35;

    private String plantPropertyId = "1";
    /**
     * path, titlePath and tableDataPath are set once in onCreate, and query strings are appended
     * to them per request.
     */
    private String path = ""; // 网页地址
    private String tableDataPath = ""; // 列表地址
    private String titlePath = ""; // 标题数据地址
    /**
     * Form yyyy-MM with a zero-padded month. getCurrentTime, setWebView, the day and month tabs
     * and the pickers set it.
     */
    private String time = ""; // 本月日期
    /**
     * Full day string, used as queryTime by getTableDataUrl when timeFlag is "1". setWebView, the
     * day tab and showdateDialog set it.
     */
    private String timeOfDay = "";
    /**
     * Only ever assigned string literals. The == comparisons against literals throughout this
     * class match because Java interns literals, so assigning a built string here would make those
     * tests fail.
     */
    private String timeFlag = "1"; // 时间标识：1=>天，2=>月，3=>年

    /**
     * Flips between "1" and "2" on each graph toggle. Both toggles return without change while a
     * plant is selected.
     */
    private String isGraphFlag = "1"; // 是否显示分布图：1=>列表，2=>分布图
    /**
     * onCreate sets this to "1". For values other than "1" and "2", the URL builders that take no
     * plant id return an empty string.
     */
    private String isGshbMark = "1"; // 登录标识

    /**
     * Raw JSON text of the table. initDataDepts writes it before signalling handler, and every
     * drawTable call parses it afresh, so category switches need no new request.
     */
    private String contentString = ""; // 表格数据
    private int type = 0;
    private int childType = 0;
    /**
     * Selected plant's name and id. An empty factoryId means group scope, and most reload paths
     * branch on it.
     */
    private String factoryName = "";
    private String factoryId = "";
    /**
     * Selected unit within the plant; empty means the whole plant. It is reset whenever a plant is
     * chosen or group scope returns.
     */
    private String currentJzId = "";
    /**
     * Option lists for the NumberPicker dialogs, cleared and refilled each time a dialog opens.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    /**
     * Today's date from getCurrentTime, with mMonth zero-based as Calendar returns it. All three
     * seed the DatePicker, and mYear is also the year queryTime for the table and the year tab
     * label.
     */
    private int mYear, mMonth, mDay;
    /**
     * Year placed in chart URLs at month granularity. The pickers, showdateDialog and
     * getCurrentTime overwrite it.
     */
    private String currentYear_YM = ""; // 当前日期：年
    private String currentMonth_YM = ""; // 当前日期：月
    private String onlyYearTime_YM = "";
    /**
     * Unit names and unit ids of the selected plant, copied from jzArrays on a plant row click.
     * jzList's size sets the length of buttons.
     */
    private ArrayList<String> jzList;
    private ArrayList<String> jzIdList;
    /**
     * Rebuilt per drawTable call. It maps a plant id to that plant's unit names, and the plant id
     * plus "ids" to its unit ids.
     */
    private Map<String, ArrayList<String>> jzArrays;
    /**
     * Unit buttons in the same order as jzIdList, so index i of both refers to one unit.
     */
    private TextView[] buttons;
    /**
     * Whole-plant button. Unit clicks reset its background, and initFactoryUI creates it in the
     * same call as the unit buttons, before any unit click can occur.
     */
    private TextView factoryTv;
    private int chooseYear_YM, chooseMonth_YM; // 用户选择*年*月

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        // Full-screen mode is requested through the helper and again through the window flags.
        commonFields.setFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers this activity with the app-wide ActivityCollector.
        ActivityCollector.getInstance().pushOneActivity(FDSWActivity.this);

        // Binds the @ViewInject fields and @Event methods. Every view access below depends on this
        // call running first.
        x.view().inject(this);
        // Each endpoint passes through PublicUtil.host before use. Query strings are appended
        // later per request.
        path = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/otherPage.do");
        titlePath = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/title.do");
        tableDataPath = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/powerApi.do");
        isGshbMark = "1";

        // Order matters: initUI and initDialogUI need the injected views and commonFields.
        // getCurrentTime fills mYear, mMonth, mDay and currentYear_YM before any picker or URL
        // reads them.
        initUI();
        initDialogUI();
        getCurrentTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Settings are re-applied and the chart is reloaded on every start. Coming back to the
        // activity therefore resets time and timeOfDay to the string from
        // PublicUtil.GetDateStrToDay(-1).
        setWebView();

        // With the default mark "1", the group-level header totals are fetched. Mark "3" fetches
        // them for factoryId instead.
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)
                || "4".equals(isGshbMark)) {
            initData();
        } else if ("3".equals(isGshbMark)) {
            initData(factoryId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached again on each resume. The menu items are non-null here because
        // initDialogUI ran in onCreate.
        setOnClickListener(title_left_ll, title_right_llLayout,
                titleMenu_distribution_graph, titleMenu_deptName,
                titleMenu_selectTime, day_tv, month_tv, year_tv);
    }

    /**
     * Fills the header captions and placeholder totals of 0.00. The two values stay until initData
     * replaces them with fdl and swdl.
     */
    private void initUI() {
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");
        }

        title_labelOne.setText("昨日发电量:");
        title_value.setText("0.00");
        title_value.setTextColor(getResources().getColor(R.color.red));

        title_labelTwo.setText("万Kw.h");
        title_valueTwo.setText("昨日上网量:");
        title_valueTwo.setVisibility(View.VISIBLE);

        title_labelThree.setText("0.00");
        title_labelThree.setVisibility(View.VISIBLE);
        title_labelThree.setTextColor(getResources().getColor(R.color.red));
        title_valueThree.setVisibility(View.VISIBLE);
        title_valueThree.setText("万Kw.h");
    }

    /**
     * 字符串转集合
     */
    private ArrayList<String> stringToList(String s) {
        // String.split drops trailing empty strings, so "a,b," gives [a, b]. An empty input gives
        // one empty element, and a null input throws.
        String[] array = s.split(",");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * Fetches group-level header totals. On a "success" result, fdl goes to title_value and swdl
     * to title_labelThree; any other result shows a toast. A missing key ends in the caught
     * exception and leaves the header unchanged.
     */
    private void initData() {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("TAG", getTitleDataUrl(timeOfDay));
        client.get(getTitleDataUrl(timeOfDay),
                new HttpResponseHandler(FDSWActivity.this, null) {
                    @Override
                    public void success(JSONObject json) {
                        try {
                            Log.e("TAG", json.toString());
                            String result = json.getString("result");
                            if (result.equals("success")) {
                                final String swdl = json.getString("swdl");
                                final String fdl = json.getString("fdl");
                                // UI updates are posted with runOnUiThread so they run on the main
                                // thread, whichever thread delivers success.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        title_value
                                                .setText(fdl);
                                        title_labelThree
                                                .setText(swdl);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FDSWActivity.this, "返回错误",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject json) {
                        // Errors are only logged, so the header keeps its previous values.
                        Log.e("TAG", json.toString());
                    }
                });
    }

    /**
     * Attaches the single shared onClickListener, which tells its sources apart by view id. A null
     * view in the list throws.
     */
    private void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Builds the popup menu from swfd_title_dialog. The distribution-graph item and its divider
     * start hidden, leaving the department and time items visible.
     */
    private void initDialogUI() {
        View view = View.inflate(this, R.layout.swfd_title_dialog, null);
        titleMenu_distribution_graph = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_distribution_graph);
        titleMenu_distribution_graph.setVisibility(View.GONE);
        titleMenu_distribution_graph_line = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_distribution_graph_line);
        titleMenu_distribution_graph_line.setVisibility(View.GONE);
        titleMenu_deptName = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_deptName);
        titleMenu_deptName_line = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_deptName_line);
        titleMenu_selectTime = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_selectTime);
        titleDialog = new Dialog(this, R.style.title_dialog);
        titleDialog.setContentView(view);
        titleDialog.setCanceledOnTouchOutside(true);
        // Menu is 100 dp wide, with top-right gravity and offsets of 10 dp and 48 dp written to
        // the window's attribute object.
        view.getLayoutParams().width = commonFields.dip2px(100f);
        Window w = titleDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = commonFields.dip2px(10);
        lp.y = commonFields.dip2px(48);
    }

    private void setWebView() {
        // JavaScript and wide-viewport settings let the loaded chart pages run and fit the screen.
        // The zero background colour and alpha let the layout behind show through.
        ssfh_wView.getSettings().setJavaScriptEnabled(true);
        ssfh_wView.getSettings().setLoadWithOverviewMode(true);
        ssfh_wView.getSettings().setUseWideViewPort(true);
        ssfh_wView.getSettings().setDefaultTextEncodingName("utf-8");
        ssfh_wView.getSettings().setAllowFileAccess(true);
        ssfh_wView.setBackgroundColor(0);
        ssfh_wView.getBackground().setAlpha(0);
        // Long press toggles between the table page and the graph page, like the hidden menu item.
        // It acts only in marks "1" and "2" with no plant selected, and it always consumes the
        // event.
        ssfh_wView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if ("2".equals(isGshbMark) || "1".equals(isGshbMark)) {
                    if(TextUtils.isEmpty(factoryId)){
                        if (isGraphFlag == "1") { // 表格
                            isGraphFlag = "2";
                            // Graph page URL is the CommonFields entry URL_FDSW_graph with time as
                            // queryTime. Toggling back rebuilds the normal chart URL through
                            // webViewLoadData.
                            String url = commonFields.getURL("URL_FDSW_graph")
                                    + "?queryTime=" + time;
                            ssfh_wView.clearView();
                            ssfh_wView.loadUrl(url);
                        } else { // 图形
                            isGraphFlag = "1";
                            webViewLoadData(time);
                        }
                    }

                } else if ("3".equals(isGshbMark)) {

                }
                return true;
            }
        });
        ssfh_wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links are loaded into this same WebView with the default cache mode.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the view only if no error was reported since the last webViewLoadData or
                // webViewLoadDataForJz call. Both of those reset isError before loading.
                if(!isError){
                    ssfh_wView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, removes child views, shows an alert whose OK button does
                // nothing else, and hides the chart. isError stays true until the next load call,
                // so onPageFinished for the failing page keeps the chart hidden.
                ssfh_wView.removeAllViews();
                AlertDialog.Builder builder = new AlertDialog.Builder(FDSWActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示").setIcon(android.R.drawable.btn_star_big_on).
                        setMessage("加载失败，可能网络不好，请重新加载!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                isError = true;
                ssfh_wView.setVisibility(View.INVISIBLE);

            }
        });

        // The first seven characters of this string become time, so it must start with a yyyy-MM
        // prefix; for example, "YYYY-MM-DD" gives "YYYY-MM". timeOfDay and tv_time keep the full
        // string.
        String dateStrToDay = PublicUtil.GetDateStrToDay(-1);
        timeOfDay = dateStrToDay;
        tv_time.setText(dateStrToDay);
        time = dateStrToDay.substring(0,7);
        webViewLoadData(time);
    }

    /**
     * Group-level header URL. tabTime carries the pattern for the current granularity rather than
     * a date; for example, timeFlag "2" gives titlePath?tabTime=yyyy-MM. Returns an empty string
     * for marks other than "1" and "2", or when timeFlag matches none of the three values.
     */
    private String getTitleDataUrl(String timeOfDay) {
        String url = "";
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            if (timeFlag == "1") {
                url = titlePath + "?tabTime=yyyy-MM-dd";
            } else if (timeFlag == "2") {
                url = titlePath + "?tabTime=yyyy-MM";
            } else if (timeFlag == "3") {
                url = titlePath + "?tabTime=yyyy";
            }
        }
        return url;
    }

    /**
     * Chooses the chart URL from timeFlag and scope. Day uses the given year-month, month uses
     * only currentYear_YM, and year sends no queryTime; a non-empty factoryId adds plantInfoId.
     * For example, timeFlag "1", factoryId "12" and argument "YYYY-MM" give
     * path?queryTime=YYYY-MM&plantInfoId=12.
     */
    private void webViewLoadData(String timeOfMonth) {
        // Cleared before loading so onPageFinished can show the view again after an earlier error.
        isError = false;
        String url = "";
        if ("2".equals(isGshbMark) || "1".equals(isGshbMark)) {
            if (timeFlag == "1") {
                if(!TextUtils.isEmpty(factoryId)){
                    url = path + "?queryTime=" + timeOfMonth + "&plantInfoId=" + factoryId;
                }else {
                    url = path + "?queryTime=" + timeOfMonth;
                }
            } else if (timeFlag == "2") {
                if(!TextUtils.isEmpty(factoryId)){
                    url = path + "?queryTime=" + currentYear_YM + "&plantInfoId=" + factoryId;
                }else {
                    url = path + "?queryTime=" + currentYear_YM;
                }
            }else if (timeFlag == "3") {
                if(!TextUtils.isEmpty(factoryId)){
                    url = path + "?plantInfoId=" + factoryId;
                }else {
                    url = path;
                }
            }
        }

        ssfh_wView.clearView();
        ssfh_wView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime() {
        // Reads today's date into mYear, mMonth and mDay, sets currentYear_YM to the year, and
        // builds time as yyyy-MM. For example, mMonth 2 becomes month 3 and the suffix "-03".
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        c.setTime(date);
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期

        // Calendar.MONTH is zero-based, hence the +1 before formatting while mMonth itself stays
        // zero-based for the DatePicker.
        int month = mMonth + 1;
        currentYear_YM = mYear + "";
        if(month<10){
            time = mYear + "-0" + month;
        }else{
            time = mYear + "-" + month;
        }
    }

    /**
     * 获取表格数据
     */
    private void initDataDepts() {
        // Clears the table, then fetches the table JSON with a 20000 ms timeout. On success, only
        // the data.child string is stored, and handler is signalled so drawTable parses it on the
        // main thread.
        scroll_content.removeAllViews();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        client.get(getTableDataUrl(), params, new HttpResponseHandler(
                FDSWActivity.this, null) {
            @Override
            public void success(JSONObject json) {

                Log.e("TAG", json.toString());
                try {
                    String result = json.getString("result");
                    // Any result other than "success" shows a toast and leaves contentString and
                    // the cleared table as they are.
                    if (result.equals("success")) {
                        JSONObject dataObject = json.getJSONObject("data");
                        contentString = dataObject.getString("child");
                        handler.sendEmptyMessage(0);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FDSWActivity.this, "返回错误",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject json) {
                Log.e("TAG", json.toString());
            }
        });
    }

    /**
     * queryTime is timeOfDay for days, time for months and mYear for years. Returns an empty
     * string for marks other than "1" and "2".
     */
    private String getTableDataUrl() {
        String url = "";
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            if (timeFlag == "1") {
                url = tableDataPath + "?queryTime=" + timeOfDay;
            } else if (timeFlag == "2") {
                url = tableDataPath + "?queryTime=" + time;
            } else if (timeFlag == "3") {
                url = tableDataPath + "?queryTime=" + mYear;
            }
        }
        return url;
    }

    /**
     * 解析集团数据
     */
    private void drawTable() {
        scroll_content.removeAllViews();
        try {
            // Rebuilt on every draw, so it holds only the plants of the current category.
            jzArrays = new HashMap<>();
            JSONArray jsonArray = new JSONArray(contentString);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            String dataString = ((JSONObject) jsonArray.get(type))
                    .getString("child"); // 字段
            String cgString = ((JSONObject) new JSONArray(dataString)
                    .get(childType)).getString("child"); // 数据
            JSONArray jsonArrayCg = new JSONArray(cgString);
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(params);
            ll.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < jsonArrayCg.length(); i++) {
                String dcName = ((JSONObject) jsonArrayCg.get(i))
                        .getString("name"); // 名称
                String dcId = ((JSONObject) jsonArrayCg.get(i))
                        .getString("id"); // id
                String jzString = ((JSONObject) jsonArrayCg.get(i))
                        .getString("child"); // 机组

                List<HashMap<String, String>> dataList = new ArrayList<>();
                JSONArray datajsonArray = new JSONArray(jzString);
                ArrayList<String> idList = new ArrayList<String>();
                ArrayList<String> strList = new ArrayList<String>();
                // Row height is 35 dp per unit, so a plant with no units gets a zero-height row.
                // The three columns fill it with MATCH_PARENT.
                LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        commonFields.dip2px(LINEARLAYOUT_HIGHT)
                                * datajsonArray.length());
                params_LinearLayout.gravity = Gravity.RIGHT | Gravity.LEFT;
                LinearLayout fd_llLayout = new LinearLayout(this);
                fd_llLayout.setLayoutParams(params_LinearLayout);
                for (int j = 0; j < datajsonArray.length(); j++) {
                    String jzName = ((JSONObject) datajsonArray.get(j))
                            .getString("name");
                    String jzId = ((JSONObject) datajsonArray.get(j))
                            .getString("id");
                    strList.add(jzName);
                    // Unit ids that commonFields.isNull flags become "0", so the Integer.parseInt
                    // calls on jzIdList in initFactoryUI get a number.
                    if (commonFields.isNull(jzId)) {
                        jzId = "0";
                    }
                    idList.add(jzId);
                    // targetThree is stored in the map, but getDataLL draws only targetOne and
                    // targetTwo.
                    String targetOne = ((JSONObject) datajsonArray.get(j))
                            .getString("targetOne");
                    String targetThree = ((JSONObject) datajsonArray.get(j))
                            .getString("targetThree");
                    String targetTwo = ((JSONObject) datajsonArray.get(j))
                            .getString("targetTwo");
                    HashMap<String, String> dataItemMap = new HashMap<>();
                    dataItemMap.put("name", jzName);
                    dataItemMap.put("targetOne", targetOne);
                    dataItemMap.put("targetThree", targetThree);
                    dataItemMap.put("targetTwo", targetTwo);
                    dataList.add(dataItemMap);
                }
                // An empty id becomes "0", the view id set below, so the click finds its lists.
                if (commonFields.isNull(dcId)) {
                    dcId = "0";
                }
                // Unit names are keyed by the trimmed plant id, and unit ids by that id plus
                // "ids"; for example, plant "12" gives keys "12" and "12ids".
                if (dcId.trim() != null) {
                    jzArrays.put(dcId.trim(), strList);
                    jzArrays.put(dcId.trim() + "ids", idList);
                }

                // The plant name travels in the tag and the numeric id in the view id, so the
                // click handler can recover both from the view. Ids must be decimal integers in
                // plain form, because the handler converts getId() back to text for the lookup:
                // "12" round-trips, but "012" would come back as "12" and miss its lists.
                fd_llLayout.setTag(dcName);
                fd_llLayout.setId(Integer.parseInt(dcId));
                fd_llLayout.addView(getDcTv(this, dcName));
                fd_llLayout.addView(getJzLL(this, dataList));
                fd_llLayout.addView(getDataLL(this, dataList));
                ll.addView(fd_llLayout);
                ll.addView(getHengLine(this));

                // Selecting a plant sets factoryId, takes its unit lists and hides the panel. It
                // then fetches the plant header totals, clears the unit choice and builds the unit
                // bar, which also reloads the chart for the plant.
                fd_llLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        factoryName = view.getTag().toString();
                        factoryId = view.getId() + "";
                        Log.e("----",jzArrays.size()+"----");
                        Log.e("----",view.getId()+"");
                        Log.e("----","---------"+jzArrays.get(view.getId()+""));
                        jzIdList =  jzArrays.get(view.getId()+"ids");
                        jzList =  jzArrays.get(view.getId()+"");
                        buttons = new TextView[jzList.size()];
                        if(dialog_deptName.getVisibility()==View.VISIBLE){
                            dialog_deptName.setVisibility(View.GONE);
                        }
                        initData(factoryId);
                        currentJzId = "";
                        initFactoryUI();
                    }
                });
            }
            // A top divider precedes the rows, and each row is already followed by its own
            // divider.
            scroll_content.addView(getHengLine(this));
            scroll_content.addView(ll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据控件
     */
    private LinearLayout getDataLL(Context context,
                                   List<HashMap<String, String>> dataList) {
        // Data column with weight 4: one horizontal line per unit, 35 dp high, holding targetOne
        // and targetTwo in equal halves.
        LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        params_LinearLayout.weight = 4;
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params_LinearLayout);
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout llLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    commonFields.dip2px(LINEARLAYOUT_HIGHT));
            llLayout.setOrientation(LinearLayout.HORIZONTAL);
            llLayout.setLayoutParams(params);
            String targetOne = dataList.get(i).get("targetOne");
            String targetTwo = dataList.get(i).get("targetTwo");
            llLayout.addView(getDataTv(context, targetOne, 0));
            llLayout.addView(getDataTv(context, targetTwo, 0));
            ll.addView(llLayout);
        }
        return ll;
    }

    /**
     * 动态创建控件
     */
    private TextView getDataTv(Context context, String name, int textSize) {
        // Equal-weight cell with 12 sp black centred text. The size stays 12 sp whatever textSize
        // is passed.
        LinearLayout.LayoutParams params_textView = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        params_textView.weight = 1; // 设置权重
        tv.setLayoutParams(params_textView);

        return tv;
    }

    /**
     * 机组控件
     */
    private LinearLayout getJzLL(Context context,
                                 List<HashMap<String, String>> dataList) {
        // Unit-name column with weight 2. Each name gets weight 1, so the names share the column
        // height evenly.
        LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params_TextView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        LinearLayout ll = new LinearLayout(context); // 机组
        params_LinearLayout.weight = 2;
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(params_LinearLayout);
        for (int i = 0; i < dataList.size(); i++) {
            TextView jz_tv = new TextView(context);
            jz_tv.setText(dataList.get(i).get("name"));
            jz_tv.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            jz_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            jz_tv.setTextColor(getResources().getColor(R.color.black));
            jz_tv.setLayoutParams(params_TextView);
            ll.addView(jz_tv);
        }
        return ll;
    }

    // 大部门
    private TextView getDcTv(Context context, String name) {
        // Plant-name cell with weight 3, so the name, unit and data columns split the row width
        // 3:2:4.
        LinearLayout.LayoutParams params_textView = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        params_textView.weight = 3; // 设置权重
        tv.setLayoutParams(params_textView);

        return tv;
    }

    // 横线
    private TextView getHengLine(Context context) {
        // 1 dp horizontal divider spanning the full width.
        LinearLayout.LayoutParams params_textView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                commonFields.dip2px(1));
        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.color.line_color);
        tv.setLayoutParams(params_textView);

        return tv;
    }

    // 竖线
    private TextView getShuLine(Context context) {
        // 1 dp vertical divider spanning the full height.
        LinearLayout.LayoutParams params_textView = new LinearLayout.LayoutParams(
                commonFields.dip2px(1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setBackgroundColor(getResources().getColor(R.color.line_color));
        tv.setLayoutParams(params_textView);

        return tv;
    }

    @Event(value = R.id.dialog_activity_gshb, type = View.OnClickListener.class)
    private void gshb_click(View view) {
        // Picks the top-level JSON entry and redraws from the cached contentString without a new
        // request: this handler selects entry 0, and cg selects entry 1.
        scroll_content.removeAllViews();
        type = 0;
        drawTable();
    }

    @Event(value = R.id.dialog_activity_cg, type = View.OnClickListener.class)
    private void cg_click(View view) {
        scroll_content.removeAllViews();
        type = 1;
        drawTable();
    }

    @Event(value = R.id.dialog_activity_hd, type = View.OnClickListener.class)
    private void hd_click(View view) {
        // Category handlers set childType to 0, 1 or 2, and mark only the clicked button with the
        // selected border before redrawing from the cache.
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 0;

        drawTable();
    }

    @Event(value = R.id.dialog_activity_fd, type = View.OnClickListener.class)
    private void fd_click(View view) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 1;
        drawTable();
    }

    @Event(value = R.id.dialog_activity_gf, type = View.OnClickListener.class)
    private void gf_click(View view) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        childType = 2;
        drawTable();
    }

    @Event(value = R.id.activity_dialog_to_company, type = View.OnClickListener.class)
    private void to_company_ll_click(View view) {
        // Returns to group scope. It clears the unit bar and both selections, hides the panel,
        // restores the group title, and reloads the group totals and the chart for time.
        factory_name_ll.removeAllViews();
        factoryId = "";
        currentJzId = "";
        if(dialog_deptName.getVisibility()==View.VISIBLE){
            dialog_deptName.setVisibility(View.GONE);
        }
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");
        }
        initData();
        webViewLoadData(time);
    }

    /**
     * One listener serves the title bar, the popup menu items and the granularity tabs, dispatched
     * by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.title_left_ll) {
                // 返回按钮
                factoryId = "";
                // Clears the plant selection before closing.
                finish();
            } else if (v.getId() == R.id.title_right_ll) { // 菜单按钮
                // The panel is hidden whenever the menu button is pressed, whether the press opens
                // or closes the menu.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                // 判断弹出框，显示隐藏
                if (titleDialog.isShowing()) {
                    titleDialog.dismiss();
                } else {
                    if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
                        to_company_tv.setText("公司合并");
                        if(timeFlag.equals("1")){
                            if(TextUtils.isEmpty(factoryId)){
                            }
                        }
                    }
                    titleDialog.show();
                }
            } else if (v.getId() == R.id.ssfh_title_dialog_distribution_graph) {
                // 分布图点击事件
                titleDialog.dismiss();
                // Same table/graph toggle as the long press. It returns early while a plant is
                // selected.
                if ("2".equals(isGshbMark) || "1".equals(isGshbMark)) {
                    if(!TextUtils.isEmpty(factoryId)){
                        return;
                    }
                    if (isGraphFlag == "1") { // 表格
                        isGraphFlag = "2";
                        String url = commonFields.getURL("URL_FDSW_graph")
                                + "?queryTime=" + time;
                        ssfh_wView.clearView();
                        ssfh_wView.loadUrl(url);
                    } else { // 图形
                        isGraphFlag = "1";
                        webViewLoadData(time);
                    }
                } else if ("3".equals(isGshbMark)) {

                }

            } else if (v.getId() == R.id.ssfh_title_dialog_deptName) {
                // 部门点击事件

                titleDialog.dismiss();
                // Toggles the plant panel and relabels the table's third and fourth column headers
                // to match timeFlag. It then fetches fresh table data, which redraws through
                // handler.
                if(dialog_deptName.getVisibility()==View.GONE){
                    dialog_deptName.setVisibility(View.VISIBLE);
                }else{
                    dialog_deptName.setVisibility(View.GONE);
                }
                if(timeFlag.equals("1")){
                    ((TextView)findViewById(R.id.table_tag_lableThree)).setText("昨日发电量(万kw.h)");
                    ((TextView)findViewById(R.id.table_tag_lableFour)).setText("昨日上网量(万kw.h)");
                }else if(timeFlag.equals("2")){
                    ((TextView)findViewById(R.id.table_tag_lableThree)).setText("当月发电量(万kw.h)");
                    ((TextView)findViewById(R.id.table_tag_lableFour)).setText("当月上网量(万kw.h)");
                }else if(timeFlag.equals("3")){
                    ((TextView)findViewById(R.id.table_tag_lableThree)).setText("当年发电量(万kw.h)");
                    ((TextView)findViewById(R.id.table_tag_lableFour)).setText("当年上网量(万kw.h)");
                }
                initDataDepts();

            } else if (v.getId() == R.id.ssfh_title_dialog_selectTime) {
                // 选择时间
                titleDialog.dismiss();
                // Picks the picker by granularity and passes a scope flag: "1" for group, "2" for
                // plant, "3" for unit. The picker's confirm handler uses the flag to choose which
                // reload to run.
                if (timeFlag == "1") {
                    if(TextUtils.isEmpty(factoryId)){
                        showdateDialog("1"); // 显示日期选择框
                    }else {
                        if(TextUtils.isEmpty(currentJzId)){
                            showdateDialog("2"); // 显示日期选择框
                        }else {
                            showdateDialog("3");
                        }
                    }

                } else if (timeFlag == "2") {

                    if(TextUtils.isEmpty(factoryId)){
                        showYearAndMonthDatePicker("1");
                    }else {
                        if(TextUtils.isEmpty(currentJzId)){
                            showYearAndMonthDatePicker("2");
                        }else {
                            showYearAndMonthDatePicker("3");
                        }
                    }
                } else if (timeFlag == "3") {
                    if(TextUtils.isEmpty(factoryId)){
                        showYearDatePicker("1");
                    }else {
                        if(TextUtils.isEmpty(currentJzId)){
                            showYearDatePicker("2");
                        }else {
                            showYearDatePicker("3");
                        }
                    }
                }
            } else if(v.getId() == R.id.fdsw_day){
                // Day tab resets to the same day string setWebView uses and sets timeFlag "1". It
                // then reloads at the current scope: group totals and chart, plant totals and
                // chart, or only the unit chart.
                String dateStrToDay = PublicUtil.GetDateStrToDay(-1);
                timeOfDay = dateStrToDay;
                tv_time.setText(dateStrToDay);
                time = dateStrToDay.substring(0,7);
                timeFlag = "1";
                title_labelOne.setText("昨日发电量"
                );
                title_valueTwo.setText("昨日上网量");

                day_tv_line.setVisibility(View.VISIBLE);
                month_tv_line.setVisibility(View.GONE);
                year_tv_line.setVisibility(View.GONE);
                day_tv.setTextColor(getResources().getColor(R.color.black));
                month_tv.setTextColor(getResources().getColor(R.color.black));
                year_tv.setTextColor(getResources().getColor(R.color.black));

                if(TextUtils.isEmpty(factoryId)){
                    initData();
                    webViewLoadData(time);
                }else {
                    if(TextUtils.isEmpty(currentJzId)){
                        initData(factoryId);
                        webViewLoadData(time);
                    }else {
                        webViewLoadDataForJz(time,factoryId,currentJzId);
                    }
                }
            } else if(v.getId() == R.id.fdsw_month){
                // Month tab calls getCurrentTime, which resets time and currentYear_YM to today's
                // month, so a previously picked month is dropped.
                getCurrentTime();
                timeFlag = "2";
                title_labelOne.setText("当月发电量");
                title_valueTwo.setText("当月上网量");

                day_tv_line.setVisibility(View.GONE);
                month_tv_line.setVisibility(View.VISIBLE);
                year_tv_line.setVisibility(View.GONE);
                day_tv.setTextColor(getResources().getColor(R.color.black));
                month_tv.setTextColor(getResources().getColor(R.color.black));
                year_tv.setTextColor(getResources().getColor(R.color.black));
                tv_time.setText(time);
                if(TextUtils.isEmpty(factoryId)){
                    initData();
                    webViewLoadData(time);
                }else {
                    if(TextUtils.isEmpty(currentJzId)){
                        initData(factoryId);
                        webViewLoadData(time);
                    }else {
                        webViewLoadDataForJz(time,factoryId,currentJzId);
                    }
                }
            } else if(v.getId() == R.id.fdsw_year){
                // Year tab label shows mYear, which showYearDatePicker may have changed. The year
                // chart URLs send no queryTime.
                timeFlag = "3";
                title_labelOne.setText("当年发电量");
                title_valueTwo.setText("当年上网量");

                day_tv_line.setVisibility(View.GONE);
                month_tv_line.setVisibility(View.GONE);
                year_tv_line.setVisibility(View.VISIBLE);
                day_tv.setTextColor(getResources().getColor(R.color.black));
                month_tv.setTextColor(getResources().getColor(R.color.black));
                year_tv.setTextColor(getResources().getColor(R.color.black));
                tv_time.setText(mYear+"");
                if(TextUtils.isEmpty(factoryId)){
                    initData();
                    webViewLoadData(time);
                }else {
                    if(TextUtils.isEmpty(currentJzId)){
                        initData(factoryId);
                        webViewLoadData(time);
                    }else {
                        webViewLoadDataForJz(time,factoryId,currentJzId);
                    }
                }
            }

        }
    };

    /**
     * Set by onReceivedError, cleared at the start of each chart load, and read in onPageFinished.
     */
    private boolean isError = false;

    /**
     * Rebuilds the unit bar for the selected plant: one button per unit with the unit id as its
     * view id, then a whole-plant button marked by default. It then loads the plant chart. It
     * needs jzList, jzIdList and buttons, which the plant row click sets.
     */
    private void initFactoryUI() {
        factory_name_ll.removeAllViews();
        title_left.setText(factoryName); // 设置标题部门名称

        for (int i = 0; i < jzList.size(); i++) {
            buttons[i] = getTv(this, jzList.get(i),0);
            // An id that isNull flags becomes 1. drawTable has already replaced such ids with "0"
            // in jzIdList.
            buttons[i].setId(commonFields.isNull(jzIdList.get(i))?1: Integer.parseInt(jzIdList.get(i)));
            buttons[i].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
            factory_name_ll.addView(buttons[i]);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A unit click records its id as currentJzId, marks only the clicked unit,
                    // unmarks the whole-plant button and loads the unit chart. Ids are compared as
                    // parsed integers, so every jzIdList entry must parse.
                    currentJzId = v.getId()+"";
                    for (int i = 0; i < jzIdList.size(); i++) {
                        if(v.getId() != Integer.parseInt(jzIdList.get(i))){
                            buttons[i].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                        }
                        v.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
                        factoryTv.setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                    }
                    webViewLoadDataForJz(time,factoryId,v.getId()+"");
                }
            });
        }
        // Created after the unit buttons, so it sits at the end of the bar.
        factoryTv = getTv(this, "全厂",0);
        factoryTv.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
        factoryTv.setSelected(true);
        factoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-plant click clears the unit selection, unmarks every unit button and
                // reloads the plant chart.
                currentJzId = "";
                for (int i = 0; i < jzIdList.size(); i++) {
                    buttons[i].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                }
                v.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
                webViewLoadData(time);
            }
        });
        factory_name_ll.addView(factoryTv);

        // factoryId is already set here, so webViewLoadData adds plantInfoId.
        webViewLoadData(time); // 加载图
    }

    /**
     * 获取标题数据
     */
    private void initData(String plantId) {
        // Same flow and header targets as the group initData, but uses the plant header URL and
        // does not check the mark.
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("TAG", getTitleDataUrl(timeOfDay,plantId));
        client.get(getTitleDataUrl(timeOfDay,plantId),
                new HttpResponseHandler(FDSWActivity.this, null) {
                    @Override
                    public void success(JSONObject json) {
                        try {
                            Log.e("TAG", json.toString());
                            String result = json.getString("result");
                            if (result.equals("success")) {
                                final String swdl = json.getString("swdl");
                                final String fdl = json.getString("fdl");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        title_value
                                                .setText(fdl);
                                        title_labelThree
                                                .setText(swdl);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FDSWActivity.this, "返回错误",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject json) {
                        Log.e("TAG", json.toString());
                    }
                });
    }

    /**
     * Plant header URL: the same tabTime pattern as the group version plus plantInfoId. For
     * example, timeFlag "3" and plant "12" give titlePath?tabTime=yyyy&plantInfoId=12; the result
     * is empty if timeFlag matches none of the three values.
     */
    private String getTitleDataUrl(String timeOfDay, String plantId) {
        String url = "";
        if (timeFlag == "1") {
            url = titlePath + "?tabTime=yyyy-MM-dd"+"&plantInfoId="+plantId;
        } else if (timeFlag == "2") {
            url = titlePath + "?tabTime=yyyy-MM"+"&plantInfoId="+plantId;
        } else if (timeFlag == "3") {
            url = titlePath + "?tabTime=yyyy"+"&plantInfoId="+plantId;
        }
        return url;
    }

    /**
     * Unit chart URL: the plant form of webViewLoadData plus unitInfoId. Month uses currentYear_YM
     * and year sends no queryTime; for example, timeFlag "2", plant "12" and unit "5" give
     * path?queryTime=<currentYear_YM>&plantInfoId=12&unitInfoId=5.
     */
    private void webViewLoadDataForJz(String timeOfMonth,String plantId,String unit) {
        isError = false;
        String url = "";
        if (timeFlag == "1") {
            url = path + "?queryTime=" + timeOfMonth + "&plantInfoId=" + plantId +"&unitInfoId="+unit;
        } else if (timeFlag == "2") {
            url = path + "?queryTime=" + currentYear_YM + "&plantInfoId=" + plantId+"&unitInfoId="+unit;
        }else if(timeFlag=="3"){
            url = path + "?plantInfoId=" + plantId+"&unitInfoId="+unit;
        }

        Log.e("TAG",url);
        ssfh_wView.clearView();
        ssfh_wView.loadUrl(url);
    }

    /**
     * Bar button with 15 sp grey text and 5 dp side padding and margins. select 1 gives a
     * deep-orange background and any other value black; callers pass 0 and then replace the
     * background with a drawable.
     */
    private TextView getTv(Context context, String text,int select) {
        LinearLayout.LayoutParams params_TextView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if(select==1){
            textView.setBackgroundColor(getResources().getColor(R.color.deep_orange));
            textView.setTextColor(getResources().getColor(R.color.text_grey));
        }else {
            textView.setBackgroundColor(getResources().getColor(R.color.black));
            textView.setTextColor(getResources().getColor(R.color.text_grey));
        }
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(commonFields.dip2px(5f),0,commonFields.dip2px(5f),0);
        params_TextView.setMargins(commonFields.dip2px(5f),0,commonFields.dip2px(5f),0);
        textView.setLayoutParams(params_TextView);

        return textView;
    }

    /**
     * 年月选择框
     */
    private void showYearAndMonthDatePicker(final String flg) {
        // Fills months "01" to "12" and years 1900 to 2099, so picker index i means year 1900 + i
        // and month i + 1. It starts on the current year and month and stores them in
        // currentYear_YM and currentMonth_YM, which each scroll updates. The current year must lie
        // in that range, or the index lookup fails.
        Calendar calendar = Calendar.getInstance();
        chooseYear_YM = calendar.get(Calendar.YEAR);
        chooseMonth_YM = calendar.get(Calendar.MONTH);
        monthList.clear();
        yearList.clear();
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                monthList.add("0" + i);
            } else {
                monthList.add("" + i);
            }
        }
        for (int i = 1900; i < 2100; i++) {
            yearList.add("" + i);
        }

        View view = View.inflate(this, R.layout.weekpicker, null);
        NumberPicker picker_year = (NumberPicker) view
                .findViewById(R.id.year);
        NumberPicker picker_month = (NumberPicker) view
                .findViewById(R.id.month);

        picker_year.setDisplayedValues(yearList.toArray(new String[yearList
                .size()]));
        picker_year.setFocusable(true);
        picker_year.setFocusableInTouchMode(true);// 重点
        picker_year.setMinValue(0);
        picker_year.setMaxValue(yearList.size() - 1);
        // Index is the year minus 1900; for example, year 2000 sits at index 100.
        picker_year.setValue(chooseYear_YM - 1900);
        currentYear_YM = "" + yearList.get(chooseYear_YM - 1900);
        picker_year
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker,
                                              int oldVal, int newVal) {

                        // Scroll listeners copy the shown text, so the confirm handler reads the
                        // last picked values.
                        currentYear_YM = yearList.get(newVal);
                    }
                });

        picker_month.setDisplayedValues(monthList
                .toArray(new String[monthList.size()]));
        picker_month.setFocusable(true);
        picker_month.setFocusableInTouchMode(true);// 重点
        picker_month.setMinValue(0);
        picker_month.setMaxValue(monthList.size() - 1);
        picker_month.setValue(chooseMonth_YM);
        currentMonth_YM = "" + monthList.get(chooseMonth_YM);
        picker_month
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker,
                                              int oldVal, int newVal) {

                        currentMonth_YM = monthList.get(newVal);
                    }
                });
        new AlertDialog.Builder(this).setTitle("选择时间").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm joins the picked values into time; for example, month index 2
                        // gives "<year>-03". It then reloads by scope flag, and month chart URLs
                        // take their year from currentYear_YM.
                        time = currentYear_YM + "-" + currentMonth_YM;
                        // These == tests match because every caller passes a string literal.
                        if(flg == "1"){
                            initData();
                            webViewLoadData(time);
                        }else if(flg == "2"){
                            initData(factoryId);
                            webViewLoadData(time);
                        }else if(flg == "3"){
                            webViewLoadDataForJz(time,factoryId,currentJzId);
                        }
                        tv_time.setText(time);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }

    /**
     * 年份选择框
     */
    private void showYearDatePicker(final String flg) {
        // Year-only variant that reuses the weekpicker layout with the month picker and its label
        // hidden. On confirm it reloads by scope flag, then parses the picked year into mYear,
        // which the year tab label and the year table query read.
        Calendar calendar = Calendar.getInstance();
        chooseYear_YM = calendar.get(Calendar.YEAR);
        yearList.clear();
        for (int i = 1900; i < 2100; i++) {
            yearList.add("" + i);
        }

        View view = View.inflate(this, R.layout.weekpicker, null);
        NumberPicker picker_year = (NumberPicker) view
                .findViewById(R.id.year);
        NumberPicker picker_month = (NumberPicker) view
                .findViewById(R.id.month);
        TextView month_tv = (TextView) view
                .findViewById(R.id.month_tv);
        month_tv.setVisibility(View.GONE);
        picker_month.setVisibility(View.GONE);
        picker_year.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
        picker_year.setFocusable(true);
        picker_year.setFocusableInTouchMode(true);// 重点
        picker_year.setMinValue(0);
        picker_year.setMaxValue(yearList.size() - 1);
        picker_year.setValue(chooseYear_YM - 1900);
        currentYear_YM = "" + yearList.get(chooseYear_YM - 1900);
        picker_year
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker,
                                              int oldVal, int newVal) {

                        currentYear_YM = yearList.get(newVal);
                    }
                });

        new AlertDialog.Builder(this).setTitle("选择时间").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(flg == "1"){
                            initData();
                            webViewLoadData(time);
                        }else if(flg == "2"){
                            initData(factoryId);
                            webViewLoadData(time);
                        }else if(flg == "3"){
                            webViewLoadDataForJz(time,factoryId,currentJzId);
                        }
                        try {
                            // A value that isNull flags falls back to a fixed year. A parse
                            // failure is caught and leaves mYear unchanged, while tv_time still
                            // shows the text.
                            if(commonFields.isNull(currentYear_YM)){
                                currentYear_YM = "2017";
                            }
                            mYear = Integer.parseInt(currentYear_YM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_time.setText(currentYear_YM);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }

    /**
     * Day picker starting at mYear, mMonth and mDay. On set, it rebuilds currentYear_YM, time as
     * yyyy-MM and timeOfDay as yyyy-MM-dd with zero padding. For example, monthOfYear 0 and
     * dayOfMonth 5 give "-01" and "-01-05" after the year; it then shows the day and reloads by
     * flg.
     */
    private void showdateDialog(final String flg) {
        DatePickerDialog datePickerDlg = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                currentYear_YM = year+"";
                int month = monthOfYear+1;
                String dayStr = dayOfMonth+"";
                if(month<10){
                    time = year + "-0" + month;
                }else{
                    time = year + "-" + month;
                }
                if(dayOfMonth<10){
                    dayStr = "0"+dayOfMonth;
                }
                timeOfDay = time + "-"+dayStr;
                tv_time.setText(time + "-"+dayStr);
                if(flg == "1"){
                    initData();
                    webViewLoadData(time);
                }else if(flg == "2"){
                    initData(factoryId);
                    webViewLoadData(time);
                }else if(flg == "3"){
                    webViewLoadDataForJz(time,factoryId,currentJzId);
                }
            }
        }, mYear, mMonth, mDay);

        // The maximum date is now, so future days cannot be picked.
        datePickerDlg.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDlg.show();
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event closes the activity and is consumed. Repeats and other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * initDataDepts sends message 0 here so drawTable builds views on the main thread rather than
     * inside the HTTP callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            drawTable();
        }
    };

}
