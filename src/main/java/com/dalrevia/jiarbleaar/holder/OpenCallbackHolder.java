package com.dalrevia.jiarbleaar.holder;

import com.dalrevia.jiarbleaar.SDKCallback;

/**
 * The callback of the running open, read by the manager when the door replies. Its accessors keep
 * the name the manager calls (getScanCallback).
 */
public class OpenCallbackHolder {
    private static final OpenCallbackHolder HOLDER = new OpenCallbackHolder();
    private SDKCallback scanCallback;

    private OpenCallbackHolder() {
    }

    public static OpenCallbackHolder getOpenCallbackHolder() {
        return HOLDER;
    }

    public SDKCallback getScanCallback() {
        return scanCallback;
    }

    public void setScanCallback(SDKCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
