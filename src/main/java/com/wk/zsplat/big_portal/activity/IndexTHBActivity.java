/*
 * Shows two comparisons, year-over-year and period-over-period, for one metric in the month held
 * in time. The metric is power generation, on-grid power, coal consumption or coal stock, set by
 * moduleType. The scope is company-wide, or one plant when factoryId holds an id. initData posts
 * the query to titlePath, and on success updateUnit and updateUI fill the title bar and both
 * comparison blocks. A department panel shows a plant tree fetched by initDataDepts or
 * initDataDeptsForCoal; its JSON text is cached and the handler draws it with drawTable or
 * drawTableForCoal, while tab clicks only change the indices type and childType and redraw from
 * that cache. onCreate must build the dialogs and the animation before onStart registers click
 * listeners and starts the first fetch.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.CoalFactoryAdapter;
import com.wk.zsplat.big_portal.entity.CoalFactoryPo;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 同环比
 */
@ContentView(R.layout.activity_index_thb)
public class IndexTHBActivity extends Activity {

    /**
     * Helper from CommonFields.getInstance, used here for the full-screen setup, dip2px sizing and
     * isNull checks on strings from the server.
     */
    private CommonFields commonFields;
    @ViewInject(R.id.title_left_ll)
    private LinearLayout title_left_ll;
    @ViewInject(R.id.title_left_txt)
    private TextView title_left;

    /**
     * These menu items are not injected; initDialogUI and initModuleDialogUI look them up in
     * inflated dialog layouts, so they stay null until onCreate has run those methods, and onStart
     * then registers the shared click listener on them.
     */
    private TextView titleMenu_deptName;
    private TextView titleMenu_deptName_line;
    private TextView titleMenu_choseModule;
    private TextView titleMenu_choseModule_line;
    private TextView titleMenu_selectTime;
    /**
     * Module menu entries in moduleDialog; each one sets moduleType to 1 to 4 in onClickListener
     * and triggers initData.
     */
    private TextView moduleMenu_fd;
    private TextView moduleMenu_sw;
    private TextView moduleMenu_mh;
    private TextView moduleMenu_cm;

    @ViewInject(R.id.title_right_ll)
    private LinearLayout title_right_llLayout;
    @ViewInject(R.id.title_labelOne)
    private TextView title_labelOne;
    @ViewInject(R.id.title_labelTwo)
    private TextView title_labelTwo;
    @ViewInject(R.id.title_valueOne)
    private TextView title_value;
    @ViewInject(R.id.title_valueTwo)
    private TextView title_valueTwo;
    @ViewInject(R.id.ssfh_scroll_container)
    private ScrollView scroll_container;
    @ViewInject(R.id.ssfh_scroll_content)
    private LinearLayout scroll_content;
    @ViewInject(R.id.gdlist_container)
    private LinearLayout gdlist_container;

    @ViewInject(R.id.hb_value)
    private TextView hb_value;
    @ViewInject(R.id.hb_chose_year)
    private TextView hb_chose_year;
    @ViewInject(R.id.hb_chose_year_value)
    private TextView hb_chose_year_value;
    @ViewInject(R.id.hb_last_year_value)
    private TextView hb_last_year_value;
    @ViewInject(R.id.hb_last_year)
    private TextView hb_last_year;
    @ViewInject(R.id.hb_unit)
    private TextView hb_unit;
    @ViewInject(R.id.hb_last_year_unit)
    private TextView hb_last_year_unit;
    @ViewInject(R.id.tb_unit)
    private TextView tb_unit;
    @ViewInject(R.id.tb_last_year_unit)
    private TextView tb_last_year_unit;

    @ViewInject(R.id.tb_value)
    private TextView tb_value;
    @ViewInject(R.id.tb_chose_year)
    private TextView tb_chose_year;
    @ViewInject(R.id.tb_chose_year_value)
    private TextView tb_chose_year_value;
    @ViewInject(R.id.tb_last_year_value)
    private TextView tb_last_year_value;
    @ViewInject(R.id.tb_last_year)
    private TextView tb_last_year;
    @ViewInject(R.id.image_tb)
    private ImageView image_tb;
    @ViewInject(R.id.image_tb_index)
    private ImageView image_tb_index;
    @ViewInject(R.id.image_hb)
    private ImageView image_hb;
    @ViewInject(R.id.image_hb_index)
    private ImageView image_hb_index;
    /**
     * Department panel holding the plant tree; its visibility is toggled by the department menu
     * item and forced to GONE whenever a plant or the company entry is chosen.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;
    @ViewInject(R.id.dialog_deptName_table_tag_fd)
    private LinearLayout dialog_deptName_table_tag_fd;
    @ViewInject(R.id.dialog_deptName_table_tag_coal)
    private LinearLayout dialog_deptName_table_tag_coal;

    /**
     * Popup menus anchored near the top-right corner; both are created once in onCreate and reused
     * on every tap.
     */
    private Dialog titleDialog;
    private Dialog moduleDialog;

    // 路径
    private String path = "";
    /**
     * Set in onCreate and replaced by the coal list endpoint in initDataDeptsForCoal, which is the
     * only place that sends a request to it.
     */
    private String tableDataPath = "";
    /**
     * Endpoint that initData posts to for the comparison figures of the current module, month and
     * plant.
     */
    private String titlePath = "";

    private int year;
    private int month;
    private int day;
    /**
     * Month in "yyyy-MM" form, e.g. "2024-03", sent as queryTime by every request; getCurrentTime
     * sets it at start and the picker's confirm button replaces it.
     */
    private String time = "";// 年月
    private String timeOfDay = "";// 年月日
    private String moduleType = "1";// 1发电量 2上网电量 3煤耗 4存煤
    Animation sendingAnim = null;
    // =====================时间选择=====================
    private List<String> yearList = new ArrayList<String>();
    /**
     * yearList and monthList are cleared and refilled on each picker open, so repeated opens never
     * duplicate entries.
     */
    private List<String> monthList = new ArrayList<String>();

    TextView tv_confirm;
    /**
     * Year and zero-based month read from Calendar when the picker opens; the month is used
     * directly as an index into monthList.
     */
    private int chooseYear_YM;
    private int chooseMonth_YM;

    /**
     * Text of the picker's current selection, updated live by the wheel listeners and read only
     * when the confirm button is pressed.
     */
    private String currentYear_YM = "";
    private String currentMonth_YM = "";


    /**
     * Raw JSON text of data.child from the department requests, kept so that the tab clicks can
     * redraw the tables without a new request.
     */
    private String contentString = "";
    private String contentStringForCoal = "";



    /**
     * Indices into the cached tree: type selects the top-level entry (0 from gshb, 1 from cg) and
     * childType the entry below it (0, 1, 2 from the hd, fd and gf tabs).
     */
    private int type = 0;
    private int childType = 0;
    private String factoryName = "";
    /**
     * Empty, or "0", means company-wide: initData then omits plantInfoId. Any other value is a
     * plant id taken from a grid row's view id or from a list entry.
     */
    private String factoryId = "";


    @ViewInject(R.id.gdlist)
    private ListView coalFactoryListView;
    /**
     * Backing list handed to coalFactoryAdapter in init; drawTableForCoal clears and refills this
     * same list before refreshing the adapter.
     */
    ArrayList<CoalFactoryPo> listinfos;
    private CoalFactoryAdapter coalFactoryAdapter;
    @ViewInject(R.id.activity_dialog_to_company)
    private LinearLayout to_company_ll;
    @ViewInject(R.id.activity_dialog_to_company_tv)
    private TextView to_company_tv;
    @ViewInject(R.id.dialog_activity_fd)
    private TextView fd_tv;
    @ViewInject(R.id.dialog_activity_gf)
    private TextView gf_tv;
    @ViewInject(R.id.dialog_activity_hd)
    private TextView hd_tv;


    /**
     * Account kind as a string: "1" company, "2" plant, "3" plant-level. Only "1" and "2" send
     * plantInfoId or use the combined-company title, and "3" skips the tree requests in onCreate.
     */
    private String isGshbMark = "0";

    /**
     * Working values for the current row in drawTableForCoal; they are overwritten on each loop
     * pass.
     */
    private float valueOne;
    private float valueTwo;
    /**
     * Per-unit row height passed to dip2px; a plant row in drawTable is this height times its
     * number of units.
     */
    private static int LINEARLAYOUT_HIGHT = 35;

    private LinearLayout titleMenu_company_combination_container;

    /**
     * Start-up order matters: views are injected before any field is used, the title labels are
     * set before getCurrentTime overwrites the month, and the dialogs, adapter and animation exist
     * before onStart uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityCollector.getInstance().pushOneActivity(IndexTHBActivity.this);
        // xUtils fills every @ViewInject field and binds the @Event click methods here; any
        // injected field used before this line is still null.
        x.view().inject(this);
        // Both endpoints go through PublicUtil.host before use; tableDataPath is replaced again by
        // initDataDeptsForCoal.
        titlePath = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/RingApi/chartData.do");

        tableDataPath = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/powerApi.do");

        // 判断是公司账号：isGshbMark = 1;  还是电厂账号:isGshbMark = 2;  还是厂级账号:isGshbMark = 3;
        isGshbMark = "1";
        // initUI sets a fixed month text that getCurrentTime, run next, replaces with the current
        // month.
        initUI();
        getCurrentTime();
        // Must run before onStart, which registers listeners on the menu items these two methods
        // look up.
        initDialogUI();
        initModuleDialogUI();
        // Binds the adapter to the list before any coal data can arrive, so drawTableForCoal
        // always finds listinfos ready.
        init();
        // Loads sendingAnim, which startRotate needs on the first initData call from onStart.
        imageRotate();
        // Plant-level accounts get no tree; the other account kinds load both trees at once, and
        // whichever response arrives is drawn for the current moduleType.
        if (!"3".equals(isGshbMark)) {// 不是厂级账号
            initDataDepts();
            initDataDeptsForCoal();
        }
    }

    /**
     * Runs on every start, including a return from another screen, so the comparison figures are
     * fetched again each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
        // The nine views share one listener that dispatches on view id; calling this again on a
        // later start only replaces the same listener.
        setOnClickListener(title_left_ll, title_right_llLayout,
                titleMenu_deptName, titleMenu_choseModule,
                titleMenu_selectTime, moduleMenu_fd, moduleMenu_sw, moduleMenu_mh, moduleMenu_cm);
    }

    /**
     * The adapter keeps the listinfos it is built with, and drawTableForCoal refills that list
     * later.
     */
    private void init() {
        listinfos = new ArrayList<>();
        coalFactoryAdapter = new CoalFactoryAdapter(listinfos, IndexTHBActivity.this);
        coalFactoryListView.setAdapter(coalFactoryAdapter);
    }

    /**
     * Modules "1" and "2" show the scrolled grid from drawTable; "3" and "4" show the ListView
     * filled by drawTableForCoal. Only one container is visible at a time.
     */
    private void scollerOrListView() {

        if (moduleType.equals("1") || moduleType.equals("2")) {
            gdlist_container.setVisibility(View.GONE);
            scroll_container.setVisibility(View.VISIBLE);
        } else {
            scroll_container.setVisibility(View.GONE);
            gdlist_container.setVisibility(View.VISIBLE);
        }
    }

    private void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_ll) {// 点击title左侧点击返回
                // Clears the plant choice before finishing so nothing carries it forward.
                factoryId = "";
                finish();
            } else if (v.getId() == R.id.title_right_ll) {// 点击title右侧
                // Opening the menu closes the department panel, so the two never overlap.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                if (titleDialog.isShowing()) {
                    titleDialog.dismiss();
                } else {
                    // The title menu's company entry gets its label only for account kinds "1" and
                    // "2".
                    if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
                        to_company_tv.setText("公司合并");
                    }
                    titleDialog.show();
                }
            } else if (v.getId() == R.id.ssfh_title_dialog_deptName) {// 部门
                // Toggles the department panel, shows the container that matches the module, and
                // reloads the tree for that module. Each reload clears scroll_content first.
                titleDialog.dismiss();
                if (dialog_deptName.getVisibility() == View.GONE) {
                    dialog_deptName.setVisibility(View.VISIBLE);
                } else {
                    dialog_deptName.setVisibility(View.GONE);
                }
                // The container is chosen here from moduleType; the module menu branches below do
                // not call this.
                scollerOrListView();

                if (moduleType.equals("1") || moduleType.equals("2")) {
                    dialog_deptName_table_tag_coal.setVisibility(View.GONE);
                    dialog_deptName_table_tag_fd.setVisibility(View.VISIBLE);
                    initDataDepts();
                } else {
                    dialog_deptName_table_tag_fd.setVisibility(View.GONE);
                    dialog_deptName_table_tag_coal.setVisibility(View.VISIBLE);
                    initDataDeptsForCoal();
                }
            } else if (v.getId() == R.id.index_thb_title_dialog_chose_module) {// 点击 模块选择
                titleDialog.dismiss();
                moduleDialog.show();
            } else if (v.getId() == R.id.ssfh_title_dialog_selectTime) {// 点击 月度选择
                titleDialog.dismiss();
                // A plant id picks flag "2", otherwise "1"; in the dialog both flags lead to
                // initData with the new month.
                if (!TextUtils.isEmpty(factoryId) && !factoryId.equals("0")) {
                    showYearAndMonthDatePicker("2");
                } else {
                    showYearAndMonthDatePicker("1");
                }

            } else if (v.getId() == R.id.index_module_dialog_fd) {// 发电量
                // Each module choice sets the title label and moduleType, then refetches.
                // updateUnit then sets units from the new moduleType.
                title_value.setText("发电量：");
                moduleDialog.dismiss();
                moduleType = "1";
                initData();
            } else if (v.getId() == R.id.index_module_dialog_sw) {// 上网电量
                title_value.setText("上网电量：");
                moduleDialog.dismiss();
                moduleType = "2";
                initData();
            } else if (v.getId() == R.id.index_module_dialog_mh) {// 煤耗
                title_value.setText("煤耗量：");
                moduleDialog.dismiss();
                moduleType = "3";
                initData();
            } else if (v.getId() == R.id.index_module_dialog_cm) {// 存煤
                title_value.setText("存煤量：");
                moduleDialog.dismiss();
                moduleType = "4";
                initData();
            }
        }
    };


    /**
     * Builds a two-wheel year and month picker in a dialog. Confirm writes "yyyy-MM" into time and
     * the title, then refetches; cancel leaves time unchanged.
     */
    private void showYearAndMonthDatePicker(final String flg) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2, which is the index of "03" in monthList.
        chooseYear_YM = calendar.get(Calendar.YEAR);
        chooseMonth_YM = calendar.get(Calendar.MONTH);

        // Months are stored zero-padded: 1 to 9 become "01" to "09", and 10 to 12 stay as they
        // are.
        monthList.clear();
        yearList.clear();
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                monthList.add("0" + i);
            } else {
                monthList.add("" + i);
            }
        }
        // Years 1900 to 2099 give 200 entries, and each year's index is year minus 1900.
        for (int i = 1900; i < 2100; i++) {
            yearList.add("" + i);
        }
        View view = View.inflate(IndexTHBActivity.this, R.layout.weekpicker, null);
        NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.year);
        NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.month);
        yearPicker.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
        yearPicker.setFocusable(true);
        yearPicker.setFocusableInTouchMode(true);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(yearList.size() - 1);
        // Example: year 2024 gives index 124, which displays "2024". A current year outside 1900
        // to 2099 would fall outside yearList.
        yearPicker.setValue(chooseYear_YM - 1900);
        // Starts from today's values so that confirming without moving a wheel still builds a full
        // month string.
        currentYear_YM = "" + yearList.get(chooseYear_YM - 1900);
        yearPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        currentYear_YM = yearList.get(newVal);
                    }
                });
        monthPicker.setDisplayedValues(monthList.toArray(new String[monthList.size()]));
        monthPicker.setFocusable(true);
        monthPicker.setFocusableInTouchMode(true);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthList.size() - 1);
        monthPicker.setValue(chooseMonth_YM);
        currentMonth_YM = "" + monthList.get(chooseMonth_YM);
        monthPicker
                .setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        currentMonth_YM = monthList.get(newVal);
                    }
                });
        new AlertDialog.Builder(IndexTHBActivity.this)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: wheels at "2024" and "03" give "2024-03", the same form
                        // getCurrentTime produces.
                        time = currentYear_YM + "-" + currentMonth_YM;
                        title_labelOne.setText(time);
                        if (flg == "1" ) {
                            initData();
                        } else if (flg == "2") {
                            initData();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Sets year, month, day, time and timeOfDay from the device clock and shows time in the title.
     */
    private void getCurrentTime() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        Date currentTime = new Date();
        cal.setTime(currentTime);
        year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get the calendar month, e.g. 2 becomes 3
        // for March.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        String dayOfMonth = "" + day;
        // Only the month is zero-padded: 2024 and 3 give "2024-03".
        if (month < 10) {
            time = year + "-0" + month;
        } else {
            time = year + "-" + month;
        }
        // The day is not padded, so 5 March 2024 gives "2024-03-5".
        timeOfDay = time + "-" + dayOfMonth;
        title_labelOne.setText(time);
    }

    /**
     * Sets the title-bar text, colours and padding. The month text is replaced by getCurrentTime,
     * and the value and unit are replaced once initData succeeds.
     */
    private void initUI() {

        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");
        }
        title_labelOne.setText("2017-01");
        title_value.setText("发电量：");
        title_value.setPadding(commonFields.dip2px(25), 0, commonFields.dip2px(2), 0);

        title_labelTwo.setText("13343.0");
        title_labelTwo.setPadding(commonFields.dip2px(3), 0, commonFields.dip2px(5), 0);
        title_labelTwo.setTextColor(getResources().getColor(R.color.red));
        title_valueTwo.setVisibility(View.VISIBLE);
        title_valueTwo.setText("万kw.h");
    }

    /**
     * Builds the title menu from its layout, keeps its three items in fields, and places the
     * dialog near the top-right corner.
     */
    private void initDialogUI() {
        View view = View.inflate(IndexTHBActivity.this, R.layout.index_thb_title_dialog, null);

        titleMenu_choseModule = (TextView) view
                .findViewById(R.id.index_thb_title_dialog_chose_module);
        titleMenu_choseModule_line = (TextView) view
                .findViewById(R.id.index_thb_title_dialog_chose_module_line);

        titleMenu_deptName = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_deptName);
        titleMenu_deptName_line = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_deptName_line);

        titleMenu_selectTime = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_selectTime);


        // Tapping outside closes the menu, which is why the title-bar handler checks isShowing
        // before showing it again.
        titleDialog = new Dialog(IndexTHBActivity.this, R.style.title_dialog);
        titleDialog.setContentView(view);
        titleDialog.setCanceledOnTouchOutside(true);

        // The width is set after setContentView because a view inflated with a null root has no
        // layout params until the dialog attaches it.
        view.getLayoutParams().width = commonFields.dip2px(120);

        Window w = titleDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // With RIGHT and TOP gravity, lp.x and lp.y are offsets from the right and top edges
        // rather than from the left.
        w.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = commonFields.dip2px(10); // 新位置X坐标
        lp.y = commonFields.dip2px(48);// 新位置Y坐标

    }

    /**
     * Same construction and placement as initDialogUI, for the four module entries that set
     * moduleType.
     */
    private void initModuleDialogUI() {
        View view = View.inflate(IndexTHBActivity.this, R.layout.index_thb_module_dialog, null);
        moduleMenu_fd = (TextView) view.findViewById(R.id.index_module_dialog_fd);
        moduleMenu_sw = (TextView) view.findViewById(R.id.index_module_dialog_sw);
        moduleMenu_mh = (TextView) view.findViewById(R.id.index_module_dialog_mh);
        moduleMenu_cm = (TextView) view.findViewById(R.id.index_module_dialog_cm);

        moduleDialog = new Dialog(IndexTHBActivity.this, R.style.title_dialog);
        moduleDialog.setContentView(view);
        moduleDialog.setCanceledOnTouchOutside(true);

        view.getLayoutParams().width = commonFields.dip2px(120);

        Window w = moduleDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = commonFields.dip2px(10); // 新位置X坐标
        lp.y = commonFields.dip2px(48);// 新位置Y坐标

    }

    /**
     * Fetches the comparison figures for time, moduleType and, when set, the chosen plant, then
     * updates the views on the main thread.
     */
    private void initData() {
        // Starts both refresh icons spinning at the start of each request.
        startRotate();
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        // Example: factoryId "12" with account "1" sends plantInfoId=12; factoryId "" or "0" sends
        // none, so the query covers the whole company.
        if (("1".equals(isGshbMark) || "2".equals(isGshbMark)) && !TextUtils.isEmpty(factoryId) && !factoryId.equals("0")) {
            params.put("plantInfoId",factoryId);
        }
        params.put("queryTime", time);
        params.put("type", moduleType);
        Log.e("TAG",params + "===================");
        // A fresh client for each call, so each request runs with that client's default settings.
        client.post(titlePath, params, new HttpResponseHandler(IndexTHBActivity.this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                try {
                    Log.e("TAG", jsonObject.toString());
                    // Only result "success" updates views; any other result shows a generic error
                    // toast.
                    if (jsonObject.getString("result").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Units are set before the values so both reflect the same
                                // moduleType.
                                updateUnit();
                                updateUI(jsonObject);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IndexTHBActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A missing "result" key lands here and is only printed, so the views keep
                    // their previous figures.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject jsonObject) {
                // Shows the server's "error" message only when result is "error"; any other error
                // body shows nothing on screen.
                Log.e("TAG", jsonObject.toString());
                try {
                    if (jsonObject.getString("result").equals("error")) {
                        final String msg = jsonObject.getString("error");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IndexTHBActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the year-over-year block (targetOne, data1, dataTime1, flagOne) and the
     * period-over-period block (targetTwo, data2, dataTime2, flagTwo). A missing key stops the
     * update at that point, leaving later views as they were.
     */
    private void updateUI(JSONObject jsonObject) {
        try {
            String flagOne = jsonObject.getString("flagOne");
            String targetOne = jsonObject.getString("targetOne");
            String data1 = jsonObject.getString("data1");
            // data1 is a JSON array in text form: element 0 is the selected period's value and
            // element 1 the comparison value. Both are cast to String, so the server must send
            // them as strings.
            JSONArray data1Array = new JSONArray(data1);
            String tbChoseYearValue = (String) data1Array.get(0);
            String tbLastYearValue = (String) data1Array.get(1);
            String dataTime1 = jsonObject.getString("dataTime1");
            JSONArray dataTime1Array = new JSONArray(dataTime1);
            String tbChoseYear = (String) dataTime1Array.get(0);
            String tbLastYear = (String) dataTime1Array.get(1);

            // A null flag counts as "0", which hides the arrow. Any non-null flag must be an
            // integer string, since it goes through Integer.parseInt.
            if (commonFields.isNull(flagOne)) {
                flagOne = "0";
            }

            title_labelTwo.setText(tbChoseYearValue);
            // The flag's sign picks the arrow: above 0 shows up, below 0 shows down, and 0 uses
            // INVISIBLE, which keeps the arrow's space in the layout.
            if (Integer.parseInt(flagOne) > 0) {
                image_tb_index.setImageDrawable(getResources().getDrawable(R.mipmap.right_up));
                image_tb_index.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(flagOne) < 0) {
                image_tb_index.setImageDrawable(getResources().getDrawable(R.mipmap.left_down));
                image_tb_index.setVisibility(View.VISIBLE);
            } else {
                image_tb_index.setVisibility(View.INVISIBLE);
            }

            // Second block, read the same way as the first, with flagTwo driving image_hb_index.
            String flagTwo = jsonObject.getString("flagTwo");
            String targetTwo = jsonObject.getString("targetTwo");
            String data2 = jsonObject.getString("data2");
            JSONArray data2Array = new JSONArray(data2);
            String hbChoseYearValue = (String) data2Array.get(0);
            String hbLastYearValue = (String) data2Array.get(1);
            String dataTime2 = jsonObject.getString("dataTime2");
            JSONArray dataTime2Array = new JSONArray(dataTime2);
            String hbChoseYear = (String) dataTime2Array.get(0);
            String hbLastYear = (String) dataTime2Array.get(1);
            if (commonFields.isNull(flagTwo)) {
                flagTwo = "0";
            }

            if (Integer.parseInt(flagTwo) > 0) {
                image_hb_index.setImageDrawable(getResources().getDrawable(R.mipmap.right_up));
                image_hb_index.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(flagTwo) < 0) {
                image_hb_index.setImageDrawable(getResources().getDrawable(R.mipmap.left_down));
                image_hb_index.setVisibility(View.VISIBLE);
            } else {
                image_hb_index.setVisibility(View.INVISIBLE);
            }


            // 同比
            tb_value.setText(targetOne);
            // The date labels come from dataTime1 in the same order as the values from data1.
            tb_chose_year.setText(tbChoseYear);
            tb_chose_year_value.setText(tbChoseYearValue);
            tb_last_year_value.setText(tbLastYearValue);
            tb_last_year.setText(tbLastYear);

            // 环比
            hb_value.setText(targetTwo);
            hb_chose_year.setText(hbChoseYear);
            hb_chose_year_value.setText(hbChoseYearValue);
            hb_last_year_value.setText(hbLastYearValue);
            hb_last_year.setText(hbLastYear);

        } catch (JSONException e) {
            // Catches only JSONException; errors raised by the casts or parseInt above are not
            // handled here.
            e.printStackTrace();
        }
    }

    /**
     * Modules "1" and "2" use one power unit and every other moduleType uses the tonnage unit;
     * both the title and the four block labels get it.
     */
    private void updateUnit() {
        String unit = "";
        if (moduleType.equals("1") || moduleType.equals("2")) {
            unit = "万kw.h";
        } else {
            unit = "万吨";
        }

        title_valueTwo.setText(unit);

        hb_unit.setText(unit);
        hb_last_year_unit.setText(unit);
        tb_unit.setText(unit);
        tb_last_year_unit.setText(unit);
    }

    /**
     * Requests the power plant tree for time and caches its data.child text in contentString. The
     * handler then draws whichever table matches moduleType at that moment.
     */
    private void initDataDepts() {
        // Cleared before the request, so the grid stays empty until the response is drawn.
        scroll_content.removeAllViews();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", time);
        if ("1".equals(isGshbMark)) {// 公司账号
        } else if ("2".equals(isGshbMark)) {// 电厂账号
        }
        // A 20-second limit; on timeout the handler's error branch shows the network toast.
        client.setTimeout(20000);
        client.get(PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/PowerApi/powerApi.do"), params,
                new HttpResponseHandler(IndexTHBActivity.this, null) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        Log.e("TAG", jsonObject.toString());
                        try {
                            if (jsonObject.getString("result").equals("success")) {
                                // Only the text is cached here; it is parsed later in drawTable,
                                // so the tab clicks can reuse it.
                                contentString = jsonObject.getJSONObject("data").getString("child");
                                // Handing off to the handler moves the drawing onto the main
                                // thread; the message code is ignored there.
                                handler.sendEmptyMessage(0);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                IndexTHBActivity.this,
                                                "返回错误", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject jsonObject) {
                        // Every failure shows the same network toast, whatever the body says.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IndexTHBActivity.this, "网络异常，请确认网络良好后重新请求！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }


    /**
     * Same flow as initDataDepts, but for the coal list: the text is cached in
     * contentStringForCoal and drawn by drawTableForCoal.
     */
    private void initDataDeptsForCoal() {
        scroll_content.removeAllViews();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", time);
        if ("1".equals(isGshbMark)) {// 公司账号
        } else if ("2".equals(isGshbMark)) {// 电厂账号
        }
        client.setTimeout(20000);
        // Replaces the endpoint stored in onCreate, so later uses of tableDataPath point to the
        // coal list.
        tableDataPath = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/RingApi/coalList.do");
        client.get(tableDataPath, params,
                new HttpResponseHandler(IndexTHBActivity.this, null) {
                    @Override
                    public void success(final JSONObject jsonObject) {
                        Log.e("TAG========", jsonObject.toString());
                        try {
                            if (jsonObject.getString("result").equals("success")) {
                                // Stored even when moduleType is "1" or "2"; the handler then
                                // draws the power grid, and the coal text waits for a later tab or
                                // module change.
                                contentStringForCoal = jsonObject.getJSONObject("data").getString("child");
                                handler.sendEmptyMessage(0);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                IndexTHBActivity.this,
                                                "返回错误", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject jsonObject) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IndexTHBActivity.this, "网络异常，请确认网络良好后重新请求！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }

    /**
     * Created on the main thread with no explicit Looper, so handleMessage runs there and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The table is chosen from the current moduleType, not from which request completed.
            if (moduleType.equals("1") || moduleType.equals("2")) {
                drawTable();
            } else {
                drawTableForCoal();
            }
        }
    };

    /**
     * Draws the power grid from contentString by walking
     * contentString[type].child[childType].child, which is the list of plants. Each plant's child
     * lists its units, and each plant becomes one clickable row.
     */
    private void drawTable() {
        scroll_content.removeAllViews();
        try {
            // The whole tree is parsed again on each draw; an index past the end of either level
            // throws JSONException, which leaves the grid empty because it was cleared above.
            JSONArray jsonArray = new JSONArray(contentString);
            LinearLayout.LayoutParams LLL = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            JSONObject jsonObjectOne = (JSONObject) jsonArray.get(type);
            String jsonArrayOneString = jsonObjectOne.getString("child");
            JSONArray jsonArrayOne = new JSONArray(jsonArrayOneString);
            JSONObject jsonObjectTwo = (JSONObject) jsonArrayOne.get(childType);

            String jsonArrayTwoString = jsonObjectTwo.getString("child");
            JSONArray jsonArrayTwo = new JSONArray(jsonArrayTwoString);


            // Vertical column that collects every plant row with a divider after each; it is added
            // to scroll_content only after all rows are built.
            LinearLayout LL = new LinearLayout(this);
            LL.setLayoutParams(LLL);
            LL.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < jsonArrayTwo.length(); i++) {

                String name = ((JSONObject) jsonArrayTwo.get(i)).getString("name");
                String id = ((JSONObject) jsonArrayTwo.get(i)).getString("id");
                String jsonArrayThreeString = ((JSONObject) jsonArrayTwo.get(i)).getString("child");

                List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
                JSONArray jsonArrayThree = new JSONArray(jsonArrayThreeString);
                List<String> nameList = new ArrayList<>();
                List<String> idList = new ArrayList<>();
                // 每行高度随机组数量变化
                LinearLayout.LayoutParams LLLL = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        commonFields.dip2px(LINEARLAYOUT_HIGHT) * (jsonArrayThree.length()));
                LLLL.gravity = Gravity.FILL_HORIZONTAL;
                // A LinearLayout with no orientation set lays out horizontally, so the four
                // columns sit side by side. Example: a plant with 3 units is dip2px(35) × 3 tall,
                // and a plant with none gets height 0.
                LinearLayout LLForOrther = new LinearLayout(this);
                LLForOrther.setLayoutParams(LLLL);


                // Each unit contributes its name and targetOne to the row. targetTwo and
                // targetThree are stored in the map, but the columns built below read only name
                // and targetOne.
                for (int j = 0; j < jsonArrayThree.length(); j++) {
                    String jzName = ((JSONObject) jsonArrayThree.get(j)).getString("name");
                    String jzId = ((JSONObject) jsonArrayThree.get(j)).getString("id");
                    nameList.add(jzName);
                    idList.add(jzId);
                    String targetOne = ((JSONObject) jsonArrayThree.get(j)).getString("targetOne");
                    String targetThree = ((JSONObject) jsonArrayThree.get(j)).getString("targetThree");
                    String targetTwo = ((JSONObject) jsonArrayThree.get(j)).getString("targetTwo");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", jzName);
                    map.put("targetOne", targetOne);
                    map.put("targetThree", targetThree);
                    map.put("targetTwo", targetTwo);
                    listData.add(map);
                }

                // The row keeps the plant name as its tag and the plant id as its view id, and the
                // click listener reads both back.
                LLForOrther.setTag(name);
                int idValue = 0;
                // A null id becomes 0, which the click turns into factoryId "0", the company-wide
                // case. A non-numeric id throws and abandons the whole grid through the outer
                // catch.
                if (commonFields.isNull(id)) {
                    idValue = 0;
                } else {
                    idValue = Integer.parseInt(id);
                }
                LLForOrther.setId(idValue);

                // Column weights are 2, 1, 2 and 2: plant name, unit names, per-unit targetOne,
                // and the plant's own targetTwo. The name column thus takes 2/7 of the width.
                LLForOrther.addView(getDcTv(this, name));
                LLForOrther.addView(getJzLL(this, listData));
                LLForOrther.addView(getDataFDLL(this, listData));
                LLForOrther.addView(getSWLTv(this, ((JSONObject) jsonArrayTwo.get(i)).getString("targetTwo")));

                // Every row is followed by a one-line divider, and one more divider sits above the
                // first row.
                LL.addView(LLForOrther);
                LL.addView(getHengLine(this));
                // Choosing a plant closes the panel, refetches the figures for it, and shows its
                // name in the title.
                LLForOrther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        factoryName = v.getTag().toString();
                        // Turns the view id back into text, e.g. 12 becomes "12", which initData
                        // sends as plantInfoId.
                        factoryId = v.getId() + "";
                        if (dialog_deptName.getVisibility() == View.VISIBLE) {
                            dialog_deptName.setVisibility(View.GONE);
                        }
                        initData();
                        title_left.setText(factoryName);
                    }
                });
            }
            scroll_content.addView(getHengLine(this));
            scroll_content.addView(LL);
        } catch (Exception e) {
            // Any parse or index error ends here, and the grid keeps only what was added before
            // the error, which is nothing, since the rows are attached at the end.
            e.printStackTrace();
        }

    }

    /**
     * Weight-2 column with one centred value per unit. Each value gets weight 1, so the values
     * split the row height evenly and line up with the names in getJzLL.
     */
    private LinearLayout getDataFDLL(Context context, List<HashMap<String, String>> listTarget) {
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams LLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout layout = new LinearLayout(context);
        // 添加对象
        MLL.weight = 2;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(MLL);

        // Entries come in listTarget order, the same order getJzLL uses for the names.
        for (int i = 0; i < listTarget.size(); i++) { // 存放数字
            TextView textViewNumber = new TextView(context);
            textViewNumber.setText(listTarget.get(i).get("targetOne"));// 数字变量
            textViewNumber.setGravity(Gravity.CENTER);
            textViewNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textViewNumber.setTextColor(getResources().getColor(R.color.black));
            textViewNumber.setLayoutParams(LLL);
            layout.addView(textViewNumber);
        }
        return layout;
    }

    // 日耗升倒
    private TextView getSWLTv(Context context, String string) {
        // Weight-2 cell showing one plant-level value, filling the row height so the text centres
        // vertically across all the plant's units.
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setText(string);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);
        MLL.weight = 2;
        textView.setLayoutParams(MLL);
        return textView;
    }

    // 机组块
    private LinearLayout getJzLL(Context context, List<HashMap<String, String>> listData) {
        // Weight-1 column of unit names; each name has weight 1 and so takes an equal share of the
        // row height.
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams LLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout layout = new LinearLayout(context);
        // 添加对象
        MLL.weight = 1;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(MLL);


        for (int i = 0; i < listData.size(); i++) {
            TextView textViewNumber = new TextView(context);
            textViewNumber.setText(listData.get(i).get("name"));
            textViewNumber.setGravity(Gravity.CENTER);
            textViewNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textViewNumber.setTextColor(getResources().getColor(R.color.black));
            textViewNumber.setLayoutParams(LLL);
            layout.addView(textViewNumber);
        }
        return layout;
    }

    // 电厂
    private TextView getDcTv(Context context, String dc) {
        // Weight-2 cell with the plant name, stretched to the full row height so the name is
        // centred beside all its units.
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setText(dc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);
        MLL.weight = 2;
        textView.setLayoutParams(MLL);
        return textView;
    }

    // 横线
    private TextView getHengLine(Context context) {
        // Full-width divider one dip2px(1) tall, coloured from line_color.
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                commonFields.dip2px(1));
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.color.line_color);
        textView.setLayoutParams(MLL);
        return textView;
    }

    // 竖线
    private TextView getShuLine(Context context) {
        // Divider one dip2px(1) wide that spans the full height of a horizontal row.
        LinearLayout.LayoutParams MLL = new LinearLayout.LayoutParams(commonFields.dip2px(1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setBackgroundColor(getResources().getColor(R.color.line_color));
        textView.setLayoutParams(MLL);
        return textView;
    }

    /**
     * Selects top-level entry 0 of the cached tree and redraws without a new request; xUtils binds
     * this method during inject.
     */
    @Event(type = View.OnClickListener.class, value = R.id.gshb)
    private void gshb_click(View v) {
        // Clearing here matters for the coal path, since drawTableForCoal does not clear
        // scroll_content itself.
        scroll_content.removeAllViews();
        type = 0;
        if (moduleType.equals("1") || moduleType.equals("2")) {
            drawTable();
        } else {
            drawTableForCoal();
        }
    }

    /**
     * Selects top-level entry 1 and redraws from the cache, like gshb_click.
     */
    @Event(type = View.OnClickListener.class, value = R.id.cg)
    private void cg_click(View v) {
        scroll_content.removeAllViews();
        type = 1;
        if (moduleType.equals("1") || moduleType.equals("2")) {
            drawTable();
        } else {
            drawTableForCoal();
        }
    }

    /**
     * Highlights this tab, resets the other two, and selects second-level entry 0.
     */
    @Event(type = View.OnClickListener.class, value = R.id.dialog_activity_hd)
    private void hd_click(View v) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);

        // The index stays set for later redraws, including those the handler triggers after a
        // refetch.
        childType = 0;
        if (moduleType.equals("1") || moduleType.equals("2")) {
            drawTable();
        } else {
            drawTableForCoal();
        }
    }

    /**
     * Selects second-level entry 1 and highlights only this tab.
     */
    @Event(type = View.OnClickListener.class, value = R.id.dialog_activity_fd)
    private void fd_click(View v) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);

        childType = 1;
        if (moduleType.equals("1") || moduleType.equals("2")) {
            drawTable();
        } else {
            drawTableForCoal();
        }
    }

    /**
     * Selects second-level entry 2 and highlights only this tab.
     */
    @Event(type = View.OnClickListener.class, value = R.id.dialog_activity_gf)
    private void gf_click(View v) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border_selected);

        childType = 2;
        if (moduleType.equals("1") || moduleType.equals("2")) {
            drawTable();
        } else {
            drawTableForCoal();
        }
    }

    /**
     * Returns to the company-wide view: clears the plant, closes the panel, restores the title for
     * account kinds "1" and "2", and refetches with no plantInfoId.
     */
    @Event(type = View.OnClickListener.class, value = R.id.activity_dialog_to_company)
    private void to_company_ll_click(View v) {
        scroll_content.removeAllViews();
        factoryId = "";
        if (dialog_deptName.getVisibility() == View.VISIBLE) {
            dialog_deptName.setVisibility(View.GONE);
        }
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");
        }
        initData();
    }


    /**
     * Builds the coal list from contentStringForCoal along the same path as drawTable, but each
     * plant becomes one list entry instead of a grid row.
     */
    private void drawTableForCoal() {
        try {
            JSONArray jsonArray = new JSONArray(contentStringForCoal);
            Log.e("==", moduleType);
            Log.e("==", contentStringForCoal);
            // If type or childType is past the end, the JSONException leaves the list showing its
            // previous entries.
            JSONObject jsonObjectOne = (JSONObject) jsonArray.get(type);
            String jsonArrayOneString = jsonObjectOne.getString("child");
            JSONArray jsonArrayOne = new JSONArray(jsonArrayOneString);
            JSONObject jsonObjectTwo = (JSONObject) jsonArrayOne.get(childType);

            String jsonArrayTwoString = jsonObjectTwo.getString("child");
            JSONArray jsonArrayTwo = new JSONArray(jsonArrayTwoString);


            // The list is emptied before refilling, so entries never pile up across redraws.
            if (listinfos.size() >= 0) {
                listinfos.clear();
            }
            for (int i = 0; i < jsonArrayTwo.length(); i++) {

                String name = ((JSONObject) jsonArrayTwo.get(i)).getString("name");
                String id = ((JSONObject) jsonArrayTwo.get(i)).getString("id");
                String targetOne = ((JSONObject) jsonArrayTwo.get(i)).getString("targetOne");
                String targetTwo = ((JSONObject) jsonArrayTwo.get(i)).getString("targetTwo");
                String targetThree = ((JSONObject) jsonArrayTwo.get(i)).getString("targetThree");

                if (commonFields.isNull(targetOne)) {
                    // A null target is shown as "0.0" in the row and counts as 0.
                    targetOne = "0.0";
                    valueOne = 0;
                } else {
                    // targetOne and targetTwo must parse as floats; this method catches only
                    // JSONException.
                    valueOne = Float.parseFloat(targetOne);
                }

                if (commonFields.isNull(targetTwo)) {
                    targetTwo = "0.0";
                    valueTwo = 0;
                } else {
                    valueTwo = Float.parseFloat(targetTwo);
                }
                float value = 0.0f;

                // The ratio is targetOne as a percentage of targetTwo, e.g. 30 and 120 give 25.0.
                // A zero or null targetTwo leaves it at 0 rather than dividing by zero.
                if (valueTwo != 0) {
                    value = (valueOne / valueTwo) * 100;
                }

                // The row keeps the text values, which may be the "0.0" defaults, along with the
                // computed percentage.
                CoalFactoryPo coalFactoryPo = new CoalFactoryPo(id, name, targetOne, targetTwo, "", value);
                listinfos.add(coalFactoryPo);
            }
            // Hands the refilled list to the adapter and notifies it so the ListView redraws.
            refresh(listinfos);
            // Set again on each draw; the listener reads listinfos when tapped, so it always sees
            // the latest entries.
            coalFactoryListView.setOnItemClickListener(coalFactory_list_onItemClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping a coal entry selects that plant: it closes the panel, shows the name, and refetches
     * the figures for it.
     */
    private AdapterView.OnItemClickListener coalFactory_list_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dialog_deptName.getVisibility() == View.VISIBLE) {
                dialog_deptName.setVisibility(View.GONE);
            }
            // Uses the tap position as an index into listinfos, so the adapter's rows must follow
            // listinfos order.
            factoryId = listinfos.get(position).getFactoryId();
            factoryName = listinfos.get(position).getFactoryName();
            title_left.setText(factoryName);
            initData();
        }
    };

    /**
     * Does nothing when given null; otherwise it passes the list to the adapter and notifies it.
     */
    private void refresh(List<CoalFactoryPo> factories) {
        if (factories == null) {
            return;
        }
        coalFactoryAdapter.setFactories(factories);
        coalFactoryAdapter.notifyDataSetChanged();
    }


    /**
     * Loads the shared rotation once; the linear interpolator gives an even spin, and fill-after
     * keeps the final frame when it ends.
     */
    private void imageRotate() {
        sendingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        sendingAnim.setInterpolator(lin);
        sendingAnim.setFillAfter(true);//设置保持动画最后的状态
    }

    /**
     * Both icons run the same Animation instance that imageRotate loaded.
     */
    private void startRotate() {
        image_tb.startAnimation(sendingAnim);
        image_hb.startAnimation(sendingAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
