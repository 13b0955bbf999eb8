/*
 * Shows the same-period and previous-period comparison for one of four metrics, which are picked
 * by tabs. The caller puts a title, a time label, a JSON array string and a start index in the
 * Intent. initUI reads these and posts that index to myHandler, and each tab click posts its own
 * index 0 to 3. The handler then resets all tabs, highlights the chosen one and sets the unit
 * labels. It fills the numbers, spans and arrows from the array element at that index.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhjh_thb)
public class ZHJHTHBActivity extends Activity {

    // 获取通用的设置参数
    private CommonFields commonFields;
    // 返回按钮
    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;
    // 标题
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    // 时间
    @ViewInject(R.id.time)
    private TextView time;
    // 下方四个柱的图片
    @ViewInject(R.id.img_1)
    private TextView img_1;
    // 下方四个柱的图片
    @ViewInject(R.id.img_2)
    private TextView img_2;
    // 下方四个柱的图片
    @ViewInject(R.id.img_3)
    private TextView img_3;
    // 下方四个柱的图片
    @ViewInject(R.id.img_4)
    private TextView img_4;

    // 图中TAB
    @ViewInject(R.id.tab_1)
    private TextView tab_1;
    // 图中TAB
    @ViewInject(R.id.tab_2)
    private TextView tab_2;
    // 图中TAB
    @ViewInject(R.id.tab_3)
    private TextView tab_3;
    // 图中TAB
    @ViewInject(R.id.tab_4)
    private TextView tab_4;

    // 图上方的值
    @ViewInject(R.id.initDataDw)
    private TextView initDataDw;
    // 图上方的值
    @ViewInject(R.id.initDataName)
    private TextView initDataName;

    // TAB1/2 的前者本期值
    @ViewInject(R.id.numberOne)
    private TextView numberOne;
    // TAB1/2 的后者上期值
    @ViewInject(R.id.numberTwo)
    private TextView numberTwo;
    // TAB图表一的比较大小单位
    @ViewInject(R.id.dw)
    private TextView dw;
    // TAB图表一的比较大小单位
    @ViewInject(R.id.dwOne)
    private TextView dwOne;
    // TAB图表一的比较大小单位
    @ViewInject(R.id.dwTwo)
    private TextView dwTwo;

    // TAB3/4 的前者去年值
    @ViewInject(R.id.numberThree)
    private TextView numberThree;
    // TAB3/4 的后者上期值
    @ViewInject(R.id.numberFour)
    private TextView numberFour;
    // TAB图表二的比较大小单位
    @ViewInject(R.id.dwThree)
    private TextView dwThree;
    // TAB图表二的比较大小单位
    @ViewInject(R.id.dwFour)
    private TextView dwFour;

    // 同比跨度/环比跨度
    @ViewInject(R.id.tongSpan)
    private TextView tongSpan;
    // 同比跨度/环比跨度
    @ViewInject(R.id.huanSpan)
    private TextView huanSpan;
    /**
     * Both images get the same rotate animation instance on every message, so they turn together.
     */
    @ViewInject(R.id.tong_img)
    private ImageView tong_img;
    @ViewInject(R.id.huan_img)
    private ImageView huan_img;

    /**
     * Arrow icons for the same-period and previous-period changes, set from flagOne/flagTwo and
     * hidden when the span reads "0".
     */
    @ViewInject(R.id.imgTong)
    private ImageView imgTong;
    @ViewInject(R.id.imgHuan)
    private ImageView imgHuan;

    /**
     * JSON array text from the Intent, parsed again on every message; element i serves tab i.
     */
    private String thbData = "";

    /**
     * Index of the metric to show first; the Intent must carry a decimal integer here or
     * Integer.parseInt throws before any message is sent.
     */
    private String thbMark = "0";

    // 旋转动画
    Animation sendingAnim = null;

    /**
     * Created on the main thread during field setup, so handleMessage runs on the UI thread after
     * the posting method returns; msg.what is the tab index.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 旋转图片控制
            sendingAnim = AnimationUtils.loadAnimation(ZHJHTHBActivity.this, R.anim.rotate);
            // A linear interpolator makes the rotation run at constant speed, with no ease in or
            // out.
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            sendingAnim.setFillAfter(true);// 设置旋转后不返回原来的状态

            // 注意设置图片的图片
            tong_img.setAnimation(sendingAnim);

            // 注意设置图片的图片
            huan_img.setAnimation(sendingAnim);

            // Default unit; an index outside 0 to 3 matches no case, so every tab stays grey, no
            // bar shows and this unit remains.
            String dwTemp = "万Kw.h";
            // Every tab and bar is reset first, so only the case below leaves one highlighted and
            // visible.
            tab_1.setTextColor(getResources().getColor(R.color.bottom_text));
            tab_2.setTextColor(getResources().getColor(R.color.bottom_text));
            tab_3.setTextColor(getResources().getColor(R.color.bottom_text));
            tab_4.setTextColor(getResources().getColor(R.color.bottom_text));
            img_1.setVisibility(View.INVISIBLE);
            img_2.setVisibility(View.INVISIBLE);
            img_3.setVisibility(View.INVISIBLE);
            img_4.setVisibility(View.INVISIBLE);

            // Indexes 0 and 1 are electricity amounts in 万Kw.h, and 2 and 3 are coal amounts in
            // 万吨.
            switch (msg.what) {
                case 0:
                    // 发电量
                    initDataName.setText("发电量：");
                    dwTemp = "万Kw.h";
                    tab_1.setTextColor(getResources().getColor(R.color.black));
                    img_1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // 上网量
                    initDataName.setText("上网量：");
                    dwTemp = "万Kw.h";
                    tab_2.setTextColor(getResources().getColor(R.color.black));
                    img_2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 煤耗量
                    initDataName.setText("煤耗量：");
                    dwTemp = "万吨";
                    tab_3.setTextColor(getResources().getColor(R.color.black));
                    img_3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 存煤量
                    initDataName.setText("存煤量：");
                    dwTemp = "万吨";
                    tab_4.setTextColor(getResources().getColor(R.color.black));
                    img_4.setVisibility(View.VISIBLE);
                    break;
            }
            // All five unit labels share the one unit picked above.
            dw.setText(dwTemp);
            dwOne.setText(dwTemp);
            dwTwo.setText(dwTemp);
            dwThree.setText(dwTemp);
            dwFour.setText(dwTemp);
            try {
                // A short array or an index past its end makes get(msg.what) throw JSONException.
                // The catch below then stops, and the labels already set keep their new values.
                JSONArray jsonArray = new JSONArray(thbData);
                // Each entry read here must be a JSON string: the (String) casts throw
                // ClassCastException on numbers, and the JSONException catch does not handle that.
                // The headline value repeats data1[0].
                initDataDw.setText((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("data1").get(0));

                numberOne.setText((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("data1").get(0));
                numberTwo.setText((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("data1").get(1));
                numberThree.setText((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("data2").get(0));
                numberFour.setText((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("data2").get(1));

                // Only the percent sign is stripped, so "12.5%" becomes "12.5" and the layout's
                // own labels supply the rest.
                tongSpan.setText(((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("dataResult").get(0)).replace("%", ""));
                huanSpan.setText(((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("dataResult").get(1)).replace("%", ""));

                // getString throws JSONException when a flag is missing, which skips the arrow
                // updates below.
                String flagOne = ((JSONObject) jsonArray.get(msg.what)).getString("flagOne");
                String flagTwo = ((JSONObject) jsonArray.get(msg.what)).getString("flagTwo");
                // Only the exact string "-1" gives the down arrow; "1", "0" or any other value
                // shows the up arrow.
                if("-1".equals(flagOne)){
                    // 箭头下
                    imgTong.setImageResource(R.mipmap.left_down);
                }else{
                    // 箭头上
                    imgTong.setImageResource(R.mipmap.right_up);
                }
                // The arrow is hidden only when the stripped span is exactly "0": "0%" hides it,
                // while "0.0%" becomes "0.0" and keeps it shown.
                if("0".equals(((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("dataResult").get(0)).replace("%", ""))){
                    imgTong.setVisibility(View.INVISIBLE);
                }else{
                    imgTong.setVisibility(View.VISIBLE);
                }

                if("-1".equals(flagTwo)){
                    // 箭头下
                    imgHuan.setImageResource(R.mipmap.left_down);
                }else{
                    // 箭头上
                    imgHuan.setImageResource(R.mipmap.right_up);
                }
                // Same rule for the previous-period arrow, applied to dataResult[1].
                if("0".equals(((String) ((JSONObject) jsonArray.get(msg.what)).getJSONArray("dataResult").get(1)).replace("%", ""))){
                    imgHuan.setVisibility(View.INVISIBLE);
                }else{
                    imgHuan.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Parse errors are only printed, and the screen keeps whatever was updated before
                // the throw.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen setup and registration with ActivityCollector happen before the views are
        // injected.
        commonFields = CommonFields.getInstance(ZHJHTHBActivity.this);
        commonFields.setFullScreen();
        ActivityCollector.getInstance().pushOneActivity(ZHJHTHBActivity.this);
        // Injection must run before initUI, since initUI and the handler use the @ViewInject
        // fields; it also binds the @Event click methods.
        x.view().inject(this);
        initUI();
    }

    private void initUI() {
        // The title, data, time and start index all come from Intent extras, so the caller must
        // supply them.
        title_middle_title.setText(getIntent().getStringExtra("name"));
        title_left_img.setVisibility(View.VISIBLE);

        thbData = getIntent().getStringExtra("thbData");

        time.setText(getIntent().getStringExtra("thbTime"));

        // The start index is posted rather than applied directly, so the first draw goes through
        // the same handler path as a tab click.
        thbMark = getIntent().getStringExtra("thbMark");
        // mark 去图中哪个值
        myHandler.sendEmptyMessage(Integer.parseInt(thbMark));
    }

    /**
     * Closes the screen; overridePendingTransition(0, 0) right after finish() turns off the exit
     * animation.
     */
    @Event(value = R.id.backBtn, type = View.OnClickListener.class)
    private void title_left_ll(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each tab click posts its fixed index, and the handler redraws the whole screen from thbData
     * for that metric.
     */
    @Event(value = R.id.tab_1, type = View.OnClickListener.class)
    private void tab_1(View view) {
        myHandler.sendEmptyMessage(0);
    }

    @Event(value = R.id.tab_2, type = View.OnClickListener.class)
    private void tab_2(View view) {
        myHandler.sendEmptyMessage(1);
    }

    @Event(value = R.id.tab_3, type = View.OnClickListener.class)
    private void tab_3(View view) {
        myHandler.sendEmptyMessage(2);
    }

    @Event(value = R.id.tab_4, type = View.OnClickListener.class)
    private void tab_4(View view) {
        myHandler.sendEmptyMessage(3);
    }

}
