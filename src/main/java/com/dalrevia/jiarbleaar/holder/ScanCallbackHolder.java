package com.dalrevia.jiarbleaar.holder;

import com.dalrevia.jiarbleaar.SDKCallback;

/**
 * The callback of the running scan, handed from the manager to BluetoothLeService.
 */
public class ScanCallbackHolder {
    private static final ScanCallbackHolder HOLDER = new ScanCallbackHolder();
    private SDKCallback scanCallback;

    private ScanCallbackHolder() {
    }

    public static ScanCallbackHolder getScanCallbackHolder() {
        return HOLDER;
    }

    public SDKCallback getScanCallback() {
        return scanCallback;
    }

    public void setScanCallback(SDKCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
