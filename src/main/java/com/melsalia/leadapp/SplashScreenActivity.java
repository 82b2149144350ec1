/*
 * Chooses the first screen at launch: a saved login leads to a server check of the stored
 * credentials, and anything else leads to LoginActivity. A successful check starts two independent
 * requests, for job types and statuses, which fill lists held by LeadApplication. Only the
 * job-types request decides the next screen, opening HomeActivity on success and LoginActivity on
 * failure. The progress dialog shown while authenticating is dismissed by whichever callback ends
 * that path, and the activity finishes itself once it hands off.
 */
package com.melsalia.leadapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.status.Status;
import com.melsalia.leadapp.model.status.StatusModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Splash screen. It checks if user is logged in and displays appropriate activity */
public class SplashScreenActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    /**
     * Reference to the activity for use inside anonymous callbacks, where this means the callback.
     */
    SplashScreenActivity me;
    public RestAPI restService;
    public User loggedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.splash_screen);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        restService = Helper.getRestService(getApplicationContext());
        loggedUser = new User(getApplicationContext());
        // isLoggedIn is a Boolean that may be null, and null counts as logged out.
        if (loggedUser.isLoggedIn != null && loggedUser.isLoggedIn == true) {
            authenticateUser();
        } else {
            openLoginView();
        }
    }

    /**
     * When the user is already logged in call API to fetch user information
     */
    private void authenticateUser() {
        progressDialog = ProgressDialog.show(me, "Please wait", "Authenticating...");
        String userCredentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        // Each request builds the same Basic credential from the trimmed user name and password;
        // for example, "ann:pw" encodes to "Basic YW5uOnB3". NO_WRAP keeps the header value on one
        // line.
        String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        restService.getUser(basicAuth,
                new retrofit.Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                        // Statuses are fetched in parallel and do not gate navigation, so their
                        // result may arrive after HomeActivity has opened.
                        getJobTypes();
                        getStatuses();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A 401 response means the server rejected the credentials. Any other
                        // error, including a failure with no response at all, gets the generic
                        // message.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                        openLoginView();
                    }
                });
    }

    /**
     * Fetch job types from server and store it in application level variable
     */
    private void getJobTypes() {
        String userCredentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        restService.getJobTypes(basicAuth, new Callback<JobTypesResponse>() {
            // The placeholder with id 0 goes first, so the list starts with a prompt entry ahead
            // of the server's job types.
            @Override
            public void success(JobTypesResponse jobTypesResponse, retrofit.client.Response response) {
                ((LeadApplication) getApplicationContext()).jobtypeList.add(0,new Jobtype(0,"Select Job Type"));
                ((LeadApplication) getApplicationContext()).jobtypeList.addAll(jobTypesResponse.getJobTypeList());
                progressDialog.dismiss();
                openHomeView();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                openLoginView();
            }
        });
    }
    /**
     * Fetch substatuses from server for an active lead and store it in application level variable
     */
    private void getStatuses() {
        String userCredentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
        restService.getStatuses(basicAuth, new Callback<StatusModel>() {
            @Override
            public void success(StatusModel statusModels, Response response) {
                // Only the status with id 1 labelled exactly "Active" contributes its substatuses.
                for(Status status:statusModels.getStatuses()){
                    if(status.getId() == 1 && status.getLabel().equals("Active")){
                        ((LeadApplication) getApplicationContext()).substatusList.addAll(status.getSubstatuses());
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged: substatusList keeps its contents and navigation
                // continues through the job-types request.
                Log.d("error", String.valueOf(error.getLocalizedMessage()));
            }
        });
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back from the next screen
     * does not return here.
     */
    private void openLoginView() {
        Intent loginIntent = new Intent(me, LoginActivity.class);
        me.startActivity(loginIntent);
        finish();
    }

    private void openHomeView() {
        Intent homeIntent = new Intent(me, HomeActivity.class);
        me.startActivity(homeIntent);
        finish();
    }
}
