// Stand-in for the inuker BluetoothKit library (not served by any registry): the answer to a write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
