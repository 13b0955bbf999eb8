/*
 * Shows a load screen for a chosen day at company, plant or unit level: a WebView page plus a
 * headline value read from the currentLoad field and shown in MW. onCreate fixes the three
 * endpoint URLs and today's date, onStart loads the page and the value, and onResume attaches the
 * click handler for the title bar and the drop-down menu. The menu switches the company grouping,
 * picks a date, or opens a panel whose plant table is fetched once into contentString and redrawn
 * by drawTable for the selected group and generation tab. Tapping a plant row sets factoryId and
 * builds a unit bar whose buttons set currentJzId; these two fields decide which URL and query
 * parameters later loads use.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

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

@ContentView(R.layout.activity_ssfh)
public class SSFHActivity extends Activity {
    /**
     * Height in dp of one unit slot in the plant table: a plant row is this value times its unit
     * count, and each data row uses it once.
     */
    private static int LINEARLAYOUT_HIGHT = 35;
    @ViewInject(R.id.title_left_ll)
    private LinearLayout title_left_ll;
    @ViewInject(R.id.title_right_ll)
    private LinearLayout title_right_llLayout;
    @ViewInject(R.id.title_labelOne)
    private TextView title_labelOne;
    @ViewInject(R.id.title_valueOne)
    private TextView title_value;
    @ViewInject(R.id.title_labelTwo)
    private TextView title_labelTwo;

    @ViewInject(R.id.title_left_txt)
    private TextView title_left;

    @ViewInject(R.id.ssfh_web)
    private WebView ssfh_wView;
    @ViewInject(R.id.ssfh_tv_time)
    private TextView tv_time;

    private ProgressDialog dialog;
    /**
     * Grouping mode; only "1" is assigned in this class, and the code checks for "1" or "2" before
     * sending plantPropertyId or setting the company label.
     */
    private String isGshbMark = "1";
    /**
     * Company grouping sent as plantPropertyId at company level: "1" from the first menu item or
     * the company reset, "2" from the second menu item.
     */
    private String plantPropertyId = "1";
    /**
     * Base URL of the page shown in the WebView; queryTime and the plant or unit ids are appended
     * to it by hand.
     */
    private String path = "";
    /**
     * Endpoint for the plant table, fetched by initDataDepts.
     */
    private String tableDataPath = "";
    /**
     * Endpoint for the headline value, used by both initData overloads with query params.
     */
    private String titlePath = "";

    @ViewInject(R.id.fdsw_year_line)
    private TextView year_tv_line;
    @ViewInject(R.id.fdsw_year)
    private TextView year_tv;
    @ViewInject(R.id.fdsw_month_line)
    private TextView month_tv_line;
    @ViewInject(R.id.fdsw_month)
    private TextView month_tv;
    @ViewInject(R.id.fdsw_day_line)
    private TextView day_tv_line;
    @ViewInject(R.id.fdsw_day)
    private TextView day_tv;

    /**
     * Month part as yyyy-MM with zero padding, rebuilt together with timeOfDay.
     */
    private String time = "";
    /**
     * Selected day as yyyy-MM-dd; sent as queryTime by every request and filled by getCurrentTime
     * in onCreate before any load runs.
     */
    private String timeOfDay = "";
    /**
     * Today's year, zero-based month and day, captured once by getCurrentTime and read only as the
     * date picker's starting date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Drop-down menu built once in initDialogUI; its item views are the titleMenu_ fields.
     */
    private Dialog titleDialog;
    private TextView titleMenu_company_combination;
    private TextView titleMenu_share;
    private TextView titleMenu_deptName;
    private TextView titleMenu_selectTime;
    private CommonFields commonFields;
    /**
     * Container the table rows are added to; drawTable clears and refills it.
     */
    @ViewInject(R.id.ssfh_scroll_content)
    private LinearLayout scroll_content;
    /**
     * Raw JSON text of data.child from the last table response; while it is still empty, new
     * JSONArray throws and drawTable ends in its catch with nothing drawn.
     */
    private String contentString = "";
    private String queryTime;
    /**
     * Panel holding the table and its tabs, shown and hidden by the menu and closed when a plant
     * is chosen.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityCollector.getInstance().pushOneActivity(this);
        // Injection must come before initUI, initDialogUI and getCurrentTime, because they write
        // to injected views; commonFields is set first since initUI and initDialogUI use its
        // dip2px.
        x.view().inject(this);
        path = PublicUtil.host("http://203.0.113.10:8080/WebPlat/ApiCloud/CurrentLoadApi.do");
        titlePath = PublicUtil.host("http://203.0.113.10:8080/WebPlat/ApiCloud/CurrentLoadApi/title.do");
        tableDataPath = PublicUtil.host("http://203.0.113.10:8080/WebPlat/ApiCloud/CurrentLoadApi/currentLoadData.do");
        // Sets grouping mode before initUI reads it to choose the title text.
        isGshbMark = "1";
        initUI();
        initDialogUI();
        // Fills timeOfDay and the date label so the first loads in onStart carry today's date.
        getCurrentTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground. It reloads the page and title for the date and
        // the company, plant or unit kept in the fields.
        setWebView();
        // setWebView above must run first so the client that tracks isError is installed before
        // loading; with a plant chosen but no unit, webViewLoadData still loads the plant page
        // because it checks factoryId itself.
        if (TextUtils.isEmpty(currentJzId)) webViewLoadData(timeOfDay); else webViewLoadDataForJz(timeOfDay, factoryId, currentJzId);
        // An empty factoryId selects the company request with plantPropertyId; otherwise
        // plantInfoId is sent, plus unitInfoId when currentJzId is set.
        if (TextUtils.isEmpty(factoryId)) initData(); else initData(factoryId, currentJzId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on every resume; the four menu views exist only because
        // initDialogUI ran in onCreate, and setting the same listener again simply replaces it.
        setOnClickListener(title_left_ll, title_right_llLayout, titleMenu_company_combination, titleMenu_share,
                titleMenu_deptName, titleMenu_selectTime);
    }

    /**
     * Sets the fixed title texts; the value reads 0.00 until a title request writes currentLoad
     * into it.
     */
    private void initUI() {
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");//公司合并
        }
        title_labelOne.setText("当前负荷:");
        title_value.setText("0.00");
        title_value.setPadding(commonFields.dip2px(20), 0, commonFields.dip2px(20), 0);
        title_value.setTextColor(getResources().getColor(R.color.red));
        title_labelTwo.setText("MW");

    }

    /**
     * Splits on commas into a new list, so "a,b" gives [a, b]; String.split drops trailing empty
     * parts, and an empty input yields one empty element.
     */
    private ArrayList<String> stringToList(String str) {
        ArrayList<String> strList = null;
        String[] arr = str.split(",");
        strList = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            strList.add(arr[i]);
        }
        return strList;
    }

    /**
     * Requests the company-level headline value for timeOfDay, adding plantPropertyId in grouping
     * modes "1" and "2". A "success" result puts currentLoad into the title on the UI thread; any
     * other result shows a toast, and a missing key throws into the catch, where it is only
     * printed.
     */
    private void initData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", timeOfDay);
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            params.put("plantPropertyId", plantPropertyId);
        }
        client.get(titlePath, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject response) {
                try {
                    Log.e("TAG", response.toString());
                    if (response.getString("result").equals("success")) {
                        String currentLoad = response.getString("currentLoad");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title_value.setText(currentLoad);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SSFHActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                Log.e("TAG", response.toString());
            }
        });
    }

    /**
     * Separator and container views shown or hidden together with the company-grouping item,
     * depending on whether a plant is selected.
     */
    private TextView titleMenu_company_combination_line;
    private LinearLayout titleMenu_company_combination_container;
    private TextView titleMenu_deptName_line;

    /**
     * Inflates the menu view, looks up its items, and sets up the dialog once; later it is only
     * shown and dismissed, never rebuilt.
     */
    private void initDialogUI() {
        View titleView = View.inflate(this, R.layout.activity_ssfh_title_dialog, null);
        titleMenu_company_combination = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_company_combination);
        titleMenu_share = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_share);
        titleMenu_company_combination_line = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_company_combination_line);
        titleMenu_company_combination_container = (LinearLayout) titleView.findViewById(R.id.ssfh_title_dialog_company_combination_container);
        titleMenu_deptName = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_deptName);
        titleMenu_deptName_line = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_deptName_line);
        titleMenu_selectTime = (TextView) titleView.findViewById(R.id.ssfh_title_dialog_selectTime);

        titleDialog = new Dialog(this, R.style.title_dialog);
        titleDialog.setContentView(titleView);
        titleDialog.setCanceledOnTouchOutside(true);
        // The width is set after setContentView because the inflated view has no layout params
        // until the dialog attaches it; 150 dp is the menu width.
        titleView.getLayoutParams().width = commonFields.dip2px(150);
        //获取对话框所在的窗体
        Window dialogWindow = titleDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //根据xy坐标设置窗口需要显示的位置
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        // With TOP|RIGHT gravity these offsets count from the right and top edges, placing the
        // menu 10 dp from the right and 48 dp from the top.
        lp.x = commonFields.dip2px(10);
        lp.y = commonFields.dip2px(48);//确保按钮在对话框上显示的位置
    }

    /**
     * Selected plant; an empty factoryId means company level, and every branch that builds a URL
     * or shows the grouping items checks it.
     */
    private String factoryName = "";
    private String factoryId = "";

    /**
     * One handler for the title bar and all menu items, dispatched on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_ll) {
                // Clears the plant selection before the screen closes.
                factoryId = "";
                finish();
            } else if (v.getId() == R.id.title_right_ll) {
                // Hides the table panel so it and the menu are not open at the same time.
                if (dialog_deptName.getVisibility() == View.VISIBLE) {
                    dialog_deptName.setVisibility(View.GONE);
                }
                if (titleDialog.isShowing()) {
                    titleDialog.dismiss();
                } else {
                    if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
                        to_company_tv.setText("公司合并");//公司合并
                        // Grouping items appear only at company level; once a plant is chosen they
                        // are hidden, because plant-level requests send plantInfoId instead of
                        // plantPropertyId.
                        if (TextUtils.isEmpty(factoryId)) {
                            titleMenu_company_combination.setVisibility(View.VISIBLE);
                            titleMenu_company_combination_line.setVisibility(View.VISIBLE);
                            titleMenu_company_combination_container.setVisibility(View.VISIBLE);
                            titleMenu_share.setVisibility(View.VISIBLE);
                        } else {
                            titleMenu_company_combination.setVisibility(View.GONE);
                            titleMenu_company_combination_line.setVisibility(View.GONE);
                            titleMenu_company_combination_container.setVisibility(View.GONE);
                            titleMenu_share.setVisibility(View.GONE);
                        }
                    }
                    titleDialog.show();
                }
            } else if (v.getId() == R.id.ssfh_title_dialog_company_combination) {
                titleMenu_company_combination.setTextColor(getResources().getColor(R.color.department_power_type_selected_color));
                titleMenu_share.setTextColor(getResources().getColor(R.color.black));
                // Recolors both items to mark the choice, then reloads value and page with the new
                // plantPropertyId; the menu stays open.
                plantPropertyId = "1";
                initData();
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.ssfh_title_dialog_share) {
                titleMenu_company_combination.setTextColor(getResources().getColor(R.color.black));
                titleMenu_share.setTextColor(getResources().getColor(R.color.department_power_type_selected_color));
                plantPropertyId = "2";
                initData();
                webViewLoadData(timeOfDay);
            } else if (v.getId() == R.id.ssfh_title_dialog_deptName) {
                // Toggles the table panel and requests the table again on every tap, whether the
                // panel opens or closes.
                titleDialog.dismiss();
                if (dialog_deptName.getVisibility() == View.GONE) {
                    dialog_deptName.setVisibility(View.VISIBLE);
                } else {
                    dialog_deptName.setVisibility(View.GONE);
                }
                initDataDepts();
            } else if (v.getId() == R.id.ssfh_title_dialog_selectTime) {
                titleDialog.dismiss();
                // Mode "2" makes the date picker reload a unit page; it is chosen only when both a
                // plant and a unit are selected.
                if (TextUtils.isEmpty(factoryId)) {    //如果是公司
                    showdateDialog("1");
                } else {    //如果不是公司
                    if (TextUtils.isEmpty(currentJzId)) {
                        showdateDialog("1");
                    } else {
                        showdateDialog("2");
                    }
                }

            }
        }
    };

    /**
     * Gives every passed view the shared onClickListener.
     */
    private void setOnClickListener(View... v) {
        for (View view : v) {
            view.setOnClickListener(onClickListener);
        }
    }


    /**
     * Configures the WebView and installs a client that hides the view after a load error. It runs
     * on every onStart and replaces the client each time; isError links onReceivedError to
     * onPageFinished, which is also called after a failed load.
     */
    private void setWebView() {
        ssfh_wView.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript脚本
        ssfh_wView.getSettings().setLoadWithOverviewMode(true);
        ssfh_wView.getSettings().setUseWideViewPort(true);
        ssfh_wView.getSettings().setDefaultTextEncodingName("utf-8");//设置文本编码
        ssfh_wView.getSettings().setAllowFileAccess(true);
        ssfh_wView.setBackgroundColor(Color.TRANSPARENT);
        ssfh_wView.getBackground().setAlpha(0);
        ssfh_wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this WebView with the default cache mode instead of
                // leaving the screen.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed page keeps the view hidden, since onPageFinished still fires after
                // onReceivedError has set isError.
                if (!isError) {
                    ssfh_wView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On failure the view is emptied and hidden, and an alert asks the user to leave
                // and reload.
                ssfh_wView.removeAllViews();
                AlertDialog.Builder builder = new AlertDialog.Builder(SSFHActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setTitle("提示").setIcon(
                        android.R.drawable.btn_star_big_on).setMessage(
                        "加载失败，可能网络不好，请退出，重新加载!").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dia, int arg1) {

                            }
                        }).show();
                isError = true;
                ssfh_wView.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Selected unit id; empty means the whole plant. It is cleared by a plant-row tap, the
     * whole-plant button and the company reset.
     */
    private String currentJzId = "";
    /**
     * Set true by onReceivedError and reset to false at the start of each load.
     */
    private boolean isError = false;

    /**
     * Loads the company or plant page for the given day: with a plant selected the query carries
     * plantInfoId, otherwise plantPropertyId. For plant id 12 the URL is path plus
     * ?queryTime=day&plantInfoId=12.
     */
    private void webViewLoadData(String timeOfDay) {
        isError = false;//在每一次刷新的过程中将错误标志设置为false,如果有错误,在加载结束后会更改其值
        String tempPath = "";
        if ("2".equals(isGshbMark) || "1".equals(isGshbMark)) {
            if (!TextUtils.isEmpty(factoryId)) {
                tempPath = path + "?queryTime=" + timeOfDay + "&plantInfoId=" + factoryId;
            } else {
                tempPath = path + "?queryTime=" + timeOfDay + "&plantPropertyId=" + plantPropertyId;
            }
        }
        // Clears the old page before the new URL starts loading.
        ssfh_wView.clearView();
        ssfh_wView.loadUrl(tempPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens a date picker that starts on the date captured by getCurrentTime and stops at today.
     * whereClick "1" reloads the company or plant page and "2" the unit page; only the page
     * reloads here, and the headline value is requested again on the next onStart.
     */
    private void showdateDialog(final String whereClick) {
        DatePickerDialog dialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,// 主题
                new DatePickerDialog.OnDateSetListener() {
                    // The listener's year and day parameters shadow the fields of the same name,
                    // so those fields keep the date from getCurrentTime.
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, so index 2 becomes month 3 and is padded to
                        // 03; a day of 7 is padded to 07, giving yyyy-03-07.
                        int tempMonth = monthOfYear + 1;
                        String tempDayOfMonth = "" + dayOfMonth;
                        if (tempMonth < 10) {
                            time = year + "-0" + tempMonth;
                        } else {
                            time = year + "-" + tempMonth;
                        }
                        if (dayOfMonth < 10) {
                            tempDayOfMonth = "0" + dayOfMonth;
                        }
                        timeOfDay = time + "-" + tempDayOfMonth;
                        tv_time.setText(time + "-" + tempDayOfMonth);
                        if (whereClick == "1") {
                            webViewLoadData(timeOfDay);
                        } else if (whereClick == "2") {
                            webViewLoadDataForJz(timeOfDay, factoryId, currentJzId);
                        }

                    }
                }, year, month, day);
        // setMaxDate takes milliseconds; passing the current time makes every later day
        // unselectable.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Reads today's date, keeps the raw year, zero-based month and day for the picker, and builds
     * the same padded yyyy-MM-dd string that onDateSet produces.
     */
    private void getCurrentTime() {
        // 获取时间
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        year = c.get(Calendar.YEAR); // 获取当前年份
        month = c.get(Calendar.MONTH);// 获取当前月份
        day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        String tempDayOfMonth = "" + day;
        int tempMonth = month + 1;
        if (tempMonth < 10) {
            time = year + "-0" + tempMonth;
        } else {
            time = year + "-" + tempMonth;
        }
        if (day < 10) {
            tempDayOfMonth = "0" + day;
        }
        timeOfDay = time + "-" + tempDayOfMonth;
        tv_time.setText(time + "-" + tempDayOfMonth);
    }

    /**
     * Fetches the plant table for timeOfDay with a 20-second timeout. Old rows are removed first
     * so nothing stale shows while waiting; on success data.child is stored as text in
     * contentString and message 0 is posted so drawTable runs through handler.
     */
    private void initDataDepts() {
        scroll_content.removeAllViews();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("queryTime", timeOfDay);
        if ("1".equals(isGshbMark)) {
        } else if ("2".equals(isGshbMark)) {
        }
        client.setTimeout(20000);
        client.get(tableDataPath, params, new HttpResponseHandler(SSFHActivity.this, null) {
            @Override
            public void success(JSONObject response) {
                Log.e("TAG", response.toString());
                try {
                    if (response.getString("result").equals("success")) {
                        JSONObject data = response.getJSONObject("data");
                        contentString = data.getString("child");
                        handler.sendEmptyMessage(0);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SSFHActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                Log.e("TAG", response.toString());
            }
        });
    }

    /**
     * Index into the top-level table array, set to 0 or 1 by the two group tabs.
     */
    private int type = 0;
    /**
     * Keeps its value when the group tab changes, so the same generation tab is drawn for the new
     * group.
     */
    private int childType = 0;//0代表火电，1代表风电，2代表光伏

    /**
     * Switches group and redraws from the cached contentString without a new request.
     */
    @Event(value = R.id.gshb_tv, type = View.OnClickListener.class)
    private void gshb_click(View view) {
        scroll_content.removeAllViews();
        type = 0;
        drawTable();
    }

    @Event(value = R.id.cg_tv, type = View.OnClickListener.class)
    private void cg_click(View view) {
        scroll_content.removeAllViews();
        type = 1;
        drawTable();
    }

    @ViewInject(R.id.dialog_activity_hd)
    private TextView hd_tv;

    @Event(value = R.id.dialog_activity_hd, type = View.OnClickListener.class)
    private void hd_click(View view) {
        scroll_content.removeAllViews();
        // Marks this tab selected and the other two unselected before redrawing from the cached
        // data.
        hd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 0;
        drawTable();
    }

    @ViewInject(R.id.dialog_activity_fd)
    private TextView fd_tv;

    @Event(value = R.id.dialog_activity_fd, type = View.OnClickListener.class)
    private void fd_click(View view) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border);
        childType = 1;
        drawTable();
    }

    @ViewInject(R.id.dialog_activity_gf)
    private TextView gf_tv;

    @Event(value = R.id.dialog_activity_gf, type = View.OnClickListener.class)
    private void gf_click(View view) {
        scroll_content.removeAllViews();
        hd_tv.setBackgroundResource(R.drawable.text_shape_border);
        fd_tv.setBackgroundResource(R.drawable.text_shape_border);
        gf_tv.setBackgroundResource(R.drawable.text_shape_border_selected);
        childType = 2;
        drawTable();
    }

    /**
     * Builds the plant rows from contentString: element type, then its child element childType,
     * then that child list, holding plants with name, id and units, each unit having name, id and
     * targetOne to targetThree. Each row shows the plant name, its unit names and two values per
     * unit, and jzArrays records the plant's unit names and ids. A JSON mismatch or empty
     * contentString ends in the catch before anything is added.
     */
    private void drawTable() {
        scroll_content.removeAllViews();
        try {
            // jzArrays is recreated on each draw, so it holds only the plants of the current tab.
            jzArrays = new HashMap<>();
            JSONArray jsonArray = new JSONArray(contentString);
            LinearLayout.LayoutParams param_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            JSONObject object = (JSONObject) jsonArray.get(type);
            String data = object.getString("child");
            data = ((JSONObject) new JSONArray(data).get(childType)).getString("child");
            JSONArray array = new JSONArray(data);
            LinearLayout child_ll = new LinearLayout(this);
            child_ll.setLayoutParams(param_tab);
            child_ll.setOrientation(LinearLayout.VERTICAL);//设置水平或是竖直方向

            for (int i = 0; i < array.length(); i++) {
                String dcName = ((JSONObject) array.get(i)).getString("name");
                String id = ((JSONObject) array.get(i)).getString("id");
                String target = ((JSONObject) array.get(i)).getString("child");
                List<HashMap<String, String>> targetList = new ArrayList<>();
                JSONArray childArray = new JSONArray(target);

                ArrayList<String> jzNameList = new ArrayList<>();
                ArrayList<String> jzIdsList = new ArrayList<>();

                // Row height scales with the unit count: three units give three times dip2px(35),
                // so each unit gets one 35 dp slot in every column.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(LINEARLAYOUT_HIGHT) * childArray.length());
                params.gravity = Gravity.FILL_HORIZONTAL;

                LinearLayout ll = new LinearLayout(this);
                ll.setLayoutParams(params);

                for (int j = 0; j < childArray.length(); j++) {
                    String name = ((JSONObject) childArray.get(j)).getString("name");
                    String mId = ((JSONObject) childArray.get(j)).getString("id");
                    jzNameList.add(name);
                    // A missing unit id is stored as "0", keeping the id list the same length and
                    // order as the name list.
                    if (commonFields.isNull(mId)) {
                        mId = "0";
                    }
                    jzIdsList.add(mId);

                    String targetOne = ((JSONObject) childArray.get(j)).getString("targetOne");
                    String targetThree = ((JSONObject) childArray.get(j)).getString("targetThree");
                    String targetTwo = ((JSONObject) childArray.get(j)).getString("targetTwo");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", name);
                    map.put("targetOne", targetOne);
                    map.put("targetThree", targetThree);
                    map.put("targetTwo", targetTwo);
                    targetList.add(map);
                }
                // A missing plant id becomes "0"; the row's view id is this number, and the click
                // handler rebuilds the jzArrays keys from that view id.
                if (commonFields.isNull(id)) {
                    id = "0";
                }
                if (id.trim() != null) {
                    // Two keys per plant: for id 12, "12" maps to the unit names and "12ids" to
                    // the unit ids.
                    jzArrays.put(id.trim(), jzNameList);
                    jzArrays.put(id.trim() + "ids", jzIdsList);
                }
                // The tag holds the plant name and the view id the plant id; the click handler
                // reads both back from the view.
                ll.setTag(dcName);
                ll.setId(Integer.parseInt(id));

                ll.addView(getDcTv(this, dcName));
                ll.addView(getJzLL(this, targetList));
                ll.addView(getDataLL(this, targetList));
                child_ll.addView(ll);
                // A 1 dp divider follows each plant row.
                child_ll.addView(getHengLine(this));

                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Selects a plant: looks up its unit lists, sizes buttons to them, closes
                        // the panel, reloads value and page at plant level, clears the unit
                        // choice, then builds the unit bar. buttons must be sized before
                        // initFactoryUI fills it.
                        factoryName = v.getTag().toString();
                        factoryId = v.getId() + "";
                        Log.e("----", jzArrays.size() + "----");
                        Log.e("----", v.getId() + "");
                        Log.e("----", "---------" + jzArrays.get(v.getId() + ""));

                        jzIdList = jzArrays.get(v.getId() + "ids");
                        jzList = jzArrays.get(v.getId() + "");

                        buttons = new TextView[jzList.size()];
                        if (dialog_deptName.getVisibility() == View.VISIBLE) {
                            dialog_deptName.setVisibility(View.GONE);
                        }
                        initData(factoryId, "");//根据电厂编号请求数据
                        webViewLoadData(timeOfDay);
                        currentJzId = "";
                        initFactoryUI();
                    }
                });
            }

            scroll_content.addView(getHengLine(this));
            scroll_content.addView(child_ll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Data column with weight 4 of the row's 9 (3 name, 2 units, 4 data): one horizontal 35 dp row
     * per unit, with targetOne and targetTwo in equal halves.
     */
    private LinearLayout getDataLL(Context context, List<HashMap<String, String>> hashMaps) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        params1.weight = 4;
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params1);

        for (int j = 0; j < hashMaps.size(); j++) {
            LinearLayout ll1 = new LinearLayout(context);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(LINEARLAYOUT_HIGHT));
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            ll1.setLayoutParams(params3);

            String targetOne = hashMaps.get(j).get("targetOne");
            String targetTwo = hashMaps.get(j).get("targetTwo");
            ll1.addView(getDataTv(context, targetOne, 0));
            ll1.addView(getDataTv(context, targetTwo, 0));
            ll.addView(ll1);
        }
        return ll;
    }


    /**
     * Centered 12 sp cell with weight 1, so two cells split a data row in half.
     */
    private TextView getDataTv(Context context, String text, int status) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER);
        params1.weight = 1;
        tv.setLayoutParams(params1);
        return tv;
    }

    /**
     * Unit-name column with weight 2; each name has weight 1 in a vertical layout, so the row
     * height is shared evenly among the units.
     */
    private LinearLayout getJzLL(Context context, List<HashMap<String, String>> hashMaps) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout ll = new LinearLayout(context);
        params1.weight = 2;
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(params1);

        for (int j = 0; j < hashMaps.size(); j++) {
            TextView jzTv = new TextView(context);
            jzTv.setText(hashMaps.get(j).get("name"));
            jzTv.setGravity(Gravity.CENTER);
            jzTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            jzTv.setTextColor(getResources().getColor(R.color.black));
            jzTv.setLayoutParams(params5);
            ll.addView(jzTv);
        }
        return ll;
    }


    /**
     * Plant-name cell with weight 3, spanning the full row height so the name sits centered across
     * all unit slots.
     */
    private TextView getDcTv(Context context, String text) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER);
        params1.weight = 3;
        tv.setLayoutParams(params1);
        return tv;
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper;
     * every message redraws the table there, which moves the work from the network callback onto
     * the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            drawTable();
        }
    };

    /**
     * Full-width 1 dp divider in the line color.
     */
    private TextView getHengLine(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(1));
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.color.line_color);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Full-height 1 dp vertical divider, the counterpart of getHengLine.
     */
    private TextView getShuLine(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(commonFields.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setBackgroundColor(getResources().getColor(R.color.line_color));
        textView.setLayoutParams(params);
        return textView;
    }

    @ViewInject(R.id.activity_dialog_to_company)
    private LinearLayout to_company_ll;
    @ViewInject(R.id.activity_dialog_to_company_tv)
    private TextView to_company_tv;

    /**
     * Returns to company level: removes the unit bar, resets plantPropertyId to "1" and clears the
     * plant and unit choices, so the following initData and webViewLoadData take their company
     * branches.
     */
    @Event(value = R.id.activity_dialog_to_company, type = View.OnClickListener.class)
    private void to_company_ll_click(View view) {
        factory_name_ll.removeAllViews();
        plantPropertyId = "1";
        factoryId = "";
        currentJzId = "";
        if (dialog_deptName.getVisibility() == View.VISIBLE) {
            dialog_deptName.setVisibility(View.GONE);
        }
        if ("1".equals(isGshbMark) || "2".equals(isGshbMark)) {
            title_left.setText("公司合并");//公司合并
        }
        initData();
        webViewLoadData(timeOfDay);
    }


    /**
     * Unit buttons in jzList order; index i matches jzIdList index i.
     */
    private TextView[] buttons;
    @ViewInject(R.id.factory_name_ll)
    private LinearLayout factory_name_ll;
    /**
     * Whole-plant button, recreated on each initFactoryUI call.
     */
    private TextView factoryTv;
    /**
     * Names and ids of the selected plant's units, taken from jzArrays by the plant id and its
     * "ids" key.
     */
    private ArrayList<String> jzList;
    private ArrayList<String> jzIdList;
    private Map<String, ArrayList<String>> jzArrays;

    /**
     * 初始化机组界面
     */
    private void initFactoryUI() {
        // Rebuilds the unit bar for the selected plant: one button per unit, then a whole-plant
        // button that starts highlighted, then loads the plant page; the title shows the plant
        // name.
        factory_name_ll.removeAllViews();
        title_left.setText(factoryName);

        for (int i = 0; i < jzList.size(); i++) {
            buttons[i] = getTv(this, jzList.get(i), 0);
            // A unit with no id gets view id 1; otherwise the parsed id, which the click handler
            // reads back as currentJzId.
            int id = 1;
            if (!commonFields.isNull(jzIdList.get(i))) {
                id = Integer.parseInt(jzIdList.get(i));
            }
            buttons[i].setId(id);
            buttons[i].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
            factory_name_ll.addView(buttons[i]);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentJzId = v.getId() + "";
                    // Resets every other button and highlights the tapped one; factoryTv is
                    // already assigned by the time any unit button can be tapped, because it is
                    // created right after this loop.
                    for (int j = 0; j < jzIdList.size(); j++) {
                        if (v.getId() != Integer.parseInt(jzIdList.get(j))) {
                            buttons[j].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                        }
                        v.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
                        factoryTv.setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                    }
                    initData(factoryId, v.getId() + "");
                    webViewLoadDataForJz(timeOfDay, factoryId, v.getId() + "");
                }
            });
        }
        // Added last and highlighted by default, because no unit is chosen yet.
        factoryTv = getTv(this, "全厂", 0);
        factoryTv.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
        factoryTv.setSelected(true);
        factoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全厂的
                currentJzId = "";
                for (int i = 0; i < jzIdList.size(); i++) {
                    buttons[i].setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);
                }
                v.setBackgroundResource(R.drawable.factory_unit_text_bg_orange_shape);
                initData(factoryId, "");
                webViewLoadData(timeOfDay);
            }
        });
        factory_name_ll.addView(factoryTv);

        // Loads the plant-level page for the factoryId set by the row click.
        webViewLoadData(timeOfDay);
    }

    /**
     * Requests the headline value for one plant, adding unitInfoId only when a unit is given;
     * results are handled as in the company overload. The URL from getTitleDataUrl is only logged,
     * and the request goes to titlePath with these params.
     */
    private void initData(String factoryId, final String unitId) {//请求某个子公司下面的信息
        AsyncHttpClient client = new AsyncHttpClient();
        String url = getTitleDataUrl(timeOfDay, factoryId);
        Log.e("TAG", url);

        RequestParams params = new RequestParams();
        params.put("queryTime", timeOfDay);
        params.put("plantInfoId", factoryId);
        if (!TextUtils.isEmpty(unitId)) {
            params.put("unitInfoId", unitId);
        }
        client.get(titlePath, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject response) {
                try {
                    Log.e("TAG", response.toString());
                    if (response.getString("result").equals("success")) {
                        String currentLoad = response.getString("currentLoad");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title_value.setText(currentLoad);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SSFHActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }

                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                Log.e("TAG", response.toString());
            }
        });
    }

    /**
     * Appends a literal tabTime pattern and the plant id to titlePath.
     */
    private String getTitleDataUrl(String time, String factoryId) {
        return titlePath + "?tabTime=yyyy-MM-dd&plantInfoId=" + factoryId;
    }

    /**
     * Loads the unit-level page with plantInfoId and unitInfoId; plant 12 and unit 5 give path
     * plus ?queryTime=day&plantInfoId=12&unitInfoId=5.
     */
    private void webViewLoadDataForJz(String timeOfDay, String factoryId, String unitId) {
        isError = false;//在每一次刷新的过程中将错误标志设置为false,如果有错误,在加载结束后会更改其值
        String tempPath = path + "?queryTime=" + timeOfDay + "&plantInfoId=" + factoryId + "&unitInfoId=" + unitId;
        Log.e("TAG", tempPath);
        ssfh_wView.clearView();
        ssfh_wView.loadUrl(tempPath);
    }

    /**
     * Callers here pass 0 and then replace the background with a drawable, so only the text, size,
     * padding and margins set here remain.
     */
    private TextView getTv(Context context, String text, int status) {//status是初始化时的状态，1代表选中了，0代表没选中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (status == 1) {
            tv.setBackgroundColor(getResources().getColor(R.color.deep_orange));
            tv.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            tv.setBackgroundColor(getResources().getColor(R.color.black));
            tv.setTextColor(getResources().getColor(R.color.text_grey));
        }
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(commonFields.dip2px(5), 0, commonFields.dip2px(5), 0);
        params.setMargins(commonFields.dip2px(5), 0, commonFields.dip2px(5), 0);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * The first back press finishes the activity and consumes the event; repeated key events and
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
