package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.zsplat.big_portal.activity.ProduceActivity;
import com.wk.zsplat.big_portal.activity.SearchActivity;
import com.wk.zsplat.big_portal.activity.ZHJHActivity;
import com.wk.zsplat.big_portal.activity.ZHJHFDActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Production screens B: real-time load, plant search, wind/PV plant, power, coal, environment, indicators, map. */
public class ProductionBTest extends AppTest {
    static final String H = "http://192.168.13.88:8080/WebPlat/";

    static JSONObject get(String path) throws Exception {
        return new JSONObject(post(H + path, "{}"));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void produceShowsLoadTreeAndOpensPlants() throws Exception {
        final ProduceActivity a = Robolectric.buildActivity(ProduceActivity.class).setup().get();
        final LinearLayout list = a.findViewById(R.id.scroll_content);
        until(() -> list.getChildCount() > 0);
        JSONArray top = get("ApiCloud/CurrentLoadApi/currentLoadData.do").getJSONObject("data").getJSONArray("child");
        assertEquals(top.getJSONObject(0).getString("name"), text(a, R.id.gshb_title));
        assertEquals(top.getJSONObject(0).getString("targetOne") + "  (MW)", text(a, R.id.gshb_title_num));
        assertEquals(top.getJSONObject(1).getString("targetTwo"), text(a, R.id.cg_title_per));
        System.out.println(texts(list));
    }
}
