/*
 * Shows a production screen: it fetches a JSON tree of load data, fills a two-tab header and
 * builds one clickable row block per plant inside scroll_content. onCreate injects the views,
 * reads the optional plantInfoId filter from the intent and starts the request. The response
 * handler stores the child JSON in contentString and posts a message, and handler then rebuilds
 * every view from that string. The type field picks which top-level entry's children are drawn,
 * and the two tab clicks set it and fetch again. Taps on a plant row, or results coming back from
 * SearchActivity, open a detail activity chosen by plant type.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.StringUtil;
import com.wk.zsplat.big_portal.utils.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_produce)
public class ProduceActivity extends Activity {
    @ViewInject(R.id.backBtn)
    private ImageView backBtn;
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    @ViewInject(R.id.gshb_title)
    private TextView gshb_title;
    @ViewInject(R.id.cg_title)
    private TextView cg_title;
    @ViewInject(R.id.gshb_title_num)
    private TextView gshb_title_num;
    @ViewInject(R.id.cg_title_num)
    private TextView cg_title_num;
    @ViewInject(R.id.gshb_title_per)
    private TextView gshb_title_per;
    @ViewInject(R.id.cg_title_per)
    private TextView cg_title_per;
    @ViewInject(R.id.change_img_1)
    private ImageView change_img_1;
    @ViewInject(R.id.change_img_2)
    private ImageView change_img_2;
    @ViewInject(R.id.scroll_content)
    private LinearLayout scroll_content;
    @ViewInject(R.id.title_right_img)
    private ImageView title_right_img;
    /**
     * Shared helper from CommonFields.getInstance; used here for full-screen mode and for every
     * dip2px size conversion.
     */
    private CommonFields commonFields;
    /**
     * Raw JSON array text of the last successful response, set in success() and parsed again by
     * handler on each message.
     */
    private String contentString = "";
    /**
     * Height in dp of one unit row; a plant block's height is this value times its unit count, so
     * each unit line lines up with one 35dp data row.
     */
    private static int LINEARLAYOUT_HIGHT = 35;
    /**
     * Index into the top-level JSON array whose "child" list is drawn: 0 for the gshb tab, 1 for
     * the cg tab.
     */
    private int type = 0;
    /**
     * Filter sent as the plantInfoId request parameter; an empty string means no filter is sent.
     */
    private String plantInfoId = "";
    /**
     * Header texts are written only while this equals "0", which is its initial value.
     */
    private String resultMark = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before initUI because initUI touches injected views, and initUI must
        // run before initData because initData reads the plantInfoId it sets.
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();//手动设置一个全屏效果
        // Registers this activity with ActivityCollector so the back button and back key can later
        // finish it together with the others.
        ActivityCollector.getInstance().pushOneActivity(ProduceActivity.this);
        x.view().inject(this);
        initUI();
        initData();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Clears the old blocks first, so tab switches and repeated fetches replace the
                // list rather than append to it.
                scroll_content.removeAllViews();
                JSONArray jsonArray = new JSONArray(contentString);
                // The top-level array must hold at least two objects: index 0 feeds the gshb
                // header and index 1 the cg header, each with name, targetOne and targetTwo, or a
                // JSONException aborts the whole rebuild.
                String gshbMW = ((JSONObject) jsonArray.get(0)).getString("name");
                String gshbSJ = ((JSONObject) jsonArray.get(0)).getString("targetOne");
                String gshbPer = ((JSONObject) jsonArray.get(0)).getString("targetTwo");
                String cgMW = ((JSONObject) jsonArray.get(1)).getString("name");
                String cgSJ = ((JSONObject) jsonArray.get(1)).getString("targetOne");
                String cgPer = ((JSONObject) jsonArray.get(1)).getString("targetTwo");
                if ("0".equals(resultMark)) {
                    gshb_title_num.setText(gshbSJ + "  (MW)");
                    gshb_title.setText(gshbMW);
                    gshb_title_per.setText(gshbPer);
                    cg_title_num.setText(cgSJ + "  (MW)");
                    cg_title.setText(cgMW);
                    cg_title_per.setText(cgPer);
                }
                LinearLayout.LayoutParams LL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getString returns a nested array as its text, so "child" works whether the
                // server sends it as a string or as an array; it is parsed again on the next line.
                String childStr = ((JSONObject) jsonArray.get(type)).getString("child");
                JSONArray childArray = new JSONArray(childStr);
                // Each group under the chosen tab becomes a title row, a line and a vertical
                // container holding that group's plant blocks.
                for (int i = 0; i < childArray.length(); i++) {
                    String zMW = ((JSONObject) childArray.get(i)).getString("name");
                    String ziStr = ((JSONObject) childArray.get(i)).getString("child");
                    JSONArray ziArray = new JSONArray(ziStr);
                    LinearLayout zi_LL = new LinearLayout(ProduceActivity.this);
                    zi_LL.setLayoutParams(LL_LP);
                    zi_LL.setOrientation(LinearLayout.VERTICAL);
                    // Each plant in the group becomes one horizontal block holding name, units,
                    // states and data columns.
                    for (int j = 0; j < ziArray.length(); j++) {
                        String biaoZhiMW = ((JSONObject) ziArray.get(j)).getString("name");
                        String plantInfoId = ((JSONObject) ziArray.get(j)).getString("id");
                        String smallStr = ((JSONObject) ziArray.get(j)).getString("child");
                        List<HashMap<String, String>> data = new ArrayList<>();
                        JSONArray smallStrArray = new JSONArray(smallStr);
                        // Block height grows with the unit count: with 3 units it is dip2px(35) *
                        // 3, about 105dp.
                        LinearLayout.LayoutParams smallLL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(LINEARLAYOUT_HIGHT) * smallStrArray.length());
                        smallLL_LP.gravity = Gravity.FILL_HORIZONTAL;
                        LinearLayout smallLL = new LinearLayout(ProduceActivity.this);
                        smallLL.setLayoutParams(smallLL_LP);
                        HashMap<String, String> valueMap = null;
                        // Copies each unit's six string fields into a map; getString throws if any
                        // key is missing, which ends the rebuild at that point.
                        for (int k = 0; k < smallStrArray.length(); k++) {
                            valueMap = new HashMap<>();
                            String name = ((JSONObject) smallStrArray.get(k)).getString("name");
                            String targetOne = ((JSONObject) smallStrArray.get(k)).getString("targetOne");
                            String targetThree = ((JSONObject) smallStrArray.get(k)).getString("targetThree");
                            String targetTwo = ((JSONObject) smallStrArray.get(k)).getString("targetTwo");
                            String e_state = ((JSONObject) smallStrArray.get(k)).getString("e_state");
                            String jzDataIsNull = ((JSONObject) smallStrArray.get(k)).getString("jzDataIsNull");
                            valueMap.put("name", name);
                            valueMap.put("targetOne", targetOne);
                            valueMap.put("targetThree", targetThree);
                            valueMap.put("targetTwo", targetTwo);
                            valueMap.put("e_state", e_state);
                            valueMap.put("jzDataIsNull", jzDataIsNull);
                            data.add(valueMap);
                        }
                        // Tag holds "plantName,groupName" and the id holds the plant id, so the
                        // click listener can recover both from the view alone without capturing
                        // loop variables.
                        smallLL.setTag(biaoZhiMW + "," + zMW);
                        // The id string must be a decimal integer; it becomes the view id and is
                        // turned back into text on click.
                        smallLL.setId(Integer.parseInt(plantInfoId));
                        // Column order and weights: name 1, units 1, line, states 1, line, data 3
                        // with its own three equal cells.
                        smallLL.addView(getDcTv(ProduceActivity.this, biaoZhiMW));
                        smallLL.addView(getJzLL(ProduceActivity.this, data));
                        smallLL.addView(getShuLine(ProduceActivity.this));
                        smallLL.addView(getStateLL(ProduceActivity.this, data));
                        smallLL.addView(getShuLine(ProduceActivity.this));
                        smallLL.addView(getDataLL(ProduceActivity.this, data));
                        zi_LL.addView(smallLL);
                        zi_LL.addView(getHengLine(ProduceActivity.this));
                        smallLL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("mark", "produce");
                                intent.putExtra("plantInfoId", view.getId() + "");
                                intent.putExtra("plantInfoName", view.getTag().toString().split(",")[0]);
                                String plantType = view.getTag().toString().split(",")[1];
                                // The group name, taken from the tag's second part, picks the
                                // target: the first label opens ZHJHFDActivity with plantType "0",
                                // the second opens it with "1", and any other group opens
                                // ZHJHActivity without a plantType.
                                if ("风电".equals(plantType)) {
                                    intent.setClass(ProduceActivity.this, ZHJHFDActivity.class);
                                    intent.putExtra("plantType", "0");
                                } else if ("光伏".equals(plantType)) {
                                    intent.setClass(ProduceActivity.this, ZHJHFDActivity.class);
                                    intent.putExtra("plantType", "1");
                                } else {
                                    intent.setClass(ProduceActivity.this, ZHJHActivity.class);
                                }
                                startActivity(intent);
                                // Passing 0, 0 turns off the transition animation.
                                overridePendingTransition(0, 0);
                            }
                        });
                    }
                    scroll_content.addView(getTitleLL(ProduceActivity.this, zMW));
                    scroll_content.addView(getHengLine(ProduceActivity.this));
                    scroll_content.addView(zi_LL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void initData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            // The plantInfoId parameter is only added when initUI left a non-empty filter.
            if (!("").equals(plantInfoId)) {
                params.put("plantInfoId", plantInfoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asynchronous GET; the callbacks run later, so the screen keeps its previous content
        // until success posts to handler.
        client.get(PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CurrentLoadApi/currentLoadData.do"), params, new HttpResponseHandler(ProduceActivity.this, null) {
            @Override
            public void success(JSONObject response) {
                try {
                    // contentString must be assigned before sendEmptyMessage, because handler
                    // reads the field and not the message.
                    contentString = response.getJSONObject("data").getString("child");
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Error responses are ignored, so the previous list and header stay on screen.
            @Override
            public void error(JSONObject response) {
            }
        });

    }

    private void initUI() {
        title_right_img.setVisibility(View.VISIBLE);
        title_middle_title.setText("生产");
        // String.valueOf turns a missing extra into "null", which the replace then removes: no
        // extra gives "", and " 12 " gives "12". Any "null" or space inside a real value is
        // removed too.
        plantInfoId = String.valueOf(getIntent().getStringExtra("plantInfoId")).replace("null", "").replace(" ", "");
    }

    /**
     * Builds a group header 40dp high: a 15dp-tall production icon with a 5dp left margin, then
     * the group name in 14sp black, centred vertically.
     */
    private LinearLayout getTitleLL(Context context, String marks) {
        LinearLayout.LayoutParams LL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(40));
        LL_LP.gravity = Gravity.FILL_HORIZONTAL;
        LinearLayout res = new LinearLayout(context);
        res.setLayoutParams(LL_LP);
        LinearLayout.LayoutParams IMG_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, commonFields.dip2px(15));
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.production);
        IMG_LP.leftMargin = commonFields.dip2px(5);
        imageView.setLayoutParams(IMG_LP);
        LinearLayout.LayoutParams TV_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setText(marks);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setLayoutParams(TV_LP);
        res.addView(imageView);
        res.addView(textView);
        res.setGravity(Gravity.CENTER_VERTICAL);
        return res;
    }

    /**
     * Builds the data column with weight 3: one row per unit, each dip2px(35) high with three
     * equal cells, and a 1dp line between rows but not after the last one.
     */
    private LinearLayout getDataLL(Context context, List<HashMap<String, String>> data) {
        LinearLayout.LayoutParams LL_LP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout res = new LinearLayout(context);
        LL_LP.weight = 3;
        res.setOrientation(LinearLayout.VERTICAL);
        res.setLayoutParams(LL_LP);
        for (int i = 0; i < data.size(); i++) {
            LinearLayout resLL = new LinearLayout(context);
            LinearLayout.LayoutParams LL_LPRes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(LINEARLAYOUT_HIGHT));
            resLL.setOrientation(LinearLayout.HORIZONTAL);
            resLL.setLayoutParams(LL_LPRes);
            String jdzFD = data.get(i).get("targetOne");
            String jhFD = data.get(i).get("targetThree");
            String res1FD = data.get(i).get("targetTwo");
            // Colour rule: if targetTwo without "%" is "--", targetOne >= 1 gives red and anything
            // less gives green; otherwise the percentage decides, so "2.3%" is red and "1.5%" is
            // green. The values parsed here must be numeric.
            if ("--".equals(res1FD.replace("%", ""))) {
                if (Float.parseFloat(jdzFD) >= 1) {
                    resLL.addView(getDataTv(context, jdzFD, 0));
                    resLL.addView(getDataTv(context, jhFD, 0));
                    resLL.addView(getDataTv(context, res1FD, 0));
                } else {
                    resLL.addView(getDataTv(context, jdzFD, 1));
                    resLL.addView(getDataTv(context, jhFD, 1));
                    resLL.addView(getDataTv(context, res1FD, 1));
                }
            } else {
                if (Float.parseFloat(res1FD.replace("%", "")) >= 2) {
                    resLL.addView(getDataTv(context, jdzFD, 0));
                    resLL.addView(getDataTv(context, jhFD, 0));
                    resLL.addView(getDataTv(context, res1FD, 0));
                } else {
                    resLL.addView(getDataTv(context, jdzFD, 1));
                    resLL.addView(getDataTv(context, jhFD, 1));
                    resLL.addView(getDataTv(context, res1FD, 1));
                }
            }
            res.addView(resLL);
            if ((i + 1) != data.size()) {
                res.addView(getHengLine(context));
            }

        }
        return res;
    }

    /**
     * Makes one weight-1 data cell in 12sp; state 0 gives red text and any other value gives
     * green.
     */
    private TextView getDataTv(Context context, String marks, int state) {
        LinearLayout.LayoutParams TV_LP1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView res_TV = new TextView(context);
        res_TV.setText(marks);
        res_TV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (state == 0) {
            res_TV.setTextColor(getResources().getColor(R.color.red));
        } else {
            res_TV.setTextColor(getResources().getColor(R.color.green));
        }
        res_TV.setGravity(Gravity.CENTER);
        TV_LP1.weight = 1;
        res_TV.setLayoutParams(TV_LP1);
        return res_TV;
    }

    /**
     * Builds the unit-name column with weight 1; each name gets equal vertical weight, so the
     * names spread evenly over the block's height.
     */
    private LinearLayout getJzLL(Context context, List<HashMap<String, String>> data) {
        LinearLayout.LayoutParams LL_LP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams TV_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout res = new LinearLayout(context);
        LL_LP.weight = 1;
        res.setOrientation(LinearLayout.VERTICAL);
        res.setGravity(Gravity.CENTER);
        res.setLayoutParams(LL_LP);
        for (int i = 0; i < data.size(); i++) {
            TextView resTV = new TextView(context);
            String marks = data.get(i).get("name");
            String jzDataIsNull = data.get(i).get("jzDataIsNull");//0没有数据 1有数据
            resTV.setText(marks);
            resTV.setGravity(Gravity.CENTER);
            resTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // jzDataIsNull "1" means the unit has data and is drawn black; any other value greys
            // the name.
            if (jzDataIsNull.equals("1")) {
                resTV.setTextColor(getResources().getColor(R.color.black));
            } else {
                resTV.setTextColor(getResources().getColor(R.color.grey));
            }
            resTV.setLayoutParams(TV_LP);
            res.addView(resTV);
        }
        return res;
    }

    /**
     * Builds the state column with the same weight layout as getJzLL, one entry per unit.
     */
    private LinearLayout getStateLL(Context context, List<HashMap<String, String>> data) {
        LinearLayout.LayoutParams LL_LP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams TV_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout res = new LinearLayout(context);
        LL_LP.weight = 1;
        res.setOrientation(LinearLayout.VERTICAL);
        res.setGravity(Gravity.CENTER);
        res.setLayoutParams(LL_LP);
        for (int i = 0; i < data.size(); i++) {
            TextView resTV = new TextView(context);
            String e_state = data.get(i).get("e_state");
            // A blank state shows "- -" in the default colour; otherwise the fixed running label
            // is drawn blue and every other state uses the abnormal colour.
            if (StringUtil.isNotBlank(e_state)) {
                resTV.setText(e_state);
                if (!"运行".equals(StringUtil.dealEmpty(e_state))) {
                    resTV.setTextColor(getResources().getColor(R.color.unit_operation_abnormal));
                } else {
                    resTV.setTextColor(getResources().getColor(R.color.financial_blue));
                }
            } else {
                resTV.setText("- -");
            }
            resTV.setGravity(Gravity.CENTER);
            resTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            resTV.setLayoutParams(TV_LP);
            res.addView(resTV);
        }
        return res;
    }

    /**
     * Makes the weight-1 plant-name cell that starts each block, in 12sp black, centred.
     */
    private TextView getDcTv(Context context, String marks) {
        LinearLayout.LayoutParams TV_LP1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView res_TV = new TextView(context);
        res_TV.setText(marks);
        res_TV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        res_TV.setTextColor(getResources().getColor(R.color.black));
        res_TV.setGravity(Gravity.CENTER);
        TV_LP1.weight = 1;
        res_TV.setLayoutParams(TV_LP1);
        return res_TV;
    }

    /**
     * Horizontal 1dp separator spanning the full width, used between groups, between blocks and
     * between data rows.
     */
    private TextView getHengLine(Context context) {
        LinearLayout.LayoutParams TV_LP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commonFields.dip2px(1));
        TextView resTV = new TextView(context);
        resTV.setBackgroundResource(R.color.line_color);
        resTV.setLayoutParams(TV_LP1);
        return resTV;
    }

    /**
     * Vertical 1dp separator spanning the full height, placed between the block's columns.
     */
    private TextView getShuLine(Context context) {
        LinearLayout.LayoutParams TV_LP1 = new LinearLayout.LayoutParams(commonFields.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
        TextView resTV = new TextView(context);
        resTV.setBackgroundColor(getResources().getColor(R.color.line_color));
        resTV.setLayoutParams(TV_LP1);
        return resTV;
    }

    /**
     * Header back button finishes every activity registered with ActivityCollector, not only this
     * one.
     */
    @Event(value = R.id.backBtn, type = View.OnClickListener.class)
    private void backBtn(View view) {
        ActivityCollector.getInstance().finishAllActivity();
    }

    /**
     * Selects the gshb tab: shows its marker, greys the cg texts, highlights gshb, sets type to 0
     * and fetches the data again.
     */
    @Event(value = R.id.gshb_click, type = View.OnClickListener.class)
    private void gshb_click(View view) {
        change_img_1.setVisibility(View.VISIBLE);
        change_img_2.setVisibility(View.INVISIBLE);
        cg_title_num.setTextColor(getResources().getColor(R.color.bottom_text));
        cg_title.setTextColor(getResources().getColor(R.color.bottom_text));
        cg_title_per.setTextColor(getResources().getColor(R.color.bottom_text));
        gshb_title_num.setTextColor(getResources().getColor(R.color.red));
        gshb_title.setTextColor(getResources().getColor(R.color.black));
        gshb_title_per.setTextColor(getResources().getColor(R.color.red));
        type = 0;
        initData();
    }

    /**
     * Mirror of gshb_click for the cg tab: type becomes 1, so the rebuild draws the second
     * top-level entry's children.
     */
    @Event(value = R.id.cg_click, type = View.OnClickListener.class)
    private void cg_click(View view) {
        change_img_2.setVisibility(View.VISIBLE);
        change_img_1.setVisibility(View.INVISIBLE);
        gshb_title_num.setTextColor(getResources().getColor(R.color.bottom_text));
        gshb_title.setTextColor(getResources().getColor(R.color.bottom_text));
        gshb_title_per.setTextColor(getResources().getColor(R.color.bottom_text));
        cg_title_num.setTextColor(getResources().getColor(R.color.red));
        cg_title.setTextColor(getResources().getColor(R.color.black));
        cg_title_per.setTextColor(getResources().getColor(R.color.red));
        type = 1;
        initData();
    }

    /**
     * Opens SearchActivity with request code 2; its answer is handled in onActivityResult.
     */
    @Event(value = R.id.title_right_ll,type = View.OnClickListener.class)
    private void title_right_ll(View view) {
        Intent intent = new Intent(ProduceActivity.this, SearchActivity.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAGTAGTAGTAGTAG", "onActivityResult: " + requestCode + resultCode);
        // Result code 1 carries a chosen plant. plantType "0" or "1" opens ZHJHFDActivity with
        // that code and any other value opens ZHJHActivity, the same routing as a row tap but
        // keyed by codes instead of group labels.
        if (requestCode == 2 && resultCode == 1) {
            String id = data.getStringExtra("id");
            String type = data.getStringExtra("type");
            String name = data.getStringExtra("name");
            String plantType = data.getStringExtra("plantType");
            Intent intent = new Intent();
            intent.putExtra("mark", "produce");
            intent.putExtra("plantInfoId", id);
            intent.putExtra("plantInfoName", name);
            if ("0".equals(plantType)) {
                intent.setClass(ProduceActivity.this, ZHJHFDActivity.class);
                intent.putExtra("plantType", "0");
            } else if ("1".equals(plantType)) {
                intent.setClass(ProduceActivity.this, ZHJHFDActivity.class);
                intent.putExtra("plantType", "1");
            } else {
                intent.setClass(ProduceActivity.this, ZHJHActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (requestCode == 2 && resultCode == 2) {
            Intent intent = new Intent();
            intent.setClass(ProduceActivity.this, ZHJHActivity.class);
            intent.putExtra("mark", "hbFromProduce");
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key (not repeated) closes all activities
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Stores the press time in the shared SystemConstant.onKeyDownTime before finishing
            // all activities; returning true consumes the key so the default back handling does
            // not run.
            long afterTime = SystemConstant.onKeyDownTime;
            SystemConstant.onKeyDownTime = System.currentTimeMillis();
            ActivityCollector.getInstance().finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
