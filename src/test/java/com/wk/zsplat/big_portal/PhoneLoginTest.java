/*
 * Drives the phone-login screen under Robolectric and checks each visible step. Each test builds
 * PhoneLoginAcivity, then types a phone or preloads a saved one. It compares the screen with
 * replies that post reads back from the portal routes for the same request bodies. The shared
 * field a holds the activity the current test built, so a must be set before requestCode or any
 * lookup on a. Success is judged by the MainActivity intent that is started and by the preference
 * values sp reads. Failure is judged by hint texts, no started activity and an empty stored login.
 * The last test covers the other-login sheet that show opens.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.wk.zsplat.big_portal.activity.LoginActivity;
import com.wk.zsplat.big_portal.activity.MainActivity;
import com.wk.zsplat.big_portal.activity.PhoneLoginAcivity;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import portal.ShellRoutes;

/** Phone login: the phone is checked as typed, its companies listed, an SMS code requested and checked. */
public class PhoneLoginTest extends AppTest {
    /**
     * Base of the defect-manager routes. getCompanyList.do and getPerInfo.do are added to it, so
     * the test can compare the screen with those routes' replies for the same body.
     */
    private static final String DM = "http://portal.example:5002/zs_mobile3/Web/DefectManager/";
    /** User 1001's bound phone (data/shell.json). */
    private static final String PHONE = "13800000001";

    /**
     * Activity under test, assigned anew by each test. requestCode and the lambdas passed to until
     * read it.
     */
    private PhoneLoginAcivity a;

    private void typePhone(String phone) {
        // The activity goes through its full setup before the phone is typed, so the text change
        // reaches a resumed screen.
        a = Robolectric.buildActivity(PhoneLoginAcivity.class).setup().get();
        ((EditText) a.findViewById(R.id.loginPhone)).setText(phone);
    }

    private void requestCode() throws Exception {
        a.findViewById(R.id.btn_getCode).performClick();
        // The button label ends in 秒 only once a code was requested and the countdown shows. Tests
        // that type or compare a code need an issued code first.
        until(() -> text(a, R.id.btn_getCode).endsWith("秒"));
    }

    @Test
    public void phoneCompanyAndCodeLogIn() throws Exception {
        typePhone(PHONE);
        Spinner companies = a.findViewById(R.id.loginGs);
        until(() -> companies.getAdapter() != null);
        // The expected company count comes from asking getCompanyList.do directly for user 1001.
        // The spinner must hold exactly that many entries.
        JsonArray listed = JsonParser.parseString(post(DM + "getCompanyList.do", "{\"user\":\"1001\"}")).getAsJsonArray();
        assertEquals(listed.size(), companies.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the spinner shows the list
        // Index 1 is chosen without animation. The orgNo checked after login is then
        // listed.get(1)'s orgId, so both sides must refer to the same entry.
        companies.setSelection(1, false);
        idle();

        requestCode();
        ((EditText) a.findViewById(R.id.loginCode)).setText(ShellRoutes.issuedCode("1001", PHONE));
        // The code typed just above is the one the routes issued for user 1001 and this phone. A
        // matching code is what lets the login go through.
        a.findViewById(R.id.btnLogin).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent home = started(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("tagVersion"));
        String orgNo = listed.get(1).getAsJsonObject().get("orgId").getAsString();
        // The stored login record must equal the getPerInfo.do reply for user 1001 in the chosen
        // company, character for character.
        assertEquals(post(DM + "getPerInfo.do", "{\"userId\":\"1001\",\"orgNo\":\"" + orgNo + "\"}"),
                sp(PublicUtil.LOGIN));
        assertEquals(orgNo, sp("orgNo"));
        assertEquals("phoneLogin", sp("whatLogin"));
        assertEquals(PHONE, sp("phone"));
    }

    @Test
    public void phoneCheckedOnceAfterLeavingAndComingBack() throws Exception {
        // pause().resume() runs before any typing. One setText must then produce exactly one
        // onTextChanged log under tag PhoneLogin, so returning to the foreground adds no second
        // check.
        a = Robolectric.buildActivity(PhoneLoginAcivity.class).setup().pause().resume().get();
        ((EditText) a.findViewById(R.id.loginPhone)).setText(PHONE);
        assertEquals(1, ShadowLog.getLogsForTag("PhoneLogin").stream().filter(l -> l.msg.startsWith("onTextChanged")).count());
        until(() -> ((Spinner) a.findViewById(R.id.loginGs)).getAdapter() != null);
    }

    @Test
    public void phoneBoundToNoAccountShowsRedHint() throws Exception {
        // This number has no bound account. ll_phone must show the hint, the img icon must be
        // visible, and the company spinner must never get an adapter.
        typePhone("13900000000");
        until(() -> a.findViewById(R.id.ll_phone).getVisibility() == View.VISIBLE);
        assertEquals("该手机号暂未绑定账号，请选择其他登录方式", text(a, R.id.tv_msg));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img).getVisibility());
        assertNull(((Spinner) a.findViewById(R.id.loginGs)).getAdapter());
        // Clicking img empties the phone field.
        a.findViewById(R.id.img).performClick();
        assertEquals("", text(a, R.id.loginPhone));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // the phone of the last login is filled in and checked on opening
        prefs().edit().putString("phone", PHONE).commit();
        // The activity is built only after the preference is committed, so on opening it fills
        // loginPhone from the saved phone and runs the check.
        a = Robolectric.buildActivity(PhoneLoginAcivity.class).setup().get();
        assertEquals(PHONE, text(a, R.id.loginPhone));
        until(() -> ((Spinner) a.findViewById(R.id.loginGs)).getAdapter() != null);
        ((EditText) a.findViewById(R.id.loginCode)).setText("000000");
        // A code typed before any was requested shows the hint asking for a code first.
        assertEquals("请先获取验证码再试", text(a, R.id.tv_code));
        requestCode();
        a.findViewById(R.id.btnLogin).performClick();
        // hasIdCard.do, then the typed code compared with the issued (random) one
        until(() -> text(a, R.id.tv_code).equals("请填写正确验证码"));
        // A refused code starts no activity, and the stored login stays empty.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("", prefs().getString(PublicUtil.LOGIN, ""));
    }

    @Test
    public void otherMethodSheetOpensAccountLoginAndCancelCloses() {
        a = Robolectric.buildActivity(PhoneLoginAcivity.class).setup().get();
        // show(null) opens the other-login sheet. The first sheet is cancelled to check that it
        // closes, and a fresh one is then opened for the account choice.
        a.show(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        a.show(null);
        TextView account = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone);
        assertEquals("账号登录", account.getText().toString());
        account.performClick();
        // Choosing account login starts LoginActivity and finishes this screen.
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
