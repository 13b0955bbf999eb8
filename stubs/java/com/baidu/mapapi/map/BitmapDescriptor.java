// Stand-in for the Baidu map SDK (not served by any registry): a marker icon, kept as a drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
