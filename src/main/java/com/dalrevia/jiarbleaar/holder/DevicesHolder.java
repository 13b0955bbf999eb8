package com.dalrevia.jiarbleaar.holder;

import com.dalrevia.jiarbleaar.bean.Device;

import java.util.List;

/**
 * The doors of the running scan, handed from the manager to BluetoothLeService.
 */
public class DevicesHolder {
    private static final DevicesHolder HOLDER = new DevicesHolder();
    private List<Device> devices;

    private DevicesHolder() {
    }

    public static DevicesHolder getDevicesHolder() {
        return HOLDER;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
