/*
 * Shows one of four plant-level completion reports, with the report chosen by the integer
 * "reportMark" intent extra. onCreate injects the views, reads that number into mark, and calls
 * initData. initData puts the matching two-row header into content_params, sets the title and
 * sends a GET request. The success callback stores the response field "kongGu" as text in
 * report_data and posts a message to mHandler. handleMessage parses report_data as a JSON array
 * and, for each element, appends one colour-coded data row to content_params and one plant name to
 * the list shown by title_listview.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.ZhjhBBTitleAdapter;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 综合类报表详情界面
 **/
@ContentView(R.layout.activity_zhjh_detail)
public class ZHJHDetailActivity extends Activity {

	@ViewInject(R.id.backBtn)
	private ImageView title_left_img;// 返回图标

	@ViewInject(R.id.t_title)
	private TextView title_middle_title;// 界面标题

	/**
	 * Holds one plant name per data row, filled in the same array order as the rows appended to
	 * content_params.
	 */
	@ViewInject(R.id.title_listview)
	private MyListView title_listview;

	/**
	 * Vertical container for the whole table: first the header block built for the current mark,
	 * then each data row, with a horizontal rule after each row.
	 */
	@ViewInject(R.id.content_params)
	private LinearLayout content_params;

	/**
	 * Shared helper from CommonFields.getInstance; every dp-to-px conversion here goes through its
	 * dip2px, so it must be set before any layout is built.
	 */
	private CommonFields commonFields;
	private ZhjhBBTitleAdapter zhjhBBTitleAdapter;

	/**
	 * Backing data for the plant title list. Each map has the single key "plantInfoName", and it
	 * is handed to ZhjhBBTitleAdapter after all rows are built.
	 */
	private ArrayList<HashMap<String, String>> zhjhBBTitleList = new ArrayList<HashMap<String, String>>();

	/**
	 * Report selector, 1 to 4, read from the "reportMark" extra in initUI. It picks the URL, the
	 * title and the header in initData, and the row branch in handleMessage.
	 */
	int mark = 1;
	/**
	 * Raw text of the response field "kongGu", written by the success callback and read back as a
	 * JSONArray by mHandler.
	 */
	private String report_data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because initUI, initData and every view builder below call
		// commonFields.dip2px.
		commonFields = CommonFields.getInstance(this);
		commonFields.setFullScreen();
		ActivityCollector.getInstance().pushOneActivity(this);
		// xUtils fills the @ViewInject fields and binds the @Event click handler here, so initUI
		// and initData must run after this call or those fields are still null.
		x.view().inject(this);
		// initUI must come before initData, because initData switches on mark and mark is only set
		// from the intent in initUI.
		initUI();
		initData();
	}

	// 1、请求数据
	private void initData() {
		// Clears the table so that only the header for the current report and the rows added later
		// are shown.
		content_params.removeAllViews();
		String urlStr = "";
		// Each case adds its own header block, title and endpoint path under the same host. A mark
		// outside 1 to 4 matches no case, so no header or title is set and urlStr stays empty.
		switch (mark) {
		case 1:
			content_params.addView(getGrlwcqkbLL(ZHJHDetailActivity.this));
			title_middle_title.setText("供热量完成情况表");
			urlStr = PublicUtil.host("http://203.0.113.10:8080/WebPlat/")
					+ "mobile/reportHeart/dataList.do";
			break;
		case 2:
			content_params.addView(getMhwcqkbLL(ZHJHDetailActivity.this));
			title_middle_title.setText("煤耗完成情况表");
			urlStr = PublicUtil.host("http://203.0.113.10:8080/WebPlat/")
					+ "mobile/reportCoal/dataList.do";
			break;
		case 3:
			content_params.addView(getFdlwcqkbLL(ZHJHDetailActivity.this));
			title_middle_title.setText("发电量完成情况表");
			urlStr = PublicUtil.host("http://203.0.113.10:8080/WebPlat/")
					+ "mobile/reportPower/dataList.do";
			break;
		case 4:
			content_params.addView(getZhcydlwcqkbLL(ZHJHDetailActivity.this));
			title_middle_title.setText("综合厂用电率完成情况表");
			urlStr = PublicUtil.host("http://203.0.113.10:8080/WebPlat/")
					+ "mobile/reportMult/dataList.do";
			break;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A missing extra is concatenated as the text "null". For example, an absent "newTypeOne"
		// gives "null", which becomes "" once "null" and spaces are stripped below.
		String str = ""
				+ getIntent().getStringExtra("newTypeOne");
		String oldKindstr = str.replace("null", "");
		String newKindstr = oldKindstr.replace(" ", "");
		// queryTime is sent only when "newTypeOne" has real content. With the example above, the
		// empty result leaves queryTime out, and the "time" extra is not read at all.
		if (!"".equals(newKindstr)) {
			params.put("queryTime",
					getIntent().getStringExtra("time"));
		}
		params.put("returnType", "2");
		// The response handler is an anonymous subclass of the project's HttpResponseHandler. Only
		// its success override does work, and the error override leaves the screen with just the
		// header.
		client.get(urlStr, params, new HttpResponseHandler(
				ZHJHDetailActivity.this, null) {

			@Override
			public void success(JSONObject jsonObj) {
				try {
					// The field is kept as a string through getString and parsed again as a
					// JSONArray in handleMessage. A missing "kongGu" key throws here, is caught,
					// and no message is sent.
					report_data = jsonObj.getString("kongGu");

					// The table is built in mHandler rather than in this callback. handleMessage
					// does not check msg.what, so the value 5 only marks the message.
					mHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(JSONObject jsonObj) {

			}
		});
	}

	// 2、处理数据
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Builds every data row in one pass over the array. All four branches share the ten
		// month/year fields read at the top of the loop, then add their own extra columns.
		@Override
		public void handleMessage(Message msg) {
			try {
				// Each data row is 30dp high, the same height as the header rows built by the
				// get...LL methods, and all rows share this one LayoutParams object.
				LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						commonFields.dip2px(30));

				// A JSONException from this parse or from any getString below (for example a
				// missing key in one record) jumps to the catch. Rows already added stay, but the
				// title adapter is then never set.
				JSONArray reportData = new JSONArray(report_data);
				for (int i = 0; i < reportData.length(); i++) {
					String plant = ((JSONObject) reportData.get(i))
							.getString("plant");
					// Removes every occurrence of the substring "null", so a plant value stored as
					// JSON null and read back as "null" shows as an empty label.
					String newPlant = plant.replace("null", "");
					HashMap<String, String> plantMap = new HashMap<String, String>();
					plantMap.put("plantInfoName",
							newPlant);
					// Added for every record, whatever the mark, so the title list has one entry
					// per array element.
					zhjhBBTitleList.add(plantMap);

					// Every numeric cell is passed through PublicUtil.formatTosepara before
					// display, and the colour checks below compare against that formatted text,
					// not the raw JSON value.
					String monthPlan = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("monthPlan"));
					String monthAct = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("monthAct"));
					String monthPercent = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("monthPercent"));
					String monthCol = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("monthCol"));
					String monthFell = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("monthFell"));
					String yearPlan = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("yearPlan"));
					String yearAct = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("yearAct"));
					String yearPercent = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("yearPercent"));
					String yearCol = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("yearCol"));
					String yearFell = PublicUtil
							.formatTosepara(((JSONObject) reportData.get(i))
									.getString("yearFell"));
					// Mark 1 rows: 5 month cells, 5 year cells, company plan and percent, two
					// electricity cells and two coal cells, with a 1dp vertical line after each
					// group to match the header's column groups.
					if (mark == 1) {
						//供热量完成情况
						String companyPlan = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPlan"));
						String companyPercent = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPercent"));
						String eleMonth = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("eleMonth"));
						String eleSum = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("eleSum"));
						String coalMonth = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("coalMonth"));
						String coalSum = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("coalSum"));
						LinearLayout rowLL = new LinearLayout(
								ZHJHDetailActivity.this);
						rowLL.setOrientation(LinearLayout.HORIZONTAL);
						// Cells pass 0 as bg_id, so getTv leaves them without a background, and
						// each cell is 60dp wide like the header's sub-column cells.
						rowLL.setLayoutParams(layoutP);
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthCol,
								0, 10, 60, R.color.black));
						// Colour rule used for every highlighted cell. The exact strings "0.00",
						// "-  -" or "0" show green, any other text containing "-" shows red, and
						// the rest shows black. For example "0.00" is green, "-1.25" red and
						// "3.40" black.
						if ("0.00".equals(monthFell)||"-  -".equals(monthFell)||"0".equals(monthFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.green));	
						} else {
							// Only reached for values that did not match the three green strings,
							// so a lone "-" inside such text, like a leading minus sign, selects
							// red.
							if(monthFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.black));
							}
						}
						// Closes the five month cells. The header places its "累计完成" group 300dp
						// wide (5 × 60dp) over the next five cells.
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearPlan,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								yearPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearFell)||"-  -".equals(yearFell)||"0".equals(yearFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.green));
						} else {
							if(yearFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								companyPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								companyPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, eleMonth,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, eleSum,
								0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								coalMonth, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, coalSum,
								0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						// The row goes into the same container as the header, so rows appear below
						// it in array order.
						content_params.addView(rowLL);// 拼装指标信息。
						// A horizontal rule after each row separates records.
						content_params.addView(getHengLine(ZHJHDetailActivity.this));
					}

					else if (mark == 2) {
						//煤耗完成情况
						String monthActFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("monthActFd"));
						// Mark 2 also reads six "...Fd" fields (month and year actual, same-period
						// and change) that only this branch uses.
						String monthColFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("monthColFd"));
						String monthFellFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("monthFellFd"));
						String yearActFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("yearActFd"));
						String yearColFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("yearColFd"));
						String yearFellFd = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("yearFellFd"));
						LinearLayout rowLL = new LinearLayout(
								ZHJHDetailActivity.this);
						rowLL.setOrientation(LinearLayout.HORIZONTAL);
						rowLL.setLayoutParams(layoutP);
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthAct,
								0, 10, 60, R.color.black));
						// Unlike marks 1 and 3, mark 2 also applies the green/red/black rule to
						// monthPercent and yearPercent, not only to the change fields.
						if ("0.00".equals(monthPercent)||"-  -".equals(monthPercent)||"0".equals(monthPercent)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthPercent, 0, 10, 60, R.color.green));	
						} else {
							if(monthPercent.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthPercent, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthPercent, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(monthFell)||"-  -".equals(monthFell)||"0".equals(monthFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.green));
						} else {
							if(monthFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearPlan,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearAct,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearPercent)||"-  -".equals(yearPercent)||"0".equals(yearPercent)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearPercent, 0, 10, 60, R.color.green));
						} else {
							if(yearPercent.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearPercent, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearPercent, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearFell)||"-  -".equals(yearFell)||"0".equals(yearFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.green));
						} else {
							if(yearFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.black));
							}
						}
						// The extra columns follow as monthActFd and monthColFd, a separator,
						// monthFellFd, a separator, then the three year "Fd" cells, each change
						// cell coloured by the same rule.
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthActFd, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthColFd, 0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						if ("0.00".equals(monthFellFd)||"-  -".equals(monthFellFd)||"0".equals(monthFellFd)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFellFd, 0, 10, 60, R.color.green));
						} else {
							if(monthFellFd.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFellFd, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFellFd, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearActFd,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearColFd,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearFellFd)||"-  -".equals(yearFellFd)||"0".equals(yearFellFd)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFellFd, 0, 10, 60, R.color.green));
						} else {
							if(yearFellFd.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFellFd, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFellFd, 0, 10, 60, R.color.black));
							}
						}
						// The last separator closes the row so its right edge matches the header,
						// which also ends each group with a vertical line.
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						content_params.addView(rowLL);// 拼装指标信息。
						content_params.addView(getHengLine(ZHJHDetailActivity.this));
					} else if (mark == 3) {
						//发电量完成情况
						String companyPlan = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPlan"));
						String companyPercent = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPercent"));
						// Mark 3 reuses the local names of mark 1, but reads the "elenetMonth",
						// "elenetPercent", "elenetNum" and "elenetOver" keys. These four cells sit
						// under the 240dp header group (4 × 60dp).
						String eleMonth = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("elenetMonth"));
						String eleSum = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("elenetPercent"));
						String coalMonth = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("elenetNum"));
						String coalSum = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("elenetOver"));
						LinearLayout rowLL = new LinearLayout(
								ZHJHDetailActivity.this);
						rowLL.setOrientation(LinearLayout.HORIZONTAL);
						rowLL.setLayoutParams(layoutP);
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(monthFell)||"-  -".equals(monthFell)||"0".equals(monthFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.green));	
						} else {
							if(monthFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearPlan,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								yearPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearFell)||"-  -".equals(yearFell)||"0".equals(yearFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.green));
						} else {
							if(yearFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								companyPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								companyPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, eleMonth,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, eleSum,
								0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								coalMonth, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, coalSum,
								0, 10, 60, R.color.black));
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						content_params.addView(rowLL);// 拼装指标信息。
						content_params.addView(getHengLine(ZHJHDetailActivity.this));
					} else if (mark == 4) {
						//综合厂用电率完成情况
						String companyPlan = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPlan"));
						// Mark 4 adds only companyPlan and companyPercent after the month and year
						// groups, which matches the two 60dp sub-columns under its 120dp "公司年度计划"
						// header.
						String companyPercent = PublicUtil
								.formatTosepara(((JSONObject) reportData.get(i))
										.getString("companyPercent"));
						LinearLayout rowLL = new LinearLayout(
								ZHJHDetailActivity.this);
						rowLL.setOrientation(LinearLayout.HORIZONTAL);
						rowLL.setLayoutParams(layoutP);
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPlan, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								monthPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, monthCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(monthFell)||"-  -".equals(monthFell)||"0".equals(monthFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.green));	
						} else {
							if(monthFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									monthFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearPlan,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearAct,
								0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								yearPercent, 0, 10, 60, R.color.black));
						rowLL.addView(getTv(ZHJHDetailActivity.this, yearCol,
								0, 10, 60, R.color.black));
						if ("0.00".equals(yearFell)||"-  -".equals(yearFell)||"0".equals(yearFell)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.green));
						} else {
							if(yearFell.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									yearFell, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						rowLL.addView(getTv(ZHJHDetailActivity.this,
								companyPlan, 0, 10, 60, R.color.black));
						// Here companyPercent is colour-coded with the same green/red/black rule,
						// while marks 1 and 3 always show it in black.
						if ("0.00".equals(companyPercent)||"-  -".equals(companyPercent)||"0".equals(companyPercent)) {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									companyPercent, 0, 10, 60, R.color.green));
						} else {
							if(companyPercent.contains("-")){
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									companyPercent, 0, 10, 60, R.color.red));
							}else {
							rowLL.addView(getTv(ZHJHDetailActivity.this,
									companyPercent, 0, 10, 60, R.color.black));
							}
						}
						rowLL.addView(getShuLine(ZHJHDetailActivity.this));
						content_params.addView(rowLL);// 拼装指标信息。
						content_params.addView(getHengLine(ZHJHDetailActivity.this));
					}
				}

				// The adapter is created once, after all rows are built, from the list of plant
				// names collected in the loop.
				zhjhBBTitleAdapter = new ZhjhBBTitleAdapter(
						ZHJHDetailActivity.this, zhjhBBTitleList);
				title_listview.setAdapter(zhjhBBTitleAdapter);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

	private void initUI() {
		// Shows the back icon. Clicks are handled on the R.id.title_left_ll view through the
		// @Event method below.
		title_left_img.setVisibility(View.VISIBLE);
		// A null divider removes the list's own separator lines between plant names.
		title_listview.setDivider(null);
		// Integer.parseInt throws NumberFormatException if "reportMark" is missing or not a
		// number, and that exception is not caught here.
		mark = Integer.parseInt(getIntent().getStringExtra("reportMark"));
	}

	/**
	 * Bound by xUtils during x.view().inject, as an OnClickListener on title_left_ll.
	 */
	@Event(value = R.id.title_left_ll, type = View.OnClickListener.class)
	private void title_left_ll(View view) {
		finish();
		// Called right after finish() so that the screen closes with no transition animation (0,
		// 0).
		overridePendingTransition(0, 0);
	}

	/**
	 * 供热量完成情况布局
	 */
	private LinearLayout getGrlwcqkbLL(Context context) {
		// Heat-supply header: a 1dp rule, a row of group titles, a rule, a row of sub-column
		// titles and a final rule. The block is returned to initData, which adds it before any
		// data row.
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout grlwcqkLL = new LinearLayout(context);
		grlwcqkLL.setOrientation(LinearLayout.VERTICAL);
		grlwcqkLL.setLayoutParams(layoutP);
		grlwcqkLL.addView(getHengLine(context));
		// Both header rows are 30dp high, matching the data rows built in mHandler.
		LinearLayout.LayoutParams layoutP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				commonFields.dip2px(30));
		layoutP1.gravity = Gravity.FILL_HORIZONTAL;
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setLayoutParams(layoutP1);
		// Group title widths are multiples of the 60dp sub-column: 300 covers 5 sub-columns and
		// 120 covers 2. The fill colour alternates between two colour resources.
		ll1.addView(getTv(context, "月度完成", R.color.bb_lv_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "累计完成", R.color.bb_lan_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "公司年度计划", R.color.bb_lv_color, 13, 120,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "供热厂用电率", R.color.bb_lan_color, 13, 120,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "供热煤耗", R.color.bb_lv_color, 13, 120,
				R.color.black));
		ll1.addView(getShuLine(context));
		grlwcqkLL.addView(ll1);
		grlwcqkLL.addView(getHengLine(context));
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setLayoutParams(layoutP1);
		// Sub-column titles use 12sp text over the touming_item colour. Their order (plan, actual,
		// completion rate, same period, year-on-year) matches the order of the month cells in the
		// mark 1 row.
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "当月", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "当月", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		grlwcqkLL.addView(ll2);
		grlwcqkLL.addView(getHengLine(context));
		return grlwcqkLL;
	}

	/**
	 * 煤耗完成情况布局
	 */
	private LinearLayout getMhwcqkbLL(Context context) {
		// Coal-consumption header. Its last two groups are 180dp (3 × 60dp) wide, for the three
		// "Fd" columns per period that mark 2 rows add.
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout mhwcqkbLL = new LinearLayout(context);
		mhwcqkbLL.setOrientation(LinearLayout.VERTICAL);
		mhwcqkbLL.setLayoutParams(layoutP);
		mhwcqkbLL.addView(getHengLine(context));
		LinearLayout.LayoutParams layoutP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				commonFields.dip2px(30));
		layoutP1.gravity = Gravity.FILL_HORIZONTAL;
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setLayoutParams(layoutP1);
		ll1.addView(getTv(context, "供电煤耗月度完成", R.color.bb_lv_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "供电煤耗累计完成", R.color.bb_lan_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		// Each 180dp group sits over 实际, 上年同期 and 同比 in the second header row.
		ll1.addView(getTv(context, "发电煤耗月度完成", R.color.bb_lv_color, 13, 180,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "发电煤耗累计完成", R.color.bb_lan_color, 13, 180,
				R.color.black));
		ll1.addView(getShuLine(context));
		mhwcqkbLL.addView(ll1);
		mhwcqkbLL.addView(getHengLine(context));
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setLayoutParams(layoutP1);
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "与计划比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "上年同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "与计划比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "上年同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "上年同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "上年同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		mhwcqkbLL.addView(ll2);
		mhwcqkbLL.addView(getHengLine(context));
		return mhwcqkbLL;
	}

	/**
	 * 发电量完成情况布局
	 */
	private LinearLayout getFdlwcqkbLL(Context context) {
		// Power-generation header, laid out like the heat header, except that the last group is
		// the 240dp "电网计划" group over four sub-columns.
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout fdlwcqkLL = new LinearLayout(context);
		fdlwcqkLL.setOrientation(LinearLayout.VERTICAL);
		fdlwcqkLL.setLayoutParams(layoutP);
		fdlwcqkLL.addView(getHengLine(context));
		LinearLayout.LayoutParams layoutP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				commonFields.dip2px(30));
		layoutP1.gravity = Gravity.FILL_HORIZONTAL;
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setLayoutParams(layoutP1);
		ll1.addView(getTv(context, "月度完成", R.color.bb_lv_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "累计完成", R.color.bb_lan_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "公司年度计划", R.color.bb_lv_color, 13, 120,
				R.color.black));
		ll1.addView(getShuLine(context));
		// 240dp covers 4 sub-columns: monthly, rate, cumulative and rate, which mark 3 fills from
		// the four "elenet" keys.
		ll1.addView(getTv(context, "电网计划", R.color.bb_lan_color, 13, 240,
				R.color.black));
		ll1.addView(getShuLine(context));
		fdlwcqkLL.addView(ll1);
		fdlwcqkLL.addView(getHengLine(context));
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setLayoutParams(layoutP1);
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同期", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "月度", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "完成率", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		fdlwcqkLL.addView(ll2);
		fdlwcqkLL.addView(getHengLine(context));
		return fdlwcqkLL;
	}

	/**
	 * 综合厂用电率完成情况布局
	 */
	private LinearLayout getZhcydlwcqkbLL(Context context) {
		// Plant-usage header with three groups (5, 5 and 2 sub-columns) for the mark 4 rows.
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout zhcykLL = new LinearLayout(context);
		zhcykLL.setOrientation(LinearLayout.VERTICAL);
		zhcykLL.setLayoutParams(layoutP);
		zhcykLL.addView(getHengLine(context));
		LinearLayout.LayoutParams layoutP1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				commonFields.dip2px(30));
		layoutP1.gravity = Gravity.FILL_HORIZONTAL;
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setLayoutParams(layoutP1);
		ll1.addView(getTv(context, "综合厂用电量", R.color.bb_lv_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "综合厂用电率", R.color.bb_lan_color, 13, 300,
				R.color.black));
		ll1.addView(getShuLine(context));
		ll1.addView(getTv(context, "公司年度计划", R.color.bb_lv_color, 13, 120,
				R.color.black));
		ll1.addView(getShuLine(context));
		zhcykLL.addView(ll1);
		zhcykLL.addView(getHengLine(context));
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setLayoutParams(layoutP1);
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "去年实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "去年累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		ll2.addView(getTv(context, "实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "去年实际", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "去年累计", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "同比", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getShuLine(context));
		// The two final sub-columns sit under the 120dp company plan group and take companyPlan
		// and the colour-coded companyPercent.
		ll2.addView(getTv(context, "计划", R.color.touming_item, 12, 60,
				R.color.black));
		ll2.addView(getTv(context, "累计与计划比", R.color.touming_item, 12, 60,
				R.color.black));
		zhcykLL.addView(ll2);
		zhcykLL.addView(getHengLine(context));
		return zhcykLL;
	}

	/**
	 * Builds one table cell. width is in dp and converted by dip2px, textsize is in sp, and bg_id
	 * 0 means no background, as used by every data cell.
	 */
	private TextView getTv(Context context, String str, int bg_id,
			int textsize, int width, int textColor_id) {
		// The fixed width lets header and data cells of the same dp width line up, since every
		// cell is sized this way. The height fills the 30dp row.
		LinearLayout.LayoutParams layoutP1 = new LinearLayout.LayoutParams(
				commonFields.dip2px(width),
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		tv.setTextColor(getResources().getColor(textColor_id));
		// A zero bg_id skips the background call, so data cells keep the TextView's default
		// background while header cells get a colour.
		if (bg_id != 0) {
			tv.setBackgroundColor(getResources().getColor(bg_id));
		}
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(layoutP1);
		return tv;
	}

	/**
	 * Horizontal rule: 1dp high and full width, used between header rows and after each data row.
	 */
	private TextView getHengLine(Context context) {
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(1));
		TextView line = new TextView(context);
		line.setBackgroundResource(R.color.line_color);
		line.setLayoutParams(layoutP);
		return line;
	}

	/**
	 * Vertical separator: 1dp wide and the full row height, placed between column groups in both
	 * header and data rows.
	 */
	private TextView getShuLine(Context context) {
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(
				commonFields.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
		TextView line = new TextView(context);
		line.setBackgroundColor(getResources().getColor(R.color.line_color));
		line.setLayoutParams(layoutP);
		return line;
	}
}
