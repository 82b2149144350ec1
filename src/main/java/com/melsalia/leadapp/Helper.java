/*
 * Static helpers shared by the screens: two builders of Retrofit RestAPI clients that differ only
 * in base URL, keyboard and connectivity checks, and an update check that chains a version request
 * to a dialog. Both clients come from createService, so both servers get the same Gson date
 * pattern.
 */
package com.melsalia.leadapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.GsonBuilder;
import com.melsalia.leadapp.model.VersionResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class Helper {
    /** The date format of Lead's dates, shared with the server. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The leads server, at the server_url setting. */
    public static RestAPI getRestService(Context context) {
        return createService(context.getString(R.string.server_url));
    }

    /** The distance matrix service, at the map_server_url setting. */
    public static RestAPI getMapService(Context context) {
        return createService(context.getString(R.string.map_server_url));
    }

    /**
     * Builds a fresh RestAdapter on each call; the Gson converter reads and writes Date fields
     * with DATE_FORMAT.
     */
    private static RestAPI createService(String endpoint) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(new GsonBuilder().setDateFormat(DATE_FORMAT).create()))
                .build()
                .create(RestAPI.class);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the call does nothing.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as unavailable, as does a
        // network that exists but is not connected.
        return network != null && network.isConnected();
    }

    /**
     * Asks the server for the latest version; when it is newer than the installed versionCode,
     * a dialog tells the user to update, its button opening the app's store page. A failed call
     * shows nothing.
     */
    public static void checkForUpdate(final Activity activity) {
        getRestService(activity).getVersion(new Callback<VersionResponse>() {
            @Override
            public void success(VersionResponse versionResponse, Response response) {
                int installed;
                try {
                    installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be looked up, the check ends quietly with no dialog.
                    return;
                }
                // Compares integer versionCodes: a server version 12 against installed 11 shows
                // the dialog, while 11 against 11 does not. The isFinishing check keeps the dialog
                // off an activity that is closing, since the reply can arrive after the user has
                // left.
                if (versionResponse.getVersion() > installed && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Update available")
                            .setMessage("A new version of the app is available. Please update to continue.")
                            .setPositiveButton("Update", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName()))))
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
