/*
 * Singleton that keeps a readable address for the device's latest location. startLocation passes
 * each enabled provider's last known fix to onLocationChanged and asks every one of those
 * providers for one fresh fix on the main looper. Each fix, whether immediate or later, overwrites
 * fullAddress. getFullAddress returns "" until the first fix arrives.
 */
package com.beldetor.detection.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 拍照地点：由系统定位取得位置，再经 Geocoder 转为完整地址
 */
public class AMapUtils implements LocationListener {

    private static AMapUtils instance;

    private final Context context;
    private final LocationManager locationManager;
    private String fullAddress = "";

    private AMapUtils(Context context) {
        // The application context is kept, so the singleton doesn't hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized AMapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AMapUtils(context);
        }
        return instance;
    }

    /** 先用最近一次已知位置，再请求一次更新 */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        // getSystemService may return null, in which case no location is ever requested and the
        // address stays empty.
        if (locationManager == null) {
            return;
        }
        try {
            Location known = null;
            // getProviders(true) lists only the providers that are enabled now.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    known = last;
                }
                // Each provider's fresh fix comes back to this same listener on the main thread
                // and replaces the address again.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
            // Only the last provider's known location would stay: one address lookup for it.
            if (known != null) {
                onLocationChanged(known);
            }
        } catch (SecurityException e) {
            // A missing location permission stops the loop, so the providers after the failing one
            // get no request.
            e.printStackTrace();
        }
    }

    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Geocoder.getFromLocation blocks the calling thread; for fresh fixes, that is the
            // main looper.
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                StringBuilder builder = new StringBuilder();
                // The address lines are joined with no separator; when there are none,
                // getMaxAddressLineIndex returns -1 and the address becomes an empty string.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    builder.append(address.getAddressLine(i));
                }
                fullAddress = builder.toString();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no address is found or the lookup fails, the coordinates are used, for example
        // "31.230416,121.473701"; Locale.US keeps the decimal point a dot.
        fullAddress = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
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
