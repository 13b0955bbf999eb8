// Stand-in for the inuker BluetoothKit library (not served by any registry).
// There is no radio link here: every MAC reached is a stand-in door. While the phone's Bluetooth adapter is on,
// connect succeeds and the status listeners registered for that MAC hear STATUS_CONNECTED. The door offers
// service 0x1000 with a write characteristic 0x1001 and a notify characteristic 0x1002. Each frame written to
// 0x1001 (head 0xF2, version, serial, command, length n, n data bytes, XOR check of version..data, tail 0xF3) is
// answered on 0x1002, if notification is on there, by a frame of the same layout with the same version, serial
// and command and one data byte: 0 when the frame was well formed, 1 when it was not. A write too short to hold
// a command gets no answer. All answers come on the main thread; after disconnect none arrive.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothClient {

    private static final UUID DOOR_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    private static final UUID DOOR_WRITE = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
    private static final UUID DOOR_NOTIFY = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> connected = new HashSet<>();
    private final Map<String, BleNotifyResponse> notifying = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    public BluetoothClient(Context context) {
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                adapter.enable();
            } catch (SecurityException e) {
                // left off
            }
        }
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        final boolean radioOn = isBluetoothOpened();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!radioOn) {
                    response.onResponse(Constants.REQUEST_FAILED, null);
                    return;
                }
                boolean changed = connected.add(mac);
                response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile());
                if (changed) {
                    tellStatus(mac, Constants.STATUS_CONNECTED);
                }
            }
        });
    }

    public void disconnect(final String mac) {
        if (!connected.remove(mac)) {
            return;
        }
        notifying.remove(mac);
        main.post(new Runnable() {
            @Override
            public void run() {
                tellStatus(mac, Constants.STATUS_DISCONNECTED);
            }
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notify(final String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final boolean ok = connected.contains(mac) && DOOR_SERVICE.equals(service) && DOOR_NOTIFY.equals(character);
        if (ok) {
            notifying.put(mac, response);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            }
        });
    }

    public void write(final String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final boolean ok = value != null && connected.contains(mac)
                && DOOR_SERVICE.equals(service) && DOOR_WRITE.equals(character);
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            }
        });
        if (!ok) {
            return;
        }
        final byte[] reply = answer(value);
        if (reply == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                BleNotifyResponse listener = connected.contains(mac) ? notifying.get(mac) : null;
                if (listener != null) {
                    listener.onNotify(DOOR_SERVICE, DOOR_NOTIFY, reply);
                }
            }
        });
    }

    private void tellStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            return;
        }
        for (BleConnectStatusListener listener : new ArrayList<>(list)) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    /** The door's reply to a written frame, or null when the frame is too short to carry a command. */
    private static byte[] answer(byte[] frame) {
        if (frame.length < 5) {
            return null;
        }
        int last = frame.length - 1;
        boolean wellFormed = frame[0] == (byte) 0xF2
                && frame[last] == (byte) 0xF3
                && frame.length == 7 + (frame[4] & 0xFF)
                && frame[last - 1] == xor(frame, 1, last - 1);
        byte[] reply = new byte[8];
        reply[0] = (byte) 0xF2;
        reply[1] = frame[1];
        reply[2] = frame[2];
        reply[3] = frame[3];
        reply[4] = 1;
        reply[5] = (byte) (wellFormed ? 0 : 1);
        reply[6] = xor(reply, 1, 6);
        reply[7] = (byte) 0xF3;
        return reply;
    }

    /** XOR of bytes[from] .. bytes[to - 1]. */
    private static byte xor(byte[] bytes, int from, int to) {
        byte chk = 0;
        for (int i = from; i < to; i++) {
            chk ^= bytes[i];
        }
        return chk;
    }
}
