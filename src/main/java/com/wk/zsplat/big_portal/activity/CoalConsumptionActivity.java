/*
 * Shows a coal-consumption page: two headline figures (coal in stock and coal used) above a
 * WebView chart, with a drop-down title menu that opens a per-plant list or a date picker.
 * onCreate injects the views with xUtils, builds the menu dialog and records today's date. onStart
 * then sets the default date and loads the chart and the headline figures. The shared fields time
 * (the month part of the date), timeOfDay (the full date) and factoryId (empty for company-wide)
 * are read by every request. Choosing a plant row sets factoryId, and choosing the company row
 * clears it. Both choices refresh the figures and the chart. The plant list comes from one nested
 * JSON response that drawTable re-slices whenever the type or sub-type tabs change.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.wk.zsplat.big_portal.adapter.CoalFactoryAdapter;
import com.wk.zsplat.big_portal.entity.CoalFactoryPo;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.DensityUtil;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.PublicUtil;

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
 * 煤耗情况
 */
@ContentView(R.layout.activity_coal_consumption)
public class CoalConsumptionActivity extends Activity {
    /**
     * Obtained first in onCreate, because initDialogUI needs its dip2px to size and place the menu
     * dialog.
     */
    private CommonFields commonFields;

    /**
     * Base URL of the chart page. webViewLoadData appends queryTime and, when a plant is chosen,
     * plantInfoId.
     */
    private String path = "";
    /**
     * Endpoint for the two headline figures. initData queries it with queryTime and an optional
     * plantInfoId.
     */
    private String titlePath = "";
    /**
     * time is the month part of the date and goes to the chart. timeOfDay is the full date and
     * goes to the figures and the plant list. For example, a picker choice of month index 2 and
     * day 5 gives time "<year>-03" and timeOfDay "<year>-03-05".
     */
    private String time = "",timeOfDay = "";
    private String isGraphFlag = "1";
    /**
     * Every check treats "1" and "2" alike. With any other value, webViewLoadData would load an
     * empty URL and initData would send no plantInfoId.
     */
    private String isGshbMark = "1";
    /**
     * Raw JSON text of the "child" field from the plant-list response. drawTable re-parses it on
     * every tab click, so switching tabs needs no new request until the list is fetched again.
     */
    private String contentString = "";
    /**
     * Index into the top-level array of contentString: 0 from the gshb tab and 1 from the cg tab.
     */
    private int type = 0;
    /**
     * Index into the second-level array: 0, 1 or 2 from the hd, fd and gf tabs.
     */
    private int childType = 0;
    private static int LINEARLAYOUT_HIGHT = 35;
    /**
     * This one list instance is handed to the adapter in init. drawTable clears and refills it in
     * place, so the adapter and the click listener always see the same rows.
     */
    ArrayList<CoalFactoryPo> listinfos; //01分厂下拉列表数组
    private CoalFactoryAdapter coalFactoryAdapter; //适配器
    private String factoryName = "";    //当前所选厂区名称
    /**
     * Empty means company-wide. Any other value is sent as plantInfoId by initData and
     * webViewLoadData.
     */
    private String factoryId = "";    //当前所选厂区ID
    /**
     * Set by onReceivedError and reset at the start of each webViewLoadData. While true,
     * onPageFinished leaves the WebView hidden.
     */
    private boolean isError = false;
    /**
     * Built once in initDialogUI and shown or dismissed by the right-hand title click.
     */
    private Dialog titleDialog;

    TextView tv_confirm;

    //标题下拉菜单
    private TextView titleMenu_distribution_graph_line;
    private TextView titleMenu_distribution_graph;//电量分布
    private TextView titleMenu_deptName;//各分厂情况
    private TextView titleMenu_deptName_line;
    private TextView titleMenu_selectTime;//时间选择

    @ViewInject(R.id.ssfh_web)
    private WebView ssfh_wView;

    /**
     * Shows the full selected date, the same text as timeOfDay.
     */
    @ViewInject(R.id.ssfh_tv_time)
    private TextView tv_time;
    @ViewInject(R.id.title_left_ll)
    private LinearLayout title_left_ll;
    @ViewInject(R.id.title_left_txt)
    private TextView title_left;//左上标题
    @ViewInject(R.id.title_right_ll)
    private LinearLayout title_right_llLayout;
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
     * Plant list shown inside the dialog_deptName panel. It stays empty until the first plant-list
     * response is drawn.
     */
    @ViewInject(R.id.gdlist)
    private ListView coalFactoryListView;
    /**
     * Panel holding the tabs and the plant list. The menu toggles it, and choosing a plant or the
     * company row hides it.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;
    @ViewInject(R.id.activity_dialog_to_company)
    private LinearLayout to_company_ll;
    @ViewInject(R.id.activity_dialog_to_company_tv)
    private TextView to_company_tv;//是否显示_公司合并
    @ViewInject(R.id.factory_name_ll)
    private LinearLayout factory_name_ll;
    /**
     * The hd, fd and gf tabs. Exactly one gets the selected border drawable when its click handler
     * runs.
     */
    @ViewInject(R.id.dialog_activity_hd)
    private TextView hd_tv;
    @ViewInject(R.id.dialog_activity_fd)
    private TextView fd_tv;
    @ViewInject(R.id.dialog_activity_gf)
    private TextView gf_tv;

    /**
     * Scratch values that drawTable overwrites for each row while computing its progress.
     */
    private float valueOne;
    private float valueTwo;
    /**
     * 初始化时间
     */
    private int year;
    private int month;
    private int day;

    /**
     * The order matters here. Views must be injected before initUI writes into them, commonFields
     * must exist before initDialogUI calls dip2px, and init needs the injected list view for its
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        ActivityCollector.getInstance().pushOneActivity(CoalConsumptionActivity.this);
        // Fills every @ViewInject field and binds the @Event click methods, so no view field may
        // be used before this call.
        x.view().inject(CoalConsumptionActivity.this);

        path = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CoalApi.do");
        titlePath = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CoalApi/titleForDay.do");

        // Set before initUI so that the title reads 公司合并 and the requests use the company-wide
        // forms.
        isGshbMark = "1";

        // Only layout and dialog set-up happens here. Network loads wait for onStart.
        initUI();
        initDialogUI();
        getCurrentTime();
        init();
    }

    /**
     * Runs each time the activity becomes visible. Returning to it therefore resets the date to
     * the default from setWebView and discards a picked date, while factoryId is kept.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setWebView();
        // initData sends timeOfDay, which setWebView has just assigned, so the title figures are
        // for the date the page shows.
        initData();
    }

    /**
     * Attaches the one shared listener again on every resume. The menu items it needs were created
     * by initDialogUI in onCreate, which always runs first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setOnClickListener(title_left_ll,title_right_llLayout, titleMenu_distribution_graph, titleMenu_deptName, titleMenu_selectTime);
    }

    /**
     * 初始化适配器
     */
    private void init() {
        //屏幕信息（包括：分辨率，尺寸）
        DensityUtil densityUtil = new DensityUtil(this);
        densityUtil.getWidth(); //获取屏幕宽度
        densityUtil.getHeight(); //获取屏幕高度


        // Starts empty, so the list shows nothing until drawTable fills it.
        listinfos = new ArrayList<CoalFactoryPo>();

        coalFactoryAdapter = new CoalFactoryAdapter(listinfos, CoalConsumptionActivity.this);
        coalFactoryListView.setAdapter(coalFactoryAdapter);


    }

    /**
     * A null list is ignored. Otherwise the rows are handed to the adapter and it is told to
     * redraw. drawTable passes listinfos itself.
     */
    private void refresh(List<CoalFactoryPo> factories) {
        if (factories == null)
            return;
        coalFactoryAdapter.setFactories(factories);
        coalFactoryAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        if ("1".equals(isGshbMark) || "2".equals(isGshbMark))
            title_left.setText("公司合并");

        // The field names do not match their roles. title_labelTwo and title_valueThree hold the
        // unit, title_valueTwo holds the second label, and title_labelThree holds the second
        // figure. initData writes into title_value and title_labelThree.
        title_labelOne.setText("当前存煤量:");
        title_value.setText("0.00");
        title_value.setTextColor(getResources().getColor(R.color.red));
        title_labelTwo.setText("万吨");
        title_valueTwo.setText("昨日耗煤量:");
        title_valueTwo.setVisibility(View.VISIBLE);
        title_labelThree.setText("0.00");
        title_labelThree.setVisibility(View.VISIBLE);
        title_labelThree.setTextColor(getResources().getColor(R.color.red));
        title_valueThree.setVisibility(View.VISIBLE);
        title_valueThree.setText("万吨");
    }

    /**
     * 刷新数据
     */
    private void initData() {
        // Uses a new client for each call. The log line prints only the bare titlePath, because
        // the query values travel in params.
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("TAG", getTitleDataUrl(""));
        RequestParams params = new RequestParams();//请求参数存储
        params.put("queryTime",timeOfDay);//查询时间
        // plantInfoId is added only when a plant is chosen. Otherwise the server receives the date
        // alone and answers for the whole company.
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            if (!TextUtils.isEmpty(factoryId))
                params.put("plantInfoId", factoryId);//分厂ID
        }
        // A reply whose "result" is "success" must carry the strings "ml" and "hm". If either is
        // missing, the JSONException is caught and printed and both figures keep their old text.
        client.get(titlePath, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject datas) {
                try {
                    Log.e("TAG", datas.toString());
                    if (datas.getString("result").equals("success")) {
                        final String ml = datas.getString("ml");//当前存煤量
                        final String hm = datas.getString("hm");//耗煤量
                        // The view updates are posted to the main thread, so they work on
                        // whichever thread the callback runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title_value.setText(ml);
                                title_labelThree.setText(hm);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CoalConsumptionActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject datas) {
                Log.e("TAG", datas.toString());
            }
        });
    }

    /**
     * 添加标题点击事件
     */
    private void setOnClickListener(View... views) {
        // Every view gets the same listener, which tells them apart by view id.
        for (View v : views) {
            v.setOnClickListener(onClickListener);
        }
    }

    /**
     * 标题点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the plant choice before finishing the activity.
            if (v.getId() == R.id.title_left_ll) {
                factoryId = "";
                finish();
            }else if (v.getId() == R.id.title_right_ll) {
                // Hides the plant panel first so it does not stay open under the menu, then
                // toggles the menu dialog.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }

                if (titleDialog.isShowing()) {
                    titleDialog.dismiss();
                } else {
                    if ("1".equals(isGshbMark) || "2".equals(isGshbMark))
                        to_company_tv.setText("公司合并");
                    titleDialog.show();
                }
            }else if (v.getId() == R.id.ssfh_title_dialog_distribution_graph) {
                titleDialog.dismiss();
                if (TextUtils.isEmpty(factoryId)){
                    if (isGraphFlag == "1") {
                        isGraphFlag = "2";
                        String path = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/PowerApi/dayPage.do?queryTime=") + time;
                        ssfh_wView.clearView();
                        ssfh_wView.loadUrl(path);
                    } else {
                        isGraphFlag = "1";
                        webViewLoadData(time);
                    }
                }

            }else if (v.getId() == R.id.ssfh_title_dialog_deptName) {//点击各分厂情况
                // Toggles the panel and fetches the list again on every click, including the click
                // that hides it.
                titleDialog.dismiss();
                if (dialog_deptName.getVisibility() == View.GONE)
                    dialog_deptName.setVisibility(View.VISIBLE);
                else
                    dialog_deptName.setVisibility(View.GONE);
                initDataDepts();
            }else if (v.getId() == R.id.ssfh_title_dialog_selectTime) {//点击时间选择
                // The flag only records whether a plant was chosen. onDateSet refreshes the same
                // way for "1" and "2".
                titleDialog.dismiss();
                if (TextUtils.isEmpty(factoryId))//总厂
                    showdateDialog("1");
                else//分厂
                    showdateDialog("2");
            }
        }
    };

    /**
     * 初始化下拉菜单
     */
    private void initDialogUI() {
        // Inflates the menu, keeps references to its items and wraps it in a Dialog pinned to the
        // top right. The dialog closes on an outside touch.
        View contentView = View.inflate(this, R.layout.swfd_title_dialog,
                null);

        titleMenu_distribution_graph = (TextView) contentView
                .findViewById(R.id.ssfh_title_dialog_distribution_graph);//电量分布
        // The distribution item and its divider line are hidden, so the menu offers only the plant
        // list and the date choice.
        titleMenu_distribution_graph.setVisibility(View.GONE);
        titleMenu_distribution_graph_line = (TextView) contentView
                .findViewById(R.id.ssfh_title_dialog_distribution_graph_line);//电量分布
        titleMenu_distribution_graph_line.setVisibility(View.GONE);
        titleMenu_deptName = (TextView) contentView
                .findViewById(R.id.ssfh_title_dialog_deptName);//各分厂情况
        titleMenu_deptName_line = (TextView) contentView
                .findViewById(R.id.ssfh_title_dialog_deptName_line);
        titleMenu_selectTime = (TextView) contentView
                .findViewById(R.id.ssfh_title_dialog_selectTime);//时间选择
        titleDialog = new Dialog(this, R.style.title_dialog);
        titleDialog.setContentView(contentView);
        titleDialog.setCanceledOnTouchOutside(true);
        // Done after setContentView, because the view has layout params only once the dialog
        // window has added it. The width is 100dp.
        contentView.getLayoutParams().width = commonFields.dip2px(100);
        Window window = titleDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the dialog to the top-right corner, with a 10dp offset across and a 48dp offset
        // down.
        window.setGravity(Gravity.TOP|Gravity.RIGHT);
        wl.x = commonFields.dip2px(10);// 设置x坐标
        wl.y = commonFields.dip2px(48);// 设置y坐标
    }

    /**
     * 设置网页加载时
     */
    private void setWebView() {
        // Enables JavaScript and wide-viewport scaling for the chart page and reads text as UTF-8.
        ssfh_wView.getSettings().setJavaScriptEnabled(true);
        ssfh_wView.getSettings().setLoadWithOverviewMode(true);
        ssfh_wView.getSettings().setUseWideViewPort(true);
        ssfh_wView.getSettings().setDefaultTextEncodingName("utf-8");
        ssfh_wView.getSettings().setAllowFileAccess(true);
        // A transparent background lets the activity layout show through behind the page.
        ssfh_wView.setBackgroundColor(0); // 设置背景色
        ssfh_wView.getBackground().setAlpha(0);

        ssfh_wView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in this same WebView.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The view is made visible only when no error was reported since the last
            // webViewLoadData.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!isError){
                    ssfh_wView.setVisibility(View.VISIBLE);
                }
            }

            // Shows a notice whose OK button only closes it. The WebView is then hidden and
            // isError is set, so onPageFinished will not show it again for this load.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                ssfh_wView.removeAllViews();
                new android.app.AlertDialog.Builder(
                        CoalConsumptionActivity.this,
                        android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("提示")
                        .setIcon(android.R.drawable.btn_star_big_on)
                        .setMessage("加载失败，可能网络不好，请退出，重新加载!")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();
                isError = true;
                ssfh_wView.setVisibility(View.INVISIBLE);

            }
        });

        // Assumes the string from GetDateStrToDay(-1) has at least seven characters. A shorter one
        // makes substring throw StringIndexOutOfBoundsException. The first seven characters become
        // the month for the chart, and the full string becomes timeOfDay.
        String dateOfDay = PublicUtil.GetDateStrToDay(-1);
        timeOfDay = dateOfDay;
        tv_time.setText(dateOfDay);
        time = dateOfDay.substring(0, 7);
        webViewLoadData(time);
    }

    /**
     * 加载路径
     */
    private void webViewLoadData(String time) {
        // The time parameter hides the field of the same name. Each caller passes the field
        // itself. The resulting URL is path?queryTime=<time>, with &plantInfoId=<id> added when a
        // plant is chosen.
        isError = false;//先将是否加载失败参数置为false
        String url = "";
        if ("2".equals(isGshbMark) || "1".equals(isGshbMark)) {
                if(!TextUtils.isEmpty(factoryId))
                    url = path + "?queryTime=" + time + "&plantInfoId=" + factoryId;
                else
                    url = path + "?queryTime=" + time;
        }
        // Clears the previous page before the new URL loads.
        ssfh_wView.clearView();
        ssfh_wView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 时间选择器
     */
    private void showdateDialog(final String flag) {
        // The picker always opens at the date captured in onCreate, not at the last date picked.
        DatePickerDialog dialog = new DatePickerDialog(
                CoalConsumptionActivity.this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added. The month and the day
                        // are then zero-padded to two digits. After that, initData uses the new
                        // timeOfDay and the chart reloads with the new month.
                        monthOfYear = monthOfYear + 1;
                        String dayString = "" + dayOfMonth;
                        if (monthOfYear < 10)
                            time = year + "-0" + monthOfYear;
                        else
                            time = year + "-" + monthOfYear;
                        if (dayOfMonth < 10)
                            dayString = "0" + dayOfMonth;
                        timeOfDay = time + "-" + dayString;
                        tv_time.setText(time + "-" + dayString);
                        if (flag == "1") {//总厂
                            initData();//刷新数据
                            webViewLoadData(time);
                        }else if (flag == "2"){//分厂情况更新
                            initData();//刷新数据
                            webViewLoadData(time);
                        }

                    }
                }, year, month, day);
        // Dates after the present moment cannot be picked.
        dialog.getDatePicker().setMaxDate(new java.util.Date().getTime());
        dialog.show();
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime() {
        // Reads today's year, zero-based month and day into the fields that showdateDialog uses as
        // its initial date.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Date date = new Date(); // 当前，也可以是其他时间
        c.setTime(date);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Requests the nested plant list for timeOfDay. Unlike initData, it sends no plantInfoId.
     */
    private void initDataDepts() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();//请求参数存储
        params.put("queryTime",timeOfDay);//查询时间
        String url = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CoalApi/coalApi.do");
        if ("1".equals(isGshbMark)){
        }
        else if ("2".equals(isGshbMark)){
        }
        client.get(url, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject datas) {
                Log.e("TAG", datas.toString());
                try {
                    if (datas.getString("result").equals("success")) {
                        JSONObject data = datas.getJSONObject("data");//数据
                        // Stored as text so that drawTable can re-parse it for any type and
                        // sub-type.
                        contentString = data.getString("child");
                        // 处理返回数据，并插入到适配器中
                        handler.sendEmptyMessage(0);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CoalConsumptionActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject datas) {
                Log.e("TAG", datas.toString());
            }
        });
    }

    /**
     * Created on the main thread with the activity, so drawTable runs there whichever thread sent
     * the message. Every message triggers the same redraw.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            drawTable();

        }
    };

    /**
     * Walks contentString[type].child[childType].child to an array of rows, each holding name, id,
     * targetOne and targetTwo. Before the first fetch contentString is empty and its parse throws
     * JSONException. The same happens when an index is out of range. In those cases the exception
     * is caught and the list is left unchanged.
     */
    private void drawTable() {
        try {

            JSONArray typeList = new JSONArray(contentString);
            JSONObject typeObject = (JSONObject) typeList.get(type);
            String typeChild = typeObject.getString("child");
            JSONArray childTypeList = new JSONArray(typeChild);
            JSONObject childTypeObject = (JSONObject) childTypeList.get(childType);
            String factoryListJson = childTypeObject.getString("child");

            JSONArray jsonArray = new JSONArray(factoryListJson);
            int jsonArrayLength = jsonArray.length();
            // The list is emptied before refilling, so a redraw never duplicates rows.
            if (listinfos.size() >= 0) {
                listinfos.clear();
            }

            for (int i = 0; i < jsonArrayLength; i++) {
                String name = ((JSONObject)jsonArray.get(i)).getString("name");//名称
                String id = ((JSONObject)jsonArray.get(i)).getString("id");//id
                String targetOneStr = ((JSONObject)jsonArray.get(i)).getString("targetOne");//目标值
                String targetTwoStr = ((JSONObject)jsonArray.get(i)).getString("targetTwo");//实际值
                String targetThreeStr = ((JSONObject)jsonArray.get(i)).getString("targetThree");//无
                valueOne = Float.parseFloat(targetOneStr);
                valueTwo = Float.parseFloat(targetTwoStr);
                // progress is targetOne as a percentage of targetTwo. For example, "45" and "60"
                // give 45/60*100 = 75.0, and a targetTwo of 0 gives 0.
                float progress = 0.0f;
                if (valueTwo!=0) {
                    progress = valueOne/valueTwo*100;
                }else
                    progress = 0.0f;
                CoalFactoryPo factoryPo = new CoalFactoryPo(id,name,targetOneStr,targetTwoStr,"",progress);
                listinfos.add(factoryPo);
            }

            refresh(listinfos);
            // The row listener is attached only once rows exist, so taps on an empty list do
            // nothing.
            coalFactoryListView.setOnItemClickListener(coalFactory_list_onItemClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //合并
    @Event(value = R.id.gshb_layout, type = View.OnClickListener.class)

    private void gshb_click(View view) {
        // Switches the top-level index and redraws from the stored JSON without a new request. No
        // tab highlight changes here.
        type = 0;
        drawTable();

    }

    @Event(value = R.id.cg_layout, type = View.OnClickListener.class)

    private void cg_click(View view) {
        type = 1;
        drawTable();

    }

    @Event(value = R.id.hd_layout, type = View.OnClickListener.class)

    private void hd_click(View view) {
        // Highlights this tab, clears the other two, and redraws with sub-type 0.
        hd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 0;
        drawTable();

    }
    //风电
    @Event(value = R.id.fd_layout, type = View.OnClickListener.class)

    private void fd_click(View view) {
        // Same as hd_click, but for sub-type 1.
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 1;
        drawTable();

    }
    //光伏
    @Event(value = R.id.gf_layout, type = View.OnClickListener.class)

    private void gf_click(View view) {
        // Same as hd_click, but for sub-type 2.
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        childType = 2;
        drawTable();

    }

    /***************************************************  菜单部分*****************************************************************/

    @Event(value = R.id.activity_dialog_to_company, type = View.OnClickListener.class)
    private void to_company_ll_click(View view) {
        // Returns to the company-wide view. With factoryId empty, the next initData and
        // webViewLoadData send no plantInfoId.
        factoryId = ""; //总厂或公司合并
        //标题
        if (dialog_deptName.getVisibility() == View.VISIBLE) {
            dialog_deptName.setVisibility(View.GONE);
        }
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark))
            title_left.setText("公司合并");
        initData();//刷新数据
        webViewLoadData(time);
    }

    /**
     * 分厂列表点击事件
     */
    private AdapterView.OnItemClickListener coalFactory_list_onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes listinfos directly, which holds the same rows the adapter shows.
            if (dialog_deptName.getVisibility() == View.VISIBLE) {
                dialog_deptName.setVisibility(View.GONE);
            }
            //获取分厂名称、id
            factoryId = listinfos.get(position).getFactoryId();
            factoryName = listinfos.get(position).getFactoryName();

            initFactoryUI();
        }
    };

    //分厂页面动态添加内容
    private void initFactoryUI() {
        // Removes any views in factory_name_ll and shows the plant name as the title. It then
        // refreshes the figures and the chart for the factoryId set just before.
        factory_name_ll.removeAllViews();
        title_left.setText(factoryName);
        initData();//刷新分厂数据
        webViewLoadData(time);
    }

    //刷新分厂数据
    private void initData(String factoryId) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("TAG", getTitleDataUrl(factoryId));
        client.get(getTitleDataUrl(factoryId), new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject datas) {
                try {
                    Log.e("TAG", datas.toString());
                    if (datas.getString("result").equals("success")) {
                        final String ml = datas.getString("ml");//当前存煤量
                        final String hm = datas.getString("hm");//耗煤量
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title_value.setText(ml);
                                title_labelThree.setText(hm);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CoalConsumptionActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject datas) {
                Log.e("TAG", datas.toString());
            }
        });
    }



    /**
     * 拼接title0的数据路径
     * @param factoryId 工厂Id
     * @return 返回title0数据路径
     */
    private String getTitleDataUrl(String factoryId){
        // An empty id returns titlePath unchanged. Any other id is appended as a plantInfoId query
        // parameter.
        return  TextUtils.isEmpty(factoryId) ? titlePath : titlePath + "?&plantInfoId=" + factoryId;
    }

    //按返回键时返回到上一级
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回时
        // Only the first back event, with repeat count 0, finishes the activity and is consumed.
        // Repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
