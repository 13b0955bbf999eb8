/*
 * Shows one wind or solar plant's dashboard: live base figures and a turbine or unit gallery,
 * year-on-year and month-on-month comparisons, and two monthly report panels, plus a weather icon.
 * onCreate first injects the views and reads the plant from the Intent. It then starts three HTTP
 * requests: base data, report 3 and report 5. Each callback stores the raw JSON text in a field
 * and sends a message, and one of the two Handlers re-parses that text and fills the views on the
 * main thread. Tab clicks, the month picker and the search result change which data is shown or
 * reloaded. A Baidu location listener keeps the last "lon,lat" in storage, and the next onCreate
 * uses it for the weather lookup.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.MyHttpResponse;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.StringUtil;
import com.wk.zsplat.big_portal.view.GridViewGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.multidex.ShadowMultiDex;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_fd_zhjh)
public class ZHJHFDActivity extends Activity {
    /**
     * Container that receives the GridViewGallery built in mHandler; views are only added to it,
     * never removed, in this class.
     */
    @ViewInject(value = R.id.ll_gallery)
    private LinearLayout mLayout;
    private GridViewGallery mGallery;
    /**
     * One map per gallery item with keys "id", "A", "B", "name" and "type"; it is rebuilt from
     * scratch each time mHandler handles message 1.
     */
    private List<HashMap<String, String>> list;

    /**
     * Indicator images under the two main tabs; mainConller hides both and then shows the one for
     * the chosen tab.
     */
    @ViewInject(R.id.change_img_1)
    private ImageView change_img_1;
    @ViewInject(R.id.change_img_2)
    private ImageView change_img_2;

    @ViewInject(R.id.weather)
    private ImageView weather;

    @ViewInject(R.id.new_zb_title)
    private TextView new_zb_title;
    @ViewInject(R.id.zbzb_click)
    private TextView zbzb_click;
    @ViewInject(R.id.zhjh_click)
    private TextView zhjh_click;
    /**
     * The two main panels; mainConller shows exactly one of them for tab 1 or 2.
     */
    @ViewInject(R.id.zbfx_ll)
    private LinearLayout zbfx_ll;
    @ViewInject(R.id.zhjh_ll)
    private LinearLayout zhjh_ll;
    /**
     * tzxs, currentLoad, fhvMain, fs, fdl, swdl and dclxSpan are filled from the base-data
     * response in mHandler.
     */
    @ViewInject(R.id.tzxs)
    private TextView tzxs;
    @ViewInject(R.id.currentLoad)
    private TextView currentLoad;
    @ViewInject(R.id.fhvMain)
    private TextView fhvMain;
    @ViewInject(R.id.fs)
    private TextView fs;
    @ViewInject(R.id.fdl)
    private TextView fdl;
    @ViewInject(R.id.swdl)
    private TextView swdl;
    @ViewInject(R.id.dclxSpan)
    private TextView dclxSpan;

    /**
     * Second-row values come from detailData in mHandler; for plant type "1" initUI relabels
     * titles three and four before any data arrives.
     */
    @ViewInject(R.id.second_one_title)
    private TextView second_one_title;
    @ViewInject(R.id.second_one_value)
    private TextView second_one_value;
    @ViewInject(R.id.second_one_dw)
    private TextView second_one_dw;
    @ViewInject(R.id.second_two_title)
    private TextView second_two_title;
    @ViewInject(R.id.second_two_value)
    private TextView second_two_value;
    @ViewInject(R.id.second_two_dw)
    private TextView second_two_dw;
    @ViewInject(R.id.second_three_title)
    private TextView second_three_title;
    @ViewInject(R.id.second_three_value)
    private TextView second_three_value;
    @ViewInject(R.id.second_three_dw)
    private TextView second_three_dw;
    @ViewInject(R.id.second_four_title)
    private TextView second_four_title;
    @ViewInject(R.id.second_four_value)
    private TextView second_four_value;
    @ViewInject(R.id.second_four_dw)
    private TextView second_four_dw;

    /**
     * Third block: for plant type "1" initUI hides three_last_ll and relabels titles and units 1
     * to 8; other types keep the layout's labels.
     */
    @ViewInject(R.id.three_last_ll)
    private LinearLayout three_last_ll;
    @ViewInject(R.id.three_title_1)
    private TextView three_title_1;
    @ViewInject(R.id.three_title_2)
    private TextView three_title_2;
    @ViewInject(R.id.three_title_3)
    private TextView three_title_3;
    @ViewInject(R.id.three_title_4)
    private TextView three_title_4;
    @ViewInject(R.id.three_title_5)
    private TextView three_title_5;
    @ViewInject(R.id.three_title_6)
    private TextView three_title_6;
    @ViewInject(R.id.three_title_7)
    private TextView three_title_7;
    @ViewInject(R.id.three_title_8)
    private TextView three_title_8;
    @ViewInject(R.id.three_title_9)
    private TextView three_title_9;
    @ViewInject(R.id.three_title_10)
    private TextView three_title_10;
    @ViewInject(R.id.three_value_1)
    private TextView three_value_1;
    @ViewInject(R.id.three_value_2)
    private TextView three_value_2;
    @ViewInject(R.id.three_value_3)
    private TextView three_value_3;
    @ViewInject(R.id.three_value_4)
    private TextView three_value_4;
    @ViewInject(R.id.three_value_5)
    private TextView three_value_5;
    @ViewInject(R.id.three_value_6)
    private TextView three_value_6;
    @ViewInject(R.id.three_value_7)
    private TextView three_value_7;
    @ViewInject(R.id.three_value_8)
    private TextView three_value_8;
    @ViewInject(R.id.three_value_9)
    private TextView three_value_9;
    @ViewInject(R.id.three_value_10)
    private TextView three_value_10;
    @ViewInject(R.id.three_dw_1)
    private TextView three_dw_1;
    @ViewInject(R.id.three_dw_2)
    private TextView three_dw_2;
    @ViewInject(R.id.three_dw_3)
    private TextView three_dw_3;
    @ViewInject(R.id.three_dw_4)
    private TextView three_dw_4;
    @ViewInject(R.id.three_dw_5)
    private TextView three_dw_5;
    @ViewInject(R.id.three_dw_6)
    private TextView three_dw_6;
    @ViewInject(R.id.three_dw_7)
    private TextView three_dw_7;
    @ViewInject(R.id.three_dw_8)
    private TextView three_dw_8;
    @ViewInject(R.id.three_dw_9)
    private TextView three_dw_9;
    @ViewInject(R.id.three_dw_10)
    private TextView three_dw_10;

    //常规报表
    @ViewInject(R.id.fdlwcqkb)
    private LinearLayout fdlwcqkb;
    /**
     * fdlwcqkb and this panel are the two report panels; bbConller shows fdlwcqkb for report 3 and
     * this one for report 4.
     */
    @ViewInject(R.id.zhcydlwcqkb)
    private LinearLayout zhcydlwcqkb;

    /**
     * Month label of the visible report; it is also clickable and opens the year/month picker.
     */
    @ViewInject(R.id.report_time)
    private TextView report_time;

    //三报
    @ViewInject(R.id.monthPlan)
    private TextView monthPlan;
    @ViewInject(R.id.monthTrue)
    private TextView monthTrue;
    @ViewInject(R.id.monthFinish)
    private TextView monthFinish;
    @ViewInject(R.id.monthLastYuar)
    private TextView monthLastYuar;
    @ViewInject(R.id.monthLastYuarImg)
    private ImageView monthLastYuarImg;
    @ViewInject(R.id.monthLastMonth)
    private TextView monthLastMonth;
    @ViewInject(R.id.monthLastMonthImg)
    private ImageView monthLastMonthImg;

    @ViewInject(R.id.monthPlanSec)
    private TextView monthPlanSec;
    @ViewInject(R.id.monthTrueSec)
    private TextView monthTrueSec;
    @ViewInject(R.id.monthFinishSec)
    private TextView monthFinishSec;
    @ViewInject(R.id.monthLastYuarSec)
    private TextView monthLastYuarSec;
    @ViewInject(R.id.monthLastYuarImgSec)
    private ImageView monthLastYuarImgSec;
    @ViewInject(R.id.monthLastMonthSec)
    private TextView monthLastMonthSec;
    @ViewInject(R.id.monthLastMonthImgSec)
    private ImageView monthLastMonthImgSec;

    /**
     * The "Third" month views are filled by reportHandler case 3 from the first entry's
     * "monthDoIt" object, or set to "-  -" when that report has no entries.
     */
    @ViewInject(R.id.monthPlanThird)
    private TextView monthPlanThird;
    @ViewInject(R.id.monthTrueThird)
    private TextView monthTrueThird;
    @ViewInject(R.id.monthFinishThird)
    private TextView monthFinishThird;
    @ViewInject(R.id.monthLastYuarThird)
    private TextView monthLastYuarThird;
    @ViewInject(R.id.monthLastYuarImgThird)
    private ImageView monthLastYuarImgThird;
    @ViewInject(R.id.monthLastMonthThird)
    private TextView monthLastMonthThird;
    @ViewInject(R.id.monthLastMonthImgThird)
    private ImageView monthLastMonthImgThird;


    @ViewInject(R.id.leijiPlan)
    private TextView leijiPlan;
    @ViewInject(R.id.leijiTrue)
    private TextView leijiTrue;
    @ViewInject(R.id.leijiFinish)
    private TextView leijiFinish;
    @ViewInject(R.id.leijiLastYear)
    private TextView leijiLastYear;
    @ViewInject(R.id.leijiLastYearImg)
    private ImageView leijiLastYearImg;
    @ViewInject(R.id.leijiLastMonth)
    private TextView leijiLastMonth;
    @ViewInject(R.id.leijiLastMonthImg)
    private ImageView leijiLastMonthImg;

    @ViewInject(R.id.leijiPlanSec)
    private TextView leijiPlanSec;
    @ViewInject(R.id.leijiTrueSec)
    private TextView leijiTrueSec;
    @ViewInject(R.id.leijiFinishSec)
    private TextView leijiFinishSec;
    @ViewInject(R.id.leijiLastYearSec)
    private TextView leijiLastYearSec;
    @ViewInject(R.id.leijiLastYearImgSec)
    private ImageView leijiLastYearImgSec;
    @ViewInject(R.id.leijiLastMonthSec)
    private TextView leijiLastMonthSec;
    @ViewInject(R.id.leijiLastMonthImgSec)
    private ImageView leijiLastMonthImgSec;

    @ViewInject(R.id.leijiLastYearImgSecLast1)
    private ImageView leijiLastYearImgSecLast1;
    @ViewInject(R.id.leijiLastYearImgSecLast2)
    private ImageView leijiLastYearImgSecLast2;
    @ViewInject(R.id.leijiLastYearImgSecLast3)
    private ImageView leijiLastYearImgSecLast3;
    @ViewInject(R.id.leijiLastYearImgSecLast4)
    private ImageView leijiLastYearImgSecLast4;


    /**
     * The "Third" cumulative views are filled by reportHandler case 3 from the first entry's
     * "yearDoIt" object.
     */
    @ViewInject(R.id.leijiPlanThird)
    private TextView leijiPlanThird;
    @ViewInject(R.id.leijiTrueThird)
    private TextView leijiTrueThird;
    @ViewInject(R.id.leijiFinishThird)
    private TextView leijiFinishThird;
    @ViewInject(R.id.leijiLastYearThird)
    private TextView leijiLastYearThird;
    @ViewInject(R.id.leijiLastYearImgThird)
    private ImageView leijiLastYearImgThird;
    @ViewInject(R.id.leijiLastMonthThird)
    private TextView leijiLastMonthThird;
    @ViewInject(R.id.leijiLastMonthImgThird)
    private ImageView leijiLastMonthImgThird;

    //集团计划
    @ViewInject(R.id.companyPlan)
    private TextView companyPlan;
    @ViewInject(R.id.companyTrue)
    private TextView companyTrue;
    @ViewInject(R.id.companyLastYearSec)
    private TextView companyLastYearSec;
    @ViewInject(R.id.companyLastMonthSec)
    private TextView companyLastMonthSec;

    @ViewInject(R.id.companyPlanSec)
    private TextView companyPlanSec;
    @ViewInject(R.id.fdmhLastYearSec)
    private TextView fdmhLastYearSec;
    @ViewInject(R.id.fdmhLastMonthSec)
    private TextView fdmhLastMonthSec;
    @ViewInject(R.id.fdmhPlanSec)
    private TextView fdmhPlanSec;

    /**
     * Filled by reportHandler case 3 from "companyYearPlan": companyPlan and companyPercent.
     */
    @ViewInject(R.id.companyPlanThird)
    private TextView companyPlanThird;
    @ViewInject(R.id.companyTrueThird)
    private TextView companyTrueThird;


    @ViewInject(R.id.gdcCurrentMonth)
    private TextView gdcCurrentMonth;
    @ViewInject(R.id.gdcCurrentLeiji)
    private TextView gdcCurrentLeiji;
    /**
     * Filled by reportHandler case 3 from the "ele" object: eleMonth, elePercent, eleSum and
     * eleOver in that order.
     */
    @ViewInject(R.id.gdcCurrentMonthThird)
    private TextView gdcCurrentMonthThird;
    @ViewInject(R.id.gdcCurrentLeijiThird)
    private TextView gdcCurrentLeijiThird;
    @ViewInject(R.id.gdcCurrentNewThird)
    private TextView gdcCurrentNewThird;
    @ViewInject(R.id.gdcCurrentThird)
    private TextView gdcCurrentThird;
    @ViewInject(R.id.grCurrentMonth)
    private TextView grCurrentMonth;
    @ViewInject(R.id.grCurrentLeiji)
    private TextView grCurrentLeiji;

    //返回按钮
    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;

    //搜索
    @ViewInject(R.id.title_right_ll)
    private LinearLayout search_ll;
    //标题
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;

    /**
     * Created in onCreate and stopped in onDestroy; repeated fixes arrive at myListener until
     * stop.
     */
    private LocationClient mLocationClient = null;
    /**
     * Receives every fix and saves the coordinates under "jwdLoLa" for the next weather lookup.
     */
    private BDLocationListener myListener = new MyLocationListener();

    //同比
    @ViewInject(R.id.tongBiTime1)
    private TextView tongBiTime1;
    @ViewInject(R.id.tongBiTime2)
    private TextView tongBiTime2;
    @ViewInject(R.id.tongBiData1)
    private TextView tongBiData1;
    @ViewInject(R.id.tongBiData2)
    private TextView tongBiData2;
    @ViewInject(R.id.tongBiDataResult)
    private TextView tongBiDataResult;
    @ViewInject(R.id.tongBiMark)
    private ImageView tongBiMark;

    //环比
    @ViewInject(R.id.huanBiTime1)
    private TextView huanBiTime1;
    @ViewInject(R.id.huanBiTime2)
    private TextView huanBiTime2;
    @ViewInject(R.id.huanBiData1)
    private TextView huanBiData1;
    @ViewInject(R.id.huanBiData2)
    private TextView huanBiData2;
    @ViewInject(R.id.huanBiDataResult)
    private TextView huanBiDataResult;
    @ViewInject(R.id.huanBiMark)
    private ImageView huanBiMark;

    /**
     * Three comparison tabs; thbChange maps them to ring indexes 0, 1 and 2.
     */
    @ViewInject(R.id.thb_change_1)
    private TextView thb_change_1;
    @ViewInject(R.id.thb_change_2)
    private TextView thb_change_2;
    @ViewInject(R.id.thb_change_3)
    private TextView thb_change_3;

    @ViewInject(R.id.thb_bottom_line_1)
    private TextView thb_bottom_line_1;
    @ViewInject(R.id.thb_bottom_line_2)
    private TextView thb_bottom_line_2;
    @ViewInject(R.id.thb_bottom_line_3)
    private TextView thb_bottom_line_3;

    /**
     * Unit labels that thbChange rewrites together for the selected comparison tab.
     */
    @ViewInject(R.id.dwChangeOne)
    private TextView dwChangeOne;
    @ViewInject(R.id.dwChangeTwo)
    private TextView dwChangeTwo;
    @ViewInject(R.id.dwChangeThree)
    private TextView dwChangeThree;
    @ViewInject(R.id.dwChangeFour)
    private TextView dwChangeFour;

    /**
     * Report tabs; bbConller highlights one in red and records it in reportMark.
     */
    @ViewInject(R.id.bb_click_3)
    private TextView bb_click_3;
    @ViewInject(R.id.bb_click_4)
    private TextView bb_click_4;

    /**
     * Shared helper obtained in onCreate; only used here to make the window full screen.
     */
    private CommonFields commonFields;
    /**
     * Plant id from the Intent or from a search result; initData sends it only when non-empty, and
     * the detail screen opens only when non-empty.
     */
    private String plantInfoId = "";
    private String plantInfoName = "";
    /**
     * Raw text of the base-data response, written in the HTTP callback and parsed again in
     * mHandler on message 1.
     */
    private String allBaseDatas = "";
    /**
     * Text of the base data's "ring" array, kept so thbChange can re-parse another index without a
     * new request.
     */
    private String ringAllDate = "";
    /**
     * Month shown for report 3 as "yyyy-MM"; it starts at PublicUtil.GetLastMonth(), is replaced
     * by the response's year and month, and bbConller restores it to report_time.
     */
    private String typeTimeThree = "";
    private String typeTimeFive = "";
    /**
     * Empty until the user confirms a month for report 3. While empty, initZhongThird sends no
     * queryTime, and an empty response sets report_time from GetLastMonth().
     */
    private String newTypeThree = "";
    private String newTypeFive = "";
    /**
     * Sent as the third argument (plantInfoId) of both report requests; nothing in this class
     * changes it from "-1".
     */
    private String isGshbMark = "-1";
    /**
     * Raw response text for report 3 and report 5, handed from the HTTP callbacks to reportHandler
     * messages 3 and 5.
     */
    private String report_3 = "";
    private String report_5 = "";
    /**
     * The report the date dialog reloads: "3" (shown on open) or "4", set by the report tabs.
     */
    private String reportMark = "3";

    //上报日期
    private int chooseYear_YM;
    private int chooseMonth_YM;
    /**
     * Picker lists, cleared and refilled each time the dialog opens; picker indexes map directly
     * into them.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    /**
     * Year and month text the picker currently shows; the confirm button builds "year-month" from
     * these two.
     */
    private String currentYear_YM = "";
    private String currentMonth_YM = "";

    /**
     * Plant type from the Intent's "plantType": "0" selects windList and the wind keys, and any
     * other value, including a missing extra, selects the solar branches.
     */
    private String type = "0";

    /**
     * Report 5 values, filled by reportHandler case 5 or set to "-  -" when that report has no
     * entries.
     */
    @ViewInject(R.id.fiveSJ)
    private TextView fiveSJ;
    @ViewInject(R.id.fiveLJ)
    private TextView fiveLJ;
    @ViewInject(R.id.fiveLastSJ)
    private TextView fiveLastSJ;
    @ViewInject(R.id.fiveLastLJ)
    private TextView fiveLastLJ;
    @ViewInject(R.id.fiveTB)
    private TextView fiveTB;
    @ViewInject(R.id.fiveSecSJ)
    private TextView fiveSecSJ;
    @ViewInject(R.id.fiveSecLJ)
    private TextView fiveSecLJ;
    @ViewInject(R.id.fiveSecQNSJ)
    private TextView fiveSecQNSJ;
    @ViewInject(R.id.fiveSecQNLJ)
    private TextView fiveSecQNLJ;
    @ViewInject(R.id.fiveSecTB)
    private TextView fiveSecTB;


    //实绩与计划同比
    @ViewInject(R.id.fiveLastJH)
    private TextView fiveLastJH;
    @ViewInject(R.id.fiveLJYJHB)
    private TextView fiveLJYJHB;

    /**
     * Trend arrows for report 5's month and year "Fell" values; hidden when the value is zero or
     * missing.
     */
    @ViewInject(R.id.fiveTBImg)
    private ImageView fiveTBImg;
    @ViewInject(R.id.fiveSecTBImg)
    private ImageView fiveSecTBImg;

    /**
     * Handler built on the main thread, so the report views are touched there even though the
     * responses arrive in HTTP callbacks. Message 3 renders report_3 and message 5 renders
     * report_5.
     */
    @SuppressLint("HandlerLeak")
    Handler reportHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    try {
                        // Parses the stored text again; a missing key or bad JSON throws
                        // JSONException, which is caught below and leaves the views as they were.
                        JSONObject reportThree = new JSONObject(report_3);
                        // "sign" is read as text and re-parsed, so the value must be JSON array
                        // text; an empty array selects the placeholder branch.
                        JSONArray signListThree = new JSONArray("" + reportThree.get("sign"));
                        if (signListThree.length() > 0) {
                            String threeMonth = reportThree.getString("month");
                            // Pads a one-digit month, so year "Y" and month "3" give "Y-03", which
                            // matches the picker's two-digit month format.
                            if (threeMonth.length() <= 1) {
                                threeMonth = "0" + threeMonth;
                            }
                            String threeYear = reportThree.getString("year");
                            typeTimeThree = threeYear + "-" + threeMonth;
                            report_time.setText(typeTimeThree);

                            // Makes the four arrows visible again first, because an earlier empty
                            // response may have hidden them; the checks below hide any whose value
                            // is zero.
                            monthLastYuarImgThird.setVisibility(View.VISIBLE);
                            monthLastMonthImgThird.setVisibility(View.VISIBLE);
                            leijiLastYearImgThird.setVisibility(View.VISIBLE);
                            leijiLastMonthImgThird.setVisibility(View.VISIBLE);

                            // Only the first entry of "sign" is shown; any further entries are
                            // ignored.
                            monthPlanThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
                            monthTrueThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
                            monthFinishThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
                            monthLastYuarThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
                            monthLastMonthThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthFell")));

                            leijiPlanThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
                            leijiTrueThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
                            leijiFinishThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
                            leijiLastYearThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
                            leijiLastMonthThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearFell")));

                            companyPlanThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("companyYearPlan").getString("companyPlan")));
                            companyTrueThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("companyYearPlan").getString("companyPercent")));

                            gdcCurrentMonthThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("ele").getString("eleMonth")));
                            gdcCurrentLeijiThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("ele").getString("elePercent")));
                            gdcCurrentNewThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("ele").getString("eleSum")));
                            gdcCurrentThird.setText(PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("ele").getString("eleOver")));

                            // The arrows test the same formatted strings that the text views show,
                            // so the sign check sees what the user sees.
                            String monthLastYuar = PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthCol"));
                            String monthLastMonth = PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
                            String yearLastMonth = PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearFell"));
                            String yearLastYear = PublicUtil.formatTosepara(((JSONObject) signListThree.get(0)).getJSONObject("yearDoIt").getString("yearCol"));
                            // "0.00", "0" and the "-  -" placeholder hide the arrow. Otherwise a
                            // value containing "-", for example "-3.20", gets xiajiantou, and one
                            // such as "3.20" gets shangjiantou. The placeholder is excluded first
                            // so its dashes do not count as negative.
                            if ("0.00".equals(monthLastYuar) || "-  -".equals(monthLastYuar)|| "0".equals(monthLastYuar)) {
                                monthLastYuarImgThird.setVisibility(View.GONE);
                            } else {
                                if (monthLastYuar.contains("-")) {
                                    monthLastYuarImgThird.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    monthLastYuarImgThird.setImageResource(R.mipmap.shangjiantou);
                                }
                            }
                            if ("0.00".equals(monthLastMonth) || "-  -".equals(monthLastMonth)|| "0".equals(monthLastMonth)) {
                                monthLastMonthImgThird.setVisibility(View.GONE);
                            } else {
                                if (monthLastMonth.contains("-")) {
                                    monthLastMonthImgThird.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    monthLastMonthImgThird.setImageResource(R.mipmap.shangjiantou);
                                }
                            }
                            if ("0.00".equals(yearLastMonth) || "-  -".equals(yearLastMonth)|| "0".equals(yearLastMonth)) {
                                leijiLastMonthImgThird.setVisibility(View.GONE);
                            } else {
                                if (yearLastMonth.contains("-")) {
                                    leijiLastMonthImgThird.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    leijiLastMonthImgThird.setImageResource(R.mipmap.shangjiantou);
                                }
                            }
                            if ("0.00".equals(yearLastYear) || "-  -".equals(yearLastYear)|| "0".equals(yearLastYear)) {
                                leijiLastYearImgThird.setVisibility(View.GONE);
                            } else {
                                if (yearLastYear.contains("-")) {
                                    leijiLastYearImgThird.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    leijiLastYearImgThird.setImageResource(R.mipmap.shangjiantou);
                                }
                            }
                        } else {
                            // Only before the user has picked a month is the label reset to last
                            // month; after a pick, the chosen month set by the dialog stays
                            // visible even when there is no data.
                            if ("".equals(newTypeThree)) {
                                report_time.setText(PublicUtil.GetLastMonth());
                            }
                            // "-  -" is the placeholder for missing values, and the arrow checks
                            // treat it as no change.
                            monthPlanThird.setText("-  -");
                            monthTrueThird.setText("-  -");
                            monthFinishThird.setText("-  -");
                            monthLastYuarThird.setText("-  -");
                            monthLastMonthThird.setText("-  -");

                            leijiPlanThird.setText("-  -");
                            leijiTrueThird.setText("-  -");
                            leijiFinishThird.setText("-  -");
                            leijiLastYearThird.setText("-  -");
                            leijiLastMonthThird.setText("-  -");

                            companyPlanThird.setText("-  -");
                            companyTrueThird.setText("-  -");

                            gdcCurrentMonthThird.setText("-  -");
                            gdcCurrentLeijiThird.setText("-  -");
                            gdcCurrentNewThird.setText("-  -");
                            gdcCurrentThird.setText("-  -");

                            // Arrows are hidden, not emptied, so case 3 must set them visible
                            // again when data returns.
                            monthLastYuarImgThird.setVisibility(View.GONE);
                            monthLastMonthImgThird.setVisibility(View.GONE);
                            leijiLastYearImgThird.setVisibility(View.GONE);
                            leijiLastMonthImgThird.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        // Same flow as case 3, but for report 5 and its own fields typeTimeFive
                        // and newTypeFive.
                        JSONObject reportFive = new JSONObject(report_5);
                        JSONArray signListFive = new JSONArray("" + reportFive.get("sign"));
                        if (signListFive.length() > 0) {
                            String fiveMonth = reportFive.getString("month");
                            if (fiveMonth.length() <= 1) {
                                fiveMonth = "0" + fiveMonth;
                            }
                            String fiveYear = reportFive.getString("year");
                            typeTimeFive = fiveYear + "-" + fiveMonth;
                            report_time.setText(typeTimeFive);

                            fiveTBImg.setVisibility(View.VISIBLE);
                            fiveSecTBImg.setVisibility(View.VISIBLE);
                            // Keys are taken by position: monthPlan, monthAct, monthPercent,
                            // monthCol and monthFell fill fiveSJ through fiveTB in that order.
                            fiveSJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
                            fiveLJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
                            fiveLastSJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
                            fiveLastLJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
                            fiveTB.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthFell")));

                            fiveSecSJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
                            fiveSecLJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
                            fiveSecQNSJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
                            fiveSecQNLJ.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
                            fiveSecTB.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearFell")));

                            // Report 5 reads "monthActFd" and "monthColFd" from "companyYearPlan",
                            // unlike report 3, which reads companyPlan and companyPercent.
                            fiveLastJH.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("companyYearPlan").getString("monthActFd")));
                            fiveLJYJHB.setText(PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("companyYearPlan").getString("monthColFd")));

                            String monthFell = PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
                            String yearFell = PublicUtil.formatTosepara(((JSONObject) signListFive.get(0)).getJSONObject("yearDoIt").getString("yearFell"));

                            // Same rule as report 3: zero or the placeholder hides the arrow, a
                            // "-" gives xiajiantou, and anything else gives shangjiantou.
                            if ("0.00".equals(monthFell) || "-  -".equals(monthFell)|| "0".equals(monthFell)) {
                                fiveTBImg.setVisibility(View.GONE);
                            } else {
                                if (monthFell.contains("-")) {
                                    fiveTBImg.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    fiveTBImg.setImageResource(R.mipmap.shangjiantou);
                                }
                            }

                            if ("0.00".equals(yearFell) || "-  -".equals(yearFell)|| "0".equals(yearFell)) {
                                fiveSecTBImg.setVisibility(View.GONE);
                            } else {
                                if (yearFell.contains("-")) {
                                    fiveSecTBImg.setImageResource(R.mipmap.xiajiantou);
                                } else {
                                    fiveSecTBImg.setImageResource(R.mipmap.shangjiantou);
                                }
                            }

                        } else {
                            // As in case 3, the fallback month label is applied only while no
                            // month has been picked for this report.
                            if ("".equals(newTypeFive)) {
                                report_time.setText(PublicUtil.GetLastMonth());
                            }
                            fiveSJ.setText("-  -");
                            fiveLJ.setText("-  -");
                            fiveLastSJ.setText("-  -");
                            fiveLastLJ.setText("-  -");
                            fiveTB.setText("-  -");
                            fiveSecSJ.setText("-  -");
                            fiveSecLJ.setText("-  -");
                            fiveSecQNSJ.setText("-  -");
                            fiveSecQNLJ.setText("-  -");
                            fiveSecTB.setText("-  -");
                            fiveLastJH.setText("-  -");
                            fiveLJYJHB.setText("-  -");
                            // 上升下降图片
                            fiveTBImg.setVisibility(View.GONE);
                            fiveSecTBImg.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            JSONObject detailData;
            try {
                if (msg.what == 1) {
                    jsonObject = new JSONObject(allBaseDatas);
                    detailData = jsonObject.getJSONObject("detailData");
                    // Only currentLoad goes through StringUtil.formatTwo; the other figures are
                    // shown as the server sends them, and currentPercent gets a "%" appended.
                    currentLoad.setText(StringUtil.formatTwo(detailData.getString("currentLoad")));
                    fs.setText(detailData.getString("cydl"));
                    fdl.setText(detailData.getString("fdl"));
                    swdl.setText(detailData.getString("swdl"));
                    fhvMain.setText(detailData.getString("currentPercent") + "%");
                    tzxs.setText("投资形式：" + jsonObject.getString("plantPropertyName"));
                    String span = jsonObject.getString("plantTypeName");
                    // An empty plantTypeName shows "— —" after the label instead of leaving the
                    // value blank.
                    if ("".equals(span)) {
                        dclxSpan.setText("电厂类型：— —");
                    } else {
                        dclxSpan.setText("电厂类型：" + span);
                    }
                    // Saves the ring text and shows index 0 at once, which matches the first
                    // comparison tab as the default.
                    ringAllDate = jsonObject.getString("ring");
                    ringData(0);
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // A fresh list per response; each JSON entry becomes one map, in array order.
                    list = new ArrayList<HashMap<String, String>>();
                    String mapLst = "";
                    // type "0" reads windList with keys "speed" and "kw"; any other type reads
                    // sunList with keys "A" and "B". Both are stored under "A" and "B" so the
                    // gallery reads one shape.
                    if ("0".equals(type)) {
                        mapLst = jsonObject.getString("windList");
                    } else {
                        mapLst = jsonObject.getString("sunList");
                    }
                    JSONArray mapArrays = new JSONArray(mapLst);
                    for (int i = 0; i < mapArrays.length(); i++) {
                        String id = ((JSONObject) mapArrays.get(i)).getString("id");
                        String name = ((JSONObject) mapArrays.get(i)).getString("name");
                        String A = "";
                        String B = "";
                        if ("0".equals(type)) {
                            A = ((JSONObject) mapArrays.get(i)).getString("speed"); // 风速
                            B = ((JSONObject) mapArrays.get(i)).getString("kw");  // 有功功率
                        } else {
                            A = ((JSONObject) mapArrays.get(i)).getString("A");
                            B = ((JSONObject) mapArrays.get(i)).getString("B");
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", id);
                        map.put("A", A);
                        map.put("B", B);
                        map.put("name", name);
                        map.put("type", type);
                        list.add(map);
                    }
                    // A new gallery is added to mLayout on each message 1; initData is called once
                    // per onCreate here, so one gallery is added per screen.
                    mGallery = new GridViewGallery(ZHJHFDActivity.this, list);
                    mLayout.addView(mGallery, layoutparams);

                    // Both branches fill the same four views, but solar reads "gzqgdl" and "xdqdl"
                    // where wind reads "gzqfdl" and "xdqfdl".
                    if ("0".equals(type)) {
                        // 风电
                        String gwdl = detailData.getString("gwdl");
                        String wgdl = detailData.getString("wgdl");
                        String gzq = detailData.getString("gzqfdl");
                        String xdq = detailData.getString("xdqfdl");
                        second_one_value.setText(gwdl);
                        second_two_value.setText(wgdl);
                        second_three_value.setText(gzq);
                        second_four_value.setText(xdq);
                    } else {
                        String gwdl = detailData.getString("gwdl");
                        String wgdl = detailData.getString("wgdl");
                        String gzq = detailData.getString("gzqgdl");
                        String xdq = detailData.getString("xdqdl");
                        second_one_value.setText(gwdl);
                        second_two_value.setText(wgdl);
                        second_three_value.setText(gzq);
                        second_four_value.setText(xdq);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters: views are injected before initUI and before any request, and initUI reads
     * plantInfoId and type before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs MultiDex setup through the imported class before any other work in this screen.
        ShadowMultiDex.install(this);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        // 将当前activity压栈
        ActivityCollector.getInstance().pushOneActivity(this);

        // 百度定位
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so no fix is missed; fixes only write storage,
        // so they may arrive before view injection.
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        // Fixes arrive asynchronously, so this run's weather uses coordinates saved by an earlier
        // fix or an earlier session.
        mLocationClient.start();// 开始定位，并等待监听结果
        // Sets the content view from @ContentView and fills every @ViewInject field; the handlers
        // and click methods depend on this.
        x.view().inject(this);

        //初始化页面
        initUI();
        //给上报日期予当前月前一月
        typeTimeThree = PublicUtil.GetLastMonth();
        typeTimeFive = PublicUtil.GetLastMonth();
        // Three independent requests; their callbacks may return in any order because each one
        // writes only its own field and message.
        initData();
        // Both reports start with returnType "1"; no queryTime is sent yet because newTypeThree
        // and newTypeFive are still empty.
        initZhongThird(typeTimeThree, "1", isGshbMark);
        initZhongFive(typeTimeFive, "1", isGshbMark);
        // Stored as "longitude,latitude" by MyLocationListener; without a comma, for example
        // before any fix was saved, no weather request is made.
        String jwdLoLaNw = PublicUtil.getString(this, "jwdLoLa");
        if (jwdLoLaNw.contains(",")) {
            // Index 0 is longitude and index 1 latitude, matching initWeather's (lo, la)
            // parameters and the save order in the listener.
            initWeather(jwdLoLaNw.split(",")[0], jwdLoLaNw.split(",")[1]);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further fixes so the listener stops writing "jwdLoLa" once the screen is gone.
        mLocationClient.stop();// 停止定位
        super.onDestroy();
    }

    // 获取天气
    private void initWeather(String lo, String la) {
        // Queries the current weather by coordinates and maps the first "weather" entry's "main"
        // value onto the weather ImageView.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("appid", "YOUR_OPENWEATHERMAP_APPID");
        params.put("lat", la);
        params.put("lon", lo);
        // The URL is passed through PublicUtil.host before the GET; errors are ignored, so the
        // icon keeps the layout's default.
        client.get(PublicUtil.host("http://api.openweathermap.org/data/2.5/weather"), params, new MyHttpResponse(ZHJHFDActivity.this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                // Posted to the UI thread so the ImageView is set there whichever thread
                // MyHttpResponse calls back on.
                ZHJHFDActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This local "weather" string shadows the ImageView field, which is
                            // why the icon is reached through ZHJHFDActivity.this.weather.
                            String weather = ((JSONObject) jsonObject.getJSONArray("weather").get(0)).getString("main");
                            if ("Clouds".equals(weather)) {
                                ZHJHFDActivity.this.weather.setImageResource(R.mipmap.duoyun);
                            } else if ("Thunderstorm".equals(weather)) {
                                ZHJHFDActivity.this.weather.setImageResource(R.mipmap.lei);
                            } else if ("Snow".equals(weather)) {
                                ZHJHFDActivity.this.weather.setImageResource(R.mipmap.xue);
                            } else if ("Rain".equals(weather)) {
                                ZHJHFDActivity.this.weather.setImageResource(R.mipmap.yu);
                            } else {
                                // Any other condition, such as "Clear" or "Mist", falls back to
                                // the qing image.
                                ZHJHFDActivity.this.weather.setImageResource(R.mipmap.qing);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void error(JSONObject jsonObject) {
            }
        });
    }

    //获取三报数据
    private void initZhongFive(String queryTime, String returnType, String plantInfoId) {
        // Requests report 5. The third parameter shadows the plantInfoId field, so the value sent
        // is the argument, which is isGshbMark for every caller here.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // queryTime is sent only after the user has picked a month; before that, the server
        // chooses the period.
        if (!"".equals(newTypeFive)) {
            params.put("queryTime", queryTime);
        }
        params.put("returnType", returnType);
        params.put("plantInfoId", plantInfoId);
        client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/reportMult/dataList.do"), params, new HttpResponseHandler(ZHJHFDActivity.this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Stores the response as text; reportHandler parses it on the main thread when
                    // message 5 arrives.
                    report_5 = "" + jsonObject;
                    reportHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the report views keep their previous values.
            @Override
            public void error(JSONObject jsonObject) {
            }
        });
    }

    //获取三报数据
    private void initZhongThird(String queryTime, String returnType, String plantInfoId) {
        // Same as initZhongFive but for report 3: its own endpoint, its own newTypeThree check,
        // and message 3.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (!"".equals(newTypeThree)) {
            params.put("queryTime", queryTime);
        }
        params.put("returnType", returnType);
        params.put("plantInfoId", plantInfoId);
        client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/reportPower/dataList.do"), params, new HttpResponseHandler(ZHJHFDActivity.this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    report_3 = "" + jsonObject;
                    reportHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject jsonObject) {
            }
        });
    }

    // 获取基本数据
    private void initData() {
        // Loads the base figures, ring comparisons and gallery list; the result flows through
        // allBaseDatas to mHandler message 1.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // With an empty id the parameter is left out, so the server decides which plant to return.
        if (!"".equals(plantInfoId)) {
            params.put("plantInfoId", plantInfoId);
        }
        client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/baseKPI/allBaseDatasForXNY.do"), params, new HttpResponseHandler(ZHJHFDActivity.this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Stored as text so mHandler can re-parse it on the main thread; the views are
                    // not touched from this callback.
                    allBaseDatas = "" + jsonObject;
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject jsonObject) {
            }
        });
    }

    /**
     * Shows ring[i] of the base data. Index 0 of each array feeds the tongBi views and index 1
     * the huanBi views. A missing index or key aborts the rest through the JSONException catch.
     */
    private void ringData(int i) {
        JSONObject jsonObject;
        try {
            // Re-parses ringAllDate on each call; an index past the array's end throws
            // JSONException and leaves the views as they were.
            jsonObject = new JSONArray(ringAllDate).getJSONObject(i);
            // Each array must hold strings at indexes 0 and 1; a non-string value makes the cast
            // throw ClassCastException, which this catch does not handle.
            tongBiTime1.setText((String) jsonObject.getJSONArray("dataTime1").get(0));
            tongBiTime2.setText((String) jsonObject.getJSONArray("dataTime1").get(1));
            huanBiTime1.setText((String) jsonObject.getJSONArray("dataTime2").get(0));
            huanBiTime2.setText((String) jsonObject.getJSONArray("dataTime2").get(1));

            tongBiData1.setText((String) jsonObject.getJSONArray("data1").get(0));
            tongBiData2.setText((String) jsonObject.getJSONArray("data1").get(1));
            huanBiData1.setText((String) jsonObject.getJSONArray("data2").get(0));
            huanBiData2.setText((String) jsonObject.getJSONArray("data2").get(1));
            // The "%" is stripped for display, so "5.2%" shows as "5.2".
            tongBiDataResult.setText(((String) jsonObject.getJSONArray("dataResult").get(0)).replace("%", ""));
            huanBiDataResult.setText(((String) jsonObject.getJSONArray("dataResult").get(1)).replace("%", ""));

            String flagOne = jsonObject.getString("flagOne");
            String flagTwo = jsonObject.getString("flagTwo");
            // flagOne "-1" means green text with the xiajiantou image; any other value, including
            // "0", means red with shangjiantou.
            if ("-1".equals(flagOne)) {
                tongBiDataResult.setTextColor(getResources().getColor(R.color.green));
                tongBiMark.setImageResource(R.mipmap.xiajiantou);
            } else {
                tongBiDataResult.setTextColor(getResources().getColor(R.color.red));
                tongBiMark.setImageResource(R.mipmap.shangjiantou);
            }
            // The arrow is hidden only when the stripped text is exactly "0"; "0%" hides it, but
            // "0.00%" becomes "0.00" and keeps it visible.
            if ("0".equals(((String) jsonObject.getJSONArray("dataResult").get(0)).replace("%", ""))) {
                tongBiMark.setVisibility(View.INVISIBLE);
            } else {
                tongBiMark.setVisibility(View.VISIBLE);
            }

            if ("-1".equals(flagTwo)) {
                huanBiDataResult.setTextColor(getResources().getColor(R.color.green));
                huanBiMark.setImageResource(R.mipmap.xiajiantou);
            } else {
                huanBiDataResult.setTextColor(getResources().getColor(R.color.red));
                huanBiMark.setImageResource(R.mipmap.shangjiantou);
            }
            if ("0".equals(((String) jsonObject.getJSONArray("dataResult").get(1)).replace("%", ""))) {
                huanBiMark.setVisibility(View.INVISIBLE);
            } else {
                huanBiMark.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void initUI() {
        // Called after injection and before initData, because it sets plantInfoId and type, which
        // the requests and mHandler read.
        title_left_img.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // getStringExtra returns null for a missing extra, so these fields hold null, not "", when
        // the caller omits them.
        plantInfoId = getIntent().getStringExtra("plantInfoId");
        plantInfoName = getIntent().getStringExtra("plantInfoName");
        title_middle_title.setText(plantInfoName);
        search_ll.setVisibility(View.VISIBLE);
        type = getIntent().getStringExtra("plantType");
        // Only type "1" changes labels here; the wind texts come from the layout itself.
        if ("1".equals(type)) { // 光伏
            three_last_ll.setVisibility(View.GONE);
            three_title_1.setText("非计划停运时间");
            three_dw_1.setText("(小时/台)");
            three_title_2.setText("非计划停运次数");
            three_dw_2.setText("(次/台)");
            three_title_3.setText("等效可用系数");
            three_dw_3.setText("(%)");
            three_title_4.setText("发电单元平均可利用率");
            three_dw_4.setText("(%)");
            three_title_5.setText("电网限发弃风电量");
            three_dw_5.setText("(万Kw.h)");
            three_title_6.setText("电网限发弃风率");
            three_dw_6.setText("(%)");
            three_title_7.setText("故障弃风电量");
            three_dw_7.setText("(万Kw.h)");
            three_title_8.setText("故障弃风率");
            three_dw_8.setText("(%)");

            second_three_title.setText("故障弃光电量");
            second_four_title.setText("限电弃光电量");
        }
    }

    //基本信息详情
    @Event(value = R.id.jbxx_detail, type = View.OnClickListener.class)
    private void jump_jbxx_detail(View v) {
        // Opens the detail screen without a transition, and only when a plant id is known.
        if (!"".equals(plantInfoId)) {
            Intent intent = new Intent(
                    ZHJHFDActivity.this,
                    JBXXDetailActivity.class);
            intent.putExtra("plantInfoId", plantInfoId);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    //主体部分导航
    @Event(value = R.id.zbzb_click, type = View.OnClickListener.class)
    private void zbzb_click(View v) {
        // Both main tabs go through mainConller, which resets both tabs before highlighting one.
        mainConller(1);
    }

    @Event(value = R.id.zhjh_click, type = View.OnClickListener.class)
    private void zhjh_click(View v) {
        mainConller(2);
    }

    //跳转高级搜索
    @Event(value = R.id.title_right_ll, type = View.OnClickListener.class)
    private void title_right_img(View v) {
        Intent intent = new Intent(
                ZHJHFDActivity.this,
                SearchActivity.class);
        // Request code 111 is what onActivityResult checks to recognise the search result.
        startActivityForResult(intent, 111);
    }

    //这是报表日历
    @Event(value = R.id.bb_click_3, type = View.OnClickListener.class)
    private void bb_click_3(View v) {
        // Only switches the visible panel and label; no request is made until a month is confirmed
        // in the picker.
        bbConller(3);
    }

    @Event(value = R.id.bb_click_4, type = View.OnClickListener.class)
    private void bb_click_4(View v) {
        bbConller(4);
    }

    @Event(value = R.id.report_time, type = View.OnClickListener.class)
    private void report_time(View v) {
        // The picker reloads the report recorded in reportMark, that is, the tab last chosen (3 at
        // first).
        showYearAndMonthDatePicker();
    }

    @Event(value = R.id.backBtn, type = View.OnClickListener.class)
    private void backBtn(View v) {
        // Closes the screen; onDestroy then stops location updates.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 is the search screen's "plant chosen" result; any other code, or a cancel,
        // leaves this screen unchanged.
        if (requestCode == 111 && resultCode == 1) { //如果是搜索页面来的
            // The fields are updated first because the new Intent below is built from them.
            plantInfoId = data.getStringExtra("id");
            plantInfoName = data.getStringExtra("name");
            title_middle_title.setText(plantInfoName);
            // For plant types "0" and "1" this screen is restarted with the chosen plant instead
            // of reloading in place. Other types (fire plants) open ZHJHActivity, as the produce
            // screen does.
            if ("0".equals(data.getStringExtra("plantType")) || "1".equals(data.getStringExtra("plantType"))) {
                Intent intent = new Intent(
                        ZHJHFDActivity.this,
                        ZHJHFDActivity.class);
                intent.putExtra("mark", "produce");
                intent.putExtra("fromHome", "fromHome");
                intent.putExtra("plantInfoId", plantInfoId);
                intent.putExtra("plantInfoName", plantInfoName);
                intent.putExtra("plantType", data.getStringExtra("plantType"));
                startActivity(intent);
                ZHJHFDActivity.this.finish();
                overridePendingTransition(0, 0);
            } else {
                Intent intent = new Intent(ZHJHFDActivity.this, ZHJHActivity.class);
                intent.putExtra("mark", "produce");
                intent.putExtra("plantInfoId", plantInfoId);
                intent.putExtra("plantInfoName", plantInfoName);
                startActivity(intent);
                ZHJHFDActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Resets both tabs to the unselected colour and hidden indicator, then highlights the chosen
     * tab and shows its panel. Values other than 1 or 2 leave both tabs unselected and the panels
     * unchanged.
     */
    private void mainConller(int tab) {
        change_img_1.setVisibility(View.INVISIBLE);
        change_img_2.setVisibility(View.INVISIBLE);
        zbzb_click.setTextColor(getResources().getColor(R.color.bottom_text));
        zhjh_click.setTextColor(getResources().getColor(R.color.bottom_text));
        // Panels switch only in these two cases; the reset above runs for every value.
        switch (tab) {
            case 1:
                zbzb_click.setTextColor(getResources().getColor(R.color.black));
                change_img_1.setVisibility(View.VISIBLE);
                zbfx_ll.setVisibility(View.VISIBLE);
                zhjh_ll.setVisibility(View.GONE);
                break;
            case 2:
                zhjh_click.setTextColor(getResources().getColor(R.color.black));
                change_img_2.setVisibility(View.VISIBLE);
                zbfx_ll.setVisibility(View.GONE);
                zhjh_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Event(value = R.id.thb_change_1, type = View.OnClickListener.class)
    private void thb_change_1(View v) {
        thbChange(0);
    }

    @Event(value = R.id.thb_change_2, type = View.OnClickListener.class)
    private void thb_change_2(View v) {
        thbChange(1);
    }

    @Event(value = R.id.thb_change_3, type = View.OnClickListener.class)
    private void thb_change_3(View v) {
        thbChange(2);
    }

    /**
     * Highlights one comparison tab, rewrites the four unit labels, and shows ring[tab] through
     * ringData.
     */
    private void thbChange(int tab) {
        String val = "万Kw.h";
        thb_change_1.setTextColor(getResources().getColor(R.color.bottom_text));
        thb_change_2.setTextColor(getResources().getColor(R.color.bottom_text));
        thb_change_3.setTextColor(getResources().getColor(R.color.bottom_text));
        thb_bottom_line_1.setVisibility(View.INVISIBLE);
        thb_bottom_line_2.setVisibility(View.INVISIBLE);
        thb_bottom_line_3.setVisibility(View.INVISIBLE);
        // Tabs 0 and 1 use "万Kw.h" and tab 2 uses "万吨"; any other value keeps the "万Kw.h" default
        // and still calls ringData with it.
        switch (tab) {
            case 0:
                val = "万Kw.h";
                thb_change_1.setTextColor(getResources().getColor(R.color.black));
                thb_bottom_line_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                val = "万Kw.h";
                thb_change_2.setTextColor(getResources().getColor(R.color.black));
                thb_bottom_line_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                val = "万吨";
                thb_change_3.setTextColor(getResources().getColor(R.color.black));
                thb_bottom_line_3.setVisibility(View.VISIBLE);
                break;
        }
        dwChangeOne.setText(val);
        dwChangeTwo.setText(val);
        dwChangeThree.setText(val);
        dwChangeFour.setText(val);
        // Reuses the ring data already loaded, so switching tabs makes no network request.
        ringData(tab);
    }

    /**
     * Selects report tab 3 or 4: it colours that tab red, swaps the panels, and shows that
     * report's saved month.
     */
    private void bbConller(int report) {
        // Set before anything else, so the picker's confirm button reloads the report now on
        // screen.
        reportMark = "" + report;
        bb_click_3.setTextColor(getResources().getColor(R.color.black));
        bb_click_4.setTextColor(getResources().getColor(R.color.black));
        // Any other value only updates reportMark and resets both tab colours; panels and the
        // label stay as they were.
        switch (report) {
            case 3:
                bb_click_3.setTextColor(getResources().getColor(R.color.red));
                fdlwcqkb.setVisibility(View.VISIBLE);
                zhcydlwcqkb.setVisibility(View.GONE);
                report_time.setText(typeTimeThree);
                break;
            case 4:
                bb_click_4.setTextColor(getResources().getColor(R.color.red));
                fdlwcqkb.setVisibility(View.GONE);
                zhcydlwcqkb.setVisibility(View.VISIBLE);
                report_time.setText(typeTimeFive);
                break;
        }
    }

    /**
     * Builds a year/month picker opened on today's month. Confirming stores the pick as the
     * current report's month and requests that report again.
     */
    private void showYearAndMonthDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker always opens on today's year and month, not on the month currently shown.
        chooseYear_YM = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is used directly as the index into monthList: month
        // index 2 shows "03".
        chooseMonth_YM = calendar.get(Calendar.MONTH);
        // 每次打开都重新生成，避免列表重复累加
        monthList.clear();
        yearList.clear();
        // Twelve entries, "01" through "12", so each index 0..11 matches Calendar.MONTH.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                monthList.add("0" + i);
            } else {
                monthList.add("" + i);
            }
        }
        // 200 entries, 1900 at index 0 through 2099 at index 199; a year outside that range would
        // fall outside the list.
        for (int i = 1900; i < 2100; i++) {
            yearList.add("" + i);
        }
        View view = View.inflate(ZHJHFDActivity.this, R.layout.weekpicker, null);
        NumberPicker yearNp = (NumberPicker) view
                .findViewById(R.id.year);
        NumberPicker monthNp = (NumberPicker) view
                .findViewById(R.id.month);
        yearNp.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
        yearNp.setFocusable(true);
        yearNp.setFocusableInTouchMode(true);
        yearNp.setMinValue(0);
        yearNp.setMaxValue(yearList.size() - 1);
        // The picker value is an index, so the year is converted by subtracting 1900, the first
        // list entry.
        yearNp.setValue(chooseYear_YM - 1900);
        // Seeded with the starting value because the change listener fires only when the user
        // scrolls; confirming without scrolling uses today's year.
        currentYear_YM = "" + yearList.get(chooseYear_YM - 1900);
        yearNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ZHJHFDActivity.this.currentYear_YM = yearList.get(newVal);
            }
        });
        monthNp.setDisplayedValues(monthList.toArray(new String[monthList.size()]));
        monthNp.setFocusable(true);
        monthNp.setFocusableInTouchMode(true);
        monthNp.setMinValue(0);
        monthNp.setMaxValue(monthList.size() - 1);
        // Same as the year: the month text is seeded so an untouched picker still yields today's
        // month.
        monthNp.setValue(chooseMonth_YM);
        currentMonth_YM = "" + monthList.get(chooseMonth_YM);
        monthNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ZHJHFDActivity.this.currentMonth_YM = monthList.get(newVal);
            }
        });
        new AlertDialog.Builder(ZHJHFDActivity.this)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reportMark is only ever "3" or "4" here, each set by bbConller or the
                        // initial value, so parseInt does not fail.
                        switch (Integer.parseInt(reportMark)) {
                            case 3:
                                typeTimeThree = currentYear_YM + "-" + currentMonth_YM;
                                // Setting newTypeThree makes initZhongThird send queryTime, and
                                // the empty-response branch keeps the chosen month on the label.
                                newTypeThree = currentYear_YM + "-" + currentMonth_YM;
                                initZhongThird(typeTimeThree, "1", isGshbMark);
                                break;
                            case 4:
                                typeTimeFive = currentYear_YM + "-" + currentMonth_YM;
                                newTypeFive = currentYear_YM + "-" + currentMonth_YM;
                                initZhongFive(typeTimeFive, "1", isGshbMark);
                                break;
                        }
                        // The label is set at once; when the response has entries, reportHandler
                        // overwrites it with the server's own year and month.
                        report_time.setText(currentYear_YM + "-" + currentMonth_YM);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    //百度定位
    private void setLocationOption() {
        // Configures repeated, GPS-enabled Baidu fixes in bd09ll coordinates, and must run before
        // mLocationClient.start().
        LocationClientOption option = new LocationClientOption();

        option.setScanSpan(10000);//定时定位，每隔10秒定位一次
        option.setOpenGps(true);// 是否打开gps进行定位
        // Sets the coordinate type to bd09ll, so the saved longitude and latitude are in that
        // system when they reach the weather request.
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");// 设置返回信息内容
        option.setPriority(1); // 设置定位优先级
        option.disableCache(true);// 禁止启用缓存定位

        mLocationClient.setLocOption(option);
    }

    // 定位监听
    public class MyLocationListener implements BDLocationListener {
        /**
         * Saves every non-null fix as "longitude,latitude"; each fix overwrites the previous one.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is skipped, so the previously saved coordinates stay in place.
            if (location == null) {
                return;
            }
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append(location.getAddrStr());
            }
            // Longitude comes first, and onCreate relies on that order when it splits the value
            // for initWeather.
            PublicUtil.saveString(ZHJHFDActivity.this.getApplicationContext(), "jwdLoLa", location.getLongitude() + "," + location.getLatitude());
        }

        /**
         * Empty: POI results are not used by this screen.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
