package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.DailyPowerAdapter;
import com.wk.zsplat.big_portal.adapter.DailyProjectAdapter;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;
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

//消息页面
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_info)
public class InfoActivity extends Activity {

	@ViewInject(R.id.backBtn)
	private ImageView title_left_img;// 返回图标
	@ViewInject(R.id.t_title)
	private TextView title_middle_title;// 标题文字
	@ViewInject(R.id.daily_power_click)
	private TextView daily_power_click;// 日电量
	@ViewInject(R.id.daily_project_click)
	private TextView daily_project_click;// 通知公告
	@ViewInject(R.id.change_img_1)
	private ImageView change_img_1;// 日电量下的标识图标
	@ViewInject(R.id.change_img_2)
	private ImageView change_img_2;// 通知公告下的标识图标
	@ViewInject(R.id.right_ll_item_head_1)
	private LinearLayout right_ll_item_head_1;// 报灾事件
	@ViewInject(R.id.right_ll_item_head_2)
	private LinearLayout right_ll_item_head_2;// 停电检修
	@ViewInject(R.id.right_ll_item_head_3)
	private LinearLayout right_ll_item_head_3;// 重点保供电
	@ViewInject(R.id.item_title_1)
	private TextView item_title_1;// 报灾事件
	@ViewInject(R.id.item_title_2)
	private TextView item_title_2;// 停电检修
	@ViewInject(R.id.item_title_3)
	private TextView item_title_3;// 重点保供电
	@ViewInject(R.id.right_ll_item_body_1)
	private LinearLayout right_ll_item_body_1;// 主题名称
	@ViewInject(R.id.right_ll_item_body_2)
	private LinearLayout right_ll_item_body_2;// 主题名称
	@ViewInject(R.id.right_ll_item_body_3)
	private LinearLayout right_ll_item_body_3;// 主题名称
	@ViewInject(R.id.scsj_unread)
	private TextView scsj_unread;// 受灾上报未读数
	@ViewInject(R.id.zdbj_unread)
	private TextView zdbj_unread;// 重点保供未读数
	
	@ViewInject(R.id.daily_power_ll)
	private LinearLayout daily_power_ll;// 日电量布局
	@ViewInject(R.id.left_listview)
	private ListView left_listview;// 左侧listview

	@ViewInject(R.id.daily_project_ll)
	private LinearLayout daily_project_ll;// 通知公告布局
	@ViewInject(R.id.right_listview_1)
	private MyListView right_listview_1;// 报灾事件列表
	@ViewInject(R.id.right_listview_2)
	private MyListView right_listview_2;// 停电检修列表
	
	private CommonFields commonFields;//通用模块
	
	private String dailyPowerString = "";// 接口返回值
	private ArrayList<HashMap<String, String>> dailyPowerList = new ArrayList<HashMap<String, String>>();// 解析后数据
	
	private DailyPowerAdapter dailyPowerAdapter;// 日电量列表适配器

	private String dailyProjectString_1 = "";// 报灾事件接口返回值
	private ArrayList<HashMap<String, String>> dailyProjectList_1 = new ArrayList<HashMap<String, String>>();// 报灾事件解析后数据

	private String dailyProjectString_2 = "";// 停电检修接口返回值
	private ArrayList<HashMap<String, String>> dailyProjectList_2 = new ArrayList<HashMap<String, String>>();// 停电检修解析后数据
	
	private DailyProjectAdapter dailyProjectAdapter_1;// 报灾事件列表适配器
	private DailyProjectAdapter dailyProjectAdapter_2;// 停电检修列表适配器
	
	private String unread_1 = "0";//报灾事件未读数
	private String unread_2 = "0";//停电检修未读数

	private boolean isVisiable_1 = false;// 是否显示报灾事件列表
	private boolean isVisiable_2 = false;// 是否显示停电检修列表
	private boolean isVisiable_3 = false;// 是否显示重点保供电列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.commonFields = CommonFields.getInstance(this);
		this.commonFields.setFullScreen();
		ActivityCollector.getInstance().pushOneActivity(InfoActivity.this);
		//以注解的形式绑定view和data
		x.view().inject(InfoActivity.this);
		// initUI and the response handlers use the injected views, so injection must come first.
		initUI();
		// The three requests are independent. Each fills its own list when its response arrives,
		// in any order.
		initDailyPowerData();// 初始化日电量数据
		initDailyProjectData();// 初始化报灾事件数据
		initExceptionData();// 初始化停电检修数据
	}
	
	// 页面基本信息
	private void initUI() {
		title_middle_title.setText("消息");//标题
		left_listview.setDivider(null);// 去掉listview分割线
		right_listview_1.setDivider(null);
		right_listview_2.setDivider(null);
		right_listview_1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(InfoActivity.this,
								MessageDetailActivity.class);
						// "0" marks this key set; the second list sends "1" with a different set
						// of keys.
						intent.putExtra("type", "0");
						intent.putExtra("unitDesc", dailyProjectList_1
								.get(position).get("unitDesc"));
						intent.putExtra("station", dailyProjectList_1
								.get(position).get("station"));
						intent.putExtra("typeDesc", dailyProjectList_1
								.get(position).get("typeDesc"));
						intent.putExtra("idKey", dailyProjectList_1
								.get(position).get("idKey"));
						intent.putExtra("endTime", dailyProjectList_1
								.get(position).get("endTime"));
						intent.putExtra("startTime", dailyProjectList_1
								.get(position).get("startTime"));
						intent.putExtra("value", dailyProjectList_1
								.get(position).get("value"));
						intent.putExtra("paraDesc", dailyProjectList_1
								.get(position).get("paraDesc"));
						intent.putExtra("isRead", dailyProjectList_1
								.get(position).get("isRead"));
						startActivity(intent);

						// Only unread rows lower the badge, and the row is then marked "1", so a
						// second click leaves the count alone. The count is parsed from the badge
						// text, so that text must hold an integer.
						if ("0".equals(dailyProjectList_1.get(position).get(
								"isRead"))) {
							// The badge is hidden when the count reaches zero; its text is still
							// set to "0" below.
							if (Integer.parseInt(scsj_unread.getText()
									.toString()) - 1 == 0) {
								scsj_unread.setVisibility(View.GONE);
							}
							scsj_unread.setText((Integer.parseInt(scsj_unread
									.getText().toString()) - 1)
									+ "");
							dailyProjectList_1.get(position).put("isRead", "1");
							// Refreshes the list so this row is drawn as read.
							dailyProjectAdapter_1.notifyDataSetChanged();
						}
					}
				});
		right_listview_2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(InfoActivity.this,
								MessageDetailActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("tab0Select10", dailyProjectList_2
								.get(position).get("tab0Select10"));
						intent.putExtra("tab0Text2", dailyProjectList_2
								.get(position).get("tab0Text2"));
						intent.putExtra("tab0Text3", dailyProjectList_2
								.get(position).get("tab0Text3"));
						intent.putExtra("tab0Text4", dailyProjectList_2
								.get(position).get("tab0Text4"));
						intent.putExtra("startTime", dailyProjectList_2
								.get(position).get("startTime"));
						intent.putExtra("endTime", dailyProjectList_2
								.get(position).get("endTime"));
						intent.putExtra("tab0Textarea8", dailyProjectList_2
								.get(position).get("tab0Textarea8"));
						intent.putExtra("tab0Textarea9", dailyProjectList_2
								.get(position).get("tab0Textarea9"));
						intent.putExtra("bffrminNo", dailyProjectList_2
								.get(position).get("bffrminNo"));
						intent.putExtra("isRead", dailyProjectList_2
								.get(position).get("isRead"));
						intent.putExtra("station", dailyProjectList_2
								.get(position).get("station"));
						intent.putExtra("unitDesc", dailyProjectList_2
								.get(position).get("unitDesc"));
						startActivity(intent);

						// Same unread handling as the first list, against the zdbj_unread badge.
						if ("0".equals(dailyProjectList_2.get(position).get(
								"isRead"))) {
							if (Integer.parseInt(zdbj_unread.getText()
									.toString()) - 1 == 0) {
								zdbj_unread.setVisibility(View.GONE);
							}
							zdbj_unread.setText((Integer.parseInt(zdbj_unread
									.getText().toString()) - 1)
									+ "");
							dailyProjectList_2.get(position).put("isRead", "1");
							dailyProjectAdapter_2.notifyDataSetChanged();
						}
					}
				});
	}
	
	// 日电量数据
	private void initDailyPowerData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// searchDate is the first ten characters of PublicUtil.GetDateStr(-1). If that throws, the
		// request is still sent, only without the date.
		try {
			params.put("searchDate",
					PublicUtil.GetDateStr(-1).substring(0, 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/DailyInfo/dailyPower.do"), params,
				new HttpResponseHandler(InfoActivity.this, null) {

					@Override
					public void success(JSONObject response) {
						try {
							// If "data" is missing, the handler is never signalled and the list
							// stays empty.
							dailyPowerString = response.getString("data");
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, and the list stays empty.
					@Override
					public void error(JSONObject response) {
					}
				});
	}

	// 消息数据
	private void initDailyProjectData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			Login login = new Gson().fromJson((String) new SharedPreferencesHelper(this, PublicUtil.SPNAME).getSharedPreference(PublicUtil.LOGIN, ""), Login.class);
			params.put("userId", login.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/DailyInfo/dailyProject.do"), params,
				new HttpResponseHandler(InfoActivity.this, null) {
					@Override
					public void success(JSONObject response) {
						try {
							dailyProjectString_1 = response.getString("data");
							// If unReadCount is missing, data has already been stored but the
							// handler is never signalled, so nothing is shown.
							unread_1 = response.getString("unReadCount");
							mHandler_1.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(JSONObject response) {
					}
				});
	}

	// 异常数据
	private void initExceptionData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			Login login = new Gson().fromJson((String) new SharedPreferencesHelper(this, PublicUtil.SPNAME).getSharedPreference(PublicUtil.LOGIN, ""), Login.class);
			params.put("userId", login.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/exception/selDataException.do"), params,
				new HttpResponseHandler(InfoActivity.this, null) {
					@Override
					public void success(JSONObject response) {
						try {
							dailyProjectString_2 = response.getString("data");
							unread_2 = response.getString("unReadCount");
							mHandler_2.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(JSONObject response) {
					}
				});
	}

	// 日电量
	@Event(value = R.id.daily_power_click, type = View.OnClickListener.class)
	private void daily_power_click(View v) {
		// The two tabs are exclusive: one label is black with its marker visible, the other grey
		// with its marker INVISIBLE. INVISIBLE keeps the marker's space, so the labels do not
		// shift.
		daily_project_click
				.setTextColor(getResources().getColor(R.color.bottom_text));
		daily_power_click
				.setTextColor(getResources().getColor(R.color.black));
		change_img_2.setVisibility(View.INVISIBLE);
		change_img_1.setVisibility(View.VISIBLE);
		daily_project_ll.setVisibility(View.GONE);
		daily_power_ll.setVisibility(View.VISIBLE);
	}

	// 通知公告
	@Event(value = R.id.daily_project_click, type = View.OnClickListener.class)
	private void daily_project_click(View v) {
		daily_power_click
				.setTextColor(getResources().getColor(R.color.bottom_text));
		daily_project_click
				.setTextColor(getResources().getColor(R.color.black));
		change_img_1.setVisibility(View.INVISIBLE);
		change_img_2.setVisibility(View.VISIBLE);
		daily_power_ll.setVisibility(View.GONE);
		daily_project_ll.setVisibility(View.VISIBLE);
	}

	// 展开或收起第一组
	@Event(value = R.id.right_ll_item_head_1, type = View.OnClickListener.class)
	private void right_ll_item_head_1(View v) {
		// isVisiable_1 mirrors the body's visibility. Each click flips it together with the
		// highlight and the title colour.
		if (isVisiable_1) {
			isVisiable_1 = false;
			// Resource 0 clears the highlight colour set when the group is expanded.
			right_ll_item_head_1.setBackgroundResource(0);
			right_ll_item_body_1.setVisibility(View.GONE);
			item_title_1.setTextColor(getResources()
					.getColor(R.color.bottom_text));
		} else {
			isVisiable_1 = true;
			right_ll_item_head_1.setBackgroundColor(getResources().getColor(
					R.color.gg_color));
			right_ll_item_body_1.setVisibility(View.VISIBLE);
			item_title_1.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// 展开或收起第二组
	@Event(value = R.id.right_ll_item_head_2, type = View.OnClickListener.class)
	private void right_ll_item_head_2(View v) {
		if (isVisiable_2) {
			isVisiable_2 = false;
			right_ll_item_head_2.setBackgroundResource(0);
			right_ll_item_body_2.setVisibility(View.GONE);
			item_title_2.setTextColor(getResources()
					.getColor(R.color.bottom_text));
		} else {
			isVisiable_2 = true;
			right_ll_item_head_2.setBackgroundColor(getResources().getColor(
					R.color.gg_color));
			right_ll_item_body_2.setVisibility(View.VISIBLE);
			item_title_2.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// 展开或收起第三组
	@Event(value = R.id.right_ll_item_head_3, type = View.OnClickListener.class)
	private void right_ll_item_head_3(View v) {
		if (isVisiable_3) {
			isVisiable_3 = false;
			right_ll_item_head_3.setBackgroundResource(0);
			right_ll_item_body_3.setVisibility(View.GONE);
			item_title_3.setTextColor(getResources()
					.getColor(R.color.bottom_text));
		} else {
			isVisiable_3 = true;
			right_ll_item_head_3.setBackgroundColor(getResources().getColor(
					R.color.gg_color));
			right_ll_item_body_3.setVisibility(View.VISIBLE);
			item_title_3.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// 左上角返回图标
	@Event(value = R.id.backBtn, type = View.OnClickListener.class)
	private void backBtn(View v) {
		finish();
		// Called right after finish to suppress the exit animation. The hardware back key in
		// onKeyDown does not do this.
		overridePendingTransition(0, 0);
	}
	
	//日电量数据处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where this Handler was created along with the activity, so
			// the adapter can be set here. A missing key makes getString throw and stops parsing;
			// rows already appended stay in dailyPowerList, but no adapter is set.
			try {
				JSONArray JSONArray_1 = new JSONArray(dailyPowerString);
				int len_1 = JSONArray_1.length();
				ArrayList<HashMap<String, String>> tempDailyPowerList = new ArrayList<HashMap<String, String>>();
				// First pass: collect only the ratio rows, whose name contains 掺烧率. These are
				// never added to the list that is shown.
				for (int i = 0; i < len_1; i++) {
					// replace removes every occurrence of "null", including inside longer text,
					// not only a JSON null.
					String targetName = ((JSONObject) JSONArray_1.get(i))
							.getString("targetName").replace("null", "");
					String target = ((JSONObject) JSONArray_1.get(i))
							.getString("target").replace("null", "");
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("targetName", targetName);
					tempMap.put("target", target);
					if (targetName.contains("掺烧率")) {
						tempDailyPowerList.add(tempMap);
					}
				}
				// Second pass: each non-ratio row takes as csl the target of a ratio row whose
				// name contains its own name, or "" if none does. Example: "X" with target 5 and
				// "X掺烧率" with target 3 give one row X, target 5, csl 3. If several ratio rows
				// match, the last one wins, and an empty name matches every ratio row.
				for (int i = 0; i < len_1; i++) {
					String targetName = ((JSONObject) JSONArray_1.get(i))
							.getString("targetName").replace("null", "");
					String target = ((JSONObject) JSONArray_1.get(i))
							.getString("target").replace("null", "");
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("targetName", targetName);
					tempMap.put("target", target);
					tempMap.put("csl", "");
					for (HashMap<String, String> map : tempDailyPowerList) {
						if (map.get("targetName").contains(targetName)) {
							tempMap.put("csl", map.get("target"));
						}
					}
					if (!targetName.contains("掺烧率")) {
						// Rows are appended without clearing. The list is filled once, by the
						// request made in onCreate.
						dailyPowerList.add(tempMap);
					}
				}
				dailyPowerAdapter = new DailyPowerAdapter(InfoActivity.this,
						dailyPowerList);
				left_listview.setAdapter(dailyPowerAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	//消息数据处理
	@SuppressLint("HandlerLeak")
	Handler mHandler_1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same flow as the daily power handler. The badge is updated only after the adapter,
			// so a parse failure leaves the badge as laid out.
			try {
				JSONArray JSONArray_1 = new JSONArray(dailyProjectString_1);
				int len_1 = JSONArray_1.length();
				for (int i = 0; i < len_1; i++) {
					String unitDesc = ((JSONObject) JSONArray_1.get(i))
							.getString("unitDesc").replace("null", "");// 工程名称
					String isRead = ((JSONObject) JSONArray_1.get(i))
							.getString("isRead").replace("null", "");// 是否已读
					String station = ((JSONObject) JSONArray_1.get(i))
							.getString("station").replace("null", "");// 测点名称
					String typeDesc = ((JSONObject) JSONArray_1.get(i))
							.getString("typeDesc").replace("null", "");// 类型描述
					String type = ((JSONObject) JSONArray_1.get(i))
							.getString("type").replace("null", "");// 类型
					String idKey = ((JSONObject) JSONArray_1.get(i))
							.getString("idKey").replace("null", "");// 主键
					// Dates in this list pass through PublicUtil.formatDate; the second list
					// stores its dates unformatted.
					String endTime = PublicUtil.formatDate(((JSONObject) JSONArray_1
							.get(i)).getString("endTime").replace("null", ""));// 结束日期
					String startTime = PublicUtil.formatDate(((JSONObject) JSONArray_1
							.get(i)).getString("startTime").replace("null", ""));// 开始日期
					// These stay "" when the block below is skipped, so every row still carries
					// both keys and the detail screen always receives them.
					String value = "";// 通道值
					String paraDesc = "";// 功能描述
					// 中断事件不带通道值和功能描述
					if (!typeDesc.contains("中断事件")) {
						value = ((JSONObject) JSONArray_1.get(i)).getString(
								"value").replace("null", "");// 通道值
						paraDesc = ((JSONObject) JSONArray_1.get(i)).getString(
								"paraDesc").replace("null", "");// 功能描述
					}

					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("unitDesc", unitDesc);
					tempMap.put("station", station);
					tempMap.put("typeDesc", typeDesc);
					tempMap.put("type", type);
					tempMap.put("idKey", idKey);
					tempMap.put("endTime", endTime);
					tempMap.put("startTime", startTime);
					tempMap.put("value", value);
					tempMap.put("paraDesc", paraDesc);
					tempMap.put("isRead", isRead);
					dailyProjectList_1.add(tempMap);
				}

				dailyProjectAdapter_1 = new DailyProjectAdapter(
						InfoActivity.this, dailyProjectList_1);
				right_listview_1.setAdapter(dailyProjectAdapter_1);
				
				// Only the exact string "0" hides the badge. Any other value, even "", is shown as
				// text.
				if ("0".equals(unread_1)) {
					scsj_unread.setVisibility(View.GONE);
				} else {
					scsj_unread.setVisibility(View.VISIBLE);
				}
				scsj_unread.setText(unread_1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	//异常数据处理
	@SuppressLint("HandlerLeak")
	Handler mHandler_2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONArray JSONArray_2 = new JSONArray(dailyProjectString_2);
				int len_2 = JSONArray_2.length();
				for (int i = 0; i < len_2; i++) {
					String bffrminNo = ((JSONObject) JSONArray_2.get(i))
							.getString("bffrminNo").replace("null", "");// 异常或故障类型
					String isRead = ((JSONObject) JSONArray_2.get(i))
							.getString("isRead").replace("null", "");// 是否已读
					String tab0Select10 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Select10").replace("null", "");// 检修单位
					String tab0Text2 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Text2").replace("null", "");// 调度下令人
					String tab0Text3 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Text3").replace("null", "");// 值班负责人
					String tab0Text4 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Text4").replace("null", "");// 工程名称
					String tab0Text6 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Text6").replace("null", "");// 开始日期
					String tab0Text7 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Text7").replace("null", "");// 结束日期
					String tab0Textarea8 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Textarea8").replace("null", "");// 工作内容
					String tab0Textarea9 = ((JSONObject) JSONArray_2.get(i))
							.getString("tab0Textarea9").replace("null", "");

					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("tab0Select10", tab0Select10);
					tempMap.put("tab0Text2", tab0Text2);
					tempMap.put("tab0Text3", tab0Text3);
					tempMap.put("tab0Text4", tab0Text4);
					// The dates are stored under startTime and endTime, the keys the first list
					// uses, so both lists share those keys.
					tempMap.put("startTime", tab0Text6);
					tempMap.put("endTime", tab0Text7);
					// This is stored before the '#' cut below, so the full work text still reaches
					// the detail screen.
					tempMap.put("tab0Textarea8", tab0Textarea8);
					tempMap.put("tab0Textarea9", tab0Textarea9);
					tempMap.put("bffrminNo", bffrminNo);
					tempMap.put("isRead", isRead);
					// station 取 # 之前的部分
					if (tab0Textarea8.contains("#")) {
						tab0Textarea8 = tab0Textarea8.substring(0,
								tab0Textarea8.indexOf("#"));
					}
					// Example: "abc#12#x" gives station "abc". Text without '#' is kept whole.
					tempMap.put("station", tab0Textarea8);
					// unitDesc mirrors tab0Text4, so rows of both lists carry station and
					// unitDesc.
					tempMap.put("unitDesc", tab0Text4);
					dailyProjectList_2.add(tempMap);
				}

				dailyProjectAdapter_2 = new DailyProjectAdapter(
						InfoActivity.this, dailyProjectList_2);
				right_listview_2.setAdapter(dailyProjectAdapter_2);
				
				if ("0".equals(unread_2)) {
					zdbj_unread.setVisibility(View.GONE);
				} else {
					zdbj_unread.setVisibility(View.VISIBLE);
				}
				zdbj_unread.setText(unread_2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	// 硬件回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down finishes the activity. Repeat events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
