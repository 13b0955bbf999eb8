// Stand-in for the Baidu location SDK (not served by any registry).
// On start() the client takes the platform LocationManager's newest last known fix (network, or GPS when the
// option opens GPS) and tells the registered listeners on the main thread. With no known fix nobody is told.
// It does not repeat the fix every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation fix = lastFix();
        if (fix == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location network = last(manager, LocationManager.NETWORK_PROVIDER);
        Location gps = option.openGps ? last(manager, LocationManager.GPS_PROVIDER) : null;
        if (gps != null && (network == null || gps.getTime() >= network.getTime())) {
            return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
        }
        if (network != null) {
            return new BDLocation(BDLocation.TypeNetWorkLocation, network.getLatitude(), network.getLongitude());
        }
        return null;
    }

    private static Location last(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
