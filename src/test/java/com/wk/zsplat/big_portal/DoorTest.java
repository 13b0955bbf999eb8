/*
 * Robolectric tests of the Bluetooth door screen and of the door command frames. The screen tests
 * get user 1001's door list from the server (doors), feed scan results into the shadow LE scanner
 * before the scan starts (heard), open the screen with location granted and then run the
 * BluetoothLeService it requests by hand (scan). Row contents are read from the ListView, and
 * button countdowns advance by moving the looper's clock. The last two tests build frames directly
 * on BluethoothClientManager.
 */
package com.wk.zsplat.big_portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.aip.fl.DetectLoginActivity;
import com.dalrevia.jiarbleaar.bluetooth.BluethoothClientManager;
import com.dalrevia.jiarbleaar.service.BluetoothLeService;
import com.dalrevia.jiarbleaar.util.EncreptUitls;
import com.wk.zsplat.big_portal.activity.BuleToothActivity;
import com.wk.zsplat.big_portal.utils.PermissionsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bluetooth door opener: the door list, the scan, opening a door, and the door command frames. */
public class DoorTest extends AppTest {
    /**
     * Without these the screen starts PermissionsActivity instead of the scan service.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /** A door of user 1004 only (data/shell.json). */
    private static final String OTHER_USERS_DOOR = "A4:C1:38:00:00:03";

    /** The door screen the test opened: its door list reply starts a thread that stops the scan 5 s later. */
    private BuleToothActivity screen;

    @Before
    public void radioOn() {
        // Every test starts with the radio on; one test switches it off partway through.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Waits for that stop here, so that it cannot stop the scan of a later test. */
    @After
    public void scanStopped() throws Exception {
        // Tests that open no screen (the frame tests) skip the wait.
        if (screen != null) {
            until(() -> shadowOf(screen).getNextStoppedService() != null);
        }
    }

    /** The doors the server gives user 1001 (company 1) by id code. */
    private JSONArray doors() throws Exception {
        login("1001", "1", "东岸发电公司");
        return new JSONObject(post("http://portal.example:5002/accessControl/ZsBlueTeethController/query",
                "{\"idCode\":\"110101199001011234\"}")).getJSONArray("data");
    }

    /** The radio hears mac at rssi dBm (heard by every scan that starts afterwards). */
    private static void heard(String mac, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Only the device address and rssi are set; the scan record is null.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac), null, rssi, 0));
    }

    /** Opens the door screen with location allowed and waits for the door list and the scan service it starts. */
    private BuleToothActivity open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        BuleToothActivity a = Robolectric.buildActivity(BuleToothActivity.class).setup().get();
        screen = a;
        scan(a);
        return a;
    }

    /** Runs the scan service the screen asked for, as the system would. */
    private static void scan(final Activity a) throws Exception {
        // The service is started from a background reply, so the test waits for the request and
        // then consumes it.
        until(() -> shadowOf(a).peekNextStartedService() != null);
        Intent i = shadowOf(a).getNextStartedService();
        assertEquals(BluetoothLeService.class.getName(), i.getComponent().getClassName());
        // Delivers the intent as the system would (flags 0, startId 1); the idle afterwards runs
        // what the service posted.
        Robolectric.buildService(BluetoothLeService.class, i).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView rows(Activity a) {
        // Runs pending main-looper work first so that adapter updates posted by the service appear
        // in the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.listv);
    }

    @Test
    public void doorsInRangeBecomeRowsNamedFromTheList() throws Exception {
        JSONArray doors = doors();
        JSONObject near = doors.getJSONObject(0), weak = doors.getJSONObject(1);
        // adjustValue 5: 2 dB under the door's standard still counts, 6 dB under does not.
        heard(near.getString("devUnique"), near.getInt("standardValue") - 2);
        heard(weak.getString("devUnique"), weak.getInt("standardValue") - 6);
        // Heard loudly, but this door is not in user 1001's list, so it must not become a row.
        heard(OTHER_USERS_DOOR, -40);

        // Opening the door screen from the face-login screen's button also checks that this path
        // leads to BuleToothActivity.
        DetectLoginActivity face = Robolectric.buildActivity(DetectLoginActivity.class).setup().get();
        ArrayList<View> go = new ArrayList<>();
        face.getWindow().getDecorView().findViewsWithText(go, "蓝牙开门", View.FIND_VIEWS_WITH_TEXT);
        go.get(go.size() - 1).performClick(); // the button, below the text that names it
        Intent door = started(face);
        assertEquals(BuleToothActivity.class.getName(), door.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        BuleToothActivity a = Robolectric.buildActivity(BuleToothActivity.class, door).setup().get();
        screen = a;
        scan(a);
        ListView list = rows(a);
        // Only one row: the weak door is below its threshold and the other user's door is not
        // listed.
        assertEquals(1, list.getCount());
        assertEquals(Arrays.asList(near.getString("doorName"), "立即开门"), texts(list.getChildAt(0)));

        // The back button finishes the screen.
        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void scanStopsAfterFiveSecondsAndRefreshScansAgain() throws Exception {
        JSONObject door = doors().getJSONObject(1);
        BuleToothActivity a = open();
        // Nothing was heard, so there are no rows; once the scan stops after 5 s, a no-device
        // toast appears.
        assertEquals(0, rows(a).getCount());
        until(() -> shadowOf(a).getNextStoppedService() != null);
        until(() -> "没有找到目标设备".equals(ShadowToast.getTextOfLatestToast()));

        // This door is heard only after the first scan, so only the refresh scan can find it.
        heard(door.getString("devUnique"), door.getInt("standardValue"));
        // Refresh becomes clickable again only after the first scan has stopped.
        until(() -> a.findViewById(R.id.btn_refresh).isClickable());
        a.findViewById(R.id.btn_refresh).performClick();
        scan(a);
        assertEquals(Arrays.asList(door.getString("doorName"), "立即开门"), texts(rows(a).getChildAt(0)));
    }

    @Test
    public void openingADoorCountsDownThenTheButtonReturns() throws Exception {
        JSONObject door = doors().getJSONObject(0);
        heard(door.getString("devUnique"), -50);
        BuleToothActivity a = open();
        TextView button = rows(a).getChildAt(0).findViewById(R.id.btn_down);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap starts a 120 s countdown on the button and makes it unclickable.
        assertEquals("已开启 (120s)", button.getText().toString());
        assertTrue(!button.isClickable());
        click(a, R.id.btn_refresh);
        // Refresh stays usable while a door is counting down.
        assertTrue(a.findViewById(R.id.btn_refresh).isClickable());

        // One tick per second: 30 s later the label reads 90 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("已开启 (90s)", button.getText().toString());
        // 121 s in total passes the 120 s countdown, so the button returns to its open label and
        // is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("立即开门", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void anOpenGivenUpOrFailedFreesItsRow() throws Exception {
        JSONArray doors = doors();
        heard(doors.getJSONObject(0).getString("devUnique"), -50);
        heard(doors.getJSONObject(1).getString("devUnique"), -50);
        BuleToothActivity a = open();
        TextView east = rows(a).getChildAt(0).findViewById(R.id.btn_down), control = rows(a).getChildAt(1).findViewById(R.id.btn_down);
        // Radio off: no door answers, so each open fails after 6 s; the second tap gives up the first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        east.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        control.performClick();
        // Tapping the second door gives up the first at once, freeing its row.
        assertTrue(east.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The second door's tap was 7 s ago, past the 6 s failure limit, so its row is free too.
        assertTrue(control.isClickable());
        // Radio on: a second tap before the first door answers opens the second door and frees the first row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        control.performClick();
        east.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping control and then east leaves east counting down and control free.
        assertEquals(Arrays.asList("立即开门", "已开启 (120s)"), Arrays.asList(control.getText().toString(), east.getText().toString()));
        assertTrue(control.isClickable());
    }

    @Test
    public void refusedLocationPermissionClosesTheScreen() throws Exception {
        login("1001", "1", "东岸发电公司");
        BuleToothActivity a = Robolectric.buildActivity(BuleToothActivity.class).setup().get();
        screen = a;
        // With no permission granted, the screen asks PermissionsActivity first.
        Intent ask = started(a);
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsActivity p = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // Both permissions are denied, so PermissionsActivity finishes; passing its result code
        // back to the door screen closes it as well.
        p.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(ask, shadowOf(p).getResultCode(), null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void frameIsHeadVersionSerialCommandLengthDataXorTail() {
        BluethoothClientManager m = BluethoothClientManager.getInstance(app());
        // The check byte is the XOR of the bytes: 0x80^0x21 = 0xA1, ^0x02 = 0xA3, ^0x01 = 0xA2,
        // ^0x02 = 0xA0.
        assertEquals((byte) 0xA0, BluethoothClientManager.getCHK(new byte[]{(byte) 0x80, 0x21, 0x02, 0x01, 0x02}));
        byte[] f = m.getCmd((byte) 0x21, new byte[]{0x01, 0x02});
        // The serial changes from frame to frame, so it is read back from the frame.
        byte serial = f[2];
        // Expected frame: 0xF2, 0x80, serial, command, length 2, data, then the XOR over version,
        // serial, command, length and data (0xA0 ^ serial), then 0xF3.
        assertArrayEquals(new byte[]{(byte) 0xF2, (byte) 0x80, serial, 0x21, 0x02, 0x01, 0x02, (byte) (0xA0 ^ serial), (byte) 0xF3}, f);
    }

    @Test
    public void openDoorAndFloorCommandsCarryTheirEncryptedCheck() throws Exception {
        BluethoothClientManager m = BluethoothClientManager.getInstance(app());
        byte[] uid = {0x00, 0x01, (byte) 0xE2, 0x40};
        String key = "0123456789ABCDEF0123456789ABCDEF", mac = "AABBCCDDEE01";

        // The encrypted text is "00", the uid in hex and "00"; the open-door command is 0x00, the
        // uid, the first three encrypted bytes, then 0x01 and 0x00.
        byte[] e = EncreptUitls.encrypt("000001E24000", mac, key);
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, (byte) 0xE2, 0x40, e[0], e[1], e[2], 0x01, 0x00}, m.getOpenDoor(uid, key, mac));

        // For floors, the text is "00", the uid hex and the floor bytes in hex; the command puts
        // the floor bytes after the uid, then three encrypted bytes and 0x01.
        e = EncreptUitls.encrypt("000001E240010203", mac, key);
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, (byte) 0xE2, 0x40, 0x01, 0x02, 0x03, e[0], e[1], e[2], 0x01},
                m.getOpenFloor(uid, new byte[]{0x01, 0x02, 0x03}, key, mac));
    }
}
