// Stand-in for the Baidu map SDK (not served by any registry): a marker on the map, shown as an ImageView of its
// icon; tapping it reports it to the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private Bundle extraInfo;

    Marker(final BaiduMap map, Context context, LatLng position, BitmapDescriptor icon) {
        super(new ImageView(context));
        this.position = position;
        if (icon != null) {
            ((ImageView) view).setImageResource(icon.resId);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerClicked(Marker.this);
            }
        });
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    LatLng anchor() {
        return position;
    }
}
