/*
 * Runs one loop that turns each started-activity intent into a Robolectric activity, idles the
 * main looper so callbacks run, and prints new toasts. The loop ends once no intent is pending and
 * five seconds pass without a new screen.
 */
package com.melsalia.leadapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host for a manual run (see README): starts the app's launcher activity, starts each
 * activity the app asks for, and prints which screen is showing and each message. With -Duser and
 * -Dpassword it signs in on the login screen. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent to its activity class, so the first pass starts it like any
        // other explicit intent.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        String user = System.getProperty("user");
        String password = System.getProperty("password");
        String lastToast = null;
        long quietUntil = System.currentTimeMillis() + 5000;
        while (intent != null || System.currentTimeMillis() < quietUntil) {
            // An intent without a component is only reported, since there is no activity class to
            // build.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("Asked the host: " + intent.getAction());
            } else if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                System.out.println("Showing: " + screen.getSimpleName());
                if (activity instanceof LoginActivity && user != null && password != null) {
                    ((EditText) activity.findViewById(R.id.usernameText)).setText(user);
                    ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
                    activity.findViewById(R.id.loginButton).performClick();
                    // Clearing user means the sign-in is typed only once, even if the login screen
                    // shows again.
                    user = null;
                }
                quietUntil = System.currentTimeMillis() + 5000;
            }
            // Idling runs queued main-thread work, including network replies posted back to it.
            shadowOf(Looper.getMainLooper()).idle();
            // A toast that repeats the last text is not printed again.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(lastToast)) {
                lastToast = ShadowToast.getTextOfLatestToast();
                System.out.println("Message: " + lastToast);
            }
            intent = shadowOf(app).getNextStartedActivity();
            // The pause gives network threads time to answer before the next idle.
            Thread.sleep(50);
        }
    }
}
