// Stand-in for the Baidu map SDK (not served by any registry): turns map points into MapView pixels and back.
// The stand-in map is a plain linear (equirectangular) one: the status target is the view's centre and one degree
// is 256 * 2^zoom / 360 pixels both ways.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapView view;
    private final MapStatus status;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, status.zoom) / 360;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = pixelsPerDegree();
        int x = (int) Math.round(view.getWidth() / 2.0 + (point.longitude - status.target.longitude) * scale);
        int y = (int) Math.round(view.getHeight() / 2.0 - (point.latitude - status.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree();
        double longitude = status.target.longitude + (point.x - view.getWidth() / 2.0) / scale;
        double latitude = status.target.latitude - (point.y - view.getHeight() / 2.0) / scale;
        return new LatLng(latitude, longitude);
    }
}
