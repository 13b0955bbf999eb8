/*
 * Shows the details of one message whose fields arrive as Intent extras, and picks a layout by the
 * "type" extra. Type "0" fills the body_1 fields, type "1" fills the body_2 value fields, and type
 * "2" only sets the title. onCreate injects the views before initUI reads the extras, because
 * initUI writes straight into the injected fields. When the "isRead" extra is "0", readMessage
 * sends the stored messageNo and the logged-in user's id to the server to record the read. Nothing
 * in the response is used.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends Activity {
    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    /**
     * Obtained in onCreate and used only to switch the window to full screen.
     */
    private CommonFields commonFields;
    @ViewInject(R.id.jz)
    private TextView jz;
    @ViewInject(R.id.dc)
    private TextView dc;
    @ViewInject(R.id.begin_time)
    private TextView begin_time;
    @ViewInject(R.id.end_time)
    private TextView end_time;
    @ViewInject(R.id.time_type)
    private TextView time_type;
    @ViewInject(R.id.cur_value)
    private TextView cur_value;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.body_1)
    private LinearLayout body_1;
    @ViewInject(R.id.body_2)
    private LinearLayout body_2;
    @ViewInject(R.id.value_1)
    private TextView value_1;
    @ViewInject(R.id.value_2)
    private TextView value_2;
    @ViewInject(R.id.value_3)
    private TextView value_3;
    @ViewInject(R.id.value_4)
    private TextView value_4;
    @ViewInject(R.id.value_5)
    private TextView value_5;
    @ViewInject(R.id.value_6)
    private TextView value_6;
    @ViewInject(R.id.is_gone_ll_2)
    private LinearLayout is_gone_ll_2;
    @ViewInject(R.id.is_gone_ll_1)
    private LinearLayout is_gone_ll_1;
    @ViewInject(R.id.value_7)
    private TextView value_7;
    /**
     * Set by initUI from "idKey" for type "0" or from "bffrminNo" for type "1". readMessage sends
     * it, so it must be assigned before readMessage is called, which initUI does.
     */
    private String messageNo;
    /**
     * Starts as "0" and is overwritten from the "isRead" extra in the type "0" and "1" branches.
     * For type "2" it keeps the default, but that branch never calls readMessage.
     */
    private String isRead = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        ActivityCollector.getInstance().pushOneActivity(this);
        // Binds every @ViewInject field and the @Event handler. initUI runs after it because
        // calling a setter on an unbound view field would fail.
        x.view().inject(this);
        initUI();
    }

    private void initUI() {
        // If the extra is missing or matches none of "0", "1" or "2", no branch runs and the title
        // shows only the fixed suffix.
        String type = getIntent().getStringExtra("type");
        String message = "";
        if("0".equals(type)){
            message = "生产事件";
            body_1.setVisibility(View.VISIBLE);
            messageNo = getIntent().getStringExtra("idKey");
            isRead = getIntent().getStringExtra("isRead");
            String unitDesc = getIntent().getStringExtra("unitDesc");
            String station = getIntent().getStringExtra("station");
            String typeDesc = getIntent().getStringExtra("typeDesc");
            String endTime = getIntent().getStringExtra("endTime");
            String startTime = getIntent().getStringExtra("startTime");
            String value = getIntent().getStringExtra("value");
            String paraDesc = getIntent().getStringExtra("paraDesc");
            // Messages whose typeDesc contains this marker hide both optional rows. The else
            // branch sets them visible explicitly, so their state does not depend on the layout
            // default.
            if(typeDesc.contains("中断事件")){
                is_gone_ll_1.setVisibility(View.GONE);
                is_gone_ll_2.setVisibility(View.GONE);
            }else{
                is_gone_ll_1.setVisibility(View.VISIBLE);
                is_gone_ll_2.setVisibility(View.VISIBLE);
            }
            dc.setText(station);
            jz.setText(unitDesc);
            begin_time.setText(startTime);
            end_time.setText(endTime);
            time_type.setText(typeDesc);
            cur_value.setText(value);
            content.setText(paraDesc);
            // Only unread messages are reported. The "0" passed here is the server-side type for
            // this branch, matching the "1" used in the other branch.
            if("0".equals(isRead)){
                readMessage("0");
            }
        }else if("1".equals(type)){
            message = "数据中断报警";
            body_2.setVisibility(View.VISIBLE);
            String sizc = getIntent().getStringExtra("station");
            value_1.setText(sizc);
            String jz = getIntent().getStringExtra("unitDesc");
            // Removes every occurrence of the fixed word from the unit description before display.
            // For example, a value made of that word followed by "1" is shown as just "1".
            String jz2 = jz.replaceAll("燃机","");
            value_2.setText(jz2);
            String kshsj = getIntent().getStringExtra("startTime");
            value_3.setText(kshsj);
            String jssj = getIntent().getStringExtra("endTime");
            value_4.setText(jssj);
            String zt = getIntent().getStringExtra("tab0Select10");
            value_5.setText(zt);
            String jxms = getIntent().getStringExtra("tab0Textarea8");
            value_6.setText(jxms);
            String bglxbh = getIntent().getStringExtra("tab0Textarea9");
            // An empty report value shows placeholder text instead of a blank field.
            if (bglxbh.equals("")){
                value_7.setText("未上报");
            }else{
                value_7.setText(bglxbh);
            }
            messageNo = getIntent().getStringExtra("bffrminNo");
            isRead = getIntent().getStringExtra("isRead");
            if("0".equals(isRead)){
                readMessage("1");
            }
        }else if("2".equals(type)){
            message = "数据异常报警";
        }
        // The title is the label chosen above plus a fixed suffix. For type "2", neither body
        // layout is made visible here.
        title_middle_title.setText(message+"详情");
        title_left_img.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a GET with userId, messageNo and type. The user id comes from the Login JSON stored
     * under PublicUtil.LOGIN in the PublicUtil.SPNAME preferences, read with "" as its default. If
     * reading or parsing throws, the trace is printed and the request still goes out with
     * whichever params were already added.
     */
    private void readMessage(String type) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            Login login = new Gson().fromJson((String) new SharedPreferencesHelper(this, PublicUtil.SPNAME).getSharedPreference(PublicUtil.LOGIN, ""), Login.class);
            params.put("userId",login.getUserId());
            params.put("messageNo",messageNo);
            params.put("type",type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The address goes through PublicUtil.host before use. Both callbacks are empty, so the
        // outcome has no effect on the screen.
        client.get(PublicUtil.host("http://203.0.113.88:8080/WebPlat/mobile/exception/insertReadMessage.do"),params,new HttpResponseHandler(this,null) {
            @Override
            public void error(JSONObject jsonObject) {
            }
            @Override
            public void success(JSONObject jsonObject) {

            }
        });
    }

    /**
     * xUtils binds this to the backBtn click during inject; it closes the screen.
     */
    @Event(value = R.id.backBtn,type = View.OnClickListener.class)
    private void backBtn(View view){
        finish();
    }
}
