package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.activity.InfoActivity;
import com.wk.zsplat.big_portal.activity.MessageDetailActivity;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Production screens A: messages, real-time load, combined monitoring and its drill-downs. */
public class ProductionATest extends AppTest {
    private static final String WEB = "http://192.168.13.88:8080/WebPlat/";

    private static JSONObject ask(String path, String json) throws Exception {
        return new JSONObject(post(WEB + path, json));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoShowsDailyPowerEventsAlarmsAndOpensAnUnreadEvent() throws Exception {
        final InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        final ListView power = a.findViewById(R.id.left_listview);
        final ListView events = a.findViewById(R.id.right_listview_1);
        final ListView alarms = a.findViewById(R.id.right_listview_2);
        until(() -> power.getAdapter() != null && events.getAdapter() != null && alarms.getAdapter() != null);
        // 日电量: one row per plant (and 合计), a fire plant's 掺烧率 beside its figure
        JSONArray day = ask("mobile/DailyInfo/dailyPower.do",
                "{\"searchDate\":\"" + PublicUtil.GetDateStr(-1).substring(0, 10) + "\"}").getJSONArray("data");
        assertEquals(day.getJSONObject(0).getString("targetName"), "华滨电厂");
        assertEquals(day.getJSONObject(1).getString("targetName"), "华滨电厂掺烧率");
        View row = power.getAdapter().getView(0, null, power);
        assertEquals("[华滨电厂, " + day.getJSONObject(0).getString("target") + ", "
                + day.getJSONObject(1).getString("target") + "]", texts(row).toString());
        assertEquals(day.length() - 3, power.getAdapter().getCount());
        // 通知公告 tab, groups and badges
        a.findViewById(R.id.daily_project_click).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.daily_power_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.daily_project_ll).getVisibility());
        assertEquals("3", text(a, R.id.scsj_unread));
        assertEquals("2", text(a, R.id.zdbj_unread));
        a.findViewById(R.id.right_ll_item_head_1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_ll_item_body_1).getVisibility());
        a.findViewById(R.id.right_ll_item_head_1).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.right_ll_item_body_1).getVisibility());
        System.out.println(texts(events.getAdapter().getView(0, null, events)));
        System.out.println(texts(alarms.getAdapter().getView(0, null, alarms)));
        events.performItemClick(null, 0, 0);
        Intent detail = started(a);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0", detail.getStringExtra("type"));
        assertEquals("1001", detail.getStringExtra("idKey"));
        assertEquals("2", text(a, R.id.scsj_unread));
    }
}
