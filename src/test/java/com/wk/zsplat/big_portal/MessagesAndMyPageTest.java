package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wk.zsplat.big_portal.activity.AboutActivity;
import com.wk.zsplat.big_portal.activity.BinDingActivity;
import com.wk.zsplat.big_portal.activity.HelpActivity;
import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.activity.MainActivity;
import com.wk.zsplat.big_portal.activity.PhoneLoginAcivity;
import com.wk.zsplat.big_portal.utils.DataCleanManager;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import integrate.SDK_WebApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The message tab (to-do list, type filter, pull to refresh, opening a to-do) and the My tab. */
public class MessagesAndMyPageTest extends AppTest {

    /**
     * Sends inOrQueryWaitDealList and returns its data object, which holds sum, queryWaitDealInfo
     * and queryTyp. A null typ leaves the typ field out, which asks for all types.
     */
    private static JSONObject todos(String userId, String orgNo, String typ) throws Exception {
        return ask("inOrQueryWaitDealList", "{\"userId\":\"" + userId + "\",\"orgNo\":\"" + orgNo + "\""
                + (typ == null ? "" : ",\"typ\":\"" + typ + "\"") + "}").getJSONObject("data");
    }

    /**
     * Opens the shell and clicks the given tab. idle lets the fragment switch finish before the
     * caller looks up the tab's views.
     */
    private static MainActivity tab(String userId, String orgNo, int tab) throws Exception {
        MainActivity a = shell(userId, orgNo);
        a.findViewById(tab).performClick();
        idle();
        return a;
    }

    /**
     * Builds each spinner item view from the adapter and takes the first text found in it, giving
     * the labels in adapter order.
     */
    private static List<String> spinnerTexts(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            out.add(texts(s.getAdapter().getView(i, null, s)).get(0));
        }
        return out;
    }

    /**
     * Sets the Robolectric real-spinner-selection property only for this selection, and clears it
     * in finally even if setSelection throws. Later code therefore runs without it.
     */
    private static void select(Spinner s, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            s.setSelection(position);
            layout(s);
            idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /**
     * Child views exist only for visible positions, so the first visible position is subtracted to
     * find the child index. For example, with position 5 shown and first visible position 3, child
     * 2 is returned. The result is null when the row is not on screen.
     */
    private static View row(ListView list, int position) {
        layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Sends a DOWN at fromY, ten MOVE events each a tenth further along and 100 ms apart, then an
     * UP at toY at 2000 ms. From 5 to 400 the moves land at 44.5, 84 and so on up to 400.
     */
    private static void drag(View v, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout(v);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    @Test
    public void messageTabListsFiltersAndOpensTodosMarkingThemViewed() throws Exception {
        ActivityController<MainActivity> shell = shellController("1001", "1");
        MainActivity a = shell.get();
        a.findViewById(R.id.msgLl).performClick();
        idle();
        TextView sum = a.findViewById(R.id.tv_msg_sum);
        PullToRefreshListView pull = a.findViewById(R.id.listMsg);
        ListView list = pull.getRefreshableView();
        Spinner types = a.findViewById(R.id.spinner);
        until(() -> list.getAdapter() != null && types.getAdapter() != null);
        JSONObject all = todos("1001", "1", null);
        assertEquals(String.valueOf(all.getInt("sum")), sum.getText().toString());
        JSONArray rows = all.getJSONArray("queryWaitDealInfo");
        assertEquals(rows.length(), list.getAdapter().getCount());
        for (int i = 0; i < rows.length(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(rows.getJSONObject(i).getString("DESCRIPTION"), ((TextView) item.findViewById(R.id.message_item_details)).getText().toString());
            // A row's red dot is visible exactly when its VIEWTIME is empty, meaning the to-do has
            // not been viewed.
            assertEquals(rows.getJSONObject(i).getString("VIEWTIME").isEmpty(), item.findViewById(R.id.message_item_red).getVisibility() == View.VISIBLE);
        }
        List<String> names = new ArrayList<>();
        names.add("全部");
        JSONArray typ = all.getJSONArray("queryTyp");
        for (int i = 0; i < typ.length(); i++) {
            names.add(typ.getJSONObject(i).getString("typNam"));
        }
        // The type spinner lists 全部 first, followed by each queryTyp typNam in server order.
        assertEquals(names, spinnerTexts(types));

        // filter by 缺陷管理 (QX) and open its unread to-do
        select(types, names.indexOf("缺陷管理"));
        JSONArray qx = todos("1001", "1", "QX").getJSONArray("queryWaitDealInfo");
        until(() -> list.getAdapter().getCount() == qx.length());
        assertEquals(String.valueOf(qx.length()), sum.getText().toString());
        // Picks the first QX to-do if it is unread, and otherwise takes the second one.
        int unread = qx.getJSONObject(0).getString("VIEWTIME").isEmpty() ? 0 : 1;
        int pkNo = qx.getJSONObject(unread).getInt("PK_NO");
        list.performItemClick(row(list, unread), unread, unread);
        // The dot is hidden at once on click, before the server records the view.
        assertEquals(View.GONE, row(list, unread).findViewById(R.id.message_item_red).getVisibility());
        assertEquals(SDK_WebApp.class.getName(), started(a).getComponent().getClassName());
        assertEquals("MSG_3", sp("appTitle"));
        // The stored queryWaitDealInfoBean JSON must carry the PK_NO of the clicked to-do.
        assertEquals(pkNo, new JSONObject(sp("queryWaitDealInfoBean")).getInt("PK_NO"));
        // The server's VIEWTIME for that to-do is filled by an asynchronous request, so the test
        // polls until it is no longer empty.
        until(() -> !todos("1001", "1", "QX").getJSONArray("queryWaitDealInfo").getJSONObject(unread).getString("VIEWTIME").isEmpty());

        // back from the to-do page: the filtered list again, the opened to-do now read
        ListAdapter opened = list.getAdapter();
        // Pausing and resuming the shell reloads the list with a new adapter instance, while
        // keeping the 缺陷管理 filter.
        shell.pause().resume();
        until(() -> list.getAdapter() != opened);
        assertEquals(qx.length(), list.getAdapter().getCount());
        assertEquals(View.GONE, list.getAdapter().getView(unread, null, list).findViewById(R.id.message_item_red).getVisibility());

        // pull to refresh: what the spinner shows again (缺陷管理; then, 全部 picked, the whole list)
        ListAdapter before = list.getAdapter();
        // Dragging down from near the top of the pull view starts a refresh. The refresh must keep
        // the spinner's filter, which the QX count confirms.
        drag(pull, pull.getWidth() / 2f, 5, 400);
        until(() -> list.getAdapter() != before);
        assertEquals(String.valueOf(qx.length()), sum.getText().toString());
        // Index 0 is 全部, so after this selection the list must match the unfiltered server answer.
        select(types, 0);
        JSONArray now = todos("1001", "1", null).getJSONArray("queryWaitDealInfo");
        until(() -> list.getAdapter().getCount() == now.length());
        ListAdapter picked = list.getAdapter();
        drag(pull, pull.getWidth() / 2f, 5, 400);
        until(() -> list.getAdapter() != picked);
        assertEquals(now.length(), list.getAdapter().getCount());
        for (int i = 0; i < now.length(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(now.getJSONObject(i).getString("VIEWTIME").isEmpty(), item.findViewById(R.id.message_item_red).getVisibility() == View.VISIBLE);
            if (now.getJSONObject(i).getInt("PK_NO") == pkNo) {
                assertEquals(View.GONE, item.findViewById(R.id.message_item_red).getVisibility());
            }
        }

        // a 违章发布 (WZFB) to-do opens the violation page
        for (int i = 0; i < now.length(); i++) {
            if (now.getJSONObject(i).getString("TYP").equals("WZFB")) {
                list.setSelection(i);
                ImageView icon = row(list, i).findViewById(R.id.message_item_iv);
                // The row icon must come from R.mipmap.msg_type_wz.
                assertEquals(R.mipmap.msg_type_wz, shadowOf(icon.getDrawable()).getCreatedFromResId());
                list.performItemClick(row(list, i), i, i);
                assertEquals("DWZXXXQ", sp("appTitle"));
            }
        }

        // scrolled to the end
        list.setSelection(0);
        // Two upward drags from near the bottom of the list. The second is made when the list
        // already sits at its end, and 已经到底了 must be the latest toast.
        drag(list, list.getWidth() / 2f, list.getHeight() - 5, 5);
        drag(list, list.getWidth() / 2f, list.getHeight() - 5, 5);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshEndsWhenTheListRequestFailsOrFindsNoMessages() throws Exception {
        MainActivity a = tab("1001", "1", R.id.msgLl);
        PullToRefreshListView pull = a.findViewById(R.id.listMsg);
        // The pull view's first child is the refresh header. It must be hidden again when a
        // refresh ends.
        View header = pull.getChildAt(0);
        until(() -> pull.getRefreshableView().getAdapter() != null);
        // The dialog from the first load is kept so the loading dialog of the refresh can be told
        // apart from it.
        Dialog loaded = ShadowDialog.getLatestDialog();
        System.setProperty("portal.server", "http://127.0.0.1:1"); // nothing listens there: the network is down
        drag(pull, pull.getWidth() / 2f, 5, 400);
        assertNotSame(loaded, ShadowDialog.getLatestDialog());
        // With the network down, the refresh must still hide the header and dismiss its dialog.
        until(() -> header.getVisibility() == View.GONE && !ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("portal.server", server);
        // Replacing the served messages with an empty array makes the next refresh find nothing.
        // The empty view must then show, and the header must hide.
        PortalServer.data("shell").add("messages", new JsonArray());
        drag(pull, pull.getWidth() / 2f, 5, 400);
        until(() -> a.findViewById(R.id.none_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void messageTabOfACompanyWithoutTodosShowsTheEmptyView() throws Exception {
        // User 1003 of org 3 has no to-dos. The sum shows 0, the list is hidden, and the spinner
        // offers only 暂无.
        MainActivity a = tab("1003", "3", R.id.msgLl);
        Spinner types = a.findViewById(R.id.spinner);
        until(() -> types.getAdapter() != null);
        assertEquals(0, todos("1003", "3", null).getInt("sum"));
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_msg_sum)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.none_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listMsg).getVisibility());
        List<String> expected = new ArrayList<>();
        expected.add("暂无");
        assertEquals(expected, spinnerTexts(types));
    }

    @Test
    public void myPageShowsTheProfileItsRowsOpenScreensAndClearCacheEmptiesIt() throws Exception {
        // Writes 5000 zero bytes into the cache directory so the shown cache size cannot be 0K
        // before clearing.
        File junk = new File(app().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[5000]);
        }
        MainActivity a = tab("1001", "1", R.id.myLl);
        JSONObject me = new JSONObject(post("http://portal.example:5002/zs_mobile3/Web/DefectManager/getPerInfo.do",
                "{\"userId\":\"1001\",\"orgNo\":\"1\"}"));
        assertEquals(me.getString("usrNam"), text(a, R.id.my_name));
        assertEquals(me.getString("usrNam"), text(a, R.id.so_name));
        assertEquals("1001", text(a, R.id.my_id));
        // The company row shows orgName and position joined by two spaces, a bar and two spaces.
        assertEquals(me.getString("orgName") + "  |  " + me.getString("position"), text(a, R.id.my_cstName));
        assertEquals(PublicUtil.getLocalVersionName(a), text(a, R.id.tvCheck));
        assertNotEquals("0K", text(a, R.id.tvSize));

        // rows and screens are parallel arrays: the row at index i must open the screen at the
        // same index.
        int[] rows = {R.id.my_binding, R.id.my_about, R.id.my_help};
        Class<?>[] screens = {BinDingActivity.class, AboutActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen must contain 版本号, a space and the local version name among its texts.
        assertTrue(texts(about.getWindow().getDecorView()).contains("版本号 " + PublicUtil.getLocalVersionName(a)));
        // The help screen is only built, to show that it starts without error.
        Robolectric.buildActivity(HelpActivity.class).setup();

        a.findViewById(R.id.my_clear).performClick();
        // The negative button keeps the cache file. The positive button on the second try deletes
        // it and sets the size to 0K.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(junk.exists());
        a.findViewById(R.id.my_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(junk.exists());
        assertEquals("0K", text(a, R.id.tvSize));
    }

    @Test
    public void checkUpdateDownloadsANewerVersionAndSaysWhenCurrent() throws Exception {
        // A newer served verNo makes the shell offer an update on entry. That dialog is kept so
        // the one opened by the check row can be told apart from it.
        PortalServer.data("shell").getAsJsonObject("version").addProperty("verNo", "21");
        MainActivity a = tab("1001", "1", R.id.myLl);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the offer on entering the shell
        AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject ver = ask("queryVer", "{\"isDev\":\"\"}").getJSONObject("data");
        a.findViewById(R.id.my_check).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != entry);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer's message starts with the current version, a line break, the served verNam and
        // another line break.
        assertTrue(shadowOf(offer).getMessage().toString().startsWith(
                "当前版本：" + PublicUtil.getLocalVersionName(a) + "\n下载版本：" + ver.getString("verNam") + "\n"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stand-in's APK is not signed as this app: it is dropped, not offered for install
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(a));
        assertFalse(new File(DataCleanManager.path + "big_portal.apk").exists());

        // Serving the local version number makes the next check report that no update is needed.
        PortalServer.data("shell").getAsJsonObject("version").addProperty("verNo", String.valueOf(PublicUtil.getLocalVersion(a)));
        a.findViewById(R.id.my_check).performClick();
        // String.valueOf turns a missing message into "null" instead of throwing, so polling
        // continues until the expected text appears.
        until(() -> "当前版本已经是最新版本，不需要更新!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void signOutReturnsToTheStartWhichAsksForLoginAgain() throws Exception {
        MainActivity a = tab("1001", "1", R.id.myLl);
        // Signing out finishes the shell, removes the SignOut entry and opens the start screen.
        // Without a stored login, the start screen then forwards to phone login.
        a.findViewById(R.id.my_sign).performClick();
        Intent next = started(a);
        assertEquals(LinkPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(sp("SignOut"));
        LinkPageActivity start = Robolectric.buildActivity(LinkPageActivity.class, next).setup().get();
        assertEquals(PhoneLoginAcivity.class.getName(), started(start).getComponent().getClassName());
    }
}
