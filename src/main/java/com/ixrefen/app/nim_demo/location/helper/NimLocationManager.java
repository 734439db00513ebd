/*
 * Listens for system location fixes and turns each fix into a NimLocation that carries the city
 * name. activate() registers this object with every enabled provider, and only when fine-location
 * permission is granted. deactive() unregisters it, and reSetLocation() does both in that order.
 * Each fix arrives in onLocationChanged(), which asks Geocoder for the locality and then calls
 * NimLocationListener with the coordinates and the city.
 */
package com.ixrefen.app.nim_demo.location.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.ixrefen.app.nim_demo.location.model.NimLocation;

import java.util.List;
import java.util.Locale;

/**
 * 系统定位：取得位置后解析城市名并回调
 */
public class NimLocationManager implements LocationListener {
    private final Context mContext;
    private final NimLocationListener mListener;
    private final LocationManager mLocationManager;

    public interface NimLocationListener {
        void onLocationChanged(NimLocation location);
    }

    public NimLocationManager(Context context, NimLocationListener listener) {
        // Keeps the application context, so the manager holds no reference to the caller's
        // Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位（无定位权限时不做任何事）
     */
    public void activate() {
        // Without a location service or the fine-location permission, nothing is registered and
        // the listener is never called. Callers must obtain the permission before calling
        // activate().
        if (mLocationManager == null || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : mLocationManager.getProviders(true)) {
            // One registration per enabled provider, with at least 60 s and 100 m between updates.
            // Several providers can each deliver fixes. Updates come on the main looper, so
            // onLocationChanged() runs on the main thread.
            mLocationManager.requestLocationUpdates(provider, 60 * 1000L, 100f, this, Looper.getMainLooper());
        }
    }

    public void deactive() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * 重新定位
     */
    public void reSetLocation() {
        // Removing first, then requesting again, rebuilds the registrations from the providers
        // that are enabled now.
        deactive();
        activate();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stays "" when geocoding throws, finds no address, or the address has no locality. The
        // fix is still reported, just without a city.
        String city = "";
        try {
            // Locale.CHINA asks Geocoder for place names in that locale. Only the first address is
            // used.
            List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.onLocationChanged(new NimLocation(location.getLatitude(), location.getLongitude(), city));
        }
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
}
