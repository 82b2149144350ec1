/*
 * Gives each test a new LeadServer on port 8089, seeded from a JSON file, plus the shared
 * LeadApplication, and tracks every activity it builds so teardown can destroy them. Screens are
 * chained as the host would chain them: launch builds an activity through setup, follow takes the
 * intent the previous screen started, and returnTo replays the restart path. Server replies arrive
 * on the main looper, so waitFor and call idle it in a loop until a condition holds or ten seconds
 * pass.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.stub.LeadServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Runs the stand-in server for each test and drives the app's screens the way the host does. */
public abstract class AppTestSupport {
    protected LeadServer server;
    protected LeadApplication app;
    /**
     * Each launch adds its controller here, in order, so stopAll can close any screen a test left
     * open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LeadServer(8089, Paths.get("stubs/server/seed.json"));
        app = (LeadApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            // Screens the test already destroyed are left alone; the rest go through the normal
            // shutdown calls.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Sticky events live in the process-wide EventBus and would otherwise reach the next
        // test's screens.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Saves a signed-in user as LoginActivity does. */
    protected void saveUser(String name, String password) {
        User user = new User(app);
        user.UserName = name;
        user.Password = password;
        // With isLoggedIn set and the user saved, screens that read User see a signed-in user
        // without the login form.
        user.isLoggedIn = true;
        user.SaveUser();
    }

    /** Changes every user's password on the server. */
    protected void setPassword(String password) {
        // Each user object in server.data is changed in place, nothing is copied, so the change
        // holds for the rest of the test.
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            ((JsonObject) user).addProperty("password", password);
        }
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in through the splash screen, which loads the job types and substatuses. */
    protected void signIn(String name, String password) {
        saveUser(name, password);
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        // Waits until the splash screen has started its next activity and exactly five substatuses
        // are loaded; any other count never ends the wait, which then fails after ten seconds.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && app.substatusList.size() == 5);
        // Consumes that intent so a later follow from the splash screen does not see it.
        shadowOf(splash).getNextStartedActivity();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // ready for clicks.
        return controller.setup().get();
    }

    /** Brings the activity back to the front, as the host does when the screen above it closes. */
    protected void returnTo(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Replays pause, stop, restart and resume, so the screen's onRestart and onResume
                // code runs as when a screen above it closes.
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** Starts the activity that the given one asked for, as the host would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        // Compares class names because the started intent carries only the component name.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // The same intent, extras included, is handed to the new activity.
        return launch(expected, next);
    }

    protected static LeadsAdapter adapterOf(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.leadsListView);
        return (LeadsAdapter) list.getAdapter();
    }

    protected static List<Integer> ids(List<Lead> leads) {
        List<Integer> ids = new ArrayList<>();
        for (Lead lead : leads) {
            ids.add(lead.getLead_id());
        }
        // Sorted so that two lists compare equal whatever order the leads came in.
        ids.sort(null);
        return ids;
    }

    /**
     * Keeps list order, unlike ids, so tests can check ordering.
     */
    protected static List<String> firstNames(List<Lead> leads) {
        List<String> names = new ArrayList<>();
        for (Lead lead : leads) {
            names.add(lead.getFirst_name());
        }
        return names;
    }

    /** Lays the list out so that its rows are bound, and returns the row of the named lead. */
    protected static View row(Fragment fragment, String title) {
        RecyclerView list = fragment.getView().findViewById(R.id.leadsListView);
        // Exact 1080 by 4000 pixel specs force a layout pass so rows exist as children; only rows
        // that fit in those 4000 pixels can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the title text exactly; the first matching row wins.
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    protected void grantLocation(double latitude, double longitude) {
        // Grants both permissions the screens check, then enables the network provider with a last
        // known location at the given coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    protected static void chooseFilter(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.lv_list);
        // Clicks the list item at the position, then Done, as a user choosing one filter would.
        list.performItemClick(null, position, position);
        dialog.findViewById(R.id.txt_done).performClick();
    }

    /** Makes a RestAPI call and waits for its reply. */
    protected static <T> T call(Consumer<Callback<T>> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T body, Response response) {
                reply.set(body);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure throws from inside the callback while the looper is idled, so it
                // surfaces through waitFor and fails the test.
                throw new AssertionError(error);
            }
        });
        // A reply whose body is null never ends the wait, so such a call fails after ten seconds.
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idles first and tests afterwards, so work already posted is seen on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
