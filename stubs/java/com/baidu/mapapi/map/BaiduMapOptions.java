// Stand-in for the Baidu map SDK (not served by any registry): options for a new MapView; the app sets none.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
