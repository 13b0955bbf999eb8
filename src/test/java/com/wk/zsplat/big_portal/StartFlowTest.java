/*
 * Drives the entry activities through Robolectric and checks where each one routes by asserting on
 * the intent it started. On a first run the guide has three pages, and its start button opens
 * LoginActivity, finishes the guide and stores version 2.0. With version 2.0 and a phone login
 * method already stored, the guide goes straight to PhoneLoginAcivity. The login sheet is a dialog
 * whose cancel item dismisses it and whose phone item opens phone login.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.activity.LoginActivity;
import com.wk.zsplat.big_portal.activity.PhoneLoginAcivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start: guide pages, routing by the stored login state, and the login-method sheet. */
public class StartFlowTest extends AppTest {

    @Test
    public void firstRunShowsThreeGuidePagesAndStartOpensLogin() {
        LinkPageActivity a = Robolectric.buildActivity(LinkPageActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last page (index 2) without animation, then idles so the page change
        // settles before the start button is clicked.
        pager.setCurrentItem(2, false);
        idle();
        a.findViewById(R.id.startBtn).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The stored version marks the guide as seen, and the next test seeds the same value to
        // skip it.
        assertEquals("2.0", sp("version"));
    }

    @Test
    public void storedPhoneLoginMethodOpensPhoneLogin() {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // during setup.
        prefs().edit().putString("version", "2.0").putString("whatLogin", "phoneLogin").commit();
        LinkPageActivity a = Robolectric.buildActivity(LinkPageActivity.class).setup().get();
        assertEquals(PhoneLoginAcivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void loginSheetOpensPhoneLoginAndCancelCloses() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // show is called as a click handler would call it, with a null view.
        a.show(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        // The latest dialog is fetched again after the second show, since the cancelled sheet may
        // not be the one now showing.
        a.show(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone).performClick();
        assertEquals(PhoneLoginAcivity.class.getName(), started(a).getComponent().getClassName());
    }
}
