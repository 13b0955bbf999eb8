/*
 * Robolectric tests of the account-binding screens: the masked bound phone, the face row, the
 * ID-card check, the SMS-code check and binding a new phone. Each test stores a logged-in user,
 * opens one activity at a time and follows the flow by asserting which Intent the screen started
 * (next) and then opening that screen with it. Server state is read back through getMobileNo
 * (boundPhone) and ShellRoutes.issuedCode, so the assertions compare against what the server holds
 * rather than fixed numbers. Background replies are awaited with until, and time-dependent checks
 * move Robolectric's clock.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.aip.fl.FaceLivenessExpActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wk.zsplat.big_portal.activity.BinDingActivity;
import com.wk.zsplat.big_portal.activity.FaceStartActivity;
import com.wk.zsplat.big_portal.activity.IdCardVerificationActivity;
import com.wk.zsplat.big_portal.activity.PhoneVerificationActivity;
import com.wk.zsplat.big_portal.activity.ThinkFaceActivity;
import com.wk.zsplat.big_portal.activity.UpdatePhoneActivity;
import com.wk.zsplat.big_portal.activity.VerificationCodeActivity;
import com.wk.zsplat.big_portal.utils.PublicUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.ShellRoutes;

/**
 * Account binding: the bound phone, the face row, the ID-card and SMS-code checks and binding a new phone.
 * TimeUtil is instrumented so that its clock is Robolectric's, which the test can move on (code expiry).
 */
@Config(instrumentedPackages = "com.wk.zsplat.big_portal.utils.TimeUtil")
public class BindingTest extends AppTest {

    /**
     * Asks getMobileNo directly, bypassing the screens, and returns data.mobile from the reply.
     */
    private static String boundPhone(String userId) throws Exception {
        return JsonParser.parseString(post(MC + "getMobileNo", "{\"userId\":\"" + userId + "\"}")).getAsJsonObject()
                .getAsJsonObject("data").get("mobile").getAsString();
    }

    /** The stored profile (getPerInfo.do's answer) of the logged-in user. */
    private static JsonObject profile() {
        // Parses the profile JSON that login stored under PublicUtil.LOGIN; idCode is read from
        // it.
        return JsonParser.parseString(sp(PublicUtil.LOGIN)).getAsJsonObject();
    }

    /**
     * setText fires the field's TextWatchers, which is how the ID-card screen starts its check
     * without a click.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Consumes the last started Intent and asserts its target class; if nothing was started,
     * getComponent on null throws.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = started(a);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void bindingPageShowsMaskedPhoneAndChangeOffersTheCode() throws Exception {
        login("1001", "1", "东岸发电公司");
        BinDingActivity a = open(BinDingActivity.class, null);
        // The phone arrives from a background request, so the looper is run until the label is
        // filled.
        until(() -> text(a, R.id.tvupdate_phone).length() > 0);
        String m = boundPhone("1001");
        // Masking keeps the first three digits and everything from index 8; for 13900000011 the
        // expected label is 139*****011.
        assertEquals(m.substring(0, 3) + "*****" + m.substring(8), text(a, R.id.tvupdate_phone));
        click(a, R.id.update_phone);
        Intent change = next(a, UpdatePhoneActivity.class);
        // The change screen gets the masked label text as its "phone" extra, not the raw number.
        assertEquals(text(a, R.id.tvupdate_phone), change.getStringExtra("phone"));

        UpdatePhoneActivity u = open(UpdatePhoneActivity.class, change);
        assertEquals(View.VISIBLE, u.findViewById(R.id.verification_code).getVisibility());
        click(u, R.id.verification_code);
        next(u, PhoneVerificationActivity.class);
    }

    @Test
    public void withoutBoundPhoneOnlyTheIdCardIsOffered() throws Exception {
        // User 1002 has no bound phone, so the label shows the not-bound text instead of a masked
        // number.
        login("1002", "1", "东岸发电公司");
        BinDingActivity a = open(BinDingActivity.class, null);
        until(() -> text(a, R.id.tvupdate_phone).length() > 0);
        assertEquals("暂未绑定手机号", text(a, R.id.tvupdate_phone));
        click(a, R.id.update_phone);

        UpdatePhoneActivity u = open(UpdatePhoneActivity.class, next(a, UpdatePhoneActivity.class));
        // Without a phone the SMS option is hidden; a click on it anyway only shows a toast and
        // starts nothing.
        assertEquals(View.GONE, u.findViewById(R.id.verification_code).getVisibility());
        click(u, R.id.verification_code);
        assertEquals("请尝试其他方式", ShadowToast.getTextOfLatestToast());
        assertNull(started(u));
        click(u, R.id.verification_idcard);
        // The "tag" extra tells the ID-card screen which flow it serves: "phone" here and "face"
        // in the face flow.
        assertEquals("phone", next(u, IdCardVerificationActivity.class).getStringExtra("tag"));
    }

    @Test
    public void faceRowWithoutRegisteredFaceStartsFaceEntry() throws Exception {
        login("1001", "1", "东岸发电公司");
        BinDingActivity a = open(BinDingActivity.class, null);
        click(a, R.id.update_face);
        // The face row waits on a reply before starting anything, so the test waits for the start.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        FaceStartActivity f = open(FaceStartActivity.class, next(a, FaceStartActivity.class));
        click(f, R.id.face_start);
        assertEquals("face", next(f, IdCardVerificationActivity.class).getStringExtra("tag"));
    }

    @Test
    public void thinkFaceBindsThroughTheIdCardCheck() throws Exception {
        // No login is needed: the binding button goes straight to the ID-card check with tag
        // "face".
        ThinkFaceActivity a = open(ThinkFaceActivity.class, null);
        click(a, R.id.think_binding);
        assertEquals("face", next(a, IdCardVerificationActivity.class).getStringExtra("tag"));
    }

    @Test
    public void matchingIdCardLeadsToFaceCapture() throws Exception {
        login("1001", "1", "东岸发电公司");
        IdCardVerificationActivity a = open(IdCardVerificationActivity.class,
                new Intent().putExtra("tag", "face"));
        type(a, R.id.et_Idcard, profile().get("idCode").getAsString());
        // A matching card shows the img mark and hides the input block ll_idcard.
        until(() -> a.findViewById(R.id.img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_idcard).getVisibility());
        click(a, R.id.tv_down);
        next(a, FaceLivenessExpActivity.class);
    }

    @Test
    public void idCardCheckRefusesEmptyWrongAndMissingCards() throws Exception {
        login("1001", "1", "东岸发电公司");
        IdCardVerificationActivity a = open(IdCardVerificationActivity.class,
                new Intent().putExtra("tag", "phone"));
        // Clicking with an empty field shows the empty-ID message in tv_msg.
        click(a, R.id.tv_down);
        assertEquals("身份证为空，请填写", text(a, R.id.tv_msg));
        String card = profile().get("idCode").getAsString();
        // Replaces only the 18th character with a different digit (a final 9 becomes 8, anything
        // else becomes 9), so the card differs from the stored one by a single character.
        type(a, R.id.et_Idcard, card.substring(0, 17) + (card.endsWith("9") ? "8" : "9"));
        until(() -> text(a, R.id.tv_msg).equals("身份证号错误"));
        click(a, R.id.tv_down);
        assertNull(started(a));

        // For user 1003 of company 2 the server has no identity record, so even a well-formed card
        // gets the no-identity message.
        login("1003", "2", "西川热电公司");
        IdCardVerificationActivity b = open(IdCardVerificationActivity.class,
                new Intent().putExtra("tag", "phone"));
        type(b, R.id.et_Idcard, card);
        until(() -> text(b, R.id.tv_msg).equals("您当前暂无身份信息，请联系系统管理员"));
        click(b, R.id.tv_down);
        // After a failed check, tv_down starts nothing.
        assertNull(started(b));
    }

    @Test
    public void idCardCheckedOnceAfterResumeAndLateReplyToEmptiedInputDropped() throws Exception {
        login("1001", "1", "东岸发电公司");
        IdCardVerificationActivity a = Robolectric.buildActivity(IdCardVerificationActivity.class,
                new Intent(app(), IdCardVerificationActivity.class).putExtra("tag", "phone")).setup().pause().resume().get();
        type(a, R.id.et_Idcard, "1");
        assertEquals(1, ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith("onTextChanged")).count());
        // Clears the field and clicks before the reply for "1" arrives. When that late reply lands
        // (its verifiTAG log), tv_msg must still hold the empty-field message, not the result for
        // the stale input.
        type(a, R.id.et_Idcard, "");
        a.findViewById(R.id.tv_down).performClick();
        until(() -> !ShadowLog.getLogsForTag("verifiTAG").isEmpty()); // the reply for "1" comes now
        assertEquals("身份证为空，请填写", text(a, R.id.tv_msg));
    }

    /** Opens the code check of the bound phone and asks for a code; returns the code the server sent. */
    private PhoneVerificationActivity codeSent() throws Exception {
        login("1001", "1", "东岸发电公司");
        PhoneVerificationActivity a = open(PhoneVerificationActivity.class, null);
        String m = boundPhone("1001");
        // String.replace masks every occurrence of digits 3 to 7; for 13900000011 that gives
        // 139*****011.
        until(() -> text(a, R.id.ap_phone).equals(m.replace(m.substring(3, 8), "*****")));
        click(a, R.id.btn_getCode);
        // The label ends in the seconds suffix only once the countdown has started after the send.
        until(() -> text(a, R.id.btn_getCode).endsWith("秒"));
        return a;
    }

    @Test
    public void codeSentToBoundPhoneLeadsToNewPhone() throws Exception {
        PhoneVerificationActivity a = codeSent();
        // issuedCode returns the code the server issued for this user and phone.
        type(a, R.id.loginCode, ShellRoutes.issuedCode("1001", boundPhone("1001")));
        click(a, R.id.tv_down);
        next(a, VerificationCodeActivity.class);
    }

    @Test
    public void wrongAndExpiredCodesAreRefused() throws Exception {
        PhoneVerificationActivity a = codeSent();
        String code = ShellRoutes.issuedCode("1001", boundPhone("1001"));
        // Keeps the first five characters and swaps the sixth for another digit (a final 0 becomes
        // 1, anything else becomes 0), making the code wrong in one place.
        type(a, R.id.loginCode, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        click(a, R.id.tv_down);
        assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));

        type(a, R.id.loginCode, code);
        // Moves the looper's clock five minutes on, without real waiting, so the correct code
        // typed above is now expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(a, R.id.tv_down);
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void freshCodeBindsNewPhoneAndClosesTheFlow() throws Exception {
        login("1002", "1", "东岸发电公司");
        // Starts on the no-phone path (change screen, ID check, new-phone screen) and keeps each
        // activity so that all three can be checked for finishing.
        UpdatePhoneActivity u = open(UpdatePhoneActivity.class, new Intent().putExtra("phone", "暂未绑定手机号"));
        click(u, R.id.verification_idcard);
        IdCardVerificationActivity c = open(IdCardVerificationActivity.class, next(u, IdCardVerificationActivity.class));
        type(c, R.id.et_Idcard, profile().get("idCode").getAsString());
        until(() -> c.findViewById(R.id.img).getVisibility() == View.VISIBLE);
        click(c, R.id.tv_down);
        VerificationCodeActivity v = open(VerificationCodeActivity.class, next(c, VerificationCodeActivity.class));

        String phone = "13900000011";
        type(v, R.id.loginPhone, phone);
        click(v, R.id.btn_getCode);
        // Waits until getMobileNo reports the new number after the code request; the code is then
        // still entered and confirmed.
        until(() -> boundPhone("1002").equals(phone));
        type(v, R.id.loginCode, ShellRoutes.issuedCode("1002", phone));
        click(v, R.id.tv_over);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful confirm finishes the whole chain, not only the last screen.
        assertTrue(u.isFinishing() && c.isFinishing() && v.isFinishing());
        assertEquals(phone, boundPhone("1002"));
    }

    @Test
    public void newPhoneOfAnotherUserOrRebindCancelledKeepsThePhone() throws Exception {
        login("1001", "1", "东岸发电公司");
        String old = boundPhone("1001");
        VerificationCodeActivity v = open(VerificationCodeActivity.class, null);
        // A number already bound to user 1003 is refused before any code is sent.
        type(v, R.id.loginPhone, boundPhone("1003"));
        click(v, R.id.btn_getCode);
        until(() -> "已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        click(v, R.id.tv_over); // no code was sent, so the empty code field confirms nothing
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        type(v, R.id.loginPhone, "13900000012");
        click(v, R.id.btn_getCode);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog masks the old number differently: it replaces indices 2 to 7 with six
        // asterisks, so 13900000011 becomes 13******011.
        assertEquals("当前用户绑定手机号为:" + old.replace(old.substring(2, 8), "******") + "，是否需要使用新手机号绑定用户",
                shadowOf(ask).getMessage().toString());
        // The negative button cancels: a toast appears and the dialog closes.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        type(v, R.id.loginCode, ShellRoutes.issuedCode("1001", "13900000012"));
        click(v, R.id.tv_over); // the code sent for the refused number changes nothing
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        // After the wrong-user number and the cancelled rebind, the server still holds the
        // original phone.
        assertEquals(old, boundPhone("1001"));
    }
}
