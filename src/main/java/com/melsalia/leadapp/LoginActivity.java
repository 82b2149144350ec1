/*
 * Login screen that checks the two fields, then authenticates online or, with no network, against
 * the credentials saved from an earlier login. An online login sends a Basic auth header, saves
 * the entered credentials, then starts the job-types and statuses requests together. The job-types
 * result, success or failure, dismisses the progress dialog and opens the home screen. The
 * statuses result fills the application's substatus list in the background.
 */
package com.melsalia.leadapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.status.Status;
import com.melsalia.leadapp.model.status.StatusModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Reference to the activity for use inside anonymous listeners and callbacks, where this means
     * the inner object.
     */
    LoginActivity me;
    RestAPI restService;
    EditText userName;
    EditText password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        me = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        configureViews();
    }

    private void configureViews() {
        // Fetched once here and reused by all three requests below.
        restService = Helper.getRestService(getApplicationContext());
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(login);
        userName = (EditText) findViewById(R.id.usernameText);
        password = (EditText) findViewById(R.id.passwordText);
    }

    View.OnClickListener login = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Helper.hideSoftKeyboard(me);
            // The user name is checked first, so with both fields empty only its message shows and
            // it gets focus.
            if (userName.getText().toString().isEmpty()) {
                userName.requestFocus();
                Toast.makeText(me, "Please enter user name", Toast.LENGTH_LONG).show();
            } else if (password.getText().toString().isEmpty()) {
                password.requestFocus();
                Toast.makeText(me, "Please enter password", Toast.LENGTH_LONG).show();
            } else {
                if(Helper.isNetworkAvailable(me))
                    authenticateUser();
                else {
                    //we may have already logged in previously, so check against the saved credentials
                    User existUser = new User(getApplicationContext());

                    // No saved user means there is nothing to compare offline.
                    if(existUser.UserName == null)
                        Toast.makeText(getApplicationContext(), "Please check you internet connection", Toast.LENGTH_LONG).show();
                    else if(password.getText().toString().equals(existUser.Password) &&  userName.getText().toString().equalsIgnoreCase(existUser.UserName)) {
                        openHomeView();
                    }
                    else
                        Toast.makeText(getApplicationContext(), "Authentication failed, please check your Username/Password", Toast.LENGTH_LONG).show();

                }
            }
        }
    };

    /**
     * This method is used to call server api for login validation.
     */
    private void authenticateUser() {
        // Stays up until getJobTypes finishes or authentication fails.
        progressDialog = ProgressDialog.show(me, "Please wait", "Authenticating...");

        // Both parts are trimmed, so " ann " and "pw" give "ann:pw"; NO_WRAP keeps the encoded
        // header on one line.
        final String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        String Token =  "Basic " +  Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);


        restService.getUser(Token, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                // persist the user name and password (though its not wise to store password like this)
                User newUser = new User(getApplicationContext());
                newUser.isLoggedIn = true;
                newUser.UserName = userName.getText().toString();
                newUser.Password = password.getText().toString();
                newUser.SaveUser();
                // Both requests start at once; only job types drives navigation, so statuses may
                // arrive after the home screen has opened.
                getJobTypes();
                getStatuses();
            }

            @Override
            public void failure(RetrofitError error) {
                // getResponse is null when no HTTP response arrived, such as a network error,
                // which falls through to the generic message.
                if(error.getResponse() != null && error.getResponse().getStatus() == 401)
                    Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the same trimmed Basic header from the current field contents.
     */
    private void getJobTypes() {
        final String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        String Token =  "Basic " +  Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        restService.getJobTypes(Token, new Callback<JobTypesResponse>() {
            @Override
            public void success(JobTypesResponse jobTypesResponse, Response response) {
                Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                ((LeadApplication) getApplicationContext()).jobtypeList = jobTypesResponse.getJobTypeList();
                // Success and failure both end here, so login never hinges on job types; on
                // failure the stored job type list is left unchanged.
                progressDialog.dismiss();
                openHomeView();
            }

            @Override
            public void failure(RetrofitError error) {

                progressDialog.dismiss();
                openHomeView();
            }
        });
    }

    private void getStatuses() {
        final String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        String Token =  "Basic " +  Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restService.getStatuses(Token, new Callback<StatusModel>() {
            @Override
            public void success(StatusModel statusModel, Response response) {

                // Keeps only the substatuses of the status with id 1 labelled exactly "Active";
                // addAll appends to whatever the list already holds.
                for(Status status :  statusModel.getStatuses()) {
                    if(status.getId() == 1 && status.getLabel().equals("Active"))
                       ((LeadApplication) getApplicationContext()).substatusList.addAll(status.getSubstatuses());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged and the substatus list stays as it was.
                Log.d("Error", String.valueOf(error.getLocalizedMessage()));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the update check when the activity is already finishing.
        if(!isFinishing()) {
            Helper.checkForUpdate(this);
        }
    }

    private void openHomeView(){
        Intent homeIntent  = new Intent(me, HomeActivity.class);
        me.startActivity(homeIntent);
        // Finishing removes the login screen from the back stack, so Back from home does not
        // return to it.
        finish();
    }
}
