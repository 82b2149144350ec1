/*
 * Robolectric tests of signing in: where the splash screen sends the user with or without saved
 * credentials, how the login form checks its fields, saves credentials and loads job types and
 * substatuses, how an offline login is checked, and when the login screen offers a newer version.
 * Each test drives activities through helpers inherited from AppTestSupport and reads results from
 * the app object, saved preferences, toasts, dialogs and the next started activity. Changes to
 * server data, and stopping the server, happen before launching the activity that must see them.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    /**
     * Fills both fields and clicks without waiting, so callers must wait themselves for any answer
     * from the server; the returned activity lets them inspect what it started.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.usernameText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void splashWithNobodySignedInOpensLogin() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginWithRightCredentialsSavesThemLoadsTypesAndOpensHome() {
        LoginActivity login = login("ann", "ann123");
        // Both conditions must hold at once, so the assertions below run only after the next
        // activity was started and all five substatuses were loaded.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null && app.substatusList.size() == 5);

        SharedPreferences saved = app.getSharedPreferences("USER_PREFERENCE_LEAD", Context.MODE_PRIVATE);
        assertEquals("ann", saved.getString("UserName", null));
        assertEquals("ann123", saved.getString("Password", null));
        assertTrue(saved.getBoolean("isLoggedIn", false));
        assertEquals(3, app.jobtypeList.size());
        assertEquals("Roofing", app.jobtypeList.get(0).getLabel());
        assertEquals("NH", app.substatusList.get(0).getLabel());
        assertEquals(12, app.substatusList.get(0).getId());
        follow(login, HomeActivity.class);
    }

    @Test
    public void loginChecksItsFieldsAndRejectsAWrongPassword() {
        // Empty fields are rejected at once: each toast is expected right after the click, while
        // the wrong password's toast has to be waited for.
        login("", "x");
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        login("ann", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login("ann", "wrong");
        waitFor(() -> "Login failed due to invalid UserName/Password".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login must neither start another activity nor close the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineLoginIsCheckedAgainstTheSavedCredentials() {
        saveUser("ann", "ann123");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app takes its offline path and compares against the
        // credentials saved just above.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LoginActivity login = login("ann", "other");
        assertEquals("Authentication failed, please check your Username/Password", ShadowToast.getTextOfLatestToast());

        // Stopping the server shows that the accepted offline login needs no server answer.
        server.stop();
        login = login("ann", "ann123");
        follow(login, HomeActivity.class);
    }

    @Test
    public void splashWithSavedSignInOpensHomeWithJobTypes() {
        saveUser("ann", "ann123");
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Unlike a login, which gives three job types led by Roofing, the splash path puts a
        // placeholder first, so four entries are expected.
        assertEquals("Select Job Type", app.jobtypeList.get(0).getLabel());
        assertEquals(4, app.jobtypeList.size());
    }

    @Test
    public void splashWithAPasswordChangedOnTheServerOpensLogin() {
        saveUser("ann", "ann123");
        // After this the saved password no longer signs in, so the splash must fall back to the
        // login screen with the failure toast.
        setPassword("changed");
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Login failed due to invalid UserName/Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenTellsOfANewerVersionOnly() throws Exception {
        launch(LoginActivity.class);
        // The absence of a dialog can't be waited for, so the test pauses a fixed second for the
        // version check before asserting none was shown.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the version stored under cwp makes the next launched login screen see a newer
        // version and show the dialog.
        server.data.getAsJsonObject("versions").addProperty("cwp", 2);
        LoginActivity login = launch(LoginActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertNotNull(store);
        // The positive button must open the app's store page by package id.
        assertEquals("market://details?id=com.melsalia.leadapp", store.getDataString());
    }
}
