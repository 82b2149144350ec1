/*
 * Sets up the home screen at start. It wires two buttons to other activities, then either starts
 * LocationTrackingService or asks for location permission, and in the same onCreate requests the
 * leads from the server. The lead request shows a progress dialog, stores the reply in
 * LeadApplication for the other screens, and only then puts MapsListFragment into home_content, so
 * that fragment is created after the list exists.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in home: loads the user's leads and shows them in MapsListFragment, opens the leads
 * and leaderboard screens, and starts location tracking once location may be read.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Both location permissions, asked for together in one request.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_leads).setOnClickListener(v -> startActivity(new Intent(this, LeadsActivity.class)));
        findViewById(R.id.btn_leaderboard).setOnClickListener(v -> startActivity(new Intent(this, LeaderBoardActivity.class)));
        // The service starts at once only when fine and coarse location are both already granted;
        // otherwise the system prompt is shown and the result callback starts it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationTrackingService.class));
        } else {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 1);
        }
        // Runs whether or not permission was granted, so the leads load while the permission
        // prompt is still open.
        getAllLeads();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startService(new Intent(this, LocationTrackingService.class));
    }

    private void getAllLeads() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please wait", "Getting Leads...");
        Helper.getRestService(getApplicationContext()).getAllLead(new User(getApplicationContext()).getAuthenticationToken(),
                new Callback<LeadsResponse>() {
                    @Override
                    public void success(LeadsResponse leadsResponse, Response response) {
                        ((LeadApplication) getApplication()).associatedLeads = leadsResponse.getLeads();
                        progressDialog.dismiss();
                        // commitAllowingStateLoss is used because the reply may come after the
                        // activity saved its state, when a plain commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.home_content, new MapsListFragment())
                                .commitAllowingStateLoss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure has no response, so it gets the generic message; only
                        // an HTTP 404 is read as the user having no leads. Either way no fragment
                        // is added.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                            Toast.makeText(HomeActivity.this, "No leads available", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HomeActivity.this, "Unable to get leads. Try again", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }
                });
    }
}
