// Stand-in for the Baidu location SDK (not served by any registry): told of each position fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
