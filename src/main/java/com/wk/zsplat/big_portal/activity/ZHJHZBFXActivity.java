/*
 * Shows one unit's detail screen with three tabs: economy indicators, production indicators and an
 * offset analysis. onCreate injects the views, sets the starting tab from Intent extras, and
 * starts two asynchronous GET requests. Their success callbacks store the returned "data" text and
 * post message 0 or 1 to mHandler. Message 2 is posted directly for offset data that arrives in
 * the "unitChaList" extra. mHandler parses each JSON array into string maps held in this
 * activity's list fields and binds them to adapters on the main looper. Tab clicks only change
 * visibility and colours; change_hcfx switches the offset tab between a table and a bar view.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.HcfxOneAdapter;
import com.wk.zsplat.big_portal.adapter.HcfxTwoAdapter;
import com.wk.zsplat.big_portal.adapter.ZHJHZBFXAdapter;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhjh_zbfx)
public class ZHJHZBFXActivity extends Activity {

	/**
	 * Shared helper from CommonFields.getInstance, used here for full-screen mode and dp-to-pixel
	 * conversion.
	 */
	private CommonFields commonFields;

	@ViewInject(R.id.backBtn)
	private ImageView title_left_img;

	@ViewInject(R.id.t_title)
	private TextView title_middle_title;

	@ViewInject(R.id.ygNumber)
	private TextView ygNumber;

	@ViewInject(R.id.jjzb_tab)
	private TextView jjzb_tab;
	/**
	 * change_img_1 to change_img_3 are tab markers; each tab handler makes only its own marker
	 * visible.
	 */
	@ViewInject(R.id.change_img_1)
	private ImageView change_img_1;
	@ViewInject(R.id.jjzb_listview)
	private ListView jjzb_listview;
	private ZHJHZBFXAdapter jjzbAdapter;

	@ViewInject(R.id.jzzb_listview)
	private ListView jzzb_listview;
	@ViewInject(R.id.jzzb_tab)
	private TextView jzzb_tab;
	@ViewInject(R.id.change_img_2)
	private ImageView change_img_2;
	private ZHJHZBFXAdapter jzzbAdapter;

	@ViewInject(R.id.zbfx_ll)
	private LinearLayout zbfx_ll;
	@ViewInject(R.id.hcfx_tab)
	private TextView hcfx_tab;
	@ViewInject(R.id.change_img_3)
	private ImageView change_img_3;
	@ViewInject(R.id.tab_one_ll)
	private LinearLayout tab_one_ll;
	@ViewInject(R.id.tab_two_ll)
	private LinearLayout tab_two_ll;
	@ViewInject(R.id.hcfx_listview_one)
	private ListView hcfx_listview_one;
	@ViewInject(R.id.hcfx_listview_two)
	private ListView hcfx_listview_two;
	@ViewInject(R.id.change_hcfx)
	private ImageView change_hcfx;
	/**
	 * Pixel width of a full-length bar, set in initUI before message 2 is handled and used to
	 * scale each bar in hcfxProgressList.
	 */
	private int screenWidth;

	/**
	 * Raw JSON array text from the economy request; case 0 of mHandler parses it.
	 */
	private String jjzbString = "";
	private ArrayList<HashMap<String, String>> jjzbList = new ArrayList<HashMap<String, String>>();
	/**
	 * Offset tab view state: 0 shows tab_one_ll (table) and 1 shows tab_two_ll (bars); change_hcfx
	 * flips it.
	 */
	private int type = 0;

	private int mark = 0;
	private String jzzbString = "";
	private ArrayList<HashMap<String, String>> jzzbList = new ArrayList<HashMap<String, String>>();
	private String hcfxString = "";
	/**
	 * Offset rows split by sign: hongList holds offsets of zero or more (colorType "1"), lvList
	 * holds negative ones (colorType "0").
	 */
	private List<HashMap<String, String>> hongList = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> lvList = new ArrayList<HashMap<String, String>>();

	/**
	 * hcfxList keeps every offset row in input order for the table; hcfxProgressList holds the bar
	 * rows, positive bars first and negative bars after.
	 */
	private ArrayList<HashMap<String, String>> hcfxList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> hcfxProgressList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: inject must run before initUI, which touches the injected views, and
		// initUI sets screenWidth before initHcfx queues message 2.
		super.onCreate(savedInstanceState);
		commonFields = CommonFields.getInstance(ZHJHZBFXActivity.this);
		commonFields.setFullScreen();
		ActivityCollector.getInstance().pushOneActivity(
				ZHJHZBFXActivity.this);
		x.view().inject(ZHJHZBFXActivity.this);
		initUI();
		initjjzbData();
		initjzzbData();
		initHcfx();
	}

	// 0: economy indicators, 1: production indicators, 2: deviation analysis
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {

				// Each case parses one JSON array into maps, appends them to its list field, and
				// then creates a new adapter over that list.
				switch (msg.what) {
				case 0:
					JSONArray array = new JSONArray(jjzbString);
					for (int i = 0; i < array.length(); i++) {
						// rowText is the whole row serialized; when it does not contain the text
						// VAL, val stays "0".
						String rowText = "" + ((JSONObject) array.get(i));
						// A JSON null comes back from getString as the text "null", and replace
						// turns it into an empty string.
						String name = ((JSONObject) array.get(i)).getString(
								"DSC").replace("null", "");
						String val = "0";
						if (rowText.contains("VAL")) {
							val = ((JSONObject) array.get(i)).getString("VAL")
									.replace("null", "");
						}
						String unit = ((JSONObject) array.get(i))
								.getString("UNIT").replace("null", "");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("val", val);
						// "tab" records which list the row came from, because both indicator lists
						// use the same adapter class.
						map.put("tab", "0");
						map.put("unit", unit);
						jjzbList.add(map);
					}

					jjzbAdapter = new ZHJHZBFXAdapter(ZHJHZBFXActivity.this,
							jjzbList);
					jjzb_listview.setAdapter(jjzbAdapter);

					break;
				case 1:
					JSONArray array1 = new JSONArray(jzzbString);
					for (int i = 0; i < array1.length(); i++) {
						String rowText = "" + ((JSONObject) array1.get(i));
						String name = ((JSONObject) array1.get(i)).getString(
								"targetName").replace("null", "");
						String val = "0";
						// Unlike case 0, the key is tested with has(), so a missing "target"
						// leaves val at "0".
						if (((JSONObject) array1.get(i)).has("target")) {
							val = ((JSONObject) array1.get(i))
									.getString("target").replace("null", "");
						}
						String unit = ((JSONObject) array1.get(i))
								.getString("unit").replace("null", "");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("val", val);
						map.put("tab", "1");
						map.put("unit", unit);
						jzzbList.add(map);
					}

					jzzbAdapter = new ZHJHZBFXAdapter(ZHJHZBFXActivity.this,
							jzzbList);
					jzzb_listview.setAdapter(jzzbAdapter);

					break;
				case 2:

					JSONArray array2 = new JSONArray(hcfxString);
					for (int i = 0; i < array2.length(); i++) {
						String rowText = "" + ((JSONObject) array2.get(i));
						String name = ((JSONObject) array2.get(i)).getString(
								"DSC").replace("null", "");
						String val = "0";
						String valStandard = "0";
						// valOffset starts empty and is set to "0" if it is still empty, for
						// example when the field was absent or null, so Float.parseFloat always
						// gets a number.
						String valOffset = "";
						if (rowText.contains("VAL")) {
							val = ((JSONObject) array2.get(i)).getString("VAL")
									.replace("null", "");
						}
						if (rowText.contains("STANDARD")) {
							valStandard = ((JSONObject) array2.get(i))
									.getString("STANDARD").replace("null", "");
						}
						if (rowText.contains("OFFSET")) {
							valOffset = ((JSONObject) array2.get(i))
									.getString("OFFSET").replace("null", "");
						}
						if ("".equals(valOffset)) {
							valOffset = "0";
						}
						String unit = ((JSONObject) array2.get(i))
								.getString("UNIT").replace("null", "");
						HashMap<String, String> map2 = new HashMap<String, String>();

						// Offsets within 0.1 of zero become "0". For example, -0.05 goes to lvList
						// with data "0", 0.08 goes to hongList with data "0", and 2.5 goes to
						// hongList unchanged.
						if (Float.parseFloat(valOffset) < 0) {
							if (Float.parseFloat(valOffset) >= -0.1) {
								valOffset = "0";
							}
							map2.put("colorType", "0");
							map2.put("name", name);
							map2.put("data", valOffset);
							lvList.add(map2);
						} else {
							if (Float.parseFloat(valOffset) <= 0.1) {
								valOffset = "0";
							}
							map2.put("colorType", "1");
							map2.put("name", name);
							map2.put("data", valOffset);
							hongList.add(map2);
						}
						// map2 is the same object stored in hongList or lvList, so these type_
						// keys appear there too. type_4 holds the offset after the near-zero
						// values were set to "0".
						map2.put("type_1", name);
						map2.put("type_2", val);
						map2.put("type_3", valStandard);
						map2.put("type_4", valOffset);
						map2.put("type_5", unit);
						hcfxList.add(map2);
					}

					hcfxOneAdapter = new HcfxOneAdapter(
							ZHJHZBFXActivity.this, hcfxList);
					hcfx_listview_one.setAdapter(hcfxOneAdapter);

					// Sorts positive offsets in descending order, for example 3, 0.5, 0, so the
					// longest bars come first.
					Collections.sort(hongList,
							new Comparator<HashMap<String, String>>() {

								@Override
								public int compare(
										HashMap<String, String> lhs,
										HashMap<String, String> rhs) {
									return Float.valueOf(rhs.get("data"))
											.compareTo(
													Float.valueOf(lhs
															.get("data")));
								}
							});

					// Sorts negative offsets in ascending order, for example -4, -1, 0, so the
					// most negative offset comes first.
					Collections.sort(lvList,
							new Comparator<HashMap<String, String>>() {

								@Override
								public int compare(
										HashMap<String, String> lhs,
										HashMap<String, String> rhs) {
									return Float.valueOf(lhs.get("data"))
											.compareTo(
													Float.valueOf(rhs
															.get("data")));
								}
							});

					// Bar width grows with the offset, full width from 10 upwards
					for (int i = 0; i < hongList.size(); i++) {
						// With screenWidth 630 and data 2.5, the width is 2.5 / 10 * 630 = 157.5,
						// stored as the string "157.5"; any value of 10 or more gives the full
						// 630.
						String temp = hongList.get(i).get("data");
						String name = hongList.get(i).get("name");
						HashMap<String, String> map3 = new HashMap<String, String>();
						if (Float.parseFloat(temp) >= 10) {
							map3.put("width", screenWidth + "");
						} else {
							map3.put("width", (Float.parseFloat(temp) / 10)
									* screenWidth + "");
						}
						map3.put("name", name);
						map3.put("colorType", "1");
						hcfxProgressList.add(map3);
					}

					for (int i = 0; i < lvList.size(); i++) {
						String temp = lvList.get(i).get("data");
						String name = lvList.get(i).get("name");
						HashMap<String, String> map3 = new HashMap<String, String>();
						// Negative offsets are negated before scaling: -4 gives 4 / 10 * 630 =
						// 252.0, and -12 gives the full width.
						if (Float.parseFloat(temp) <= -10) {
							map3.put("width", screenWidth + "");
						} else {
							map3.put("width", (-Float.parseFloat(temp) / 10)
									* screenWidth + "");
						}
						map3.put("name", name);
						map3.put("colorType", "0");
						hcfxProgressList.add(map3);
					}

					// Writes each computed width to standard output; the UI does not depend on it.
					for (int i = 0; i < hcfxProgressList.size(); i++) {
						System.out.println(hcfxProgressList.get(i)
								.get("width"));
					}

					// The bar adapter is bound only after both sorted lists have been turned into
					// width rows.
					hcfxTwoAdapter = new HcfxTwoAdapter(
							ZHJHZBFXActivity.this, hcfxProgressList);
					hcfx_listview_two.setAdapter(hcfxTwoAdapter);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private HcfxTwoAdapter hcfxTwoAdapter;

	private HcfxOneAdapter hcfxOneAdapter;

	private void initHcfx() {
		// The offset data comes from the launching Intent and is not fetched; parsing happens in
		// mHandler case 2.
		hcfxString = getIntent().getStringExtra("unitChaList");
		// sendEmptyMessage only queues the message, so parsing runs after onCreate returns, on the
		// main looper.
		mHandler.sendEmptyMessage(2);
	}

	private void initjzzbData() {
		// Fetches the production indicators for the plant and unit IDs passed in the Intent
		// extras; the address is passed through PublicUtil.host.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("plantInfoId", getIntent().getStringExtra("plantInfoId"));
		params.put("unitId", getIntent().getStringExtra("unitInfoId"));
		client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/ProductionApi/details.do"),
				params, new HttpResponseHandler(ZHJHZBFXActivity.this, null) {

					@Override
					public void success(JSONObject response) {
						try {
							// Stores the response's "data" field as text and posts message 1. If
							// the field is missing, the exception is printed and nothing is
							// posted.
							jzzbString = response.getString("data");
							mHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Errors are ignored, so the production list stays empty and no adapter is
					// set.
					@Override
					public void error(JSONObject response) {

					}
				});
	}

	private void initjjzbData() {
		// Same request pattern as initjzzbData, but for the economy indicators, handled by message
		// 0.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("plantInfoId", getIntent().getStringExtra("plantInfoId"));
		params.put("unitId", getIntent().getStringExtra("unitInfoId"));
		client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/ProductionApi/detailsForEconomy.do"),
				params,
				new HttpResponseHandler(ZHJHZBFXActivity.this, null) {
					@Override
					public void success(JSONObject response) {
						try {
							jjzbString = response.getString("data");
							mHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Errors are ignored here as well; the economy list then never gets an
					// adapter.
					@Override
					public void error(JSONObject response) {

					}
				});
	}

	private void initUI() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the display metrics so bar widths can be derived from the real screen width.
		this.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		title_middle_title.setText(getIntent().getStringExtra("name") + " "
				+ getIntent().getStringExtra("hao"));
		title_left_img.setVisibility(View.VISIBLE);
		jjzb_listview.setDivider(null);
		jzzb_listview.setDivider(null);
		hcfx_listview_one.setDivider(null);
		hcfx_listview_two.setDivider(null);

		// Integer arithmetic: with widthPixels 1080, 1080 / 3 * 2 = 720, minus dip2px(30) (90 at
		// density 3) gives 630. The division happens first, so 1000 gives 333 * 2 = 666.
		screenWidth = dm.widthPixels / 3 * 2 - commonFields.dip2px(30);
		ygNumber.setText(getIntent().getStringExtra("ygData"));

		// The "mark" extra picks the starting tab: "0" is economy, "1" is production, and any
		// other value, including a missing extra, opens the offset tab.
		if ("0".equals(getIntent().getStringExtra("mark"))) {
			jjzb_listview.setVisibility(View.VISIBLE);
			jzzb_listview.setVisibility(View.GONE);
			zbfx_ll.setVisibility(View.GONE);
			change_img_1.setVisibility(View.VISIBLE);
			change_img_2.setVisibility(View.INVISIBLE);
			change_img_3.setVisibility(View.INVISIBLE);
			jjzb_tab.setTextColor(getResources().getColor(R.color.black));
			jzzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
			hcfx_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		} else if ("1".equals(getIntent().getStringExtra("mark"))) {
			jjzb_listview.setVisibility(View.GONE);
			jzzb_listview.setVisibility(View.VISIBLE);
			zbfx_ll.setVisibility(View.GONE);
			change_img_1.setVisibility(View.INVISIBLE);
			change_img_2.setVisibility(View.VISIBLE);
			change_img_3.setVisibility(View.INVISIBLE);
			jjzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
			jzzb_tab.setTextColor(getResources().getColor(R.color.black));
			hcfx_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		} else {
			jjzb_listview.setVisibility(View.GONE);
			jzzb_listview.setVisibility(View.GONE);
			zbfx_ll.setVisibility(View.VISIBLE);
			change_img_1.setVisibility(View.INVISIBLE);
			change_img_2.setVisibility(View.INVISIBLE);
			change_img_3.setVisibility(View.VISIBLE);
			jjzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
			jzzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
			hcfx_tab.setTextColor(getResources().getColor(R.color.black));
		}

	}

	@Event(R.id.title_left_ll)
	private void title_left_ll(View v) {
		// Closes the screen, and overridePendingTransition(0, 0) turns off the exit animation.
		finish();
		this.overridePendingTransition(0, 0);
	}

	@Event(R.id.jjzb_tab)
	private void jjzb_tab(View v) {
		// Tab handlers only switch which view and marker are visible and which title is black; the
		// data is loaded once in onCreate.
		jjzb_listview.setVisibility(View.VISIBLE);
		jzzb_listview.setVisibility(View.GONE);
		zbfx_ll.setVisibility(View.GONE);
		change_img_1.setVisibility(View.VISIBLE);
		change_img_2.setVisibility(View.INVISIBLE);
		change_img_3.setVisibility(View.INVISIBLE);
		jjzb_tab.setTextColor(getResources().getColor(R.color.black));
		jzzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		hcfx_tab.setTextColor(getResources().getColor(R.color.bottom_text));
	}

	@Event(R.id.jzzb_tab)
	private void jzzb_tab(View v) {
		jjzb_listview.setVisibility(View.GONE);
		jzzb_listview.setVisibility(View.VISIBLE);
		zbfx_ll.setVisibility(View.GONE);
		change_img_1.setVisibility(View.INVISIBLE);
		change_img_2.setVisibility(View.VISIBLE);
		change_img_3.setVisibility(View.INVISIBLE);
		jjzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		jzzb_tab.setTextColor(getResources().getColor(R.color.black));
		hcfx_tab.setTextColor(getResources().getColor(R.color.bottom_text));
	}

	@Event(R.id.hcfx_tab)
	private void hcfx_tab(View v) {
		jjzb_listview.setVisibility(View.GONE);
		jzzb_listview.setVisibility(View.GONE);
		zbfx_ll.setVisibility(View.VISIBLE);
		change_img_1.setVisibility(View.INVISIBLE);
		change_img_2.setVisibility(View.INVISIBLE);
		change_img_3.setVisibility(View.VISIBLE);
		jjzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		jzzb_tab.setTextColor(getResources().getColor(R.color.bottom_text));
		hcfx_tab.setTextColor(getResources().getColor(R.color.black));
	}

	@Event(R.id.change_hcfx)
	private void change_hcfx(View v) {
		// Flips the flag first and then applies it, so with type starting at 0 the first click
		// shows the bar view with the tab_two icon.
		if (type == 0) {
			type = 1;
		} else {
			type = 0;
		}
		if (type == 0) {
			tab_one_ll.setVisibility(View.VISIBLE);
			tab_two_ll.setVisibility(View.GONE);
			change_hcfx.setImageResource(R.mipmap.tab_one);
		} else {
			tab_one_ll.setVisibility(View.GONE);
			tab_two_ll.setVisibility(View.VISIBLE);
			change_hcfx.setImageResource(R.mipmap.tab_two);
		}
	}

}
