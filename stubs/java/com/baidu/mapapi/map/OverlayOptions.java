// Stand-in for the Baidu map SDK (not served by any registry): the description of something to add to a map.
package com.baidu.mapapi.map;

import android.content.Context;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map, Context context);
}
