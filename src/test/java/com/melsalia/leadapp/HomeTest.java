/*
 * Drives the signed-in home screen under Robolectric against the stub lead server held in the
 * inherited server field. It checks the list and map pages of the home pager, the filter dialog,
 * navigation to the other screens, and the location tracking service. Each test first seeds server
 * data or permissions, then launches an activity and uses inherited helpers to wait for
 * asynchronous loading before asserting. homeList is the shared way into the pager fragment.
 * startTracking starts the tracking service by hand so that oneMinuteLater can advance the main
 * looper clock to its next post.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsalia.leadapp.stub.LeadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Waits in two stages: first for a fragment in the home_content container, then for the first
     * pager page to have built its view, since the tests read that page's list adapter next.
     */
    MapsListFragment homeList(HomeActivity home) {
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) != null);
        MapsListFragment fragment = (MapsListFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        waitFor(() -> fragment.viewPagerAdapter.getItem(0).getView() != null);
        return fragment;
    }

    /**
     * Sorting the titles by natural string order (a null comparator) means the tests never rely on
     * the order in which the map returns its markers.
     */
    static List<String> titles(MapsViewFragment map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.googleMap.getMarkers()) {
            titles.add(marker.getTitle());
        }
        titles.sort(null);
        return titles;
    }

    @Test
    public void signingInShowsTheActiveLeadsAtHomeOnListAndMap() {
        // Location permissions are granted before launch, unlike
        // homeOpensLeadsAndLeaderboardAndAsksForLocation, which checks the request made when they
        // are missing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.usernameText)).setText("ann");
        ((EditText) login.findViewById(R.id.passwordText)).setText("ann123");
        login.findViewById(R.id.loginButton).performClick();
        // Peeking leaves the started intent queued, so follow can still take it to build
        // HomeActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = follow(login, HomeActivity.class);
        MapsListFragment fragment = homeList(home);

        ActiveLeadsFragment list = (ActiveLeadsFragment) fragment.viewPagerAdapter.getItem(0);
        // Six active leads are listed, but the map below waits for only five markers, so not every
        // active lead gets a marker.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ids(adapterOf(list).leadList));

        fragment.getView().findViewById(R.id.tb_map).performClick();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        MapsViewFragment map = (MapsViewFragment) fragment.viewPagerAdapter.getItem(1);
        // The map is created asynchronously, so the wait covers both its creation and the markers
        // being placed.
        waitFor(() -> map.googleMap != null && map.googleMap.getMarkers().size() == 5);

        fragment.getView().findViewById(R.id.tb_filter).performClick();
        // Closing the filter with Done and no choice keeps all five markers.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_done).performClick();
        assertEquals(5, map.googleMap.getMarkers().size());
        fragment.getView().findViewById(R.id.tb_filter).performClick();
        // Filter option 1 leaves a single marker, titled last name first.
        chooseFilter(ShadowDialog.getLatestDialog(), 1);
        assertEquals(List.of("Baker, Alice"), titles(map));

        fragment.getView().findViewById(R.id.tb_list).performClick();
        assertEquals(0, fragment.viewPager.getCurrentItem());

        fragment.getView().findViewById(R.id.tb_add).performClick();
        follow(home, LeadActivity.class);
        // Adding from home starts with no lead selected, unlike opening an existing row.
        assertNull(app.selectedLead);
    }

    @Test
    public void homeMapCentersOnItsMarkersAndAnAddedLeadJoinsTheList() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Before sign-in, lead 1 loses its latitude and lead 6 gains coordinates, which changes
        // the set of points the map has to frame.
        for (JsonElement element : server.data.getAsJsonArray("leads")) {
            JsonObject lead = element.getAsJsonObject();
            if (lead.get("lead_id").getAsInt() == 1) {
                lead.remove("latitude");
            } else if (lead.get("lead_id").getAsInt() == 6) {
                lead.addProperty("latitude", 40.0);
                lead.addProperty("longitude", -75.0);
            }
        }
        signIn("ann", "ann123");
        HomeActivity home = launch(HomeActivity.class);
        MapsListFragment fragment = homeList(home);
        MapsViewFragment map = (MapsViewFragment) fragment.viewPagerAdapter.getItem(1);
        waitFor(() -> map.googleMap != null);
        // The expected target is the midpoint of the extreme marker coordinates, not their mean:
        // lead 6's longitude -75.0 becomes the larger longitude bound, while its latitude 40.0
        // lies inside the 39.9168 to 40.0084 span and leaves the latitude centre unchanged.
        assertEquals((40.0084 + 39.9168) / 2, map.googleMap.getCameraTarget().latitude, 1e-9);
        assertEquals((-75.0 + -75.3877) / 2, map.googleMap.getCameraTarget().longitude, 1e-9);

        fragment.getView().findViewById(R.id.tb_add).performClick();
        LeadActivity editor = follow(home, LeadActivity.class);
        type(editor, R.id.et_first_name, "Olga");
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);
        returnTo(home);
        ActiveLeadsFragment list = (ActiveLeadsFragment) fragment.viewPagerAdapter.getItem(0);
        // The new lead comes seventh, after the six seeded active leads, so subList(6, 7) isolates
        // it.
        assertEquals(List.of("Olga"), firstNames(adapterOf(list).leadList).subList(6, 7));
    }

    @Test
    public void homeOpensLeadsAndLeaderboardAndAsksForLocation() {
        saveUser("ann", "ann123");
        HomeActivity home = launch(HomeActivity.class);
        // No permissions are granted in this test, so home requests them; index 1 of the requested
        // array is coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);

        home.findViewById(R.id.btn_leads).performClick();
        LeadsActivity leads = follow(home, LeadsActivity.class);
        // The action bar's up item finishes each screen opened from home.
        shadowOf(leads).clickMenuItem(android.R.id.home);
        assertTrue(leads.isFinishing());

        home.findViewById(R.id.btn_leaderboard).performClick();
        LeaderBoardActivity board = follow(home, LeaderBoardActivity.class);
        shadowOf(board).clickMenuItem(android.R.id.home);
        assertTrue(board.isFinishing());
    }

    /**
     * Robolectric records a startService call instead of running the service. The recorded intent
     * is therefore checked to target LocationTrackingService, and the service is built from it
     * with onCreate and onStartCommand (flags 0, start id 1) run by hand. grantLocation supplies
     * the position the service later posts.
     */
    LocationTrackingService startTracking() {
        grantLocation(39.96, -75.17);
        saveUser("ann", "ann123");
        HomeActivity home = launch(HomeActivity.class);
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(LocationTrackingService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1).get();
    }

    static void oneMinuteLater() {
        // Advancing the main looper by a minute runs the tasks scheduled within it; the tests use
        // this to reach the service's next post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void trackingPostsTheLastKnownLocationAfterAMinute() {
        startTracking();
        // Nothing is posted at start; the first point is expected only after a minute.
        assertEquals(0, server.data.getAsJsonArray("tracking").size());
        oneMinuteLater();
        waitFor(() -> server.data.getAsJsonArray("tracking").size() == 1);
        JsonObject point = server.data.getAsJsonArray("tracking").get(0).getAsJsonObject();
        assertEquals(1, point.get("user_id").getAsInt());
        // The posted point carries ann's user id 1 and the latitude given to grantLocation.
        assertEquals(39.96, point.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void trackingRetriesAfterAFailureButNotAfterARefusal() throws Exception {
        startTracking();
        // With the server stopped, the next post fails; the real sleep gives that request
        // wall-clock time to finish before the server is replaced.
        server.stop();
        oneMinuteLater();
        Thread.sleep(500);
        waitFor(() -> true);
        // A fresh server on the same port 8089 starts again from the seed file with an empty
        // tracking list, so the single point awaited next comes from a later attempt after the
        // failure.
        server = new LeadServer(8089, Paths.get("stubs/server/seed.json"));
        oneMinuteLater();
        waitFor(() -> server.data.getAsJsonArray("tracking").size() == 1);

        // The second half starts another service and makes the server refuse ann by changing her
        // password. After the password is restored and two more minutes pass, the count still
        // holds only the point from the first half, so nothing is posted after the refusal.
        startTracking();
        setPassword("changed");
        oneMinuteLater();
        Thread.sleep(500);
        waitFor(() -> true);
        setPassword("ann123");
        oneMinuteLater();
        oneMinuteLater();
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(1, server.data.getAsJsonArray("tracking").size());
    }
}
