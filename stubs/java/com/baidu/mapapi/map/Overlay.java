// Stand-in for the Baidu map SDK (not served by any registry): something added to a map, shown by a child view
// of the MapView whose bottom centre sits on the overlay's point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public abstract class Overlay {

    final View view;

    Overlay(View view) {
        this.view = view;
    }

    abstract LatLng anchor();
}
