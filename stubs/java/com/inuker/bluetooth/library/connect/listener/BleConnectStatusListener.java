// Stand-in for the inuker BluetoothKit library (not served by any registry): told when a device connects or
// disconnects (Constants.STATUS_CONNECTED / STATUS_DISCONNECTED).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
