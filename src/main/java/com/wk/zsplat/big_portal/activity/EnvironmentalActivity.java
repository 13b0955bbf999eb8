/*
 * Shows an environmental-emission dashboard made of three parts: a title bar with load figures, a
 * list of plant units fetched as JSON, and a chart page in a WebView whose URL is built from the
 * chosen date, plant, unit and pollutant type. onCreate sets up the views and the menu dialog and
 * fills in today's date. It then requests the combined title load and the unit list, and finally
 * creates the empty list and adapter that the later list response fills. The list response text is
 * handed through a Handler to drawTable on the main thread, which parses it into listinfos. Tab
 * clicks, row clicks, the date picker and the combined-company switch update the shared fields
 * factoryId, unitId, currentType and timeOfDay, and then reload the chart through webViewLoadData.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.EnvironmentFactoryAdapter;
import com.wk.zsplat.big_portal.entity.EnvironmentalFactoryPo;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 环保界面
 */
@ContentView(R.layout.activity_environmental)
public class EnvironmentalActivity extends Activity {
    /**
     * Holds one row per parsed plant unit. Its adapter is set in init, and its item-click listener
     * is only attached after drawTable has parsed a response, so rows cannot be clicked before
     * data arrives.
     */
    @ViewInject(R.id.gdlist)
    private ListView environmentFactoryListView;// 环保详细信息列表

    // 添加标题
    @ViewInject(R.id.title_center_ll)
    private LinearLayout title_center_ll;// 标题布局（主页面）
    /**
     * initUI shows this title layout and hides title_center_ll, so every title field below lives
     * in this second layout.
     */
    @ViewInject(R.id.title_center_ll_two)
    private LinearLayout title_center_ll_two;// 标题布局（其他页面）
    @ViewInject(R.id.title_labelOne1)
    private TextView title_labelOne1;// 显示负荷

    /**
     * Receives the current load from getTilTleCurrentLoad, initData, fillTitle and row clicks;
     * whichever response or click arrives last decides what is shown.
     */
    @ViewInject(R.id.title_valueOne1)
    private TextView title_valueOne;// 显示负荷
    @ViewInject(R.id.title_labelOne2)
    private TextView title_labelOne2;// 显示单位（MW）
    @ViewInject(R.id.title_labelTwo1)
    private TextView title_labelTwo1;// 显示SO2
    /**
     * initUI keeps this GONE, yet initData still writes the combined SO2 figure into it.
     */
    @ViewInject(R.id.title_valueTwo1)
    private TextView title_valueTwo;// 显示SO2
    @ViewInject(R.id.title_labelTwo2)
    private TextView title_labelTwo2;// 显示单位
    @ViewInject(R.id.title_labelThree1)
    private TextView title_labelThree1;// 负荷率
    /**
     * Load rate of the selected unit. It is visible only after a row click; initUI and initData
     * hide it for the combined-company view.
     */
    @ViewInject(R.id.title_valueThree1)
    private TextView title_valueThree;// 负荷率
    @ViewInject(R.id.title_labelThree2)
    private TextView title_labelThree2;// 负荷率单位（%）
    /**
     * Shows "公司合并" in combined mode and the selected plant name after a row click.
     */
    @ViewInject(R.id.title_left_txt)
    private TextView title_left; // 标题左侧文字（公司/电厂名称）
    @ViewInject(R.id.title_left_ll)
    private LinearLayout title_left_ll;// 标题左侧的布局（点击返回）
    /**
     * After any tab click exactly one of these two legends is visible: the "all" legend for type 1
     * and the "other" legend for types 2 to 6.
     */
    @ViewInject(R.id.environment_all)
    private LinearLayout environment_legend_all; // 环保图例（全部）
    @ViewInject(R.id.environment_other)
    private LinearLayout environment_legend_other; // 环保图例（其余）
    /**
     * These three legend rows are relabelled per tab: steam shows one row, flue gas shows two, and
     * dust, SO2 and NOx show all three.
     */
    @ViewInject(R.id.environment_other_one_ll)
    private LinearLayout environment_other_one_ll;// 环保图例（布局）
    @ViewInject(R.id.environment_other_one_txt)
    private TextView environment_other_one_txt;// 环保图例（内容）
    @ViewInject(R.id.environment_other_two_ll)
    private LinearLayout environment_other_two_ll;// 环保图例（布局）
    @ViewInject(R.id.environment_other_two_txt)
    private TextView environment_other_two_txt;// 环保图例（内容）
    @ViewInject(R.id.environment_other_three_ll)
    private LinearLayout environment_other_three_ll;// 环保图例（布局）
    @ViewInject(R.id.environment_other_three_txt)
    private TextView environment_other_three_txt;// 环保图例（内容）

    /**
     * Hidden in combined mode and shown after a row is chosen, so the menu dialog can only be
     * opened while a single plant is selected.
     */
    @ViewInject(R.id.title_right_ll)
    private LinearLayout title_right_llLayout;// 标题右侧的布局（点击弹出框）
    /**
     * Singleton from CommonFields.getInstance, used for the full-screen call and every dip2px
     * conversion, so it must be fetched before initUI and initDialogUI.
     */
    private CommonFields commonFields;

    /**
     * Created and shown by initUI through ProgressDialog.show, shown again by initDataDepts, and
     * handed to the HttpResponseHandler of the unit-list request.
     */
    private ProgressDialog dialog;

    private EnvironmentFactoryAdapter environmentFactoryAdapter;
    /**
     * Created in init and given to the adapter, then cleared and refilled by drawTable. Row clicks
     * index it by list position, so its order must match the order of the adapter's rows.
     */
    ArrayList<EnvironmentalFactoryPo> listinfos;

    TextView tv_confirm;
    private float valueOne;
    private float valueTwo;

    /**
     * 页面选项卡布局
     */
    @ViewInject(R.id.ssfh_web)
    private WebView ssfh_wView;// 加载子页面
    /**
     * Shows the selected day as year-month-day; it is written by getCurrentTime at start-up and by
     * the date picker.
     */
    @ViewInject(R.id.ssfh_tv_time)
    private TextView tv_time;// 显示当前时间

    /**
     * Each tab stores a type code in currentType that is sent as the "type" query parameter: all
     * is 1, dust 2, SO2 3, NOx 4, steam 5, flue gas 6.
     */
    @ViewInject(R.id.environment_tab_all)
    private TextView tab_all;
    @ViewInject(R.id.environment_tab_yc)
    private TextView tab_yc;
    @ViewInject(R.id.environment_tab_SO2)
    private TextView tab_SO2;
    @ViewInject(R.id.environment_tab_NOx)
    private TextView tab_NOx;
    @ViewInject(R.id.environment_tab_zq)
    private TextView tab_zq;
    @ViewInject(R.id.environment_tab_yq)
    private TextView tab_yq;

    /**
     * Panel holding the unit list. initUI makes it visible by default; tab clicks, row clicks, the
     * right menu and the combined switch hide it, and the menu's unit entry toggles it.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;// 子单位的公司
    @ViewInject(R.id.activity_dialog_to_company)
    private LinearLayout to_company_ll;// 合并公司（内容）
    @ViewInject(R.id.activity_dialog_to_company_tv)
    private TextView to_company_tv;// 合并公司（标题）

    /**
     * Menu anchored at the top right, built in initDialogUI. Its unit and time entries get the
     * shared click listener in onResume, so those views must exist before the first resume.
     */
    private Dialog titleDialog;// 操作对话框
    private TextView titleMenu_distribution_graph;// 数据分布图
    private TextView titleMenu_distribution_graph_line;
    private TextView titleMenu_deptName;// 单位
    private TextView titleMenu_deptName_line;
    private TextView titleMenu_selectTime;// 选择时间

    /**
     * Today's date from getCurrentTime. The month stays zero-based, as Calendar stores it, because
     * DatePickerDialog expects a zero-based month. The picker does not change these fields, so it
     * always reopens on today.
     */
    private int year;// 年月日
    private int month;
    private int day;

    /**
     * Base URL of the chart page; webViewLoadData appends the query string to it. Both endpoints
     * pass through PublicUtil.host in onCreate.
     */
    private String path = "";// 加载子页面的路径
    /**
     * Endpoint for the combined-company title figures, requested by initData.
     */
    private String titlePath = "";// 公司合并标题
    // 设置时间
    private String time = "";// 月份
    /**
     * timeOfDay is the zero-padded "year-MM-dd" text sent as queryTime; time holds just the
     * "year-MM" prefix it is built from.
     */
    private String timeOfDay = "";// 月份日期

    /**
     * onCreate sets this to "1". Values "1" and "2" take the combined-company branches of the
     * requests, and "3" hides the unit entry in the menu.
     */
    private String isGshbMark = "1";// 用户类型标识

    /**
     * Raw text of the "data" array from the unit-list response, passed from the network callback
     * to drawTable through the handler.
     */
    private String contentString = "";// 全部数据
    private String factoryName = "";// 电厂名称
    /**
     * Sent as plantInfoId. It is set to "-1" by getTilTleCurrentLoad and initData, taken from the
     * clicked row otherwise, and cleared on leaving or switching to combined mode.
     */
    private String factoryId = "";// 电厂id
    private String unitId = "";// 机组id

    /**
     * Type code of the selected tab, starting at "1" (all); webViewLoadData sends it as "type".
     */
    private String currentType = "1";// 当前选择的类型

    /**
     * Reset before each chart load and set by onReceivedError, so that onPageFinished, which still
     * fires after an error, keeps the failed page hidden.
     */
    private boolean isError = false;// 加载错误标识

    private static int LINEARLAYOUT_HIGHT = 35;// 环保图例布局的高度

    /**
     * While true, fillTitle blanks the title, load and load-rate texts instead of filling them
     * from the first unit.
     */
    private boolean isFirst = true;// 刚进来"公司合并"字样

    /*
     * 页面方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first, because setFullScreen and the dip2px calls in initUI and initDialogUI
        // depend on it.
        commonFields = CommonFields.getInstance(this);
        // 去掉状态栏，全屏
        commonFields.setFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers this activity with ActivityCollector's shared stack.
        ActivityCollector.getInstance().pushOneActivity(this);
        // 使用xUtils框架做注入初始化
        x.view().inject(this);

        // The chart page URL and the combined-title URL are resolved through PublicUtil.host
        // before they are stored.
        path = PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/baseChart/unitEnvironmentChartPage.do");// 加载子页面的路径
        titlePath = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/EnvironmentApi/title.do");// 公司合并标题

        /*
        初始化数据
         */
        isGshbMark = "1";

        // The order matters. initUI creates the progress dialog that initDataDepts shows, and
        // getCurrentTime must fill timeOfDay before getTilTleCurrentLoad sends it as queryTime.
        initUI();// 初始化数据
        initDialogUI(); // 初始化对话框
        getCurrentTime(); // 获取加载子页面的当前时间
        getTilTleCurrentLoad();// 获取公司合并相应时间的当前负载
        // Only configures the WebView. No chart is loaded until a tab, a row, a date or the
        // combined switch triggers webViewLoadData.
        setWebView();// 加载子页面
        initDataDepts();// 加载左侧的电厂信息 和 init一起
        // Creates listinfos and the adapter. drawTable, reached later from the list response,
        // writes into that list, so it must exist before the response is handled.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and reassigns the same listener each time. It includes the menu
        // entries from the dialog view, which relies on initDialogUI having run in onCreate.
        setOnClickListener(title_left_ll, title_right_llLayout, titleMenu_distribution_graph, titleMenu_deptName,
                titleMenu_selectTime, tab_all, tab_yc, tab_SO2, tab_NOx, tab_zq, tab_yq);
    }

    private void init() {
        // 初始化数据
        listinfos = new ArrayList<EnvironmentalFactoryPo>();
        // The adapter receives the same ArrayList instance that drawTable clears and refills.
        environmentFactoryAdapter = new EnvironmentFactoryAdapter(listinfos, this);
        environmentFactoryListView.setAdapter(environmentFactoryAdapter);
    }

    // 刷新电厂list
    private void refresh(List<EnvironmentalFactoryPo> data) {
        // A null list is ignored and the adapter keeps its current rows.
        if (data == null)
            return;
        // Hands the list to the adapter, and notifyDataSetChanged makes the ListView redraw its
        // rows.
        environmentFactoryAdapter.setFactories(data);
        environmentFactoryAdapter.notifyDataSetChanged();
    }

    // 初始化标题等界面
    private void initUI() {

        // 标题可见、设置标题
        title_center_ll.setVisibility(View.GONE);
        // The combined-company title shows only the load. The SO2 label and value are hidden just
        // below, and the load-rate fields further down.
        title_center_ll_two.setVisibility(View.VISIBLE);
        title_left.setText("公司合并");
        title_labelOne1.setText("负荷:");
        title_valueOne.setText(" ");
        title_valueOne.setPadding(commonFields.dip2px(10), 0, commonFields.dip2px(10), 0);
        title_valueOne.setTextColor(getResources().getColor(R.color.red));
        title_labelOne2.setText("MW");
        title_labelTwo1.setText("SO2:");
        title_labelTwo1.setVisibility(View.GONE);
        title_valueTwo.setText("0");
        title_valueTwo.setVisibility(View.GONE);
        title_labelTwo2.setText("次");
        title_labelTwo2.setVisibility(View.INVISIBLE);
        title_labelThree1.setText("负荷率:");
        title_valueThree.setText(" ");
        title_valueThree.setPadding(commonFields.dip2px(10), 0, commonFields.dip2px(10), 0);
        title_valueThree.setTextColor(getResources().getColor(R.color.red));
        title_labelThree2.setText("%");

        // 显示加载中
        dialog = ProgressDialog.show(this, "", "正在加载,请稍后...", false, true);
        // The dialog was created cancelable (last argument true), so Back closes it, while touches
        // outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        // The unit list panel starts visible so that a unit can be picked right away.
        if (dialog_deptName.getVisibility() == View.GONE)// 默认显示公司列表
            dialog_deptName.setVisibility(View.VISIBLE);
        // 公司合并时
        title_labelTwo2.setVisibility(View.GONE);
        // Combined mode has no load rate and no right-side menu; a row click shows both again.
        title_labelThree1.setVisibility(View.GONE);
        title_valueThree.setVisibility(View.GONE);
        title_labelThree2.setVisibility(View.GONE);
        title_right_llLayout.setVisibility(View.GONE);

    }

    // 设置多个View控件的OnClickListener
    private void setOnClickListener(View... views) {
        // Gives every passed view the one shared onClickListener, which tells them apart by view
        // id.
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Dispatches on view id. Each tab branch follows the same steps: hide the unit panel, set
     * currentType, switch the legend, highlight its own tab, and reload the chart for the current
     * day, plant and unit.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clears the selected plant and closes the activity.
            if (v.getId() == R.id.title_left_ll) {
                factoryId = "";
                finish();
            }

            else if (v.getId() == R.id.title_right_ll) {
                // Hides the unit panel and then toggles the menu. When isGshbMark is "3", the unit
                // entry and its divider are hidden before the menu is shown.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                // 显示比较窗口
                if (titleDialog.isShowing()) {
                    titleDialog.dismiss();
                } else {
                    if ("3".equals(isGshbMark)) {
                        titleMenu_deptName.setVisibility(View.GONE);
                        titleMenu_deptName_line.setVisibility(View.GONE);
                    }
                    titleDialog.show();
                }
            }

            else if (v.getId() == R.id.ssfh_title_dialog_deptName) {
                // The menu's unit entry closes the menu and toggles the unit list panel.
                titleDialog.dismiss();

                if (dialog_deptName.getVisibility() == View.GONE) {
                    dialog_deptName.setVisibility(View.VISIBLE);
                } else {
                    dialog_deptName.setVisibility(View.GONE);
                }

            } else if (v.getId() == R.id.ssfh_title_dialog_selectTime) {
                // The menu's time entry closes the menu and opens the date picker, whose choice
                // reloads the chart.
                titleDialog.dismiss();

                showdateDialog();// 弹出日期选择

            }

            else if (v.getId() == R.id.environment_tab_all) {// 全部
                // "All" tab: type 1, with the full legend in place of the three-row legend.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "1";
                environment_legend_other.setVisibility(View.GONE);// 隐藏-其余布局
                environment_legend_all.setVisibility(View.VISIBLE);// 显示-全部布局

                // 设置按钮状态
                tab_all.setBackgroundResource(R.drawable.environment_circle_tab_all_select_shape);// 设置背景
                // The other five tabs are reset to transparent, so only the chosen tab looks
                // selected; every tab branch repeats this.
                tab_yc.setBackgroundResource(R.color.transparent);
                tab_SO2.setBackgroundResource(R.color.transparent);
                tab_NOx.setBackgroundResource(R.color.transparent);
                tab_zq.setBackgroundResource(R.color.transparent);
                tab_yq.setBackgroundResource(R.color.transparent);

                // 重新加载页面
                webViewLoadData(timeOfDay);

            } else if (v.getId() == R.id.environment_tab_yc) {// 烟尘
                // Dust tab: type 2, with three legend rows for emission amount, average
                // concentration and converted average concentration.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "2";
                environment_legend_all.setVisibility(View.GONE);// 隐藏-全部布局
                environment_legend_other.setVisibility(View.VISIBLE);// 显示-其余布局
                environment_other_one_ll.setVisibility(View.VISIBLE);// 显示-其余布局-1
                environment_other_one_txt.setText("烟尘排放量");
                environment_other_two_ll.setVisibility(View.VISIBLE);// 显示-其余布局-2
                environment_other_two_txt.setText("烟尘浓度平均值");
                environment_other_three_ll.setVisibility(View.VISIBLE);// 显示-其余布局-3
                environment_other_three_txt.setText("烟尘浓度折算平均值");

                // 设置按钮状态
                tab_all.setBackgroundResource(R.color.transparent);
                tab_yc.setBackgroundResource(R.drawable.environment_circle_tab_other_shape);
                tab_SO2.setBackgroundResource(R.color.transparent);
                tab_NOx.setBackgroundResource(R.color.transparent);
                tab_zq.setBackgroundResource(R.color.transparent);
                tab_yq.setBackgroundResource(R.color.transparent);

                // 重新加载页面
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.environment_tab_SO2) {// SO2
                // SO2 tab: type 3, with the same three legend rows as dust, labelled for SO2.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "3";
                environment_legend_all.setVisibility(View.GONE);// 隐藏-全部布局
                environment_legend_other.setVisibility(View.VISIBLE);// 显示-其余布局
                environment_other_one_ll.setVisibility(View.VISIBLE);// 显示-其余布局-1
                environment_other_one_txt.setText("SO2排放量");
                environment_other_two_ll.setVisibility(View.VISIBLE);// 显示-其余布局-2
                environment_other_two_txt.setText("SO2浓度平均值");
                environment_other_three_ll.setVisibility(View.VISIBLE);// 显示-其余布局-3
                environment_other_three_txt.setText("SO2浓度折算平均值");

                // 设置按钮状态
                tab_all.setBackgroundResource(R.color.transparent);
                tab_yc.setBackgroundResource(R.color.transparent);
                tab_SO2.setBackgroundResource(R.drawable.environment_circle_tab_other_shape);
                tab_NOx.setBackgroundResource(R.color.transparent);
                tab_zq.setBackgroundResource(R.color.transparent);
                tab_yq.setBackgroundResource(R.color.transparent);

                // 重新加载页面
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.environment_tab_NOx) {// NOx
                // NOx tab: type 4, with the same three legend rows, labelled for NOx.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "4";
                environment_legend_all.setVisibility(View.GONE);// 隐藏-全部布局
                environment_legend_other.setVisibility(View.VISIBLE);// 显示-其余布局
                environment_other_one_ll.setVisibility(View.VISIBLE);// 显示-其余布局-1
                environment_other_one_txt.setText("NOx排放量");
                environment_other_two_ll.setVisibility(View.VISIBLE);// 显示-其余布局-2
                environment_other_two_txt.setText("NOx浓度平均值");
                environment_other_three_ll.setVisibility(View.VISIBLE);// 显示-其余布局-3
                environment_other_three_txt.setText("NOx浓度折算平均值");

                // 设置按钮状态
                tab_all.setBackgroundResource(R.color.transparent);
                tab_yc.setBackgroundResource(R.color.transparent);
                tab_SO2.setBackgroundResource(R.color.transparent);
                tab_NOx.setBackgroundResource(R.drawable.environment_circle_tab_other_shape);
                tab_zq.setBackgroundResource(R.color.transparent);
                tab_yq.setBackgroundResource(R.color.transparent);

                // 重新加载页面
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.environment_tab_zq) {// 蒸汽
                // Steam tab: type 5. Only the first legend row, average flow speed, stays visible.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "5";
                environment_legend_all.setVisibility(View.GONE);// 隐藏-全部布局
                environment_legend_other.setVisibility(View.VISIBLE);// 显示-其余布局
                environment_other_one_ll.setVisibility(View.VISIBLE);// 显示-其余布局-1
                environment_other_one_txt.setText("蒸汽流速平均值");
                // Rows two and three must be hidden here, because a previous tab may have left
                // them visible.
                environment_other_two_ll.setVisibility(View.GONE);// 隐藏-其余布局-2
                environment_other_three_ll.setVisibility(View.GONE);// 隐藏-其余布局-3

                // 设置按钮状态
                tab_all.setBackgroundResource(R.color.transparent);
                tab_yc.setBackgroundResource(R.color.transparent);
                tab_SO2.setBackgroundResource(R.color.transparent);
                tab_NOx.setBackgroundResource(R.color.transparent);
                tab_zq.setBackgroundResource(R.drawable.environment_circle_tab_other_shape);
                tab_yq.setBackgroundResource(R.color.transparent);

                // 重新加载页面
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.environment_tab_yq) {// 烟气
                // Flue gas tab: type 6, with two legend rows for average flow speed and average
                // temperature; the third row is hidden.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                currentType = "6";
                environment_legend_all.setVisibility(View.GONE);// 隐藏-全部布局
                environment_legend_other.setVisibility(View.VISIBLE);// 显示-其余布局
                environment_other_one_ll.setVisibility(View.VISIBLE);// 显示-其余布局-1
                environment_other_one_txt.setText("烟气流速平均值");
                environment_other_two_ll.setVisibility(View.VISIBLE);// 显示-其余布局-2
                environment_other_two_txt.setText("烟气温度平均值");
                environment_other_three_ll.setVisibility(View.GONE);// 隐藏-其余布局-3

                // 设置按钮状态
                tab_all.setBackgroundResource(R.color.transparent);
                tab_yc.setBackgroundResource(R.color.transparent);
                tab_SO2.setBackgroundResource(R.color.transparent);
                tab_NOx.setBackgroundResource(R.color.transparent);
                tab_zq.setBackgroundResource(R.color.transparent);
                tab_yq.setBackgroundResource(R.drawable.environment_circle_tab_yq_shape);

                // 重新加载页面
                webViewLoadData(timeOfDay);
            }

        }
    };

    // 对话框
    private void initDialogUI() {
        // Inflates the menu layout. Its views are looked up here and kept in fields so the click
        // listener can compare their ids.
        View view = View.inflate(this, R.layout.swfd_title_dialog, null);

        // The distribution-graph entry and its divider are hidden, so the menu offers only the
        // unit and time entries.
        titleMenu_distribution_graph = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_distribution_graph);
        titleMenu_distribution_graph.setVisibility(View.GONE);
        titleMenu_distribution_graph_line = (TextView) view
                .findViewById(R.id.ssfh_title_dialog_distribution_graph_line);
        titleMenu_distribution_graph_line.setVisibility(View.GONE);

        // The unit entry is relabelled "选择单位".
        titleMenu_deptName = (TextView) view.findViewById(R.id.ssfh_title_dialog_deptName);
        titleMenu_deptName.setText("选择单位");
        titleMenu_deptName_line = (TextView) view.findViewById(R.id.ssfh_title_dialog_deptName_line);
        titleMenu_selectTime = (TextView) view.findViewById(R.id.ssfh_title_dialog_selectTime);

        // Touching outside the dialog dismisses it. Its content is fixed at 100dp wide.
        titleDialog = new Dialog(this, R.style.title_dialog);
        titleDialog.setContentView(view);
        titleDialog.setCanceledOnTouchOutside(true);
        // 设置对话框的宽度
        view.getLayoutParams().width = commonFields.dip2px(100);

        // With RIGHT|TOP gravity, lp.x and lp.y are measured inward from the right and top edges,
        // which puts the menu 10dp from the right and 48dp down.
        Window dialogWindow = titleDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);

        lp.x = commonFields.dip2px(10); // 新位置X坐标
        lp.y = commonFields.dip2px(48); // 新位置Y坐标
    }

    // 设置加载子页面
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // JavaScript is enabled for the chart page, and the overview mode and wide viewport make
        // the page fit the view's width.
        ssfh_wView.getSettings().setJavaScriptEnabled(true);
        ssfh_wView.getSettings().setLoadWithOverviewMode(true);
        ssfh_wView.getSettings().setUseWideViewPort(true);
        ssfh_wView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认为utf-8
        ssfh_wView.getSettings().setAllowFileAccess(true);

        // A colour of 0 with alpha 0 makes the WebView transparent, so the layout behind it shows
        // through.
        ssfh_wView.setBackgroundColor(0); // 设置背景色
        ssfh_wView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        // 不以浏览器的方式打开
        ssfh_wView.setWebViewClient(new WebViewClient() {

            // 在当前WebView中载入新网页，使用默认缓存模式
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are opened inside this same WebView with the default cache mode instead of
                // in a browser.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);// 载入新网页
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Shows the WebView only when the load raised no error; a failed page stays hidden.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 当网页加载完成之后才将其显示出来
                if (!isError)
                    ssfh_wView.setVisibility(View.VISIBLE);
            }

            // 当出现加载错误的时候：
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the child views are removed and an alert is shown. The flag is
                // then set and the view hidden, so the onPageFinished call that follows keeps it
                // hidden.
                super.onReceivedError(view, errorCode, description, failingUrl);
                ssfh_wView.removeAllViews();
                // 提示加载失败
                new AlertDialog.Builder(EnvironmentalActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示")
                        .setIcon(android.R.drawable.btn_star_big_on).setMessage("加载失败，可能网络不好，请退出，重新加载!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // The OK button only dismisses the alert.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                isError = true;
                ssfh_wView.setVisibility(View.INVISIBLE);
            }
        });

    }

    // 重新加载页面，传参请求数据
    private void webViewLoadData(String time) {
        // Reset for each load so that an earlier failure does not keep a successful page hidden.
        isError = false;// 每次请求时，isError都重新设置为false
        // Example: with currentType "3", factoryId "-1" and an empty unitId, the query is
        // "?queryTime=<timeOfDay>&plantInfoId=-1&unitId=&type=3". The values are concatenated
        // without URL encoding.
        String url = path + "?queryTime=" + time + "&plantInfoId=" + factoryId + "&unitId=" + unitId + "&type="
                + currentType;
        // 加载子页面前，清除原页面
        ssfh_wView.clearView();
        ssfh_wView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 日期选择框
     *
     **/
    private void showdateDialog() {
        // The picker opens on the stored year, zero-based month and day, and uses the light holo
        // theme.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    // 设置日期
                    public void onDateSet(DatePicker datePicker, int yearOfData, int monthOfData, int dayOfData) {
                        // The picker gives a zero-based month, so 1 is added. Example: monthOfData
                        // 8 and dayOfData 7 produce the suffixes "-09" and "-07".
                        int showMonth = monthOfData + 1;// 变量记录页面显示的月
                        String day = "" + dayOfData;
                        if (showMonth < 10) {// 当月份小于10时
                            time = yearOfData + "-0" + showMonth;
                        } else {
                            time = yearOfData + "-" + showMonth;
                        }
                        if (dayOfData < 10) {
                            day = "0" + dayOfData;
                        }
                        // The new day becomes the queryTime for every later chart reload,
                        // including tab and row clicks.
                        timeOfDay = time + "-" + day;
                        tv_time.setText(time + "-" + day);

                        // 重新加载页面
                        webViewLoadData(timeOfDay);

                    }
                }, year, month, day);
        // 起始限制时间设为系统时间
        datePickerDialog.getDatePicker().setMaxDate((new Date()).getTime());// 设置系统当前时间为最大时间
        // Before showing, the maximum selectable date is set to now, so future days cannot be
        // picked.
        datePickerDialog.show();

    }

    // 获取加载子页面的当前时间
    private void getCurrentTime() {
        // Reads today's year, month and day from a Calendar in the CHINA locale. The time zone is
        // the device default.
        final Calendar calendar_current = Calendar.getInstance(Locale.CHINA);
        calendar_current.setTime(new Date());// 为 获取当前系统时间
        year = calendar_current.get(Calendar.YEAR);// 记录年月份和日期
        month = calendar_current.get(Calendar.MONTH);
        day = calendar_current.get(Calendar.DAY_OF_MONTH);

        // This local String shadows the day field, so the field is always read as this.day.
        String day = "" + this.day;
        // Example: month index 11 gives showMonth 12, which needs no padding, while index 2 gives
        // 3 and is written as "-03".
        int showMonth = month + 1;// 变量记录页面显示的月

        if (showMonth < 10) {
            time = year + "-0" + showMonth;
        } else {
            time = year + "-" + showMonth;
        }

        if (this.day < 10) {
            day = "0" + this.day;
        }
        // timeOfDay is sent as queryTime by getTilTleCurrentLoad, initData and every chart load.
        timeOfDay = time + "-" + day;

        tv_time.setText(time + "-" + day);

    }

    // 加载左侧电厂信息
    private void initDataDepts() {
        // Shows the progress dialog again, then requests the unit list with a 50-second timeout.
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/baseChart/environmentPlantInfoList.do");
        // Marks "1" and "2" both send an empty parametersDict; any other mark sends no parameter.
        if ("1".equals(isGshbMark)) {
            params.put("parametersDict", "");
        } else if ("2".equals(isGshbMark)) {
            params.put("parametersDict", "");
        }
        client.setTimeout(50000);
        client.get(url, params, new HttpResponseHandler(this, dialog) {
            @Override
            public void success(JSONObject response) {
                try {
                    // On "success" the data array text is stored and message 0 is posted, so
                    // drawTable runs on the main thread. Any other result shows a toast on the UI
                    // thread. A missing key throws and is only printed.
                    if (response.getString("result").equals("success")) {
                        contentString = response.getString("data");
                        handler.sendEmptyMessage(0);
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(EnvironmentalActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                // Failures are only logged; the list stays empty.
                Log.e("TAG", response.toString());
            }
        });
    }

    // 填充Title
    private void fillTitle() {
        // Selects the first unit as the default plant and unit. With an empty list nothing
        // changes.
        if (listinfos.size() > 0) {
            factoryId = listinfos.get(0).getFactoryId();// 默认加载第一个电厂
            factoryName = listinfos.get(0).getFactoryName();
            unitId = listinfos.get(0).getUnitInfoId();
            EnvironmentalFactoryPo p = listinfos.get(0);

            // While isFirst is true the title fields are blanked; otherwise they show the first
            // unit's name, load and load rate.
            if (isFirst) {
                title_left.setText("");// 标题
                title_valueOne.setText("");// 负荷
                title_valueThree.setText("");// 负荷率
            } else {
                title_left.setText(p.getFactoryName());// 标题
                title_valueOne.setText(p.getActivePower());// 负荷
                title_valueThree.setText(p.getLoad());// 负荷率
            }

        }

    }

    /**
     * Created as a field of the activity, so it is bound to the main looper, and every message it
     * receives redraws the table from contentString.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            drawTable();
        }
    };

    // 绘制电厂表格
    private void drawTable() {
        try {
            // A contentString that is not a JSON array throws here; the exception is printed and
            // the list keeps its old rows.
            JSONArray jsonArray = new JSONArray(contentString);
            // The previous rows are cleared, so a repeated response replaces the list instead of
            // appending to it.
            if (listinfos.size() >= 0) {
                listinfos.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // plantInfo and unitInfo are read with getString and parsed again. org.json's
                // getString returns nested objects as their JSON text, so this works for both
                // nested objects and strings.
                String strPlantInfo = ((JSONObject) jsonArray.get(i)).getString("plantInfo");
                JSONObject plantInfoObj = new JSONObject(strPlantInfo);

                String strUnitInfo = ((JSONObject) jsonArray.get(i)).getString("unitInfo");
                JSONObject unitInfoObj = new JSONObject(strUnitInfo);

                String factoryId = plantInfoObj.getString("id");
                String factoryName = plantInfoObj.getString("name");
                String unitInfoId = unitInfoObj.getString("id");
                String unitInfoName = unitInfoObj.getString("name");
                // Maps the response keys yg, fhPercent, so2, nox, yc and o2 to the constructor
                // arguments. A missing key throws, which ends the loop and skips refresh: rows
                // parsed before it stay in listinfos but are not redrawn.
                String load = ((JSONObject) jsonArray.get(i)).getString("yg");
                String loadPercent = ((JSONObject) jsonArray.get(i)).getString("fhPercent");
                String SO2 = ((JSONObject) jsonArray.get(i)).getString("so2");
                String NOX = ((JSONObject) jsonArray.get(i)).getString("nox");
                String YC = ((JSONObject) jsonArray.get(i)).getString("yc");
                String YQ = ((JSONObject) jsonArray.get(i)).getString("o2");

                EnvironmentalFactoryPo p = new EnvironmentalFactoryPo(factoryId, factoryName, unitInfoId, unitInfoName,
                        SO2, NOX, YC, load, loadPercent,YQ);
                listinfos.add(p);
            }

            // Refreshes the adapter and only then enables row clicks, so a click always indexes a
            // filled list.
            refresh(listinfos);
            environmentFactoryListView.setOnItemClickListener(environmentFactory_list_onItemClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 电厂表格的点击事件
     */

    private AdapterView.OnItemClickListener environmentFactory_list_onItemClickListener = new AdapterView.OnItemClickListener() {
        // Selecting a row switches from combined mode to single-plant mode: the unit panel is
        // hidden, the ids are stored, the load figures are copied, and the load-rate fields and
        // right menu are shown.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 不可见
            if (dialog_deptName.getVisibility() == View.VISIBLE) {// 电厂列表显示则隐藏
                dialog_deptName.setVisibility(View.GONE);
            }
            // Fixes the panel width at 430dp, which applies the next time the menu shows the
            // panel.
            dialog_deptName.getLayoutParams().width = commonFields.dip2px(430);

            // The position is used directly as an index into listinfos, which matches the adapter
            // rows because both share the same list.
            factoryId = listinfos.get(position).getFactoryId();
            factoryName = listinfos.get(position).getFactoryName();
            unitId = listinfos.get(position).getUnitInfoId();
            EnvironmentalFactoryPo p = listinfos.get(position);
            title_valueOne.setText(p.getActivePower());
            title_valueThree.setText(p.getLoad());
            // Puts the plant name in the title and reloads the chart with the new plantInfoId and
            // unitId.
            initFactoryUI();

            // 显示电厂相关的标题项
            title_labelTwo2.setVisibility(View.INVISIBLE);
            title_labelThree1.setVisibility(View.VISIBLE);
            title_valueThree.setVisibility(View.VISIBLE);
            title_labelThree2.setVisibility(View.VISIBLE);
            title_right_llLayout.setVisibility(View.VISIBLE);
        }
    };

    /*
     * 点击切换事件
     */
    // 公司合并
    @Event(value = R.id.title_labelTo_ll)
    private void to_company_ll_click(View v) {

        // Switching back to combined mode clears the plant. initData then sets factoryId to "-1"
        // before the chart reloads, so the chart is requested with plantInfoId=-1; unitId keeps
        // the last selected unit.
        factoryId = "";
        factoryName = "";

        if (dialog_deptName.getVisibility() == View.VISIBLE) {
            dialog_deptName.setVisibility(View.GONE);
        }

        // The combined title text is restored only for marks "1" and "2".
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");
        }

        // 切换到公司合并时，重新加载所有页面数据
        initData();
        // Runs after initData has returned, which has already set factoryId synchronously; the
        // title figures arrive later from its callback.
        webViewLoadData(timeOfDay);

    }

    /*
     * 获取公司合并的当前时间下的负载值
     */
    private void getTilTleCurrentLoad() {
        // Requests the combined current load for timeOfDay. It sets factoryId to "-1", and for
        // marks "1" and "2" it sends plantPropertyId "1". No progress dialog is passed.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", timeOfDay);
        factoryId = "-1";
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            params.put("plantPropertyId", "1");
        }
        client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CurrentLoadApi/title.do"),
                params, new HttpResponseHandler(this, null) {

                    @Override
                    public void success(JSONObject response) {
                        try {
                            // On "success" the currentLoad text goes into the load field on the UI
                            // thread; otherwise a toast is shown. Missing keys throw and are
                            // printed.
                            if (response.getString("result").equals("success")) {
                                final String load = response.getString("currentLoad");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        title_valueOne.setText(load);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(EnvironmentalActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject response) {
                        // Failures are only logged, and the load field keeps its blank initial
                        // text.
                        Log.e("TAG", response.toString());
                    }
                });

    }

    // 刷新电厂
    private void initFactoryUI() {
        // Uses factoryName and timeOfDay as they are at call time, so the row click must store
        // factoryName before calling this.
        title_left.setText(factoryName);// 电厂名称
        webViewLoadData(timeOfDay);// 环保
    }

    // 切换为公司合并UI时去取数据
    private void initData() {
        // Fetches the combined title figures for timeOfDay. factoryId is set to "-1" just before
        // the check, so marks "1" and "2" always send plantInfoId=-1.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", timeOfDay);
        factoryId = "-1";
        if (("1".equals(isGshbMark) || "2".equals(isGshbMark)) && factoryId != null && !factoryId.equals("")) {
            params.put("plantInfoId", factoryId);
        }
        client.get(titlePath, params, new HttpResponseHandler(this, null) {

            @Override
            public void success(JSONObject response) {
                try {
                    // Reads so2, yc, nox and currentLoad. If any key is missing, the whole update
                    // is skipped through the catch.
                    if (response.getString("result").equals("success")) {
                        final String so2 = response.getString("so2");// SO2
                        final String yc = response.getString("yc");// 烟尘
                        final String nox = response.getString("nox");// NOx
                        final String currentLoad = response.getString("currentLoad");// 当前负荷

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Writes the load and SO2 figures and hides the load-rate fields
                                // on the UI thread.
                                title_valueOne.setText(currentLoad);
                                title_valueTwo.setText(so2);
                                // 公司合并时无负荷率
                                title_labelThree1.setVisibility(View.GONE);
                                title_valueThree.setVisibility(View.GONE);
                                title_labelThree2.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(EnvironmentalActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                // Failures are only logged, and the title keeps whatever it showed before.
                Log.e("TAG", response.toString());
            }
        });
    }

    /**
     * A null or empty id returns titlePath unchanged. Otherwise the id is appended: for example,
     * "12" gives titlePath + "?&plantInfoId=12".
     */
    private String getTitleDataUrl(String factoryId) {
        if (TextUtils.isEmpty(factoryId)) {
            return titlePath;
        }
        return titlePath + "?&plantInfoId=" + factoryId;
    }

    // 按返回键时关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press finishes the activity and consumes the event. Repeated presses and
        // all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
