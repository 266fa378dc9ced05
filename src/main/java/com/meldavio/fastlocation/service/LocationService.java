/*
 * Runs as a sticky service that asks the GPS and network providers for fixes and handles each fix
 * in onLocationChanged. For each fix it looks up an address line. With a network, it first sends
 * any rows kept offline and then the new fix through HomeFragment; without one, it inserts the fix
 * into the location table of location.db. onCreate opens the database the later steps share and
 * onDestroy closes it. A bound client uses MyBinder to turn the foreground notification on or off.
 */
package com.meldavio.fastlocation.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.entity.Locationentity;
import com.meldavio.fastlocation.entity.Locationentitys;
import com.meldavio.fastlocation.utils.NetWorkUtils;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the device's place: each fix goes to the server, or, while offline, into the table
 * "location" until the next fix finds the network back.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * The order matters in onStartCommand's last-known search, where a GPS fix is tried before a
     * network fix.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String CHANNEL = "location";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Every client gets the same binder, so all callers share one notification state.
     */
    private final MyBinder binder = new MyBinder();
    private LocationManager locationManager;
    private SQLiteDatabase database;
    private Geocoder geocoder;

    public class MyBinder extends Binder {
        /**
         * true while the app is in the background: a foreground notification that the place is
         * being shared; false removes it.
         */
        public void showHideNotification(boolean show) {
            if (!show) {
                // Passing true also removes the notification. The service keeps running and only
                // leaves the foreground.
                stopForeground(true);
                return;
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From Android O on, a notification needs a channel. Creating a channel with an
            // existing id updates it rather than adding another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(LocationService.this, CHANNEL);
            } else {
                builder = new Notification.Builder(LocationService.this);
            }
            // Uses the same NOTIFICATION_ID every time, so a second call replaces the shown
            // notification instead of adding one.
            startForeground(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.icon_show)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.sharing_location))
                    .build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geocoder = new Geocoder(this);
        // MODE_PRIVATE keeps the file to this app. The table has no key, so repeated identical
        // fixes are all kept.
        database = openOrCreateDatabase("location.db", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS location (latitude TEXT, longitude TEXT, address TEXT)");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing starts without a stored userID and the fine-location permission; the service
        // then stays idle until it is started again.
        if (SharedUtil.getString("userID") != null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Clears earlier registrations so that a repeated start does not double every
            // callback.
            locationManager.removeUpdates(this);
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Fixes come at most every 10000 ms and only after 10 m of movement. Both
                    // providers may deliver, so one move can produce two fixes. Providers disabled
                    // at this moment are skipped and are not registered later.
                    locationManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
                }
            }
            // A one-shot flag, cleared before use, so only this start sends a last-known fix right
            // away. That fix is the first one found in PROVIDERS order.
            if (SharedUtil.getBoolean("isaddlocation")) {
                SharedUtil.putBoolean("isaddlocation", false);
                for (String provider : PROVIDERS) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                        break;
                    }
                }
            }
        }
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand with a null intent. The intent is unused, so that case runs like a normal
        // start.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // String.valueOf keeps the double's text as it is, so a latitude of 31.2304 is stored and
        // sent as "31.2304".
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        String address = address(location);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Kept rows go first, so the server gets older fixes before this one. Network state is
            // checked only here, so kept rows wait for the next fix that finds a network.
            sendKept();
            HomeFragment.putLocation(latitude, longitude, address);
        } else {
            ContentValues row = new ContentValues();
            row.put("latitude", latitude);
            row.put("longitude", longitude);
            row.put("address", address);
            database.insert("location", null, row);
        }
    }

    /**
     * Returns the first result's first address line. It returns an empty string when the geocoder
     * finds nothing, the line is missing or the lookup throws, so the fix is still stored or sent.
     */
    private String address(Location location) {
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the fixes kept while offline; putLocationlist empties the table once the server took them.
     */
    private void sendKept() {
        List<Locationentity> rows = new ArrayList<>();
        // try-with-resources closes the cursor before the send. Columns are read by index, in the
        // order listed in the query.
        try (Cursor cursor = database.query("location", new String[]{"latitude", "longitude", "address"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(new Locationentity(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // Skips the call when nothing is kept. Otherwise the whole table goes as one JSON object
        // built from the userID and all rows, and the database is passed along with it.
        if (!rows.isEmpty()) {
            HomeFragment.putLocationlist(new Gson().toJson(new Locationentitys(SharedUtil.getString("userID"), rows)), database);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates stop before the database closes, so no later callback reaches a closed database.
        locationManager.removeUpdates(this);
        stopForeground(true);
        database.close();
    }
}
