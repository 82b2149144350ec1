/*
 * Reads the device's last known position about a minute after each start command and posts it to
 * the server for the saved user. onStartCommand checks location permission, then schedules one
 * delayed reading that prefers the network provider over GPS and opens the location settings
 * screen when neither is enabled. updateUserLocation sends the coordinates and, on failure,
 * resends the same coordinates a minute later until a success, a 401 response or the retry limit
 * stops it. The inner listener class keeps its own copy of that send-and-retry logic and its own
 * fail counter.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.UserLocation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationTrackingService extends Service {

    public static final String BROADCAST_ACTION = "Hello World";

    Handler handler = new Handler();
    Intent intent;

    Context context;
    /**
     * Set in onStartCommand before the delayed reading is scheduled; the runnable reads it later.
     */
    public LocationManager locationManager;
    /**
     * Coordinates of the most recent fix that was sent; overwritten by each successful reading.
     */
    double latitude;
    double longitude;
    String provider;
    /**
     * Reset to null at the start of each delayed reading, so every send uses a fix fetched in that
     * run.
     */
    Location location;
    //flag for GPS status
    boolean isGPSEnabled = false;
    //flag for network status
    boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // Delay before reading the location and between retries, in milliseconds
    private static final long ONE_MINUTE = 60 * 1000;

    public MyLocationListener listener = new MyLocationListener();
    public Location previousBestLocation = null;

    int counter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs through start commands.
        return  null;
    }


    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Kept so showSettingsAlert, which runs later from the posted runnable, has a context for
        // its toast and activity launch.
        context = this;

        boolean permissionGranted = false;

        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so the check is skipped.
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            final int fineLocationResult = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            final int coarseLocationResult = checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);

            // The single & evaluates both checks, and both must be granted; for example, fine
            // granted but coarse denied shows the toast and schedules no reading at all.
            if (fineLocationResult == PackageManager.PERMISSION_GRANTED & coarseLocationResult == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {

                final String alertMessage = "Please enable location permission to Fieldline App";
                Toast.makeText(LocationTrackingService.this, alertMessage, Toast.LENGTH_LONG).show();

            }

        } else {
            permissionGranted = true;
        }


        if (permissionGranted) {

            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // One-shot task posted to the looper of the thread calling onStartCommand, which for a
            // service is the main thread; each start command schedules its own single reading and
            // nothing reschedules it.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // getting GPS and network status; a location from an earlier run is not reused
                    location = null;
                    // If the provider query throws, the two flags keep their values from the
                    // previous run, which start as false.
                    try {
                        isGPSEnabled = locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        isNetworkEnabled = locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With neither provider enabled nothing is sent; the user is sent to the
                    // location settings instead.
                    if (!isGPSEnabled && !isNetworkEnabled) {
                        // no network provider is enabled
                        showSettingsAlert();
                    } else {


                        // The network provider takes precedence: when it is enabled the GPS branch
                        // is skipped even if the network has no cached fix.
                        if (isNetworkEnabled) {
                            if (locationManager != null) {
                                // Repeated permission check; if both permissions are missing the
                                // runnable returns without sending anything.
                                if (ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                // Returns only a cached fix and may be null; it does not request a
                                // new one.
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();

                                    Log.e("lattitudeNw","lattitudeuserLocaionNw"+latitude);

                                    // Any exception thrown while starting the request is caught so
                                    // it cannot escape the runnable on the main thread.
                                    final UserLocation userLocation = new UserLocation(latitude, longitude);

                                    Log.e("NwuserLocationget","userLocaion");

                                    try {
                                        updateUserLocation(userLocation);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // if GPS Enabled get lat/long using GPS Services
                        else if (isGPSEnabled) {
                            // Always true here, since location was reset above and the network
                            // branch was not taken.
                            if (location == null) {
                                if (ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }

                                if (locationManager != null) {
                                    location = locationManager
                                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                    if (location != null) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();

                                        Log.e("lattitudeGps","lattitudeuserLocaionGps"+latitude);

                                        UserLocation userLocation = new UserLocation(latitude, longitude);

                                        Log.e("GpsuserLocationget","userLocaionGps");
                                        try {
                                            updateUserLocation(userLocation);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            },ONE_MINUTE);
        }


        // Returns the base Service restart mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shared by every retry chain this service starts; a success resets it, so the limit counts
     * consecutive failures.
     */
    private int failCount;

    /**
     * Sends one location asynchronously with the saved user's token; the outcome arrives in the
     * callback and failures reschedule this same method.
     */
    private void updateUserLocation(final UserLocation userLocation) {
        final User user = new User(getApplicationContext());

        // Without saved credentials nothing is sent and no retry is scheduled.
        if(user.UserName == null || user.Password == null) {
            return;
        }

        Helper
                .getRestService(getApplicationContext())
                .updateUserLocation(user.getAuthenticationToken(), userLocation,  new Callback<LeadPostResponse>() {
                    @Override
                    public void success(LeadPostResponse response, Response response2) {

                        // The log line needs a success flag of 1, but the fail count is reset for
                        // any successful HTTP response.
                        if (response.getSuccess() == 1)
                            Log.i("Location Tracking", "User Location posted");

                        // location updated, reset fail count
                        failCount = 0;
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // stop running if unauthorized error
                        if (error != null
                                && error.getResponse() != null
                                && error.getResponse().getStatus() == 401)
                            return;

                        // After the first failure the count goes 0 to 1 and a retry is scheduled;
                        // when the sixth retry also fails the count is 6, so the seventh failure
                        // stops here, giving at most six retries a minute apart.
                        if (failCount > 5)
                            return;

                        failCount++;

                        // Resends the same userLocation object, not a fresh reading, so a retry
                        // posts coordinates up to several minutes old.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateUserLocation(userLocation);
                            }
                        }, ONE_MINUTE);
                    }
                });
    }

    /**
     * Location callbacks that only log or toast; its send method and fail counter are separate
     * from the service's own.
     */
    public class MyLocationListener implements LocationListener
    {
        public MyLocationListener() {
        }

        /**
         * Only logs the change; the coordinates are neither stored nor sent.
         */
        public void onLocationChanged(final Location loc)
        {
            Log.i("*************", "Location Changed");
        }


        /**
         * A separate counter from the service-level failCount, so the two retry chains do not
         * share a limit.
         */
        int failCount;
        /**
         * Same flow as the service's updateUserLocation, but its retries call this inner method
         * and count with the inner failCount.
         */
        private void updateUserLocation(final UserLocation userLocation) {
            final User user = new User(getApplicationContext());

            if(user.UserName == null || user.Password == null) {
                return;
            }

            Helper
                    .getRestService(getApplicationContext())
                    .updateUserLocation(user.getAuthenticationToken(), userLocation,  new Callback<LeadPostResponse>() {
                        @Override
                        public void success(LeadPostResponse response, Response response2) {

                            if (response.getSuccess() == 1)
                                Log.i("Location Tracking", "User Location posted");

                            // location updated, reset fail count
                            failCount = 0;
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            // stop running if unauthorized error
                            if (error != null
                                    && error.getResponse() != null
                                    && error.getResponse().getStatus() == 401)
                                return;

                            if (failCount > 5)
                                return;

                            failCount++;

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateUserLocation(userLocation);
                                }
                            }, ONE_MINUTE);
                        }
                    });
        }

        public void onProviderDisabled(String provider)
        {
            // Uses the application context because the listener is not itself a Context.
            Toast.makeText( getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT ).show();
        }


        public void onProviderEnabled(String provider)
        {
        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

    }



    /**
     * Shows a toast and opens the location settings screen.
     * */
    private void showSettingsAlert() {

        // Relies on the context saved in onStartCommand, which runs before the delayed task that
        // calls this.
        Toast.makeText(this.context, "GPS is disabled in your device. Please Enable it ?", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a Service context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
