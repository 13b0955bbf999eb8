// Stand-in for the inuker BluetoothKit library (not served by any registry): the answer to turning notification
// on (onResponse) and each value the device then sends (onNotify).
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
