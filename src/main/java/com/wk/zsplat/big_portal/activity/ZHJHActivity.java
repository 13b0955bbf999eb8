/*
 * Shows a dashboard either for the whole company or for one plant. An empty plantInfoId means
 * company-wide; isGshbMark carries "-1" or the plant id into the report queries. onCreate builds
 * the views and the WebView chart, then starts independent async requests for base data, four
 * monthly reports and unit running state. Each success stores its raw reply in a field and posts a
 * message to mHandler or reportHandler, whose handleMessage parses that text and fills the views.
 * Selections (unit rows, ring tab, report tab, menu panel) are kept in fields that later clicks
 * read to rebuild views or to fill extras for detail screens. Picking another plant through the
 * search result resets these selections and repeats the same requests.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.NetWorkUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation. Each ViewInject field and Event method is
 * bound by x.view().inject in onCreate, so none of these view fields may be touched before that
 * call. The two LinearLayout fields without the annotation are created in code by visiableAll
 * instead.
 */
@ContentView(R.layout.activity_zhjh)
public class ZHJHActivity extends Activity{
	@ViewInject(R.id.t_title)
	private TextView title_middle_title;
	@ViewInject(R.id.backBtn)
	private ImageView title_left_img;
	@ViewInject(R.id.title_right_img)
	private ImageView title_right_img;
	
	@ViewInject(R.id.title_right_ll)
	private LinearLayout search_ll;
	
	@ViewInject(R.id.open_index_rl)
	private RelativeLayout open_index_rl;
	
	@ViewInject(R.id.root_scrollview)
	private ScrollView root_scrollview;
	@ViewInject(R.id.scrollview_root_ll)
	private LinearLayout scrollview_root_ll;
	@ViewInject(R.id.webViewLinearLayout)
	private LinearLayout webViewLinearLayout;
	
	// 主菜单
	@ViewInject(R.id.zbzb_click)
	private TextView zbzb_click;
	@ViewInject(R.id.zhjh_click)
	private TextView zhjh_click;
	@ViewInject(R.id.unit_operation_click)
	private TextView unit_operation_click;
	@ViewInject(R.id.more_detail_click)
	private LinearLayout more_detail_click;

	@ViewInject(R.id.change_img_1)
	private ImageView change_img_1;
	@ViewInject(R.id.change_img_2)
	private ImageView change_img_2;
	@ViewInject(R.id.change_img_3)
	private ImageView change_img_3;
	@ViewInject(R.id.zbfx_ll)
	private LinearLayout zbfx_ll;
	@ViewInject(R.id.zhjh_ll)
	private LinearLayout zhjh_ll;
	@ViewInject(R.id.hcfx_tv_click)
	private TextView hcfx_tv_click;
	
	
	@ViewInject(R.id.zhjh_unit_opetation_ll)
	private LinearLayout zhjh_unit_opetation_ll;
	
	
	// 图表
	@ViewInject(R.id.report_time)
	private TextView report_time;
	@ViewInject(R.id.bb_click_1)
	private TextView bb_click_1;
	@ViewInject(R.id.bb_click_2)
	private TextView bb_click_2;
	@ViewInject(R.id.bb_click_3)
	private TextView bb_click_3;
	@ViewInject(R.id.bb_click_4)
	private TextView bb_click_4;
	// 标签
	@ViewInject(R.id.jjzb_tv_click)
	private TextView jjzb_tv_click;
	@ViewInject(R.id.jzzb_tv_click)
	private TextView jzzb_tv_click;
	// table
	@ViewInject(R.id.difzbType_change_table0)
	private LinearLayout difzbType_change_table0;
	@ViewInject(R.id.difzbType_change_table1)
	private LinearLayout difzbType_change_table1;
	@ViewInject(R.id.difzbType_change_table2)
	private LinearLayout difzbType_change_table2;
	// zhjhtable
	@ViewInject(R.id.grlwcqkb)
	private LinearLayout grlwcqkb;
	@ViewInject(R.id.mhwcqkb)
	private LinearLayout mhwcqkb;
	@ViewInject(R.id.fdlwcqkb)
	private LinearLayout fdlwcqkb;
	@ViewInject(R.id.zhcydlwcqkb)
	private LinearLayout zhcydlwcqkb;
	
	
	// 公共信息--基本信息
	@ViewInject(R.id.currentLoad)
	private TextView currentLoad;
	@ViewInject(R.id.ml)
	private TextView ml;
	@ViewInject(R.id.dclxSpan)
	private TextView dclxSpan;
	@ViewInject(R.id.hm)
	private TextView hm;
	@ViewInject(R.id.fdl)
	private TextView fdl;
	@ViewInject(R.id.fuhelv)
	private TextView fuhelv;
	@ViewInject(R.id.swdl)
	private TextView swdl;
	@ViewInject(R.id.fhvMain)
	private TextView fhvMain;
	@ViewInject(R.id.tzxs)
	private TextView tzxs;
	@ViewInject(R.id.yougong)
	private TextView yougong;
	@ViewInject(R.id.wugong)
	private TextView wugong;
	
	// 公共信息--环比、同比展示
	@ViewInject(R.id.tongBiData1)
	private TextView tongBiData1;
	@ViewInject(R.id.tongBiData2)
	private TextView tongBiData2;
	@ViewInject(R.id.tongBiDataResult)
	private TextView tongBiDataResult;
	@ViewInject(R.id.tongBiTime1)
	private TextView tongBiTime1;
	@ViewInject(R.id.tongBiTime2)
	private TextView tongBiTime2;
	@ViewInject(R.id.huanBiData1)
	private TextView huanBiData1;
	@ViewInject(R.id.huanBiData2)
	private TextView huanBiData2;
	@ViewInject(R.id.huanBiDataResult)
	private TextView huanBiDataResult;
	@ViewInject(R.id.huanBiTime1)
	private TextView huanBiTime1;
	@ViewInject(R.id.huanBiTime2)
	private TextView huanBiTime2;
	// 同比、环比展示动画标记
	@ViewInject(R.id.tongBiMark)
	private ImageView tongBiMark;
	@ViewInject(R.id.huanBiMark)
	private ImageView huanBiMark;
	// 业绩指标
	@ViewInject(R.id.hbjc_ll)
	private LinearLayout hbjc_ll;
	@ViewInject(R.id.jbxx_is_visiable)
	private LinearLayout jbxx_is_visiable;
	// 机组切换控件
	@ViewInject(R.id.jbxx_jz_hscroll)
	private HorizontalScrollView jbxx_jz_hscroll;
	@ViewInject(R.id.hbjc_jz_hscroll)
	private HorizontalScrollView hbjc_jz_hscroll;
	/**
	 * Recreated on every visiableAll call and set as the single child of jbxx_jz_hscroll. It holds
	 * one getJzTvLl item per entry of the unitTarget array.
	 */
	private LinearLayout jbxx_jz_ll;
	/**
	 * Same as jbxx_jz_ll, but for hbjc_jz_hscroll. It lists the same units in the same order, so
	 * index i names the same unit in both rows.
	 */
	private LinearLayout hbjc_jz_ll;
	
	// 业绩--基本信息-底部
	@ViewInject(R.id.nox)
	private TextView nox;
	@ViewInject(R.id.noxNum)
	private TextView noxNum;
	// 二氧化硫
	@ViewInject(R.id.liuhuawu)
	private TextView liuhuawu;
	@ViewInject(R.id.so2)
	private TextView so2;
	@ViewInject(R.id.so2Num)
	private TextView so2Num;
	@ViewInject(R.id.yancheng)
	private TextView yancheng;
	@ViewInject(R.id.yc)
	private TextView yc;
	@ViewInject(R.id.ycNum)
	private TextView ycNum;
	// 氨测逃逸
	@ViewInject(R.id.danhuawu)
	private TextView danhuawu;
	// 锅炉效率
	@ViewInject(R.id.difGlxl_1)
	private TextView difGlxl_1;
	@ViewInject(R.id.difGlxl_2)
	private TextView difGlxl_2;
	// 汽轮机热耗
	@ViewInject(R.id.difQljrh_1)
	private TextView difQljrh_1;
	@ViewInject(R.id.difQljrh_2)
	private TextView difQljrh_2;
	// 厂用电率
	@ViewInject(R.id.difCydl_1)
	private TextView difCydl_1;
	@ViewInject(R.id.difCydl_2)
	private TextView difCydl_2;
	// 供电煤耗
	@ViewInject(R.id.difGdmh_1)
	private TextView difGdmh_1;
	@ViewInject(R.id.difGdmh_2)
	private TextView difGdmh_2;
	
	// 计划指标-数据展示
	// 耗煤量
	@ViewInject(R.id.gdcCurrentMonth)
	private TextView gdcCurrentMonth;
	@ViewInject(R.id.gdcCurrentLeiji)
	private TextView gdcCurrentLeiji;
	@ViewInject(R.id.gdcCurrentMonthThird)
	private TextView gdcCurrentMonthThird;
	@ViewInject(R.id.gdcCurrentLeijiThird)
	private TextView gdcCurrentLeijiThird;
	@ViewInject(R.id.gdcCurrentNewThird)
	private TextView gdcCurrentNewThird;
	@ViewInject(R.id.gdcCurrentThird)
	private TextView gdcCurrentThird;
	// -----------------------------
	@ViewInject(R.id.grCurrentMonth)
	private TextView grCurrentMonth;
	@ViewInject(R.id.grCurrentLeiji)
	private TextView grCurrentLeiji;
	// 发电量
	@ViewInject(R.id.monthLastYuarImg)
	private ImageView monthLastYuarImg;
	@ViewInject(R.id.monthLastMonthImg)
	private ImageView monthLastMonthImg;
	@ViewInject(R.id.leijiLastYearImg)
	private ImageView leijiLastYearImg;
	@ViewInject(R.id.leijiLastMonthImg)
	private ImageView leijiLastMonthImg;
	@ViewInject(R.id.monthLastYuarImgSec)
	private ImageView monthLastYuarImgSec;
	@ViewInject(R.id.monthLastMonthImgSec)
	private ImageView monthLastMonthImgSec;
	@ViewInject(R.id.leijiLastYearImgSec)
	private ImageView leijiLastYearImgSec;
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
	@ViewInject(R.id.monthPlan)
	private TextView monthPlan;
	@ViewInject(R.id.monthTrue)
	private TextView monthTrue;
	@ViewInject(R.id.monthFinish)
	private TextView monthFinish;
	@ViewInject(R.id.monthLastYuar)
	private TextView monthLastYuar;
	@ViewInject(R.id.monthLastMonth)
	private TextView monthLastMonth;
	@ViewInject(R.id.leijiPlan)
	private TextView leijiPlan;
	@ViewInject(R.id.leijiTrue)
	private TextView leijiTrue;
	@ViewInject(R.id.leijiFinish)
	private TextView leijiFinish;
	@ViewInject(R.id.leijiLastYear)
	private TextView leijiLastYear;
	@ViewInject(R.id.leijiLastMonth)
	private TextView leijiLastMonth;
	@ViewInject(R.id.monthPlanSec)
	private TextView monthPlanSec;
	@ViewInject(R.id.monthTrueSec)
	private TextView monthTrueSec;
	@ViewInject(R.id.monthFinishSec)
	private TextView monthFinishSec;
	@ViewInject(R.id.monthLastYuarSec)
	private TextView monthLastYuarSec;
	@ViewInject(R.id.monthLastMonthSec)
	private TextView monthLastMonthSec;
	@ViewInject(R.id.leijiPlanSec)
	private TextView leijiPlanSec;
	@ViewInject(R.id.leijiTrueSec)
	private TextView leijiTrueSec;
	@ViewInject(R.id.leijiFinishSec)
	private TextView leijiFinishSec;
	@ViewInject(R.id.leijiLastYearSec)
	private TextView leijiLastYearSec;
	@ViewInject(R.id.leijiLastMonthSec)
	private TextView leijiLastMonthSec;
	
	@ViewInject(R.id.monthLastYuarImgThird)
	private ImageView monthLastYuarImgThird;
	@ViewInject(R.id.monthLastMonthImgThird)
	private ImageView monthLastMonthImgThird;
	@ViewInject(R.id.leijiLastYearImgThird)
	private ImageView leijiLastYearImgThird;
	@ViewInject(R.id.leijiLastMonthImgThird)
	private ImageView leijiLastMonthImgThird;
	@ViewInject(R.id.monthPlanThird)
	private TextView monthPlanThird;
	@ViewInject(R.id.monthTrueThird)
	private TextView monthTrueThird;
	@ViewInject(R.id.monthFinishThird)
	private TextView monthFinishThird;
	@ViewInject(R.id.monthLastYuarThird)
	private TextView monthLastYuarThird;
	@ViewInject(R.id.monthLastMonthThird)
	private TextView monthLastMonthThird;
	@ViewInject(R.id.leijiPlanThird)
	private TextView leijiPlanThird;
	@ViewInject(R.id.leijiTrueThird)
	private TextView leijiTrueThird;
	@ViewInject(R.id.leijiFinishThird)
	private TextView leijiFinishThird;
	@ViewInject(R.id.leijiLastYearThird)
	private TextView leijiLastYearThird;
	@ViewInject(R.id.leijiLastMonthThird)
	private TextView leijiLastMonthThird;
	// ----------------------------------------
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
	@ViewInject(R.id.fiveLastJH)
	private TextView fiveLastJH;
	@ViewInject(R.id.fiveLJYJHB)
	private TextView fiveLJYJHB;
	@ViewInject(R.id.fiveTBImg)
	private ImageView fiveTBImg;
	@ViewInject(R.id.fiveSecTBImg)
	private ImageView fiveSecTBImg;
	
	
	@ViewInject(R.id.companyPlan)
	private TextView companyPlan;
	@ViewInject(R.id.companyTrue)
	private TextView companyTrue;
	@ViewInject(R.id.companyPlanSec)
	private TextView companyPlanSec;
	@ViewInject(R.id.companyPlanThird)
	private TextView companyPlanThird;
	@ViewInject(R.id.companyTrueThird)
	private TextView companyTrueThird;
	@ViewInject(R.id.companyLastMonthSec)
	private TextView companyLastMonthSec;
	@ViewInject(R.id.companyLastYearSec)
	private TextView companyLastYearSec;
	@ViewInject(R.id.fdmhPlanSec)
	private TextView fdmhPlanSec;
	@ViewInject(R.id.fdmhLastYearSec)
	private TextView fdmhLastYearSec;
	@ViewInject(R.id.fdmhLastMonthSec)
	private TextView fdmhLastMonthSec;
	
	@ViewInject(R.id.zhjh_root_ll)
	private LinearLayout zhjh_root_ll;
	@ViewInject(R.id.zhjh_unit_operation_unit_name)
	private TextView zhjh_unit_operation_unit_name;
	@ViewInject(R.id.zhjh_unit_operation_unit_state)
	private TextView zhjh_unit_operation_unit_state;
	@ViewInject(R.id.zhjh_unit_operation_unit_type)
	private TextView zhjh_unit_operation_unit_type;
	@ViewInject(R.id.zhjh_unit_operation_unit_capacity)
	private TextView zhjh_unit_operation_unit_capacity;
	@ViewInject(R.id.zhjh_unit_operation_unit_change_time)
	private TextView zhjh_unit_operation_unit_change_time;
	@ViewInject(R.id.zhjh_unit_operation_unit_end_time)
	private TextView zhjh_unit_operation_unit_end_time;
	@ViewInject(R.id.zhjh_unit_operation_unit_change_reason)
	private TextView zhjh_unit_operation_unit_change_reason;
	@ViewInject(R.id.zhjh_unit_operation_unit_container_ll)
	private LinearLayout zhjh_unit_operation_unit_container_ll;
	
	
	// 同比环比切换标记
	@ViewInject(R.id.thb_change_1)
	private TextView thb_change_1;
	@ViewInject(R.id.thb_change_2)
	private TextView thb_change_2;
	@ViewInject(R.id.thb_change_3)
	private TextView thb_change_3;
	@ViewInject(R.id.thb_change_4)
	private TextView thb_change_4;
	
	@ViewInject(R.id.thb_bottom_line_1)
	private TextView thb_bottom_line_1;
	@ViewInject(R.id.thb_bottom_line_2)
	private TextView thb_bottom_line_2;
	@ViewInject(R.id.thb_bottom_line_3)
	private TextView thb_bottom_line_3;
	@ViewInject(R.id.thb_bottom_line_4)
	private TextView thb_bottom_line_4;
	
	@ViewInject(R.id.dwChangeOne)
	private TextView dwChangeOne;
	@ViewInject(R.id.dwChangeTwo)
	private TextView dwChangeTwo;
	@ViewInject(R.id.dwChangeThree)
	private TextView dwChangeThree;
	@ViewInject(R.id.dwChangeFour)
	private TextView dwChangeFour;
	/**
	 * Holds one row per entry of unitInfo, built by dealUnitData in the same order. The array
	 * index is therefore the unit index that fillUnitOperation and setFirstUnitChoosed use. It
	 * stays null until a non-empty unit list has been handled.
	 */
	private TextView[] unitTextView;
	/**
	 * Raw reply of the running-state request. queryUnitData sets it to null before each request,
	 * so if only the error callback runs, dealUnitData still sees null and shows the placeholder.
	 */
	private JSONObject unitResult = null;
	/**
	 * The data array of unitResult. fillUnitOperation reads it by index, and its length decides
	 * how many unit rows are built.
	 */
	private JSONArray unitInfo = null;
	/**
	 * The jzrlList array of unitResult. fillUnitOperation reads the entry at the same index as in
	 * unitInfo, so the two arrays are used as parallel lists.
	 */
	private JSONArray unitCapacity = null;
	
	// 临时变量
	private String plantInfoId = "";
	private String plantInfoName = "";
	
	/**
	 * JSON text of the base-data reply, parsed by mHandler case 1.
	 */
	private String allBaseDatas = "";
	/**
	 * The ring array text, handed unchanged to ZHJHTHBActivity.
	 */
	private String thbData = "";
	/**
	 * The unitTarget array text from the base data. visiableAll and hbjc_ll both parse it again on
	 * every use, so it is empty text until the base data of a plant has arrived.
	 */
	private String jzAndHbData = "";
	private String hbjcJZNumber = "";
	/**
	 * The ring array text. Tab i of the ring block reads element i of it; a shorter array makes
	 * get throw JSONException, and the views keep their previous values.
	 */
	private String ringAllDate = "";
	/**
	 * Index of the selected ring tab as text, "0" to "3". It is set by thbChange and passed on to
	 * ZHJHTHBActivity.
	 */
	private String thbMark = "0";	// 环比、同比前四个切换标识
	
	/**
	 * Id and name of the unit selected in the jbxx row, filled by visiableAll.
	 * difzbType_change_table0 treats an empty jzzbName as a sign that the base data has not
	 * arrived yet.
	 */
	private String jzzbId = "";
	private String jzzbName = "";
	/**
	 * Name and full JSON text of the unit selected in the hbjc row, passed to ZHJHFDSWActivity by
	 * hbjc_ll.
	 */
	private String hbjcJzzbName = "";
	private String hbjcData = "";
	
	/**
	 * The current year and zero-based month from Calendar at the moment the picker opens. They are
	 * used only to place the pickers initially.
	 */
	private int chooseYear_YM;
	private int chooseMonth_YM;
	// 机组状态选择标识
	private int jbxxJzMark = 0;
	private int hbjcJzMark = 0;
	/**
	 * These hold values copied from the selected units for the detail screens. ygData comes from
	 * the jbxx selection, ssfhNumber and fhvNumber from the hbjc selection, and unitChaList is the
	 * jbxx unit's unit_chaList text.
	 */
	private String ygData = "";
	private String ssfhNumber = "";
	private String fhvNumber = "";
	private String unitChaList = "";
	// 图表
	private WebView main_webview;
	// 全局变量
	private int screenWidth;
	/**
	 * Provides dip2px and setFullScreen. It is obtained first in onCreate because initUI already
	 * calls dip2px.
	 */
	private CommonFields commonFields;
	// =========================================================================
	// 以下为报表
	// =========================================================================
	// 定义时间时间变量
	private String typeTimeOne = "";	// 热力
	/**
	 * typeTimeX is the period shown for report X. It starts as PublicUtil.GetLastMonth(), is
	 * replaced by the year and month of each reply, and by a picker choice. newTypeX stays empty
	 * until the user picks a period for that report, and only a non-empty newTypeX makes the
	 * matching request send queryTime.
	 */
	private String typeTimeTwo = "";	// 输煤
	private String typeTimeThree = "";	// 发电量
	private String typeTimeFive = "";	// 综合
	// 定义查询选中时间变量
	private String newTypeOne = "";	// 热力
	private String newTypeTwo = "";	// 输煤
	private String newTypeThree = "";// 发电量
	private String newTypeFive = "";// 综合
	// 定义环比时间类型
	private String thbTime;
	/**
	 * thbTime and thbInitData hold the first dataTime1 and data1 entries of the ring element
	 * loaded last. They are passed to ZHJHTHBActivity.
	 */
	private String thbInitData;
	// 公司合并标识
	private String isGshbMark = "-1";
	// 选择报表指标
	private String report_1 = "";
	/**
	 * report_1, report_2, report_3 and report_5 hold the reply text of the four report requests.
	 * Each is written just before its message (1, 2, 3 or 5) is posted, and reportHandler parses
	 * whatever text the field holds when the message runs.
	 */
	private String report_2 = "";
	private String report_3 = "";
	private String report_5 = "";
	/**
	 * Selected report tab, "1" to "4"; tab "4" uses the fields, request and message named Five.
	 * Both the picker's confirm button and more_detail_click branch on this value.
	 */
	private String reportMark = "1";
	// =========================================================================
	// 以上为报表
	// =========================================================================
	private List<String> yearList = new ArrayList<String>();
	/**
	 * Picker labels, rebuilt each time the picker opens: 200 years starting at 1900, and twelve
	 * zero-padded months.
	 */
	private List<String> monthList = new ArrayList<String>();
	/**
	 * Picker values as text. The NumberPicker listeners update them, and the confirm button joins
	 * them as year-MM.
	 */
	private String currentYear_YM = "";
	private String currentMonth_YM = "";
	/**
	 * Set by onReceivedError and never cleared in this class. Once it is set, onPageFinished no
	 * longer makes the chart visible, even for later successful loads.
	 */
	private boolean isError = false;
	/**
	 * True while the unit operation panel is shown. The touch listener installed in onStart then
	 * consumes every touch, so the outer ScrollView does not scroll.
	 */
	private boolean isUnitOperation = false;
	
	/**
	 * The message values that queryUnitData posts to reportHandler. They must stay distinct from
	 * the report message values 1, 2, 3 and 5. Both lead to dealUnitData, which tells success from
	 * failure by whether unitResult is null.
	 */
	private static final int UNIT_STATE_SUCCESS = 6;
	private static final int UNIT_STATE_FAILURE = 7;
	
	/**
	 * Order matters here. commonFields must exist before initUI uses dip2px, injection must happen
	 * before any view is touched, and initUI must set plantInfoId and isGshbMark before initData
	 * and the report requests read them. The requests then run concurrently and may be handled in
	 * any order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置为全屏
		commonFields = CommonFields.getInstance(ZHJHActivity.this);
		commonFields.setFullScreen();
		// 将${this}加入到管理队列中
		ActivityCollector.getInstance().pushOneActivity(ZHJHActivity.this);
		// Binds all ViewInject fields and Event handlers; any view access before this line would
		// hit null fields.
		x.view().inject(ZHJHActivity.this);
		// UI布局初始化
		initUI();
		// 计划指标时间初始化
		typeTimeOne = PublicUtil.GetLastMonth();	// 热力
		typeTimeTwo = PublicUtil.GetLastMonth();	// 输煤
		typeTimeThree = PublicUtil.GetLastMonth();	// 发电量
		typeTimeFive = PublicUtil.GetLastMonth();	// 综合
		// 获取公共基础数据
		initData();
		// 获取热力生产指标
		initZhongData(typeTimeOne, "1", isGshbMark);
		initZhongSecond(typeTimeTwo, "1", isGshbMark);
		initZhongThird(typeTimeThree, "1", isGshbMark);
		initZhongFive(typeTimeFive, "1", isGshbMark);
		
		// Uses plantInfoId as initUI left it; in company mode that is the empty string, which is
		// sent as the parameter value.
		queryUnitData(plantInfoId);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Installed again on every start. Returning true while isUnitOperation is set swallows the
		// touch; returning false lets the ScrollView handle it as usual.
		root_scrollview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isUnitOperation) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * 综合指标
	 */
	private void initZhongFive(String time, String type, String planInfoId) {
		// The four report loaders differ only in endpoint, target field and message value; this
		// one fills report_5 and posts message 5. The time argument is sent only after the user
		// has picked a period for this report. planInfoId receives isGshbMark, so "-1" in company
		// mode. An error reply is ignored, and the report views keep their previous contents.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if(!"".equals(newTypeFive)) {
			params.put("queryTime", time);
		}
		params.put("returnType", type);
		params.put("plantInfoId", planInfoId);
		String reportUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/reportMult/dataList.do");
		client.get(reportUrl, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					report_5 = "" + obj;
					reportHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
			}
		});
	}
	
	/**
	 * 发电量指标
	 */
	private void initZhongThird(String time, String type, String planInfoId) {
		// Same pattern for report 3: stores the reply in report_3 and posts message 3. queryTime
		// is sent only when newTypeThree is non-empty.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if(!"".equals(newTypeThree)) {
			params.put("queryTime", time);
		}
		params.put("returnType", type);
		params.put("plantInfoId", planInfoId);
		String reportUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/reportPower/dataList.do");
		client.get(reportUrl, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					report_3 = "" + obj;
					reportHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
			}
		});
	}
	
	/**
	 * 输煤指标
	 */
	private void initZhongSecond(String time, String type, String planInfoId) {
		
		// Same pattern for report 2: stores the reply in report_2 and posts message 2. queryTime
		// is sent only when newTypeTwo is non-empty.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if(!"".equals(newTypeTwo)) {
			params.put("queryTime", time);
		}
		params.put("returnType", type);
		params.put("plantInfoId", planInfoId);
		String reportUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/reportCoal/dataList.do");
		client.get(reportUrl, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					report_2 = "" + obj;
					reportHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
			}
		});
	}
	
	/**
	 * 热力指标
	 */
	private void initZhongData(String time, String type, String planInfoId) {
		// Same pattern for report 1: stores the reply in report_1 and posts message 1. queryTime
		// is sent only when newTypeOne is non-empty.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if(!"".equals(newTypeOne)) {
			params.put("queryTime", time);
		}
		params.put("returnType", type);
		params.put("plantInfoId", planInfoId);
		String reportUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/reportHeart/dataList.do");
		client.get(reportUrl, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					report_1 = "" + obj;
					reportHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
			}
		});
	}
	
	/**
	 * Sets the panel visibility for the current mode before sending. Plant mode shows hbjc_ll and
	 * jbxx_is_visiable and hides more_detail_click; company mode does the reverse and sends no
	 * plantInfoId. The reply goes to allBaseDatas and is handled by mHandler case 1, and an error
	 * reply changes nothing.
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if(!"".equals(plantInfoId)) {
			params.put("plantInfoId", plantInfoId);
			hbjc_ll.setVisibility(View.VISIBLE);
			jbxx_is_visiable.setVisibility(View.VISIBLE);
			more_detail_click.setVisibility(View.GONE);
		} else {
			hbjc_ll.setVisibility(View.GONE);
			jbxx_is_visiable.setVisibility(View.GONE);
			more_detail_click.setVisibility(View.VISIBLE);
		}
		String allBaseDatasUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseKPI/allBaseDatas.do");
		client.get(allBaseDatasUrl, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					allBaseDatas = "" + obj;
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
			}
		});
	}

	/**
	 * The Handler is created while the activity object is constructed, so handleMessage runs on
	 * that thread's looper, where views may be updated. Only message 1 is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("SetJavaScriptEnabled")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// A missing key throws JSONException, which ends this case. Texts set before
					// the failing key show the new values, and the ones after it keep the old
					// values.
					JSONObject obj = new JSONObject(allBaseDatas);
					currentLoad.setText(StringUtil.formatOne(obj.getString("currentLoad")));
					ml.setText(obj.getString("ml"));
					hm.setText(obj.getString("hm"));
					fdl.setText(obj.getString("fdl"));
					swdl.setText(obj.getString("swdl"));
					fhvMain.setText(obj.getString("currentPercent") + "%");
					tzxs.setText("投资形式：" + obj.getString("plantPropertyName"));
					String plantTypeName = obj.getString("plantTypeName");
					// An empty plant type is shown as the dash placeholder after the label, not as
					// a blank.
					if("".equals(plantTypeName)) {
						plantTypeName = "— —";
						dclxSpan.setText("电厂类型：" + plantTypeName);
					} else {
						dclxSpan.setText("电厂类型：" + plantTypeName);
					}
					
					// ring is kept twice, as ringAllDate for thbChange and as thbData for
					// ZHJHTHBActivity. ringData then fills element 0, whichever ring tab was last
					// highlighted.
					ringAllDate = obj.getString("ring");
					thbData = ringAllDate;
					ringData(ringAllDate);
					
					// Unit selectors exist only in plant mode. In company mode jzAndHbData keeps
					// its earlier value and visiableAll is not called.
					if(!"".equals(plantInfoId)) {
						jzAndHbData = obj.getString("unitTarget");
						hbjcJZNumber = obj.getString("unitTarget");
						
						visiableAll();
					} 
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 同比环比数据初始化加载
	 */
	private void ringData(String ringAllDate) {
		// Fills both comparison blocks from element 0 of the ring array. Each element supplies
		// dataTime1 and data1 (two entries each) for the tongBi pair, and dataTime2 and data2 for
		// the huanBi pair. It also supplies dataResult entries 0 and 1 for the two results, and
		// flagOne and flagTwo for their direction. A missing key or a short array throws
		// JSONException and stops the fill midway.
		try {
			JSONArray ringArr = new JSONArray(ringAllDate);
			thbTime = (String) ((JSONObject)ringArr.get(0)).getJSONArray("dataTime1").get(0);
			thbInitData = (String) ((JSONObject)ringArr.get(0)).getJSONArray("data1").get(0);
			tongBiTime1.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataTime1").get(0));
			tongBiTime2.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataTime1").get(1));
			huanBiTime1.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataTime2").get(0));
			huanBiTime2.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataTime2").get(1));
			tongBiData1.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("data1").get(0));
			tongBiData2.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("data1").get(1));
			huanBiData1.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("data2").get(0));
			huanBiData2.setText((String) ((JSONObject)ringArr.get(0)).getJSONArray("data2").get(1));
			// The percent sign is stripped for display; for example "3.5%" shows as "3.5".
			tongBiDataResult.setText(((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataResult").get(0)).replace("%", ""));
			huanBiDataResult.setText(((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataResult").get(1)).replace("%", ""));
			String tbMark = ((JSONObject) ringArr.get(0)).getString("flagOne");
			String hbMark = ((JSONObject) ringArr.get(0)).getString("flagTwo");
			// Only a flag of exactly "-1" gives green text and the xiajiantou image. Any other
			// string gives red text and shangjiantou.
			if("-1".equals(tbMark)) {
				tongBiDataResult.setTextColor(getResources().getColor(R.color.green));
				tongBiMark.setImageResource(R.mipmap.xiajiantou);
			} else {
				tongBiDataResult.setTextColor(getResources().getColor(R.color.red));
				tongBiMark.setImageResource(R.mipmap.shangjiantou);
			}
			// The marker is hidden, keeping its space, only when the result is exactly "0" after
			// stripping "%". So "0%" hides it, while "0.0%" or "0.00%" still shows it.
			if("0".equals(((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataResult").get(0)).replace("%", ""))) {
				tongBiMark.setVisibility(View.INVISIBLE);
			} else {
				tongBiMark.setVisibility(View.VISIBLE);
			}
			if("-1".equals(hbMark)) {
				huanBiDataResult.setTextColor(getResources().getColor(R.color.green));
				huanBiMark.setImageResource(R.mipmap.xiajiantou);
			} else {
				huanBiDataResult.setTextColor(getResources().getColor(R.color.red));
				huanBiMark.setImageResource(R.mipmap.shangjiantou);
			}
			if("0".equals(((String) ((JSONObject)ringArr.get(0)).getJSONArray("dataResult").get(1)).replace("%", ""))) {
				huanBiMark.setVisibility(View.INVISIBLE);
			} else {
				huanBiMark.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds both unit selector rows from jzAndHbData and fills the views for the selected unit
	 * of each row. It runs after the base data arrives and again on every selector click. A click
	 * only changes jbxxJzMark or hbjcJzMark before calling it, so every click discards and
	 * recreates all items and listeners.
	 */
	private void visiableAll() {
		try {
			// A HorizontalScrollView accepts a single child, so the old row is removed here and
			// the new one is attached only at the end.
			jbxx_jz_hscroll.removeAllViews();
			hbjc_jz_hscroll.removeAllViews();
			jbxx_jz_ll = new LinearLayout(ZHJHActivity.this);
			jbxx_jz_ll.setOrientation(LinearLayout.HORIZONTAL);
			hbjc_jz_ll = new LinearLayout(ZHJHActivity.this);
			hbjc_jz_ll.setOrientation(LinearLayout.HORIZONTAL);
			JSONArray ja = new JSONArray(jzAndHbData);
			jbxx_jz_ll.removeAllViews();
			hbjc_jz_ll.removeAllViews();
			// The row is a quarter of screenWidth per unit, so more than four units overflow and
			// scroll. For example, a screenWidth of 1000 px with 6 units gives 250 px items and a
			// 1500 px row. The same params object is set on both rows.
			LayoutParams jbxxParams = new LayoutParams(screenWidth/4 * ja.length(), commonFields.dip2px(35));
			jbxxParams.leftMargin = commonFields.dip2px(10);
			jbxx_jz_ll.setLayoutParams(jbxxParams);
			hbjc_jz_ll.setLayoutParams(jbxxParams);
			for (int i = 0; i < ja.length(); i++) {
				LinearLayout hbjcJzTv = null;
				String name = ((JSONObject) ja.get(i)).getString("unit_Name") + "机组";
				// Only the unit at jbxxJzMark fills the jbxx texts and sets jzzbName, jzzbId and
				// ygData; every other unit just gets an unselected item.
				if(i == jbxxJzMark) {
					jzzbName = name;
					jzzbId = ((JSONObject) ja.get(i)).getString("unit_id");
					hbjcJzTv = getJzTvLl(ZHJHActivity.this, name, 1);
					yougong.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_yg")));
					wugong.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_wg")));
					fuhelv.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_percent")));
					
					liuhuawu.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_flow")));
					danhuawu.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_speed")));
					yancheng.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_coal")));
					
					difGlxl_1.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_Boiler")));
					difQljrh_1.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_Hrt")));
					difCydl_1.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_Unit")));
					difGdmh_1.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_bse")));
					// 执行比较，标准值获取
					String glxl = "" + ((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(0);
					String qlj = "" + ((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(1);
					String cydl = "" + ((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(2);
					String gdmh = "" + ((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(4);
					unitChaList = "" + ((JSONObject) ja.get(i)).getJSONArray("unit_chaList");
					// The entry's text form is searched for "VAL" to decide whether it carries
					// that key; if it does not, the value shows "0". A "null" inside the VAL text
					// is removed, so an empty remainder becomes "0" through returnNums.
					if(glxl.contains("VAL")) {
						String glxlData = "" + ((JSONObject)((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(0)).getString("VAL");
						glxlData = glxlData.replace("null", "");
						difGlxl_2.setText(returnNums(glxlData));
					} else {
						difGlxl_2.setText("0");
					}
					if(qlj.contains("VAL")) {
						String qljData = "" + ((JSONObject)((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(1)).getString("VAL");
						qljData = qljData.replace("null", "");
						difQljrh_2.setText(returnNums(qljData));
					} else {
						difQljrh_2.setText("0");
					}
					if(cydl.contains("VAL")) {
						String cydlData = "" + ((JSONObject)((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(2)).getString("VAL");
						cydlData = cydlData.replace("null", "");
						difCydl_2.setText(returnNums(cydlData));
					} else {
						difCydl_2.setText("0");
					}
					if(gdmh.contains("VAL")) {
						String gdmhData = "" + ((JSONObject)((JSONObject) ja.get(i)).getJSONArray("unit_chaList").get(4)).getString("VAL");
						gdmhData = gdmhData.replace("null", "");
						difGdmh_2.setText(returnNums(gdmhData));
					} else {
						difGdmh_2.setText("0");
					}
				
					ygData = returnNums(((JSONObject) ja.get(i)).getString("unit_yg"));
				} else {
					hbjcJzTv = getJzTvLl(ZHJHActivity.this, name, 0);
				}
				jbxx_jz_ll.addView(hbjcJzTv);
				// The loop index is stored as the view tag and parsed back in onClick, so each
				// listener picks up its own unit's index. The JI field only holds that parsed
				// value.
				hbjcJzTv.setTag(i);
				hbjcJzTv.setOnClickListener(new View.OnClickListener() {
					int JI = 0;
					@Override
					public void onClick(View v) {
						JI = Integer.parseInt("" + v.getTag());
						jbxxJzMark = JI;
						visiableAll();
					}
				});
				LinearLayout hbjcJzTv_sec = null;
				// The hbjc row keeps its own selection, separate from the jbxx row. It fills the
				// nox, so2 and yc texts and sets ssfhNumber and fhvNumber from the unit at
				// hbjcJzMark.
				if(i == hbjcJzMark) {
					hbjcJzzbName = ((JSONObject) ja.get(i)).getString("unit_Name");
					hbjcData = "" + ((JSONObject) ja.get(i));
					hbjcJzTv_sec = getJzTvLl(ZHJHActivity.this, name, 1);
					nox.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_nox")));
					noxNum.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_nox_num")));
					so2.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_so2")));
					so2Num.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_so2_num")));
					yc.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_yc")));
					ycNum.setText(returnNums(((JSONObject) ja.get(i)).getString("unit_yc_num")));
					
					ssfhNumber = returnNums(((JSONObject) ja.get(i)).getString("unit_yg"));
					fhvNumber = returnNums(((JSONObject) ja.get(i)).getString("unit_percent"));
				} else {
					hbjcJzTv_sec = getJzTvLl(ZHJHActivity.this, name, 0);
				}
				hbjc_jz_ll.addView(hbjcJzTv_sec);
				hbjcJzTv_sec.setTag(i);
				hbjcJzTv_sec.setOnClickListener(new View.OnClickListener() {
					int JI = 0;
					@Override
					public void onClick(View v) {
						JI = Integer.parseInt("" + v.getTag());
						hbjcJzMark = JI;
						visiableAll();
					}
				});
			}
			// The rows are attached only after every item has been added. If parsing fails
			// earlier, both scroll views stay empty, because their old children were already
			// removed.
			jbxx_jz_hscroll.addView(jbxx_jz_ll);
			hbjc_jz_hscroll.addView(hbjc_jz_ll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the mark extra to choose the mode. "hbFromProduce" and "home" both mean company-wide
	 * with isGshbMark "-1", and "home" also shows the search icon. Any other mark takes
	 * plantInfoId and plantInfoName from the intent and uses the id as isGshbMark. Then it sizes
	 * the selectors and builds the chart WebView.
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		String mark = getIntent().getStringExtra("mark");
		if("hbFromProduce".equals(mark)) {
			// 公司合并
			isGshbMark = "-1";
			title_middle_title.setText("公司合并");
		} else if("home".equals(mark)) {
			// 公司合并
			isGshbMark = "-1";
			title_middle_title.setText("公司合并");
			// 显示搜索框
			title_right_img.setVisibility(View.VISIBLE);
		} else {
			// 非公司合并
			plantInfoId = getIntent().getStringExtra("plantInfoId");
			plantInfoName = getIntent().getStringExtra("plantInfoName");
			title_middle_title.setText(plantInfoName);
			isGshbMark = plantInfoId;
		}
		// screenWidth is the display width minus dip2px(20). getJzTvLl and visiableAll divide it
		// into quarters per unit.
		screenWidth = dm.widthPixels - commonFields.dip2px(20);
		
		// 返回键显示
		title_left_img.setVisibility(View.VISIBLE);
		
		// 图表加载
		// 指定webview位置和占位
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 初始化
		main_webview = new WebView(getApplicationContext());
		// 设置规格
		main_webview.setLayoutParams(params);
		// The WebView is built in code with the application context and added to
		// webViewLinearLayout. onDestroy later removes and destroys it.
		webViewLinearLayout.addView(main_webview);
		// 初始化WebView配置参数
		initWebViewSettings();
		// Company mode loads the chart page without a plant parameter; plant mode appends the id
		// to the query string.
		if("".equals(plantInfoId)) {
			main_webview.loadUrl(PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseChart/currentLoad.do"));
		} else {
			main_webview.loadUrl(PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=") + plantInfoId);
		}
		main_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link is loaded in this WebView only when isSameHost accepts it. Returning true
				// in every case keeps the WebView from loading anything on its own, so a rejected
				// link does nothing.
				if(isSameHost(view.getUrl(), url)) {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Shows the chart after a load unless any earlier load has failed.
				if(!isError) {
					main_webview.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the chart is hidden and a dialog tells the user to leave and
				// reload; its button only dismisses the dialog.
				main_webview.removeAllViews();
				AlertDialog al = new AlertDialog.Builder(ZHJHActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示")
						.setIcon(android.R.drawable.btn_star_big_on).setMessage("加载失败，可能网络不好，请退出，重新加载!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
				isError = true;
				main_webview.setVisibility(View.INVISIBLE);
			}
		});
		// 图表初始化加载
		changeLoadChart(1);
	}
	
	/**
	 * Accepts a target only if both URLs are non-null, the target scheme is http or https in any
	 * case, the hosts match ignoring case, and the ports are equal. Uri.getPort returns -1 when no
	 * port is written, so a target with an explicit default port does not match a current URL that
	 * omits it. A current URL without a host rejects every target.
	 */
	private boolean isSameHost(String currentUrl, String targetUrl) {
		if(currentUrl == null || targetUrl == null) {
			return false;
		}
		Uri current = Uri.parse(currentUrl);
		Uri target = Uri.parse(targetUrl);
		String scheme = target.getScheme();
		if(!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		return current.getHost() != null && current.getHost().equalsIgnoreCase(target.getHost())
				&& current.getPort() == target.getPort();
	}
	
	/**
	 * 初始化WebView配置参数
	 */
	private void initWebViewSettings() {
		// JavaScript must be on because changeLoadChart calls changeChart in the loaded page. A
		// wide viewport with overview mode fits the page to the view width, and zoom works by
		// gesture with the zoom buttons hidden.
		WebSettings webSettings = main_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 隐藏缩放控制条
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// The cache mode is written more than once, and this last write wins. LOAD_DEFAULT is used
		// when NetWorkUtil reports a network; otherwise LOAD_CACHE_ELSE_NETWORK lets a cached
		// chart page appear offline.
		if (NetWorkUtil.isNetworkAvailable(ZHJHActivity.this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 设置加载资源文件存储路径
		webSettings.setAppCachePath("/sdcard/SHMobileAndroid/");
		// A transparent background lets the layout behind the WebView show through the chart area.
		main_webview.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// 设置水平滚动条不显示  
		main_webview.setHorizontalScrollBarEnabled(false);
		// 设置垂直滚动条不显示
		main_webview.setVerticalScrollBarEnabled(false); 
	}
	
	/**
	 * 加载前端图表方法
	 */
	@SuppressLint("NewApi")
	private void changeLoadChart(final int type) {
		// Calls the page function changeChart with type as a quoted string; for example, type 2
		// runs changeChart('2'). The call is posted to the WebView's queue instead of running at
		// once. Below JELLY_BEAN_MR2 it goes through loadUrl with a javascript: URL; otherwise it
		// uses evaluateJavascript with a callback that ignores the result.
		int version = Build.VERSION.SDK_INT;
		main_webview.post(new Runnable() {
			@Override
			public void run() {
				if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					main_webview.loadUrl("javascript:changeChart('" + type + "')");
				} else {
					main_webview.evaluateJavascript("javascript:changeChart('"
							+ type + "')", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
				}
			}
		});
	}
	
	// 指标风向
	/**
	 * 经济指标监听事件
	 * 
	 * @param v
	 */
	@Event(value=R.id.jjzb_tv_click, type=OnClickListener.class)
	private void jjzb_tv_click(View v) {
		
		// Each of the three tab handlers shows one difzbType table and hides the other two. Only
		// its own tab gets a border drawable, and setBackgroundResource(0) clears the other tabs'
		// backgrounds.
		difzbType_change_table0.setVisibility(View.VISIBLE);
		difzbType_change_table1.setVisibility(View.GONE);
		difzbType_change_table2.setVisibility(View.GONE);
		
		jjzb_tv_click.setBackgroundResource(R.drawable.left_border);
		jzzb_tv_click.setBackgroundResource(0);
		hcfx_tv_click.setBackgroundResource(0);
	}
	
	/**
	 * 机组指标监听事件
	 * 
	 * @param v
	 */
	@Event(value=R.id.jzzb_tv_click, type=OnClickListener.class)
	private void jzzb_tv_click(View v) {
		// Middle tab: shows table 1 and gives only this label the middle_border drawable.
		difzbType_change_table0.setVisibility(View.GONE);
		difzbType_change_table1.setVisibility(View.VISIBLE);
		difzbType_change_table2.setVisibility(View.GONE);
		
		jjzb_tv_click.setBackgroundResource(0);
		jzzb_tv_click.setBackgroundResource(R.drawable.middle_border);
		hcfx_tv_click.setBackgroundResource(0);
	}
	
	/**
	 * 耗差分析切换
	 * 
	 * @param v
	 */
	@Event(value=R.id.hcfx_tv_click, type=OnClickListener.class)
	private void hcfx_tv_click(View v) {
		
		// Right tab: shows table 2 and gives only this label the right_border drawable.
		difzbType_change_table0.setVisibility(View.GONE);
		difzbType_change_table1.setVisibility(View.GONE);
		difzbType_change_table2.setVisibility(View.VISIBLE);
		
		jjzb_tv_click.setBackgroundResource(0);
		jzzb_tv_click.setBackgroundResource(0);
		hcfx_tv_click.setBackgroundResource(R.drawable.right_border);
	}
	
	/**
	 * 点击经济指标分析弹出指标风向界面
	 * 
	 * @param v
	 */
	@Event(value=R.id.difzbType_change_table0, type=OnClickListener.class)
	private void difzbType_change_table0(View v) {
		// The three table handlers open ZHJHZBFXActivity with the same extras, differing only in
		// mark "0", "1" or "2". The unit values come from the jbxx selection in visiableAll. Only
		// this handler checks jzzbName, and it shows a toast instead while base data is missing.
		Intent intent = new Intent(ZHJHActivity.this, ZHJHZBFXActivity.class);
		intent.putExtra("plantInfoId", plantInfoId);
		intent.putExtra("unitInfoId", jzzbId);
		intent.putExtra("name", plantInfoName);
		intent.putExtra("hao", jzzbName);
		intent.putExtra("ygData", ygData);
		intent.putExtra("mark", "0");
		intent.putExtra("unitChaList", unitChaList);
		if(TextUtils.isEmpty(jzzbName)) {
			Toast.makeText(ZHJHActivity.this, "数据正在加载，请稍后！", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(intent);
		}
	}
	
	/**
	 * 点击机组指标分析弹出指标风向界面
	 * 
	 * @param v
	 */
	@Event(value=R.id.difzbType_change_table1, type=OnClickListener.class)
	private void difzbType_change_table1(View v) {
		// Starts without checking jzzbName, so before the base data arrives the unit extras are
		// empty strings. overridePendingTransition(0, 0) suppresses the transition animation.
		Intent intent = new Intent(ZHJHActivity.this, ZHJHZBFXActivity.class);
		intent.putExtra("plantInfoId", plantInfoId);
		intent.putExtra("unitInfoId", jzzbId);
		intent.putExtra("name", plantInfoName);
		intent.putExtra("hao", jzzbName);
		intent.putExtra("ygData", ygData);
		intent.putExtra("mark", "1");
		intent.putExtra("unitChaList", unitChaList);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * 点击耗差分析弹出指标风向界面
	 * 
	 * @param v
	 */
	@Event(value=R.id.difzbType_change_table2, type=OnClickListener.class)
	private void difzbType_change_table2(View v) {
		// Same extras as the other two table handlers, with mark "2".
		Intent intent = new Intent(ZHJHActivity.this, ZHJHZBFXActivity.class);
		intent.putExtra("plantInfoId", plantInfoId);
		intent.putExtra("unitInfoId", jzzbId);
		intent.putExtra("name", plantInfoName);
		intent.putExtra("hao", jzzbName);
		intent.putExtra("ygData", ygData);
		intent.putExtra("unitChaList", unitChaList);
		intent.putExtra("mark", "2");
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * 主菜单
	 * 
	 * @param v
	 */
	@Event(value=R.id.zbzb_click, type=OnClickListener.class)
	private void zbzb_click(View v) {
		// Leaving the unit operation panel clears isUnitOperation, so the outer ScrollView scrolls
		// again.
		isUnitOperation = false;
		mainConller(1);
	}
	
	/**
	 * 主菜单
	 * 
	 * @param v
	 */
	@Event(value=R.id.zhjh_click, type=OnClickListener.class)
	private void zhjh_click(View v) {
		isUnitOperation = false;
		mainConller(2);
	}
	
	/**
	 * 主菜单
	 * 
	 * @param v
	 */
	@Event(value=R.id.unit_operation_click, type=OnClickListener.class)
	private void unit_operation_click(View v) {
		// Sets the flag first so the touch listener blocks scrolling, then highlights the first
		// unit. The unit panel is sized to the space below open_index_rl: the root's bottom minus
		// that bottom minus dip2px(48). For example, a root bottom of 2000, an open_index_rl
		// bottom of 600 and dip2px(48) returning 144 give a 1256 px panel. Bottoms come from the
		// last layout pass and are 0 before the first one.
		isUnitOperation = true;
		try {
			setFirstUnitChoosed(0);
			
			int bottom = zhjh_root_ll.getBottom();
			int sub = open_index_rl.getBottom();
			zhjh_unit_opetation_ll.getLayoutParams().height = bottom - sub - commonFields.dip2px(48);
		} catch(Exception e) {
			e.printStackTrace();
		}
		mainConller(3);
	}
	
	/**
	 * 跳转至基本信息详情页面
	 * 
	 * @param v
	 */
	@Event(value=R.id.jump_jbxx_detail, type=OnClickListener.class)
	private void jump_jbxx_detail(View v) {
		// Does nothing in company mode, since the detail screen is given a plant id.
		if(!"".equals(plantInfoId)) {
			Intent intent = new Intent(ZHJHActivity.this, JBXXDetailActivity.class);
			intent.putExtra("plantInfoId", plantInfoId);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * 搜索功能
	 * 
	 * @param v
	 */
	@Event(value=R.id.title_right_img, type=OnClickListener.class)
	private void title_right_img(View v) {
		Intent intent = new Intent(ZHJHActivity.this, SearchActivity.class);
		// Request code 11 is matched in onActivityResult, where result code 1 means a plant was
		// picked and 2 means company-wide.
		startActivityForResult(intent, 11);
	}
	
	/**
	 * 报表事件
	 */
	@Event(value=R.id.bb_click_1, type=OnClickListener.class)
	private void bb_click_1(View v) {
		// The four report tabs pass 1 to 4 to bbConller; tab 4 shows the report kept in the Five
		// fields.
		bbConller(1);
	}
	
	@Event(value=R.id.bb_click_2, type=OnClickListener.class)
	private void bb_click_2(View v) {
		bbConller(2);
	}
	
	@Event(value=R.id.bb_click_3, type=OnClickListener.class)
	private void bb_click_3(View v) {
		bbConller(3);
	}
	
	@Event(value=R.id.bb_click_4, type=OnClickListener.class)
	private void bb_click_4(View v) {
		bbConller(4);
	}
	
	@Event(value=R.id.report_time, type=OnClickListener.class)
	private void report_time(View v) {
		// The picked period applies to the report that reportMark names when the dialog is
		// confirmed.
		showYearAndMonthDatePicker();
	}
	
	@Event(value=R.id.more_detail_click, type=OnClickListener.class)
	private void more_detail_click(View v) {
		// Passes the report tab, the period currently shown, and that report's picked period. The
		// picked period always goes under the extra key newTypeOne and is empty if the user never
		// used the picker for that report.
		Intent intent = new Intent(ZHJHActivity.this, ZHJHDetailActivity.class);
		intent.putExtra("reportMark", reportMark);
		intent.putExtra("time", report_time.getText().toString());
		if("1".equals(reportMark)) {
			intent.putExtra("newTypeOne", newTypeOne);
		} else if("2".equals(reportMark)) {
			intent.putExtra("newTypeOne", newTypeTwo);
		} else if("3".equals(reportMark)) {
			intent.putExtra("newTypeOne", newTypeThree);
		} else if("4".equals(reportMark)) {
			intent.putExtra("newTypeOne", newTypeFive);
		}
		startActivity(intent);
	}

	@Event(value=R.id.backBtn, type=OnClickListener.class)
	private void backBtn(View v) {
		// Closes the screen with no transition animation.
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 carries the picked plant's id, name and plantType. plantType "0" or "1" hands
		// over to ZHJHFDActivity and closes this screen. Any other type reloads this screen for
		// the plant: first menu panel, unit selections back to index 0, and picked periods
		// cleared. Then the base data, the four reports and the chart are reloaded.
		if(requestCode == 11 && resultCode == 1) {
			plantInfoId = data.getStringExtra("id");
			// 重要参数，公司合并初始化参数
			isGshbMark = plantInfoId;
			plantInfoName = data.getStringExtra("name");
			
			if("0".equals(data.getStringExtra("plantType")) || "1".equals(data.getStringExtra("plantType"))) {
				Intent intent = new Intent(ZHJHActivity.this, ZHJHFDActivity.class);
				intent.putExtra("mark", "produce");
				intent.putExtra("plantInfoId", plantInfoId);
				intent.putExtra("plantInfoName", plantInfoName);
				intent.putExtra("plantType", data.getStringExtra("plantType"));
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				title_middle_title.setText(plantInfoName);
				mainConller(1);
				jbxxJzMark = 0;
				hbjcJzMark = 0;
				newTypeOne = "";
				newTypeTwo = "";
				newTypeThree = "";
				newTypeFive = "";
				initData();
				// typeTimeX is passed, but with newTypeX just cleared no queryTime is sent. Each
				// report's period therefore comes from its reply.
				initZhongData(typeTimeOne, "1", isGshbMark);
				initZhongSecond(typeTimeTwo, "1", isGshbMark);
				initZhongThird(typeTimeThree, "1", isGshbMark);
				initZhongFive(typeTimeFive, "1", isGshbMark);
				
				main_webview.loadUrl(PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseChart/currentLoad.do?plantInfoId=") + plantInfoId);
			}
		}
		// Result 2 switches back to company mode with the same reloads. jbxxJzMark and hbjcJzMark
		// keep their old values here.
		if(requestCode == 11 && resultCode == 2) {
			plantInfoId = "";
			plantInfoName = "";
			isGshbMark = "-1";
			title_middle_title.setText("公司合并");
			mainConller(1);
			newTypeOne = "";
			newTypeTwo = "";
			newTypeThree = "";
			newTypeFive = "";
			initData();
			initZhongData(typeTimeOne, "1", isGshbMark);
			initZhongSecond(typeTimeTwo, "1", isGshbMark);
			initZhongThird(typeTimeThree, "1", isGshbMark);
			initZhongFive(typeTimeFive, "1", isGshbMark);
			main_webview.loadUrl(PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseChart/currentLoad.do"));
		}
		
		// Runs for every returned request, including other result codes and the hand-over to
		// ZHJHFDActivity. In company mode it sends an empty plantInfoId.
		queryUnitData(plantInfoId);
	}
	
	/**
	 * Resets all three menu entries to grey text with hidden markers. Then, for 1, 2 or 3, it
	 * marks that entry and shows exactly one of zbfx_ll, zhjh_ll and zhjh_unit_opetation_ll. Any
	 * other value leaves every entry unmarked and the panels as they were.
	 */
	private void mainConller(int i) {
		// 默认状态
		change_img_1.setVisibility(View.INVISIBLE);
		change_img_2.setVisibility(View.INVISIBLE);
		change_img_3.setVisibility(View.INVISIBLE);
		zbzb_click.setTextColor(getResources().getColor(R.color.bottom_text));
		zhjh_click.setTextColor(getResources().getColor(R.color.bottom_text));
		unit_operation_click.setTextColor(getResources().getColor(R.color.bottom_text));
		switch (i) {
		case 1:
			zbzb_click.setTextColor(getResources().getColor(R.color.black));
			change_img_1.setVisibility(View.VISIBLE);
			zbfx_ll.setVisibility(View.VISIBLE);
			zhjh_ll.setVisibility(View.GONE);
			zhjh_unit_opetation_ll.setVisibility(View.GONE);
			break;
		case 2:
			zhjh_click.setTextColor(getResources().getColor(R.color.black));
			change_img_2.setVisibility(View.VISIBLE);
			zbfx_ll.setVisibility(View.GONE);
			zhjh_ll.setVisibility(View.VISIBLE);
			zhjh_unit_opetation_ll.setVisibility(View.GONE);
			break;
		case 3:
			unit_operation_click.setTextColor(getResources().getColor(R.color.black));
			change_img_3.setVisibility(View.VISIBLE);
			zbfx_ll.setVisibility(View.GONE);
			zhjh_ll.setVisibility(View.GONE);
			zhjh_unit_opetation_ll.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Each chart type has two clickable views mapped to it: the change_charts_1 views pick type 1,
	 * the _2 views type 2 and the _3 views type 3.
	 */
	@Event(value=R.id.change_charts_1_1, type=OnClickListener.class)
	private void change_charts_1_1(View v) {
		changeLoadChart(1);
	}
	@Event(value=R.id.change_charts_1_2, type=OnClickListener.class)
	private void change_charts_1_2(View v) {
		changeLoadChart(1);
	}
	@Event(value=R.id.change_charts_2_1, type=OnClickListener.class)
	private void change_charts_2_1(View v) {
		changeLoadChart(2);
	}
	@Event(value=R.id.change_charts_2_2, type=OnClickListener.class)
	private void change_charts_2_2(View v) {
		changeLoadChart(2);
	}
	@Event(value=R.id.change_charts_3_1, type=OnClickListener.class)
	private void change_charts_3_1(View v) {
		changeLoadChart(3);
	}
	@Event(value=R.id.change_charts_3_2, type=OnClickListener.class)
	private void change_charts_3_2(View v) {
		changeLoadChart(3);
	}
	/**
	 * 同比、环比更改事件
	 */
	@Event(value=R.id.thb_change_1, type=OnClickListener.class)
	private void thb_change_1(View v) {
		// Tabs 1 to 4 map to ring element indices 0 to 3.
		thbChange(0);
	}
	
	@Event(value=R.id.thb_change_2, type=OnClickListener.class)
	private void thb_change_2(View v) {
		thbChange(1);
	}
	
	@Event(value=R.id.thb_change_3, type=OnClickListener.class)
	private void thb_change_3(View v) {
		thbChange(2);
	}
	
	@Event(value=R.id.thb_change_4, type=OnClickListener.class)
	private void thb_change_4(View v) {
		thbChange(3);
	}
	
	/**
	 * Highlights ring tab i and sets the unit label on all four dwChange views: 万Kw.h for tabs 0
	 * and 1, 万吨 for 2 and 3. It then loads element i of ringAllDate the same way ringData loads
	 * element 0. An i outside 0 to 3 keeps the 万Kw.h label and highlights no tab.
	 */
	private void thbChange(int i) {
		thbMark = "" + i;
		thb_change_1.setTextColor(getResources().getColor(R.color.bottom_text));
		thb_change_2.setTextColor(getResources().getColor(R.color.bottom_text));
		thb_change_3.setTextColor(getResources().getColor(R.color.bottom_text));
		thb_change_4.setTextColor(getResources().getColor(R.color.bottom_text));
		
		thb_bottom_line_1.setVisibility(View.INVISIBLE);
		thb_bottom_line_2.setVisibility(View.INVISIBLE);
		thb_bottom_line_3.setVisibility(View.INVISIBLE);
		thb_bottom_line_4.setVisibility(View.INVISIBLE);
		
		String dwChangeText = "万Kw.h";
		switch (i) {
		case 0:
			dwChangeText = "万Kw.h";
			thb_change_1.setTextColor(getResources().getColor(R.color.black));
			thb_bottom_line_1.setVisibility(View.VISIBLE);
			break;
		case 1:
			dwChangeText = "万Kw.h";
			thb_change_2.setTextColor(getResources().getColor(R.color.black));
			thb_bottom_line_2.setVisibility(View.VISIBLE);
			break;
		case 2:
			dwChangeText = "万吨";
			thb_change_3.setTextColor(getResources().getColor(R.color.black));
			thb_bottom_line_3.setVisibility(View.VISIBLE);
			break;
		case 3:
			dwChangeText = "万吨";
			thb_change_4.setTextColor(getResources().getColor(R.color.black));
			thb_bottom_line_4.setVisibility(View.VISIBLE);
			break;
		}
		dwChangeOne.setText(dwChangeText);
		dwChangeTwo.setText(dwChangeText);
		dwChangeThree.setText(dwChangeText);
		dwChangeFour.setText(dwChangeText);
		// 数据加载
		try {
			// ringAllDate is empty until the base data arrives, so a click before then fails to
			// parse and leaves the texts as they were.
			JSONArray ringArr = new JSONArray(ringAllDate);
			thbTime = (String) ((JSONObject)ringArr.get(i)).getJSONArray("dataTime1").get(0);
			thbInitData = (String) ((JSONObject)ringArr.get(i)).getJSONArray("data1").get(0);
			tongBiTime1.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataTime1").get(0));
			tongBiTime2.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataTime1").get(1));
			huanBiTime1.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataTime2").get(0));
			huanBiTime2.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataTime2").get(1));
			tongBiData1.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("data1").get(0));
			tongBiData2.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("data1").get(1));
			huanBiData1.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("data2").get(0));
			huanBiData2.setText((String) ((JSONObject)ringArr.get(i)).getJSONArray("data2").get(1));
			tongBiDataResult.setText(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(0)).replace("%", ""));
			huanBiDataResult.setText(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(1)).replace("%", ""));
			String tbMark = ((JSONObject) ringArr.get(i)).getString("flagOne");
			String hbMark = ((JSONObject) ringArr.get(i)).getString("flagTwo");
			// Same choice as in ringData: flag "-1" gives green and xiajiantou, anything else red
			// and shangjiantou. A result of exactly "0" after stripping "%" hides the marker.
			if("-1".equals(tbMark)) {
				tongBiDataResult.setTextColor(getResources().getColor(R.color.green));
				tongBiMark.setImageResource(R.mipmap.xiajiantou);
				if("0".equals(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(0)).replace("%", ""))) {
					tongBiMark.setVisibility(View.INVISIBLE);
				} else {
					tongBiMark.setVisibility(View.VISIBLE);
				}
			} else {
				tongBiDataResult.setTextColor(getResources().getColor(R.color.red));
				if("0".equals(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(0)).replace("%", ""))) {
					tongBiMark.setVisibility(View.INVISIBLE);
				} else {
					tongBiMark.setVisibility(View.VISIBLE);
				}
				tongBiMark.setImageResource(R.mipmap.shangjiantou);
			}
			if("-1".equals(hbMark)) {
				huanBiDataResult.setTextColor(getResources().getColor(R.color.green));
				huanBiMark.setImageResource(R.mipmap.xiajiantou);
				if("0".equals(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(1)).replace("%", ""))) {
					huanBiMark.setVisibility(View.INVISIBLE);
				} else {
					huanBiMark.setVisibility(View.VISIBLE);
				}
			} else {
				huanBiDataResult.setTextColor(getResources().getColor(R.color.red));
				if("0".equals(((String) ((JSONObject)ringArr.get(i)).getJSONArray("dataResult").get(1)).replace("%", ""))) {
					huanBiMark.setVisibility(View.INVISIBLE);
				} else {
					huanBiMark.setVisibility(View.VISIBLE);
				}
				huanBiMark.setImageResource(R.mipmap.shangjiantou);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 同比、环比界面跳转
	 */
	@Event(value=R.id.jump_thb_ll, type=OnClickListener.class)
	private void jump_thb_ll(View v) {
		// An empty plantInfoName, as in company mode, is shown as 公司合并. thbTime and thbInitData
		// come from whichever ring element ringData or thbChange loaded last.
		Intent intent = new Intent(ZHJHActivity.this, ZHJHTHBActivity.class);
		if(!"".equals(plantInfoName)) {
			intent.putExtra("name", plantInfoName);
		} else {
			intent.putExtra("name", "公司合并");
		}
		intent.putExtra("thbData", thbData);
		intent.putExtra("thbTime", thbTime);
		intent.putExtra("thbInitData", thbInitData);
		intent.putExtra("thbMark", thbMark);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	/**
	 * 环保界面跳转
	 */
	@Event(value=R.id.hbjc_ll, type=OnClickListener.class)
	private void hbjc_ll(View v) {
		try {
			// Opens nothing when the unit list is empty or its first unit is named "--". Before
			// the base data arrives jzAndHbData is empty, the parse fails and the click is
			// ignored. The title joins the plant name and the hbjc unit name with two spaces.
			JSONArray ja = new JSONArray(jzAndHbData);
			if(ja.length() <= 0 || "--".equals(((JSONObject) ja.get(0)).getString("unit_Name"))) {
				return;
			}
			Intent intent = new Intent(ZHJHActivity.this, ZHJHFDSWActivity.class);
			intent.putExtra("name", plantInfoName + "  " + hbjcJzzbName + "机组");
			intent.putExtra("hbjcData", hbjcData);
			intent.putExtra("plantInfoId", plantInfoId);
			intent.putExtra("ssfhNumber", ssfhNumber);
			intent.putExtra("fhvNumber", fhvNumber);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 报表加载逻辑处理
	 * 
	 */
	private void bbConller(int i) {
		// Stores the tab as reportMark and sets all four tab labels black, then the chosen one
		// red. It shows only the matching table and writes that report's period to report_time. An
		// i outside 1 to 4 still sets reportMark but leaves every label black.
		reportMark = "" + i;
		bb_click_1.setTextColor(getResources().getColor(R.color.black));
		bb_click_2.setTextColor(getResources().getColor(R.color.black));
		bb_click_3.setTextColor(getResources().getColor(R.color.black));
		bb_click_4.setTextColor(getResources().getColor(R.color.black));
		switch (i) {
		case 1:
			bb_click_1.setTextColor(getResources().getColor(R.color.red));
			
			grlwcqkb.setVisibility(View.VISIBLE);
			mhwcqkb.setVisibility(View.GONE);
			fdlwcqkb.setVisibility(View.GONE);
			zhcydlwcqkb.setVisibility(View.GONE);
			
			report_time.setText(typeTimeOne);
			break;
		case 2:
			bb_click_2.setTextColor(getResources().getColor(R.color.red));
			
			grlwcqkb.setVisibility(View.GONE);
			mhwcqkb.setVisibility(View.VISIBLE);
			fdlwcqkb.setVisibility(View.GONE);
			zhcydlwcqkb.setVisibility(View.GONE);
			
			report_time.setText(typeTimeTwo);
			break;
		case 3:
			bb_click_3.setTextColor(getResources().getColor(R.color.red));
			
			grlwcqkb.setVisibility(View.GONE);
			mhwcqkb.setVisibility(View.GONE);
			fdlwcqkb.setVisibility(View.VISIBLE);
			zhcydlwcqkb.setVisibility(View.GONE);
			
			report_time.setText(typeTimeThree);
			break;
		case 4:
			bb_click_4.setTextColor(getResources().getColor(R.color.red));
			
			grlwcqkb.setVisibility(View.GONE);
			mhwcqkb.setVisibility(View.GONE);
			fdlwcqkb.setVisibility(View.GONE);
			zhcydlwcqkb.setVisibility(View.VISIBLE);
			
			report_time.setText(typeTimeFive);
			break;
		}
	}
	
	/**
	 * 释放WebView
	 */
	@Override
	protected void onDestroy() {
		if (main_webview != null) {
			// Loads an empty page and clears history, then detaches the WebView from its parent
			// before destroy. The field is nulled so nothing later reaches a destroyed view.
			main_webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			main_webview.clearHistory();
			((ViewGroup) main_webview.getParent()).removeView(main_webview);
			main_webview.destroy();
			main_webview = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 机组机组选项设置
	 * @param ct
	 * @param text
	 * @param mark
	 * @return
	 */
	private TextView getJzTv(Context ct, String text, int mark) {
		// Builds a single unit label a quarter of screenWidth wide. mark 1 gives black text with
		// no background; any other mark gives grey text on the textview_single_line background.
		LayoutParams l = new LayoutParams(screenWidth/4, LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(ct);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		if(mark == 1) {
			tv.setTextColor(getResources().getColor(R.color.black));
		} else {
			tv.setTextColor(getResources().getColor(R.color.bottom_text));
			tv.setBackgroundResource(R.drawable.textview_single_line);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(l);
		return tv;
	}
	
	private LinearLayout getJzTvLl(Context ct, String text, int mark) {
		// Builds a unit item as a vertical stack: a 30dp label, then a 2dp line with a 3dp top
		// margin, each a quarter of screenWidth wide. mark 1 gives black text and colours the line
		// bottom_text. Otherwise the text is grey and the line has no background, so only the
		// selected unit shows the line.
		LinearLayout ll = new LinearLayout(ZHJHActivity.this);
		LayoutParams llparams = new LayoutParams(screenWidth/4, LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		LayoutParams line_l = new LayoutParams(screenWidth/4, commonFields.dip2px(2));
		TextView line_tv = new TextView(ct);
		line_l.setMargins(0, commonFields.dip2px(3), 0, 0);
		LayoutParams l = new LayoutParams(screenWidth/4, commonFields.dip2px(30));
		TextView tv = new TextView(ct);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		if(mark == 1) {
			tv.setTextColor(getResources().getColor(R.color.black));
			line_tv.setBackgroundColor(getResources().getColor(R.color.bottom_text));
		} else {
			tv.setTextColor(getResources().getColor(R.color.bottom_text));
		}
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(l);
		line_tv.setLayoutParams(line_l);
		ll.setLayoutParams(llparams);
		ll.addView(tv);
		ll.addView(line_tv);
		return ll;
	}
	
	/**
	 * 去掉null、undefined后为空时返回"0"，否则返回原值
	 * 
	 * @param ssfh
	 * @return
	 */
	private String returnNums(String ssfh) {
		// Concatenation turns a null argument into "null", which is then stripped. So null, "",
		// "null", "undefined" and "nullundefined" all give "0". The stripping only decides
		// emptiness: any other input, such as "12.5" or "5null", is returned exactly as passed.
		String checked = "" + ssfh;
		checked = checked.replace("null", "");
		checked = checked.replace("undefined", "");
		checked = String.valueOf(checked);
		if("".equals(checked)) {
			return "0";
		} else {
			return ssfh;
		}
	}
	
	/**
	 * 年月选择对话框
	 */
	private void showYearAndMonthDatePicker() {
		// Years 1900 to 2099 map to picker index year - 1900. Months use Calendar.MONTH directly
		// as the index, so zero-based month 2 selects the label "03".
		Calendar ca = Calendar.getInstance();
		chooseYear_YM = ca.get(ca.YEAR);
		chooseMonth_YM = ca.get(ca.MONTH);
		monthList.clear();
		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				monthList.add("0" + i);
			} else {
				monthList.add("" + i);
			}
		}
		yearList.clear();
		for (int i = 1900; i < 2100; i++) {
			yearList.add("" + i);
		}
		final View yueView = View.inflate(ZHJHActivity.this, R.layout.weekpicker, null);
		final NumberPicker np = (NumberPicker) yueView.findViewById(R.id.year);
		final NumberPicker np1 = (NumberPicker) yueView.findViewById(R.id.month);
		np.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setMinValue(0);
		np.setMaxValue(yearList.size() - 1);
		np.setValue(chooseYear_YM - 1900);
		// The initial labels are stored before the listeners are attached, so confirming without
		// scrolling picks the current year and month.
		currentYear_YM = "" + yearList.get(chooseYear_YM - 1900);
		np.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				currentYear_YM = "" + yearList.get(newVal);
			}
		});

		np1.setDisplayedValues(monthList.toArray(new String[monthList.size()]));
		np1.setFocusable(true);
		np1.setFocusableInTouchMode(true);
		np1.setMinValue(0);
		np1.setMaxValue(monthList.size() - 1);
		np1.setValue(chooseMonth_YM);
		currentMonth_YM = "" + monthList.get(chooseMonth_YM);
		np1.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				currentMonth_YM = "" + monthList.get(newVal);
			}
		});

		new AlertDialog.Builder(ZHJHActivity.this).setTitle("选择时间")
				.setView(yueView).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// reportMark picks which report gets the new period. Both
								// typeTimeX and newTypeX are set, and the now non-empty newTypeX
								// makes the reload send queryTime as year-MM.
								switch (Integer.parseInt(reportMark)) {
									case 1:
										typeTimeOne = currentYear_YM + "-" + currentMonth_YM;
										newTypeOne = currentYear_YM + "-" + currentMonth_YM;
										initZhongData(typeTimeOne, "1", isGshbMark);
										break;
									case 2:
										typeTimeTwo = currentYear_YM + "-" + currentMonth_YM;
										newTypeTwo = currentYear_YM + "-" + currentMonth_YM;
										initZhongSecond(typeTimeTwo, "1", isGshbMark);
										break;
									case 3:
										typeTimeThree = currentYear_YM + "-" + currentMonth_YM;
										newTypeThree = currentYear_YM + "-" + currentMonth_YM;
										initZhongThird(typeTimeThree, "1", isGshbMark);
										break;
									case 4:
										typeTimeFive = currentYear_YM + "-" + currentMonth_YM;
										newTypeFive = currentYear_YM + "-" + currentMonth_YM;
										initZhongFive(typeTimeFive, "1", isGshbMark);
										break;
								}
								// The label changes at once. When the reply's sign array is
								// non-empty, reportHandler later overwrites it with the reply's
								// year and month.
								report_time.setText(currentYear_YM + "-" + currentMonth_YM);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}).create().show();
	}
	
	@SuppressLint("HandlerLeak")
	Handler reportHandler = new Handler() {
		// Handles report messages 1, 2, 3 and 5 and the two unit-state messages. Each report case
		// parses its stored reply, reads the sign array and, if it is non-empty, uses its first
		// element. The top-level year and month become that report's typeTimeX. Every case writes
		// report_time, so the reply handled last sets the label whichever tab is selected.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonobj = new JSONObject(report_1);
					JSONArray ja = new JSONArray(""+jsonobj.get("sign"));
					if (ja.length() > 0) {
						/**************** 固定值filed_1 *********************/
						String month = jsonobj.getString("month");
						// A one-character month is zero-padded, so "3" becomes "03", matching the
						// picker's year-MM form.
						if(month.length() <= 1) {
							month = "0" + month;
						}
						typeTimeOne = jsonobj.getString("year") + "-" + month;
						report_time.setText(typeTimeOne);
						// The arrows are made visible first because an earlier reply may have
						// hidden them; the checks below may hide them again.
						monthLastYuarImg.setVisibility(View.VISIBLE);
						monthLastMonthImg.setVisibility(View.VISIBLE);
						leijiLastYearImg.setVisibility(View.VISIBLE);
						leijiLastMonthImg.setVisibility(View.VISIBLE);
						/***月指标完成情况****/
						monthPlan.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
						monthTrue.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
						monthFinish.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
						monthLastYuar.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
						monthLastMonth.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell")));
						/***累计指标完成情况****/
						leijiPlan.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
						leijiTrue.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
						leijiFinish.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
						leijiLastYear.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
						leijiLastMonth.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell")));
						/**************** 随机值filed ***********************/
						companyPlan.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("companyPlan")));
						companyTrue.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("companyPercent")));
						gdcCurrentMonth.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("eleMonth")));
						gdcCurrentLeiji.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("eleSum")));
						grCurrentMonth.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("coal").getString("coalMonth")));
						grCurrentLeiji.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("coal").getString("coalSum")));
						
						String monthLastYuarStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol"));
						String monthLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
						String leijiLastYearStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol"));
						String leijiLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell"));
						// An arrow is hidden when the formatted value is "0.00", "0" or the "-  -"
						// placeholder. Otherwise a "-" anywhere in the text picks xiajiantou, and
						// its absence picks shangjiantou. For example, "-1.25" shows xiajiantou
						// and "3.10" shows shangjiantou.
						if(!"0.00".equals(monthLastYuarStr) && !"-  -".equals(monthLastYuarStr) && !"0".equals(monthLastYuarStr)) {
							if(monthLastYuarStr.contains("-")) {
								monthLastYuarImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastYuarImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastYuarImg.setVisibility(View.GONE);
						}
						if(!"0.00".equals(monthLastMonthStr) && !"-  -".equals(monthLastMonthStr) && !"0".equals(monthLastMonthStr)) {
							if(monthLastMonthStr.contains("-")) {
								monthLastMonthImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastMonthImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastMonthImg.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastYearStr) && !"-  -".equals(leijiLastYearStr) && !"0".equals(leijiLastYearStr)) {
							if(leijiLastYearStr.contains("-")) {
								leijiLastYearImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImg.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastMonthStr) && !"-  -".equals(leijiLastMonthStr) && !"0".equals(leijiLastMonthStr)) {
							if(leijiLastMonthStr.contains("-")) {
								leijiLastMonthImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastMonthImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastMonthImg.setVisibility(View.GONE);
						}
					} else {
						// With an empty sign array, every value shows the "-  -" placeholder and
						// the arrows are hidden. The label falls back to last month only if the
						// user has not picked a period for this report, so a picked period stays
						// visible.
						if("".equals(newTypeOne)) {
							report_time.setText(PublicUtil.GetLastMonth());
						}
						monthPlan.setText("-  -");
						monthTrue.setText("-  -");
						monthFinish.setText("-  -");
						monthLastYuar.setText("-  -");
						monthLastMonth.setText("-  -");
						leijiPlan.setText("-  -");
						leijiTrue.setText("-  -");
						leijiFinish.setText("-  -");
						leijiLastYear.setText("-  -");
						leijiLastMonth.setText("-  -");
						companyPlan.setText("-  -");
						companyTrue.setText("-  -");
						gdcCurrentMonth.setText("-  -");
						gdcCurrentLeiji.setText("-  -");
						grCurrentMonth.setText("-  -");
						grCurrentLeiji.setText("-  -");
						monthLastYuarImg.setVisibility(View.GONE);
						monthLastMonthImg.setVisibility(View.GONE);
						leijiLastYearImg.setVisibility(View.GONE);
						leijiLastMonthImg.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				try {
					JSONObject jsonobj = new JSONObject(report_2);
					JSONArray ja = new JSONArray("" + jsonobj.get("sign"));
					if (ja.length() > 0) {
						/**************** 固定值filed_1 *********************/
						String month = jsonobj.getString("month");
						if(month.length() <= 1) {
							month = "0" + month;
						}
						typeTimeTwo = jsonobj.getString("year") + "-" + month;
						report_time.setText(typeTimeTwo);
						
						// Report 2 has eight arrows, all made visible before the checks below
						// decide each one again.
						monthLastYuarImgSec.setVisibility(View.VISIBLE);
						monthLastMonthImgSec.setVisibility(View.VISIBLE);
						leijiLastYearImgSec.setVisibility(View.VISIBLE);
						leijiLastMonthImgSec.setVisibility(View.VISIBLE);
						leijiLastYearImgSecLast1.setVisibility(View.VISIBLE);
						leijiLastYearImgSecLast2.setVisibility(View.VISIBLE);
						leijiLastYearImgSecLast3.setVisibility(View.VISIBLE);
						leijiLastYearImgSecLast4.setVisibility(View.VISIBLE);
						
						monthPlanSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
						monthTrueSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
						monthFinishSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
						monthLastYuarSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
						monthLastMonthSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell")));
						
						leijiPlanSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
						leijiTrueSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
						leijiFinishSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
						leijiLastYearSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
						leijiLastMonthSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell")));
						/**************** 随机值filed ***********************/
						companyPlanSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthActFd")));
						companyLastYearSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthColFd")));
						companyLastMonthSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthFellFd")));
						fdmhPlanSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("yearActFd")));
						fdmhLastYearSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("yearColFd")));
						fdmhLastMonthSec.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("yearFellFd")));
						/**************** 环比filed *********************/
						String monthLastYuarStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol"));
						String monthLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
						String leijiLastYearStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol"));
						String leijiLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell"));
						// The four extra arrows follow the Col and Fell values: Last1 uses
						// monthColFd, Last2 monthFellFd, Last3 yearColFd and Last4 yearFellFd.
						// Each uses the same hide-and-direction rule as the arrows above.
						String companyPlanSecStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthColFd"));
						String companyLastYearSecStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthFellFd"));
						String fdmhPlanSecStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("yearColFd"));
						String fdmhLastYearSecStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("yearFellFd"));
						if(!"0.00".equals(monthLastYuarStr) && !"-  -".equals(monthLastYuarStr) && !"0".equals(monthLastYuarStr)) {
							if(monthLastYuarStr.contains("-")) {
								monthLastYuarImgSec.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastYuarImgSec.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastYuarImgSec.setVisibility(View.GONE);
						}
						if(!"0.00".equals(monthLastMonthStr) && !"-  -".equals(monthLastMonthStr) && !"0".equals(monthLastMonthStr)) {
							if(monthLastMonthStr.contains("-")) {
								monthLastMonthImgSec.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastMonthImgSec.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastMonthImgSec.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastYearStr) && !"-  -".equals(leijiLastYearStr) && !"0".equals(leijiLastYearStr)) {
							if(leijiLastYearStr.contains("-")) {
								leijiLastYearImgSec.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgSec.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgSec.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastMonthStr) && !"-  -".equals(leijiLastMonthStr) && !"0".equals(leijiLastMonthStr)) {
							if(leijiLastMonthStr.contains("-")) {
								leijiLastMonthImgSec.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastMonthImgSec.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastMonthImgSec.setVisibility(View.GONE);
						}
						if(!"0.00".equals(companyPlanSecStr) && !"-  -".equals(companyPlanSecStr) && !"0".equals(companyPlanSecStr)) {
							if(companyPlanSecStr.contains("-")) {
								leijiLastYearImgSecLast1.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgSecLast1.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgSecLast1.setVisibility(View.GONE);
						}
						if(!"0.00".equals(companyLastYearSecStr) && !"-  -".equals(companyLastYearSecStr) && !"0".equals(companyLastYearSecStr)) {
							if(companyLastYearSecStr.contains("-")) {
								leijiLastYearImgSecLast2.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgSecLast2.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgSecLast2.setVisibility(View.GONE);
						}
						if(!"0.00".equals(fdmhPlanSecStr) && !"-  -".equals(fdmhPlanSecStr) && !"0".equals(fdmhPlanSecStr)) {
							if(fdmhPlanSecStr.contains("-")) {
								leijiLastYearImgSecLast3.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgSecLast3.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgSecLast3.setVisibility(View.GONE);
						}
						if(!"0.00".equals(fdmhLastYearSecStr) && !"-  -".equals(fdmhLastYearSecStr) && !"0".equals(fdmhLastYearSecStr)) {
							if(fdmhLastYearSecStr.contains("-")) {
								leijiLastYearImgSecLast4.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgSecLast4.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgSecLast4.setVisibility(View.GONE);
						}
					} else {
						if("".equals(newTypeTwo)) {
							report_time.setText(PublicUtil.GetLastMonth());
						}
						monthPlanSec.setText("-  -");
						monthTrueSec.setText("-  -");
						monthFinishSec.setText("-  -");
						monthLastYuarSec.setText("-  -");
						monthLastMonthSec.setText("-  -");
						leijiPlanSec.setText("-  -");
						leijiTrueSec.setText("-  -");
						leijiFinishSec.setText("-  -");
						leijiLastYearSec.setText("-  -");
						leijiLastMonthSec.setText("-  -");
						companyPlanSec.setText("-  -");
						companyLastYearSec.setText("-  -");
						companyLastMonthSec.setText("-  -");
						fdmhPlanSec.setText("-  -");
						fdmhLastYearSec.setText("-  -");
						fdmhLastMonthSec.setText("-  -");
						
						monthLastYuarImgSec.setVisibility(View.GONE);
						monthLastMonthImgSec.setVisibility(View.GONE);
						leijiLastYearImgSec.setVisibility(View.GONE);
						leijiLastMonthImgSec.setVisibility(View.GONE);
						leijiLastYearImgSecLast1.setVisibility(View.GONE);
						leijiLastYearImgSecLast2.setVisibility(View.GONE);
						leijiLastYearImgSecLast3.setVisibility(View.GONE);
						leijiLastYearImgSecLast4.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 3:
				try {
					JSONObject jsonobj = new JSONObject(report_3);
					JSONArray ja = new JSONArray("" + jsonobj.get("sign"));
					if (ja.length() > 0) {
						/**************** 固定值filed_1 *********************/
						String month = jsonobj.getString("month");
						if(month.length() <= 1) {
							month = "0" + month;
						}
						typeTimeThree = jsonobj.getString("year") + "-" + month;
						report_time.setText(typeTimeThree);
						
						monthLastYuarImgThird.setVisibility(View.VISIBLE);
						monthLastMonthImgThird.setVisibility(View.VISIBLE);
						leijiLastYearImgThird.setVisibility(View.VISIBLE);
						leijiLastMonthImgThird.setVisibility(View.VISIBLE);
						
						monthPlanThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
						monthTrueThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
						monthFinishThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
						monthLastYuarThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
						monthLastMonthThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell")));
						
						leijiPlanThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
						leijiTrueThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
						leijiFinishThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
						leijiLastYearThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
						leijiLastMonthThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell")));
						
						// Report 3 shows four ele values, eleMonth, elePercent, eleSum and
						// eleOver, where report 1 shows two.
						companyPlanThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("companyPlan")));
						companyTrueThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("companyPercent")));
						gdcCurrentMonthThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("eleMonth")));
						gdcCurrentLeijiThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("elePercent")));
						gdcCurrentNewThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("eleSum")));
						gdcCurrentThird.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("ele").getString("eleOver")));
						
						String monthLastYuarStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol"));
						String monthLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
						String leijiLastYearStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol"));
						String leijiLastMonthStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell"));
						if(!"0.00".equals(monthLastYuarStr) && !"-  -".equals(monthLastYuarStr) && !"0".equals(monthLastYuarStr)) {
							if(monthLastYuarStr.contains("-")) {
								monthLastYuarImgThird.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastYuarImgThird.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastYuarImgThird.setVisibility(View.GONE);
						}
						if(!"0.00".equals(monthLastMonthStr) && !"-  -".equals(monthLastMonthStr) && !"0".equals(monthLastMonthStr)) {
							if(monthLastMonthStr.contains("-")) {
								monthLastMonthImgThird.setImageResource(R.mipmap.xiajiantou);
							} else {
								monthLastMonthImgThird.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							monthLastMonthImgThird.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastYearStr) && !"-  -".equals(leijiLastYearStr) && !"0".equals(leijiLastYearStr)) {
							if(leijiLastYearStr.contains("-")) {
								leijiLastYearImgThird.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastYearImgThird.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastYearImgThird.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastMonthStr) && !"-  -".equals(leijiLastMonthStr) && !"0".equals(leijiLastMonthStr)) {
							if(leijiLastMonthStr.contains("-")) {
								leijiLastMonthImgThird.setImageResource(R.mipmap.xiajiantou);
							} else {
								leijiLastMonthImgThird.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							leijiLastMonthImgThird.setVisibility(View.GONE);
						}
					} else {
						if("".equals(newTypeThree)) {
							report_time.setText(PublicUtil.GetLastMonth());
						}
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
					JSONObject jsonobj = new JSONObject(report_5);
					JSONArray ja = new JSONArray("" + jsonobj.get("sign"));
					if (ja.length() > 0) {
						/**************** 固定值filed_1 *********************/
						String month = jsonobj.getString("month");
						if(month.length() <= 1) {
							month = "0" + month;
						}
						typeTimeFive = jsonobj.getString("year") + "-" + month;
						report_time.setText(typeTimeFive);
						// Report 5 has only two arrows. fiveTBImg follows monthFell and
						// fiveSecTBImg follows yearFell.
						fiveTBImg.setVisibility(View.VISIBLE);
						fiveSecTBImg.setVisibility(View.VISIBLE);
						fiveSJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPlan")));
						fiveLJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthAct")));
						fiveLastSJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthPercent")));
						fiveLastLJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthCol")));
						fiveTB.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell")));
						
						fiveSecSJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPlan")));
						fiveSecLJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearAct")));
						fiveSecQNSJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearPercent")));
						fiveSecQNLJ.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearCol")));
						fiveSecTB.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell")));
						
						// Only monthActFd and monthColFd are read from companyYearPlan for this
						// report.
						fiveLastJH.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthActFd")));
						fiveLJYJHB.setText(PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("companyYearPlan").getString("monthColFd")));
						
						String monthLastYuarStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("monthDoIt").getString("monthFell"));
						String leijiLastYearStr = PublicUtil.formatTosepara(((JSONObject)ja.get(0)).getJSONObject("yearDoIt").getString("yearFell"));
						if(!"0.00".equals(monthLastYuarStr) && !"-  -".equals(monthLastYuarStr) && !"0".equals(monthLastYuarStr)) {
							if(monthLastYuarStr.contains("-")) {
								fiveTBImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								fiveTBImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							fiveTBImg.setVisibility(View.GONE);
						}
						if(!"0.00".equals(leijiLastYearStr) && !"-  -".equals(leijiLastYearStr) && !"0".equals(leijiLastYearStr)) {
							if(leijiLastYearStr.contains("-")) {
								fiveSecTBImg.setImageResource(R.mipmap.xiajiantou);
							} else {
								fiveSecTBImg.setImageResource(R.mipmap.shangjiantou);
							}
						} else {
							fiveSecTBImg.setVisibility(View.GONE);
						}
					} else {
						if("".equals(newTypeFive)) {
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
						fiveTBImg.setVisibility(View.GONE);
						fiveSecTBImg.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Success and failure both rebuild the unit list; dealUnitData tells them apart by
			// whether unitResult is null.
			case UNIT_STATE_SUCCESS :
				dealUnitData();
				break;
			case UNIT_STATE_FAILURE :
				dealUnitData();
				break;
			}
		};
	};
	
	private void queryUnitData(String plantInfoId) {
		String url = "";
		RequestParams params = null;
		try {
			unitResult = null;
			// unitResult is cleared before sending, so that if only the error callback runs,
			// dealUnitData sees null. Success stores the reply and posts UNIT_STATE_SUCCESS; an
			// error posts UNIT_STATE_FAILURE.
			url = PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/baseKPI/runningState.do");
			params = new RequestParams();
			params.put("plantInfoId", plantInfoId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new HttpResponseHandler(ZHJHActivity.this, null) {
			@Override
			public void success(JSONObject obj) {
				try {
					unitResult = obj;
					reportHandler.sendEmptyMessage(UNIT_STATE_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(JSONObject obj) {
				reportHandler.sendEmptyMessage(UNIT_STATE_FAILURE);
			}
		});
	}
	
	private void dealUnitData() {
		
		// The old arrays are dropped and the list is emptied first, so rows from a previous plant
		// never stay next to the new ones.
		unitInfo = null;
		unitCapacity = null;
		unitTextView = null;
		
		try {
			zhjh_unit_operation_unit_container_ll.removeAllViews();
			
			// No reply means the placeholder details and a single placeholder row.
			if(null == unitResult) {
				fillUnitOperation(-1);
				return;
			}
			
			if(unitResult.has("data")) {
				unitInfo = unitResult.getJSONArray("data");
			}
			if(unitResult.has("jzrlList")) {
				unitCapacity = unitResult.getJSONArray("jzrlList");
			}
			
			// The placeholder is used when either array is missing or data is empty; otherwise
			// unit 0's details are shown, matching the first row being checked.
			if(null == unitInfo || null == unitCapacity || unitInfo.length() == 0) {
				fillUnitOperation(-1);
			} else {
				fillUnitOperation(0);
			}
			
			// Adds one row per data entry, labelled with the jz value. getUnitTextView receives
			// the loop index as its type, so only row 0 gets the checked background.
			if(null != unitInfo && unitInfo.length() != 0) {
				unitTextView = new TextView[unitInfo.length()];
				for(int i = 0; i < unitInfo.length(); i++) {
					String item = "机组  " + StringUtil.dealEmpty(unitInfo.getJSONObject(i).getString("jz"));
					TextView textView = getUnitTextView(item, i);
					// The tag is the index as text; onClick parses it back to highlight that row
					// and show that unit's details.
					textView.setTag(i + "");
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String tag = arg0.getTag().toString();
							if(StringUtil.isNotBlank(tag)) {
								int index = Integer.parseInt(tag);
								setFirstUnitChoosed(index);
								fillUnitOperation(index);
							}
						}
					});
					
					unitTextView[i] = textView;
					
					// getUnitTextView always sets LinearLayout.LayoutParams, so this cast holds.
					// The 5dp vertical margins go on that object before the view is added.
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textView.getLayoutParams();  
					param.setMargins(0, commonFields.dip2px(5), 0, commonFields.dip2px(5));
					zhjh_unit_operation_unit_container_ll.addView(textView);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes the detail texts for the unit at index. When index is negative, unitInfo is null or
	 * index is past its end, it writes placeholders instead and adds a "机组  - -" row to the list.
	 * The state colour is reset to black first, so a placeholder never keeps an earlier colour.
	 */
	private void fillUnitOperation(int index) {
		zhjh_unit_operation_unit_state.setTextColor(getResources().getColor(R.color.black));
		if(index < 0 || null == unitInfo || index >= unitInfo.length()) {
			zhjh_unit_operation_unit_name.setText("机组 - -");
			zhjh_unit_operation_unit_state.setText(" - -");
			zhjh_unit_operation_unit_type.setText("- -");
			zhjh_unit_operation_unit_capacity.setText(" - -");
			zhjh_unit_operation_unit_change_time.setText(" - -");
			zhjh_unit_operation_unit_end_time.setText(" - -");
			zhjh_unit_operation_unit_change_reason.setText(" - -");
			TextView textView = getUnitTextView("机组  - -", 0);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textView.getLayoutParams();  
			param.setMargins(0, commonFields.dip2px(5), 0, commonFields.dip2px(5));
			zhjh_unit_operation_unit_container_ll.addView(textView);
		} else {
			try {
				JSONObject unitDetail = unitInfo.getJSONObject(index);
				if(unitDetail.has("jz") && StringUtil.isNotBlank(StringUtil.dealEmpty(unitDetail.getString("jz")))) {
					zhjh_unit_operation_unit_name.setText("机组 " + StringUtil.dealEmpty(unitDetail.getString("jz")));
				} else {
					zhjh_unit_operation_unit_name.setText("机组 - -");
				}
				
				if(unitDetail.has("e_state") && StringUtil.isNotBlank(unitDetail.getString("e_state"))) {
					// The state text is financial_blue only when it is exactly "运行"; any other
					// non-blank state uses unit_operation_abnormal.
					if(!"运行".equals(StringUtil.dealEmpty(unitDetail.getString("e_state")))) {
						zhjh_unit_operation_unit_state.setTextColor(getResources().getColor(R.color.unit_operation_abnormal));
					} else {
						zhjh_unit_operation_unit_state.setTextColor(getResources().getColor(R.color.financial_blue));
					}
					zhjh_unit_operation_unit_state.setText("状态： " + StringUtil.dealEmpty(unitDetail.getString("e_state")));
				} else {
					zhjh_unit_operation_unit_state.setText(" - -");
				}
				
				// The type label is the constant 火电 for every unit.
				zhjh_unit_operation_unit_type.setText("火电");
				
				if(unitDetail.has("yuanyin") && StringUtil.isNotBlank(unitDetail.getString("yuanyin"))) {
					zhjh_unit_operation_unit_change_reason.setText(StringUtil.dealEmpty(unitDetail.getString("yuanyin")));
				} else {
					zhjh_unit_operation_unit_change_reason.setText(" - -");
				}
				
				if(unitDetail.has("chang_time") && StringUtil.isNotBlank(unitDetail.getString("chang_time"))) {
					// Times are shown trimmed; a missing or blank field shows the dash
					// placeholder.
					zhjh_unit_operation_unit_change_time.setText(unitDetail.getString("chang_time").trim());
				} else {
					zhjh_unit_operation_unit_change_time.setText(" - -");
				}
				
				if(unitDetail.has("e_time") && StringUtil.isNotBlank(unitDetail.getString("e_time"))) {
					zhjh_unit_operation_unit_end_time.setText(unitDetail.getString("e_time").trim());
				} else {
					zhjh_unit_operation_unit_end_time.setText(" - -");
				}
				
				// Capacity comes from jzrlList at the same index as the data entry. If jzrlList is
				// shorter, this throws, the exception is caught, and the capacity text keeps its
				// previous value. A present jzrl goes through StringUtil.formatTwo and addComma
				// and gets " MW" appended.
				JSONObject capacity = unitCapacity.getJSONObject(index);
				if(null != capacity && capacity.has("jzrl")) {
					String c = StringUtil.dealEmpty(capacity.getString("jzrl"));
					c = StringUtil.formatTwo(c);
					c = StringUtil.addComma(c);
					zhjh_unit_operation_unit_capacity.setText(c + " MW");
				} else {
					zhjh_unit_operation_unit_capacity.setText(" - -");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a full-width unit row. type 0 gives the checked background and any other value the
	 * normal one.
	 */
	private TextView getUnitTextView(String text, int type) {
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(ZHJHActivity.this);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(getResources().getColor(R.color.black));
		if(type == 0) {
			tv.setBackgroundResource(R.drawable.unit_full_circle_checked_shape);
		} else {
			tv.setBackgroundResource(R.drawable.unit_full_circle_corner_normal_shape);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, commonFields.dip2px(5), 0, commonFields.dip2px(5));
		tv.setLayoutParams(l);
		return tv;
	}
	
	/**
	 * Gives the row at index the checked background and every other row the normal one. It does
	 * nothing while unitTextView is null, for example before the unit reply arrives. An index past
	 * the end leaves every row normal.
	 */
	private void setFirstUnitChoosed(int index) {
		if(null == unitTextView) {
			return;
		} else {
			for(int i = 0; i < unitTextView.length; i++) {
				if(i == index) {
					unitTextView[i].setBackgroundResource(R.drawable.unit_full_circle_checked_shape);
				} else {
					unitTextView[i].setBackgroundResource(R.drawable.unit_full_circle_corner_normal_shape);
				}
			}
		}
	}
	
}
