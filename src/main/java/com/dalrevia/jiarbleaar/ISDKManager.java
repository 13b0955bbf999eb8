package com.dalrevia.jiarbleaar;

import com.dalrevia.jiarbleaar.bean.Device;

import java.util.List;

/**
 * The door SDK as the app uses it.
 */
public interface ISDKManager {
    /**
     * Scans for scanSec seconds for the given doors; each door in range is reported once to
     * callback.onSuccess as {"devUnique":..., "rssi":...}.
     */
    void scan(int scanSec, int adjust, List<Device> devices, SDKCallback callback);

    void stopScan(SDKCallback callback);

    /**
     * Opens the door whose MAC is devUnique for user id (a decimal number) with the door key
     * (hex). type "1" opens the door; any other type opens the floors in floorNumberBytes.
     */
    void open(String devUnique, String id, String key, String type, byte[] floorNumberBytes, SDKCallback callback);
}
