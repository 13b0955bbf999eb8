// Stand-in for the Baidu map SDK (not served by any registry).
// Here the map view is a plain FrameLayout (no tiles) that fills the room it is given. It lays out marker and
// info-window views at their points through the map's linear Projection, reports a tap on empty map as
// onMapClick and reports the map loaded when it is attached to a window. The custom style settings are kept; an
// enabled custom style gives a dark background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static boolean customEnable;
    private static String customStylePath;

    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xF2));
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map: its overlays and info window go. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (customEnable && customStylePath != null) {
            setBackgroundColor(Color.rgb(0x1B, 0x26, 0x36));
        }
        map.attached();
    }

    /** Like a map, takes all the room it is offered, also when laid out with wrap_content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec));
    }

    private static int fill(int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutOverlays();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.mapClicked((int) event.getX(), (int) event.getY());
        }
        super.onTouchEvent(event);
        return true;
    }
}
