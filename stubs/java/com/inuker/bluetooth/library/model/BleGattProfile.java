// Stand-in for the inuker BluetoothKit library (not served by any registry): the services a connected device
// offers. The app reads nothing from it.
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
