// Stand-in for the location SDK's LocationClient: one fix per start from Android's LocationManager (last known, else the next update).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean privacyAgreed;

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            manager.removeUpdates(this);
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) throws Exception {
        if (!privacyAgreed) {
            throw new Exception("privacy not agreed");
        }
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored here, unlike the SDK, which applies its settings when locating.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void deliver(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates pass through in the WGS84 that LocationManager gives, unlike the SDK, which
        // converts them to its configured coordinate system.
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), type);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
