/*
 * Runs one BLE scan per start command and sends the doors it finds back through the holders. Each
 * start cancels the pending stop timer, stops any scan still running, clears the set of reported
 * doors, then starts a new scan and arms a timer that calls stopSelf. The caller must fill
 * DevicesHolder, ScanCallbackHolder, scanDuration and adjustValue before starting. The door list
 * and the callback are read again for every result and delivery, not once per scan.
 */
package com.dalrevia.jiarbleaar.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalrevia.jiarbleaar.SDKCallback;
import com.dalrevia.jiarbleaar.bean.Device;
import com.dalrevia.jiarbleaar.holder.DevicesHolder;
import com.dalrevia.jiarbleaar.holder.ScanCallbackHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans BLE for the doors in DevicesHolder for scanDuration ms, then stops itself. A result is a
 * door when its address equals the door's devUnique (case ignored) and rssi + adjustValue >=
 * the door's standardValue (the adjustment makes a weak phone reading count as stronger). Each
 * door is reported once per scan, on the main thread, to ScanCallbackHolder's callback as
 * {"devUnique":..., "rssi":...}.
 */
public class BluetoothLeService extends Service {
    /** Scan length in ms. */
    public static int scanDuration;
    /** dB added to each measured RSSI before it is compared with a door's standardValue. */
    public static int adjustValue;

    /**
     * Timer and callback deliveries run on the main looper, as onStartCommand does, so reported is
     * only ever touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Addresses already delivered in the current scan; this set is what makes each door report
     * only once.
     */
    private final Set<String> reported = new HashSet<>();
    /**
     * Null while no scan is running.
     */
    private BluetoothLeScanner scanner;

    /**
     * Runs scanDuration ms after the start; stopSelf leads to onDestroy, which stops the scanner.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice().getAddress(), result.getRssi());
        }

        @Override
        public void onScanFailed(int errorCode) {
            // failed only posts the callback, so onFailed runs after this returns.
            failed("scan failed: " + errorCode);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this, a stop timer left from an earlier start could end this new scan early.
        handler.removeCallbacks(stopTask);
        stopLeScan();
        // Clearing lets every door be reported again in the new scan.
        reported.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is null without Bluetooth hardware, and the scanner is null while Bluetooth
        // is off.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            failed("bluetooth is off");
            stopSelf();
            return START_NOT_STICKY;
        }
        scanner.startScan(scanCallback);
        // A scanDuration of 0 or less stops the scan on the next main-loop turn.
        handler.postDelayed(stopTask, scanDuration);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stopTask);
        stopLeScan();
        super.onDestroy();
    }

    private void stopLeScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            // Clearing it makes a second call a no-op, for example a restart followed by
            // onDestroy.
            scanner = null;
        }
    }

    private void found(final String address, final int rssi) {
        List<Device> devices = DevicesHolder.getDevicesHolder().getDevices();
        // Before any scan has been set up, devices is null.
        if (devices == null || address == null) {
            return;
        }
        for (Device device : devices) {
            final String devUnique = device.getDevUnique();
            // With rssi -80, adjustValue 10 and standardValue -75, -70 >= -75 counts as in range;
            // an rssi of -90 gives -80 and is skipped.
            if (address.equalsIgnoreCase(devUnique) && rssi + adjustValue >= device.getStandardValue()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SDKCallback callback = ScanCallbackHolder.getScanCallbackHolder().getScanCallback();
                        // The check runs at delivery time, so several hits from one door that are
                        // queued before the first delivery still produce a single onSuccess.
                        if (callback == null || !reported.add(devUnique)) {
                            return;
                        }
                        try {
                            callback.onSuccess(new JSONObject().put("devUnique", devUnique).put("rssi", rssi).toString());
                        } catch (JSONException e) {
                            callback.onFailed(e.toString());
                        }
                    }
                });
            }
        }
    }

    private void failed(final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the reason is dropped.
                SDKCallback callback = ScanCallbackHolder.getScanCallbackHolder().getScanCallback();
                if (callback != null) {
                    callback.onFailed(reason);
                }
            }
        });
    }
}
